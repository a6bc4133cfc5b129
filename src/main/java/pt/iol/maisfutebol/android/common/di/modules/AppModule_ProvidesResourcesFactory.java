/*
 * Dagger factory for Resources. Each get() asks contextProvider for a Context and passes it to
 * AppModule.providesResources, rejecting a null result with a NullPointerException; nothing is
 * cached here.
 */
package pt.iol.maisfutebol.android.common.di.modules;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesResourcesFactory implements Factory<Resources> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesResourcesFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Resources get() {
    // Resources come from whichever Context the provider returns at call time.
    return Preconditions.checkNotNull(
        module.providesResources(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Resources> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvidesResourcesFactory(module, contextProvider);
  }
}
