/*
 * Fills the presenter field of a JogosView from a JogosPresenter provider; JogosView.setActivity
 * uses this to get its presenter.
 */
package pt.iol.maisfutebol.android.jogos.eventos;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JogosView_MembersInjector implements MembersInjector<JogosView> {
  private final Provider<JogosPresenter> presenterProvider;

  public JogosView_MembersInjector(Provider<JogosPresenter> presenterProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<JogosView> create(Provider<JogosPresenter> presenterProvider) {  
      return new JogosView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(JogosView instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  /**
   * Same assignment without the null check, so a null instance fails with the field access itself.
   */
  public static void injectPresenter(JogosView instance, Provider<JogosPresenter> presenterProvider) {  
    instance.presenter = presenterProvider.get();
  }
}
