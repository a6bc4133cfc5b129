/*
 * Sets the presenter field of an AreaPessoalTabletActivity from a Provider of
 * AreaPessoalPresenter, either through an instance made by create and its injectMembers, or
 * through the static injectPresenter helper.
 */
package pt.iol.maisfutebol.android.area_pessoal;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class AreaPessoalTabletActivity_MembersInjector implements MembersInjector<AreaPessoalTabletActivity> {
  private final Provider<AreaPessoalPresenter> presenterProvider;

  public AreaPessoalTabletActivity_MembersInjector(Provider<AreaPessoalPresenter> presenterProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AreaPessoalTabletActivity> create(Provider<AreaPessoalPresenter> presenterProvider) {  
      return new AreaPessoalTabletActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(AreaPessoalTabletActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether activities share one presenter depends on the
    // provider passed in.
    instance.presenter = presenterProvider.get();
  }

  /**
   * With no null check, a null instance fails on the field write instead of with the explicit
   * message.
   */
  public static void injectPresenter(AreaPessoalTabletActivity instance, Provider<AreaPessoalPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
  
}
