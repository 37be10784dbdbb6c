/*
 * Drives the injected sign-in/sign-up service and the consumer service against a local
 * BackendServer started fresh for each test. It then checks the session the app keeps in
 * AppPreferences: the user token, the auth token with its refresh token, and the account details.
 * Sign-up both creates the account and stores its session, which later steps rely on before
 * signing in again or calling consumer endpoints. Two tests shorten the server's token lifetime to
 * show that a consumer call refreshes the token and retries, whether the expiry is seen locally or
 * only through the server's refusal.
 */
package app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import app.auth.AuthToken;
import app.checkout.AppPreferences;
import app.errors.AppError;
import io.jalrivik.basic.rest.response.SignInResponse;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest {
    private final Context context = Injected.app();
    private BackendServer server;
    private SignInSignUpService accounts;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server, stopped in tearDown, so an account made in one test is not
        // seen by another.
        server = Injected.startBackend();
        accounts = Injected.accounts();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void signUp(String email) {
        accounts.signUp("Ann", "Lee", email, "secret123", "94712345678", "", true, false).blockingGet();
    }

    @Test
    public void signUpStoresTheSessionOfTheNewAccount() {
        signUp("ann@example.com");

        assertFalse(AppPreferences.getUserToken(context).isEmpty());
        assertEquals("ann@example.com", AppPreferences.getUserAccountDetails(context).getUsername());
    }

    @Test
    public void signInRefusesAWrongPasswordAndStoresTheTokensOfTheRightOne() {
        signUp("bob@example.com");
        // Both stored tokens are cleared so the sign-ins below start with no session, and whatever
        // is stored afterwards can only come from them.
        AppPreferences.clearUserToken(context);
        AppPreferences.clearAuthToken(context);
        try {
            // AppError must be unchecked for this catch to compile, since blockingGet declares no
            // checked exceptions. The refused password is expected to give SI-E-1007.
            accounts.signIn("bob@example.com", "wrong1234").blockingGet();
            throw new AssertionError("signed in with a wrong password");
        } catch (AppError e) {
            assertEquals("SI-E-1007", e.getErrorCode());
        }

        SignInResponse response = accounts.signIn("bob@example.com", "secret123").blockingGet();

        AuthToken token = AppPreferences.getAuthToken(context).get();
        assertEquals(response.getAuth().getAccessToken(), token.getAccessToken());
        assertEquals(token.getAccessToken(), AppPreferences.getUserToken(context));
        assertFalse(token.getRefreshToken().isEmpty());
    }

    @Test
    public void aRecoveredAccountSignsInWithTheNewPasswords() {
        signUp("dee@example.com");

        // The recovery code is read from the server right before each use. changePassword runs
        // while signed in with newpass123, and only the final sign-in with later1234 shows that
        // both changes took effect.
        accounts.recoverAccount(server.recoveryCode("dee@example.com"), "dee@example.com", "newpass123", "newpass123").blockingGet();
        accounts.signIn("dee@example.com", "newpass123").blockingGet();
        accounts.changePassword("later1234", "later1234", server.recoveryCode("dee@example.com")).blockingAwait();

        accounts.signIn("dee@example.com", "later1234").blockingGet();
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        server.setTokenLifetime(1);
        AppPreferences.setPreferredStore(context, "store-1");
        signUp("eve@example.com");
        String expired = AppPreferences.getAuthToken(context).get().getAccessToken();
        // The sleep lets the short lifetime set on the server run out for the token that sign-up
        // stored, before any consumer call is made.
        Thread.sleep(1500);

        Injected.consumer().getConsumerUser().blockingGet();

        // A different stored user token shows the consumer call refreshed the session. blockingGet
        // would have thrown had the retried call failed.
        assertNotEquals(expired, AppPreferences.getUserToken(context));
    }

    @Test
    public void aTokenTheServerRefusesIsRefreshedThoughItsStoredExpiryIsAhead() throws Exception {
        server.setTokenLifetime(1);
        AppPreferences.setPreferredStore(context, "store-1");
        signUp("fay@example.com");
        AuthToken refused = AppPreferences.getAuthToken(context).get();
        // The device's clock runs behind the server's, so the stored expiry is an hour ahead.
        AppPreferences.setAuthToken(context, new AuthToken(refused.getAccessToken(), refused.getRefreshToken(),
                new Date(System.currentTimeMillis() + 3600000)));
        // The server has already expired the token while the device believes it valid for another
        // hour, so only the server's refusal can start the refresh.
        Thread.sleep(1500);

        Injected.consumer().getConsumerUser().blockingGet();

        assertNotEquals(refused.getAccessToken(), AppPreferences.getUserToken(context));
    }
}
