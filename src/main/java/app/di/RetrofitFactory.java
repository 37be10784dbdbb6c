/*
 * Combines the Gson and the OkHttpClient from its providers through NetworkModule.provideRetrofit.
 * That method sets the base URL to AppConstants.SERVICE_URL_PRIMARY with a slash appended, adds
 * the Gson converter and adds the RxJava 2 call adapter. The code matches
 * AuthorizedRetrofitFactory line for line, so the OkHttpClient provider passed to create decides
 * whether calls carry the bearer token.
 */
package app.di;

import com.google.gson.Gson;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds the Retrofit instance on the first HTTP client.
 */
public final class RetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule networkModule;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> httpClientProvider;

  public RetrofitFactory(NetworkModule networkModule, Provider<Gson> gsonProvider, Provider<OkHttpClient> httpClientProvider) {
    this.networkModule = networkModule;
    this.gsonProvider = gsonProvider;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public Retrofit get() {
    return newInstance(networkModule, gsonProvider.get(), httpClientProvider.get());
  }

  public static RetrofitFactory create(NetworkModule networkModule, Provider<Gson> gsonProvider, Provider<OkHttpClient> httpClientProvider) {
    return new RetrofitFactory(networkModule, gsonProvider, httpClientProvider);
  }

  public static Retrofit newInstance(NetworkModule networkModule, Gson gson, OkHttpClient httpClient) {
    return networkModule.provideRetrofit(gson, httpClient);
  }
}
