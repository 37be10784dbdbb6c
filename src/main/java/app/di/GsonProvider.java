/*
 * Delegates to GsonFactory.createGson on each get(). The result feeds GsonConverterFactory in
 * provideRetrofit, so it decides how request and response bodies map to Java objects.
 */
package app.di;

import com.google.gson.Gson;

import dagger.internal.Factory;

/**
 * Builds the Gson the Retrofit converters use.
 */
public final class GsonProvider implements Factory<Gson> {
  private final GsonFactory gsonFactory;

  public GsonProvider(GsonFactory gsonFactory) {
    this.gsonFactory = gsonFactory;
  }

  @Override
  public Gson get() {
    return newInstance(gsonFactory);
  }

  public static GsonProvider create(GsonFactory gsonFactory) {
    return new GsonProvider(gsonFactory);
  }

  public static Gson newInstance(GsonFactory gsonFactory) {
    return gsonFactory.createGson();
  }
}
