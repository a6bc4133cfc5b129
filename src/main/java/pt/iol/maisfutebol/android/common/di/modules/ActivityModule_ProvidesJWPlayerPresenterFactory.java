/*
 * Supplies a JWPlayerMvp.Presenter to Dagger: each get call pulls a JWPlayerPresenter from its
 * provider and passes it through ActivityModule.providesJWPlayerPresenter, which binds the
 * interface to that concrete presenter.
 */
package pt.iol.maisfutebol.android.common.di.modules;

import dagger.internal.Factory;

import javax.inject.Provider;

import pt.iol.maisfutebol.android.player.JWPlayerMvp;
import pt.iol.maisfutebol.android.player.JWPlayerPresenter;

public final class ActivityModule_ProvidesJWPlayerPresenterFactory
    implements Factory<JWPlayerMvp.Presenter> {
  private final ActivityModule module;
  private final Provider<JWPlayerPresenter> presenterProvider;

  public ActivityModule_ProvidesJWPlayerPresenterFactory(
      ActivityModule module, Provider<JWPlayerPresenter> presenterProvider) {
    assert module != null;
    this.module = module;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public JWPlayerMvp.Presenter get() {
    // The provider is asked again on every call, so whether callers share one presenter depends on
    // the provider, not on this factory.
    JWPlayerMvp.Presenter provided = module.providesJWPlayerPresenter(presenterProvider.get());
    // Rejecting null here makes a broken binding fail at provision time instead of at some later
    // use.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<JWPlayerMvp.Presenter> create(
      ActivityModule module, Provider<JWPlayerPresenter> presenterProvider) {
    return new ActivityModule_ProvidesJWPlayerPresenterFactory(module, presenterProvider);
  }
}
