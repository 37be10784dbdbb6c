/*
 * Adds an X-Device-Id header to every outgoing request, asking the DeviceIdProvider for the id
 * each time a request passes through.
 */
package app.network;

import app.checkout.DeviceIdProvider;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DeviceIdInterceptor implements Interceptor {

    private final DeviceIdProvider deviceInfo;

    public DeviceIdInterceptor(DeviceIdProvider deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // addHeader appends, so if an earlier step already set X-Device-Id the request carries
        // both values.
        Request request = chain.request()
                .newBuilder()
                .addHeader("X-Device-Id", deviceInfo.getDeviceId())
                .build();

        return chain.proceed(request);
    }
}
