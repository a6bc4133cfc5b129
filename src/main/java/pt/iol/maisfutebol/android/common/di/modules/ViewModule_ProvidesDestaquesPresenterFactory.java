/*
 * Resolves DestaquesPageViewContract.Presenter for Dagger. get obtains a
 * DestaquesPageViewPresenter from its provider and passes it through
 * ViewModule.providesDestaquesPresenter, which returns it unchanged as the interface type.
 */
package pt.iol.maisfutebol.android.common.di.modules;

import dagger.internal.Factory;

import javax.inject.Provider;

import pt.iol.maisfutebol.android.destaques.DestaquesPageViewContract;
import pt.iol.maisfutebol.android.destaques.DestaquesPageViewPresenter;

public final class ViewModule_ProvidesDestaquesPresenterFactory
    implements Factory<DestaquesPageViewContract.Presenter> {
  private final ViewModule module;
  private final Provider<DestaquesPageViewPresenter> presenterProvider;

  /**
   * The arguments are checked only by assert, so the check runs only when assertions are enabled.
   * Otherwise a null is stored and only fails later, inside get.
   */
  public ViewModule_ProvidesDestaquesPresenterFactory(
      ViewModule module, Provider<DestaquesPageViewPresenter> presenterProvider) {
    assert module != null;
    this.module = module;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public DestaquesPageViewContract.Presenter get() {
    DestaquesPageViewContract.Presenter provided =
        module.providesDestaquesPresenter(presenterProvider.get());
    // The module returns its argument as is, so a null here means the presenter provider itself
    // produced null.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DestaquesPageViewContract.Presenter> create(
      ViewModule module, Provider<DestaquesPageViewPresenter> presenterProvider) {
    return new ViewModule_ProvidesDestaquesPresenterFactory(module, presenterProvider);
  }
}
