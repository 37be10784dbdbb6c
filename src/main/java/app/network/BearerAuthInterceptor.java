/*
 * Adds an Authorization header of "Bearer " plus the stored session token to each outgoing
 * request. The token is read from the session store each time a request passes through, so a token
 * saved later applies to the requests that follow.
 */
package app.network;

import app.data.SessionStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BearerAuthInterceptor implements Interceptor {

    private final SessionStore session;

    public BearerAuthInterceptor(SessionStore session) {
        this.session = session;
    }

    private static String bearerValue(String token) {
        return "Bearer " + token;
    }

    /**
     * addHeader appends, so any Authorization header already on the request is kept alongside this
     * one.
     */
    private static Request addAuthHeader(Interceptor.Chain chain, String bearerToken) {
        return chain.request()
                .newBuilder()
                .addHeader("Authorization", bearerToken)
                .build();
    }

    // Without a session token the original request is sent unchanged.
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(session
                .getSessionToken()
                .map(token -> bearerValue(token))
                .map(token -> addAuthHeader(chain, token))
                .orElse(chain.request()));
    }
}
