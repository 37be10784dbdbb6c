package app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.auth.AuthToken;
import app.checkout.AppPreferences;
import app.di.ServiceGraph;
import app.errors.AppError;
import io.jalrivik.basic.rest.response.SignInResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountServicesTest {
    private BackendServer server;
    private ServiceGraph graph;
    private SignInSignUpService accounts;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        server.start();
        graph = new ServiceGraph(RuntimeEnvironment.getApplication());
        accounts = graph.signInSignUpService();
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

        assertFalse(AppPreferences.getUserToken(graph.context).isEmpty());
        assertEquals("ann@example.com", graph.sessionStore.getSessionAccount().getUsername());
        assertTrue(graph.mainViewModel.isUserLoggedIn());
    }

    @Test
    public void signInStoresTheTokens() {
        signUp("bob@example.com");
        graph.sessionStore.clearAuthCookies();

        SignInResponse response = accounts.signIn("bob@example.com", "secret123").blockingGet();

        AuthToken token = graph.sessionStore.getSession().get();
        assertEquals(response.getAuth().getAccessToken(), token.getAccessToken());
        assertEquals(token.getAccessToken(), AppPreferences.getUserToken(graph.context));
        assertFalse(token.getRefreshToken().isEmpty());
    }

    @Test
    public void aWrongPasswordGivesTheServersError() {
        signUp("cid@example.com");

        try {
            accounts.signIn("cid@example.com", "wrong1234").blockingGet();
            throw new AssertionError("signed in with a wrong password");
        } catch (AppError e) {
            assertEquals("SI-E-1007", e.getErrorCode());
        }
    }

    @Test
    public void aRecoveredAccountSignsInWithTheNewPasswords() {
        signUp("dee@example.com");

        accounts.registerWithPassword(server.recoveryCode("dee@example.com"), "dee@example.com", "newpass123", "newpass123").blockingGet();
        accounts.signIn("dee@example.com", "newpass123").blockingGet();
        accounts.changePassword("later1234", "later1234", server.recoveryCode("dee@example.com")).blockingAwait();

        accounts.signIn("dee@example.com", "later1234").blockingGet();
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        server.setTokenLifetime(1);
        AppPreferences.setPreferredStore(graph.context, "store-1");
        signUp("eve@example.com");
        String expired = graph.sessionStore.getSession().get().getAccessToken();
        Thread.sleep(1500);

        graph.mainViewModel.getConsumerUser().blockingGet();

        assertNotEquals(expired, AppPreferences.getUserToken(graph.context));
    }
}
