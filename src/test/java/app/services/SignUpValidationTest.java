/*
 * Checks the error codes sign-up gives for a malformed email, an empty mobile number and a
 * password without digits, each with the other fields valid.
 */
package app.services;

import static org.junit.Assert.assertEquals;

import app.errors.AppError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUpValidationTest {

    private static String signUpErrorCode(String email, String password, String mobileNumber) {
        // No backend is started here. test() collects the error, and get(0) throws if sign-up
        // emitted none.
        Throwable error = Injected.accounts().signUp("Ana", "Lee", email, password, mobileNumber, "", false, false)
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
}
