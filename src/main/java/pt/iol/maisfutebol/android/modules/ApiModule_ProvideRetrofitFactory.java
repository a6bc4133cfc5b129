/*
 * Provider for the Retrofit instance. Each get() resolves the OkHttp client, the Gson converter
 * factory and the RxJava3 call adapter factory from their providers, in that order. It hands them
 * through the static provideRetrofit to ApiModule.createRetrofit. Nothing is kept between calls,
 * so each get() builds a new Retrofit from whatever those providers return at that moment.
 */
package pt.iol.maisfutebol.android.modules;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiModule_ProvideRetrofitFactory implements Provider<Retrofit> {
  public final ApiModule module;

  public final Provider<OkHttpClient> clientProvider;

  public final Provider<GsonConverterFactory> converterFactoryProvider;

  public final Provider<RxJava3CallAdapterFactory> callAdapterFactoryProvider;

  /**
   * Stores the module and the three providers without calling them, so no work is done until
   * get().
   */
  public ApiModule_ProvideRetrofitFactory(ApiModule module, Provider<OkHttpClient> clientProvider,
      Provider<GsonConverterFactory> converterFactoryProvider,
      Provider<RxJava3CallAdapterFactory> callAdapterFactoryProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.converterFactoryProvider = converterFactoryProvider;
    this.callAdapterFactoryProvider = callAdapterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(module, clientProvider.get(), converterFactoryProvider.get(), callAdapterFactoryProvider.get());
  }

  public static ApiModule_ProvideRetrofitFactory create(ApiModule module,
      Provider<OkHttpClient> clientProvider, Provider<GsonConverterFactory> converterFactoryProvider,
      Provider<RxJava3CallAdapterFactory> callAdapterFactoryProvider) {
    return new ApiModule_ProvideRetrofitFactory(module, clientProvider, converterFactoryProvider, callAdapterFactoryProvider);
  }

  /**
   * A null Retrofit from the module becomes an exception here rather than reaching the services
   * built on it.
   */
  public static Retrofit provideRetrofit(ApiModule instance, OkHttpClient client,
      GsonConverterFactory converterFactory, RxJava3CallAdapterFactory callAdapterFactory) {
    return Preconditions.checkNotNullFromProvides(instance.createRetrofit(client, converterFactory, callAdapterFactory));
  }
}
