/*
 * Provider for the Application. Each get() returns the MFApp instance stored in AppModule, typed
 * as Application, after a null check.
 */
package pt.iol.maisfutebol.android.modules;

import android.app.Application;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideApplicationFactory implements Provider<Application> {
  public final AppModule module;

  public AppModule_ProvideApplicationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return provideApplication(module);
  }

  public static AppModule_ProvideApplicationFactory create(AppModule module) {
    return new AppModule_ProvideApplicationFactory(module);
  }

  /**
   * Because the module returns one stored object, repeated calls yield the same instance.
   */
  public static Application provideApplication(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getApplication());
  }
}
