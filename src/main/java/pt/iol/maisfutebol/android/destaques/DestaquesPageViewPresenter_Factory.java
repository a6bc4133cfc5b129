/*
 * Creates a new DestaquesPageViewPresenter on every get. Its Context and IOLService2Volley are
 * pulled from their providers at that moment.
 */
package pt.iol.maisfutebol.android.destaques;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pt.iol.iolservice2.android.IOLService2Volley;

public final class DestaquesPageViewPresenter_Factory
    implements Factory<DestaquesPageViewPresenter> {
  private final Provider<Context> contextProvider;
  private final Provider<IOLService2Volley> serviceProvider;

  public DestaquesPageViewPresenter_Factory(
      Provider<Context> contextProvider, Provider<IOLService2Volley> serviceProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public DestaquesPageViewPresenter get() {
    // The arguments follow the order of the @Inject constructor: context first, then service.
    return new DestaquesPageViewPresenter(contextProvider.get(), serviceProvider.get());
  }

  public static Factory<DestaquesPageViewPresenter> create(
      Provider<Context> contextProvider, Provider<IOLService2Volley> serviceProvider) {
    return new DestaquesPageViewPresenter_Factory(contextProvider, serviceProvider);
  }
}
