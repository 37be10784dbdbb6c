package app.di;

import com.google.gson.Gson;

import app.checkout.AppConstants;

import app.network.AnnouncementApi;
import app.network.AuthApi;
import app.network.BearerAuthInterceptor;
import app.network.CheckoutApi;
import app.network.ConsumerApi;
import app.network.DeviceIdInterceptor;
import app.network.LoggingInterceptor;
import app.network.OrderThrottlingApi;
import app.network.PromoCodeApi;
import app.network.ProtocolVersionInterceptor;
import app.network.RewardsApi;
import app.network.TokenAuthenticator;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The two HTTP clients, their Retrofit instances on the backend URL, and the APIs built on them.
 */
public class NetworkModule {

    LoggingInterceptor provideLoggingInterceptor() {
        return new LoggingInterceptor();
    }

    /**
     * The first client, for the sign-in calls: protocol version and device id, no bearer token.
     */
    OkHttpClient provideHttpClient(LoggingInterceptor loggingInterceptor,
                                   ProtocolVersionInterceptor protocolVersionInterceptor,
                                   DeviceIdInterceptor deviceIdInterceptor) {
        return new OkHttpClient.Builder()
                .addInterceptor(protocolVersionInterceptor)
                .addInterceptor(deviceIdInterceptor)
                .addInterceptor(loggingInterceptor)
                .build();
    }

    /**
     * The second client: the bearer token on each call, and a token refresh when a call answers
     * 401.
     */
    OkHttpClient provideAuthorizedHttpClient(LoggingInterceptor loggingInterceptor,
                                             BearerAuthInterceptor bearerAuthInterceptor,
                                             TokenAuthenticator tokenAuthenticator) {
        return new OkHttpClient.Builder()
                .addInterceptor(bearerAuthInterceptor)
                .addInterceptor(loggingInterceptor)
                .authenticator(tokenAuthenticator)
                .build();
    }

    /**
     * The URL is read when the client is built, so the backend setting must be in place before.
     */
    Retrofit provideRetrofit(Gson gson, OkHttpClient httpClient) {
        return new Retrofit.Builder()
                .baseUrl(AppConstants.SERVICE_URL_PRIMARY + "/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    AuthApi provideAuthApi(Retrofit retrofit) {
        return retrofit.create(AuthApi.class);
    }

    ConsumerApi provideConsumerApi(Retrofit retrofit) {
        return retrofit.create(ConsumerApi.class);
    }

    OrderThrottlingApi provideOrderThrottlingApi(Retrofit retrofit) {
        return retrofit.create(OrderThrottlingApi.class);
    }

    CheckoutApi provideCheckoutApi(Retrofit retrofit) {
        return retrofit.create(CheckoutApi.class);
    }

    PromoCodeApi providePromoCodeApi(Retrofit retrofit) {
        return retrofit.create(PromoCodeApi.class);
    }

    RewardsApi provideRewardsApi(Retrofit retrofit) {
        return retrofit.create(RewardsApi.class);
    }

    AnnouncementApi provideAnnouncementApi(Retrofit retrofit) {
        return retrofit.create(AnnouncementApi.class);
    }
}
