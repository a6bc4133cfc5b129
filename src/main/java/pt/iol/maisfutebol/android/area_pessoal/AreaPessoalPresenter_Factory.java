/*
 * Builds AreaPessoalPresenter instances for Dagger. The constructor stores one Provider per
 * presenter constructor argument. Each get() asks all three providers for values and calls the
 * presenter's constructor, so every call returns a new presenter. create is a static shortcut for
 * the constructor.
 */
package pt.iol.maisfutebol.android.area_pessoal;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.maisfutebol.android.common.session.MaisFutebolPreferences;

public final class AreaPessoalPresenter_Factory implements Factory<AreaPessoalPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<IOLService2Volley> serviceProvider;

  private final Provider<MaisFutebolPreferences> preferencesProvider;

  public AreaPessoalPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<IOLService2Volley> serviceProvider,
      Provider<MaisFutebolPreferences> preferencesProvider) {
    // These asserts check only when JVM assertions are enabled.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public AreaPessoalPresenter get() {
    return new AreaPessoalPresenter(
        contextProvider.get(), serviceProvider.get(), preferencesProvider.get());
  }

  public static Factory<AreaPessoalPresenter> create(
      Provider<Context> contextProvider,
      Provider<IOLService2Volley> serviceProvider,
      Provider<MaisFutebolPreferences> preferencesProvider) {
    return new AreaPessoalPresenter_Factory(contextProvider, serviceProvider, preferencesProvider);
  }
}
