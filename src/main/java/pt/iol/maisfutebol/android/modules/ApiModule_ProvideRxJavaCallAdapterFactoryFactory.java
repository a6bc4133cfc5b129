/*
 * Provider for the RxJava3 call adapter factory, needing only the module. Each get() calls
 * createRxJavaCallAdapterFactory and null-checks the result.
 */
package pt.iol.maisfutebol.android.modules;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

public final class ApiModule_ProvideRxJavaCallAdapterFactoryFactory implements Provider<RxJava3CallAdapterFactory> {
  public final ApiModule module;

  public ApiModule_ProvideRxJavaCallAdapterFactoryFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public RxJava3CallAdapterFactory get() {
    return provideRxJavaCallAdapterFactory(module);
  }

  public static ApiModule_ProvideRxJavaCallAdapterFactoryFactory create(ApiModule module) {
    return new ApiModule_ProvideRxJavaCallAdapterFactoryFactory(module);
  }

  /**
   * The factory comes from RxJava3CallAdapterFactory.create(), so calls run synchronously on the
   * subscribing thread unless a scheduler is applied downstream.
   */
  public static RxJava3CallAdapterFactory provideRxJavaCallAdapterFactory(ApiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createRxJavaCallAdapterFactory());
  }
}
