/*
 * Adds a fixed X-Protocol-Version header with the value 2.0.0 to every outgoing request; the
 * interceptor holds no state.
 */
package app.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ProtocolVersionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request()
                .newBuilder()
                .addHeader("X-Protocol-Version", "2.0.0")
                .build();

        return chain.proceed(request);
    }
}
