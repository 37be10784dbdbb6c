package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.checkout.AppPreferences;
import io.jalrivik.basic.rest.response.Auth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthTokenTest {

    @Test
    public void storedSessionKeepsTokensAndExpiry() {
        Context context = RuntimeEnvironment.getApplication();
        Auth auth = new Auth();
        auth.setAccessToken("access-1");
        auth.setRefreshToken("refresh-1");
        auth.setExpiresIn(3600);
        long before = System.currentTimeMillis();

        AppPreferences.setAuthToken(context, AuthToken.from(auth));
        AuthToken stored = AppPreferences.getAuthToken(context).get();

        assertEquals("access-1", stored.getAccessToken());
        assertEquals("refresh-1", stored.getRefreshToken());
        long expiresIn = stored.getExpiresAt().getTime() - before;
        assertTrue(expiresIn > 3590_000L && expiresIn <= 3601_000L);
    }
}
