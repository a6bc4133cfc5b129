/*
 * Provider for Glide's RequestManager. Each get() calls AppModule.getRequestManager, which passes
 * the stored MFApp to Glide.with, and null-checks the result.
 */
package pt.iol.maisfutebol.android.modules;

import com.bumptech.glide.RequestManager;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideRequestManagerFactory implements Provider<RequestManager> {
  public final AppModule module;

  public AppModule_ProvideRequestManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RequestManager get() {
    return provideRequestManager(module);
  }

  public static AppModule_ProvideRequestManagerFactory create(AppModule module) {
    return new AppModule_ProvideRequestManagerFactory(module);
  }

  /**
   * Binding Glide to the application rather than to an activity ties image requests to the
   * application lifecycle.
   */
  public static RequestManager provideRequestManager(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getRequestManager());
  }
}
