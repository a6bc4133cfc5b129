/*
 * Provider for the application Context. Each get() asks AppModule.getContext, which reads the
 * context from the MFApp held by the module, and null-checks the result.
 */
package pt.iol.maisfutebol.android.modules;

import android.content.Context;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideAppContextFactory implements Provider<Context> {
  public final AppModule module;

  public AppModule_ProvideAppContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideAppContext(module);
  }

  public static AppModule_ProvideAppContextFactory create(AppModule module) {
    return new AppModule_ProvideAppContextFactory(module);
  }

  /**
   * A null context from the module raises an exception instead of being returned.
   */
  public static Context provideAppContext(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getContext());
  }
}
