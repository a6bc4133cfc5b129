/*
 * Supplies the IOLService2Volley network service to Dagger. Each get passes the Context from its
 * provider to AppModule.provideService and returns what the module builds.
 */
package pt.iol.maisfutebol.android.common.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pt.iol.iolservice2.android.IOLService2Volley;

public final class AppModule_ProvideServiceFactory implements Factory<IOLService2Volley> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AppModule_ProvideServiceFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public IOLService2Volley get() {
    // If the module returns null, Preconditions.checkNotNull throws NullPointerException with this
    // message, the same guard the other factories write out by hand.
    return Preconditions.checkNotNull(
        module.provideService(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IOLService2Volley> create(
      AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideServiceFactory(module, contextProvider);
  }
}
