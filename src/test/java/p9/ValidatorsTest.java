package p9;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidatorsTest {

    @Test
    public void signUpFieldRules() {
        assertTrue(EmailValidator.isValid("ana.lee@example.com"));
        assertFalse(EmailValidator.isValid("ana.lee@"));

        assertTrue(PasswordValidator.isValid("secret12"));
        assertFalse(PasswordValidator.isValid("secret1"));
        assertFalse(PasswordValidator.isValid("secretsecret"));

        assertTrue(BirthdayValidator.isValid("1990-02-28"));
        assertFalse(BirthdayValidator.isValid("1990-02-30"));
        assertFalse(BirthdayValidator.isValid("02/28/1990"));
        assertFalse(BirthdayValidator.isValid("1990-02-28x"));
        assertFalse(BirthdayValidator.isValid("2999-01-01"));
    }
}
