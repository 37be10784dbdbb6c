/*
 * Writes a debug line under the "Http" tag before each request, with its method and URL, and
 * another after it, with the status code and URL. The response is passed back unchanged.
 */
package app.network;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each backend call and its status; shared by both HTTP clients.
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "Http";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        // The rest of the chain runs here; if it throws an IOException, the error propagates and
        // the second line is never logged.
        Response response = chain.proceed(request);
        Log.d(TAG, "<-- " + response.code() + " " + request.url());
        return response;
    }
}
