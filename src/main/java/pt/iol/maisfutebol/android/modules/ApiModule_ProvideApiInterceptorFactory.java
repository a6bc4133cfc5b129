/*
 * Adapts ApiModule.createApiInterceptor to the Provider interface. Each get() pulls values from
 * the preferences and application providers and passes them to the static provideApiInterceptor.
 * Nothing is cached here, so each get() builds a new ApiInterceptor.
 */
package pt.iol.maisfutebol.android.modules;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import pt.iol.maisfutebol.android.network.client.interceptors.ApiInterceptor;

public final class ApiModule_ProvideApiInterceptorFactory implements Provider<ApiInterceptor> {
  public final ApiModule module;

  public final Provider<SharedPreferences> preferencesProvider;

  public final Provider<Application> applicationProvider;

  public ApiModule_ProvideApiInterceptorFactory(ApiModule module,
      Provider<SharedPreferences> preferencesProvider,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ApiInterceptor get() {
    // Both providers are resolved on every call, preferences first and then application.
    return provideApiInterceptor(module, preferencesProvider.get(), applicationProvider.get());
  }

  public static ApiModule_ProvideApiInterceptorFactory create(ApiModule module,
      Provider<SharedPreferences> preferencesProvider,
      Provider<Application> applicationProvider) {
    return new ApiModule_ProvideApiInterceptorFactory(module, preferencesProvider, applicationProvider);
  }

  /**
   * Usable without a factory instance. checkNotNullFromProvides throws if the module returns null,
   * so null is never passed on.
   */
  public static ApiInterceptor provideApiInterceptor(ApiModule instance,
      SharedPreferences preferences, Application context) {
    return Preconditions.checkNotNullFromProvides(instance.createApiInterceptor(preferences, context));
  }
}
