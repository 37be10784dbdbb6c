package app.network;

import android.text.TextUtils;
import android.util.Log;

import app.auth.AuthToken;
import app.data.SessionStore;
import app.errors.ErrorFactory;
import app.service.AuthService;

import io.reactivex.schedulers.Schedulers;

import java.util.Date;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * OkHttp calls this when a response asks for authentication; returning a request retries the call
 * with it.
 */
public class TokenAuthenticator implements Authenticator {
    private static final String TAG = "t";

    private final AuthService authService;
    private final SessionStore session;

    public TokenAuthenticator(AuthService authService, SessionStore session) {
        this.authService = authService;
        this.session = session;
    }

    /**
     * An empty access token throws before the refresh token is checked; a refresh needs both
     * tokens to be non-empty. A stored token that has not run out is sent again only when the
     * rejected request carried another one.
     */
    private AuthToken ensureValidToken(AuthToken token, Request rejected) {
        boolean hasAccessToken = !TextUtils.isEmpty(token.getAccessToken());
        boolean hasRefreshToken = !TextUtils.isEmpty(token.getRefreshToken());
        if (isUnexpired(token) && !bearerToken(token).equals(rejected.header("Authorization"))) {
            return token;
        } else if (!hasAccessToken) {
            throw ErrorFactory.noAccessToken();
        } else if (!hasRefreshToken) {
            throw ErrorFactory.noRefreshToken();
        }

        return refreshToken(token);
    }

    private boolean isUnexpired(AuthToken token) {
        return token.getExpiresAt().after(new Date());
    }

    private static String bearerToken(AuthToken token) {
        return "Bearer " + token.getAccessToken();
    }

    /**
     * header() replaces any Authorization already on the rejected request, so the retry carries
     * exactly one.
     */
    private static Request withAuthHeader(Response r, String bearerToken) {
        return r.request()
                .newBuilder()
                .header("Authorization", bearerToken)
                .build();
    }

    /**
     * blockingGet holds the OkHttp thread until the refresh finishes, and any refresh error is
     * rethrown here.
     */
    private AuthToken refreshToken(AuthToken token) {
        return authService.requestAccessToken(token.getAccessToken(), token.getRefreshToken())
                .subscribeOn(Schedulers.io())
                .map(AuthToken::from)
                .blockingGet();
    }

    // Retries the rejected request with a bearer header from the stored session, refreshing the token first when needed.
    @Override
    public synchronized Request authenticate(Route route, Response response) {
        Log.w(TAG, "Unauthorized response detected. Attempting auto refresh.");

        // With no stored session this throws instead of returning a request, so the call fails
        // without a retry.
        return session
                .getAuthToken()
                .map(token -> ensureValidToken(token, response.request()))
                .map(token -> bearerToken(token))
                .map(bearerToken -> withAuthHeader(response, bearerToken))
                .orElseThrow(ErrorFactory::noSession);
    }
}
