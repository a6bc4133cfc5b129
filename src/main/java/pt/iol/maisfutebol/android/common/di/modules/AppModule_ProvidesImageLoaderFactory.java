/*
 * Dagger factory for ImageLoader. Each get() asks contextProvider for a Context and passes it to
 * AppModule.providesImageLoader, rejecting a null result with a NullPointerException. Nothing is
 * cached here, so each call builds a separate loader.
 */
package pt.iol.maisfutebol.android.common.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pt.iol.imageloader.ImageLoader;

public final class AppModule_ProvidesImageLoaderFactory implements Factory<ImageLoader> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesImageLoaderFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    // The asserts check the arguments only when the VM runs with assertions enabled.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ImageLoader get() {
    return Preconditions.checkNotNull(
        module.providesImageLoader(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ImageLoader> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvidesImageLoaderFactory(module, contextProvider);
  }
}
