package app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.errors.AppError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import p9.BirthdayValidator;
import p9.EmailValidator;
import p9.PasswordValidator;

@RunWith(RobolectricTestRunner.class)
public class SignUpValidationTest {

    private static String signUpErrorCode(String email, String password, String mobileNumber) {
        SignInSignUpService service = new SignInSignUpService(null, RuntimeEnvironment.getApplication());
        Throwable error = service.signUp("Ana", "Lee", email, password, mobileNumber, "", false, false)
                .test().errors().get(0);
        return ((AppError) error).getErrorCode();
    }

    /** The codes name the field the sign-up screen marks. */
    @Test
    public void localChecksGiveTheFieldCodes() {
        assertEquals("SI-E-1006", signUpErrorCode("ana.lee@", "secret12", "94771234567"));
        assertEquals("SI-E-1005", signUpErrorCode("ana.lee@example.com", "secret12", ""));
        assertEquals("SI-E-1004", signUpErrorCode("ana.lee@example.com", "secretsecret", "94771234567"));
    }

    @Test
    public void fieldRules() {
        assertTrue(EmailValidator.isValid("ana.lee@example.com"));
        assertTrue(PasswordValidator.isValid("secret12"));
        assertFalse(PasswordValidator.isValid("secret1"));

        assertTrue(BirthdayValidator.isValid("1990-02-28"));
        assertFalse(BirthdayValidator.isValid("1990-02-30"));
        assertFalse(BirthdayValidator.isValid("02/28/1990"));
        assertFalse(BirthdayValidator.isValid("1990-02-28x"));
        assertFalse(BirthdayValidator.isValid("2999-01-01"));
    }
}
