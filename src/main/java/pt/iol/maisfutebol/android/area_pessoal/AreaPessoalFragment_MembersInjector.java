/*
 * Fills AreaPessoalFragment's presenter field from a Provider. injectMembers rejects a null
 * fragment and then assigns presenterProvider.get(), while the static injectPresenter makes the
 * same assignment without the null check.
 */
package pt.iol.maisfutebol.android.area_pessoal;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AreaPessoalFragment_MembersInjector
    implements MembersInjector<AreaPessoalFragment> {
  private final Provider<AreaPessoalPresenter> presenterProvider;

  public AreaPessoalFragment_MembersInjector(Provider<AreaPessoalPresenter> presenterProvider) {
    // The assert runs only when JVM assertions are enabled; otherwise a null provider is stored
    // and fails at the first injection.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AreaPessoalFragment> create(
      Provider<AreaPessoalPresenter> presenterProvider) {
    return new AreaPessoalFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(AreaPessoalFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      AreaPessoalFragment instance, Provider<AreaPessoalPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
