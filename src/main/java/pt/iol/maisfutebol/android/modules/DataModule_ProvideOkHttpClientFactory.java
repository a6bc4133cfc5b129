/*
 * Provider for the OkHttpClient. Each get() resolves the Application and the ApiInterceptor from
 * their providers and passes them through the static provideOkHttpClient to
 * DataModule.provideOkHttpClient, then null-checks the result.
 */
package pt.iol.maisfutebol.android.modules;

import android.app.Application;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

import pt.iol.maisfutebol.android.network.client.interceptors.ApiInterceptor;

public final class DataModule_ProvideOkHttpClientFactory implements Provider<OkHttpClient> {
  public final DataModule module;

  public final Provider<Application> applicationProvider;

  public final Provider<ApiInterceptor> interceptorProvider;

  /**
   * Only stores the providers; the application and the interceptor are not requested until get().
   */
  public DataModule_ProvideOkHttpClientFactory(DataModule module,
      Provider<Application> applicationProvider, Provider<ApiInterceptor> interceptorProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Nothing is cached, so every get() builds a new client with its own Cache object over the
    // same http cache directory.
    return provideOkHttpClient(module, applicationProvider.get(), interceptorProvider.get());
  }

  public static DataModule_ProvideOkHttpClientFactory create(DataModule module,
      Provider<Application> applicationProvider, Provider<ApiInterceptor> interceptorProvider) {
    return new DataModule_ProvideOkHttpClientFactory(module, applicationProvider, interceptorProvider);
  }

  public static OkHttpClient provideOkHttpClient(DataModule instance, Application application,
      ApiInterceptor apiInterceptor) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(application, apiInterceptor));
  }
}
