/*
 * Dagger members injector that sets JWPlayerActivity's presenter field from a provider.
 * injectMembers rejects a null activity, while the static injectPresenter makes the same
 * assignment without that check.
 */
package pt.iol.maisfutebol.android.player;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JWPlayerActivity_MembersInjector implements MembersInjector<JWPlayerActivity> {
  private final Provider<JWPlayerMvp.Presenter> presenterProvider;

  public JWPlayerActivity_MembersInjector(Provider<JWPlayerMvp.Presenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(JWPlayerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() each time, so whether the instance is shared depends on the provider's scope.
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<JWPlayerActivity> create(Provider<JWPlayerMvp.Presenter> presenterProvider) {
    return new JWPlayerActivity_MembersInjector(presenterProvider);
  }

  public static void injectPresenter(JWPlayerActivity instance, Provider<JWPlayerMvp.Presenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
