/*
 * Sets JogosActivity's injected image loader from a Dagger provider, fetching a value on each
 * injectMembers call. A null activity raises a NullPointerException, while a null provider is
 * caught only by the assert when assertions are enabled.
 */
package pt.iol.maisfutebol.android.jogos;

import dagger.MembersInjector;

import javax.inject.Provider;

import pt.iol.imageloader.ImageLoader;

public final class JogosActivity_MembersInjector implements MembersInjector<JogosActivity> {
  private final Provider<ImageLoader> imageLoaderProvider;

  public JogosActivity_MembersInjector(Provider<ImageLoader> imageLoaderProvider) {  
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public void injectMembers(JogosActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.imageLoader = imageLoaderProvider.get();
  }

  public static MembersInjector<JogosActivity> create(Provider<ImageLoader> imageLoaderProvider) {  
      return new JogosActivity_MembersInjector(imageLoaderProvider);
  }

  /**
   * Unlike injectMembers, this helper does not check the activity for null.
   */
  public static void injectImageLoader(JogosActivity instance, Provider<ImageLoader> imageLoaderProvider) {
    instance.imageLoader = imageLoaderProvider.get();
  }
}
