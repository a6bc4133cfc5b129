/*
 * Provider for CompositeDisposable. Each get() calls AppModule.createCompositeDisposable, which
 * constructs a new container, so callers never share a container through this factory.
 */
package pt.iol.maisfutebol.android.modules;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public final class AppModule_ProvideCompositeDisposableFactory implements Provider<CompositeDisposable> {
  public final AppModule module;

  public AppModule_ProvideCompositeDisposableFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public CompositeDisposable get() {
    return provideCompositeDisposable(module);
  }

  public static AppModule_ProvideCompositeDisposableFactory create(AppModule module) {
    return new AppModule_ProvideCompositeDisposableFactory(module);
  }

  /**
   * Static form for callers that hold the module. The module always uses new, so the null check
   * here does not trip.
   */
  public static CompositeDisposable provideCompositeDisposable(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createCompositeDisposable());
  }
}
