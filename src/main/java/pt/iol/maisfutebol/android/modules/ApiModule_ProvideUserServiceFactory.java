/*
 * Provider for UserService. Each get() takes a Retrofit from retrofitProvider, lets
 * ApiModule.createUserService build the service from it, and then checks that the service is not
 * null.
 */
package pt.iol.maisfutebol.android.modules;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import pt.iol.maisfutebol.android.network.client.apiservices.UserService;

import retrofit2.Retrofit;

public final class ApiModule_ProvideUserServiceFactory implements Provider<UserService> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideUserServiceFactory(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserService get() {
    // Retrofit is resolved on every call, so the service is bound to whichever Retrofit the
    // provider returns at that moment.
    return provideUserService(module, retrofitProvider.get());
  }

  public static ApiModule_ProvideUserServiceFactory create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideUserServiceFactory(module, retrofitProvider);
  }

  /**
   * Static variant for callers that already hold a Retrofit.
   */
  public static UserService provideUserService(ApiModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.createUserService(retrofit));
  }
}
