/*
 * Exposes ApiModule.createGsonConverterFactory as a Provider. Each get() asks the Gson provider
 * for an instance and wraps the module's result in a null check.
 */
package pt.iol.maisfutebol.android.modules;

import com.google.gson.Gson;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiModule_ProvideConverterFactory implements Provider<GsonConverterFactory> {
  public final ApiModule module;

  public final Provider<Gson> gsonProvider;

  public ApiModule_ProvideConverterFactory(ApiModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public GsonConverterFactory get() {
    return provideConverterFactory(module, gsonProvider.get());
  }

  public static ApiModule_ProvideConverterFactory create(ApiModule module,
      Provider<Gson> gsonProvider) {
    return new ApiModule_ProvideConverterFactory(module, gsonProvider);
  }

  /**
   * Static entry point for callers that already hold a Gson. A null converter factory from the
   * module ends in an exception.
   */
  public static GsonConverterFactory provideConverterFactory(ApiModule instance, Gson gson) {
    return Preconditions.checkNotNullFromProvides(instance.createGsonConverterFactory(gson));
  }
}
