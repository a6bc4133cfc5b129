/*
 * Fills JogoAoVivoInfoView's two injected fields from Dagger providers. injectMembers asks each
 * provider for a value on every call, so whether the view gets a shared or a fresh instance
 * depends on how the component binds each type.
 */
package pt.iol.maisfutebol.android.jogos;

import dagger.MembersInjector;

import javax.inject.Provider;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.IOLService2Volley;

public final class JogoAoVivoInfoView_MembersInjector implements MembersInjector<JogoAoVivoInfoView> {
  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<IOLService2Volley> serviceProvider;

  public JogoAoVivoInfoView_MembersInjector(Provider<ImageLoader> imageLoaderProvider, Provider<IOLService2Volley> serviceProvider) {  
    // These null checks only run when the JVM has assertions enabled. Otherwise a null provider
    // fails later, on the first injection.
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public void injectMembers(JogoAoVivoInfoView instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.imageLoader = imageLoaderProvider.get();
    instance.service = serviceProvider.get();
  }

  public static MembersInjector<JogoAoVivoInfoView> create(Provider<ImageLoader> imageLoaderProvider, Provider<IOLService2Volley> serviceProvider) {  
      return new JogoAoVivoInfoView_MembersInjector(imageLoaderProvider, serviceProvider);
  }

  /**
   * The static helpers set one field each and, unlike injectMembers, do not check the instance for
   * null.
   */
  public static void injectImageLoader(JogoAoVivoInfoView instance, Provider<ImageLoader> imageLoaderProvider) {
    instance.imageLoader = imageLoaderProvider.get();
  }

  public static void injectService(JogoAoVivoInfoView instance, Provider<IOLService2Volley> serviceProvider) {
    instance.service = serviceProvider.get();
  }
}
