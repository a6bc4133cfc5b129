/*
 * Fills the activity's imageLoader field from a Provider when the activity component injects it.
 */
package pt.iol.maisfutebol.android.noticias;

import dagger.MembersInjector;

import javax.inject.Provider;

import pt.iol.imageloader.ImageLoader;

public final class NoticiasVPActivity_MembersInjector implements MembersInjector<NoticiasVPActivity> {
  private final Provider<ImageLoader> imageLoaderProvider;

  public NoticiasVPActivity_MembersInjector(Provider<ImageLoader> imageLoaderProvider) {  
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<NoticiasVPActivity> create(Provider<ImageLoader> imageLoaderProvider) {  
      return new NoticiasVPActivity_MembersInjector(imageLoaderProvider);
  }

  @Override
  public void injectMembers(NoticiasVPActivity instance) {
    // injectMembers rejects a null activity with a NullPointerException, while injectImageLoader
    // below does no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Asks the provider on every injection, so whether instances are shared depends on the
    // provider's scope.
    instance.imageLoader = imageLoaderProvider.get();
  }

  public static void injectImageLoader(NoticiasVPActivity instance, Provider<ImageLoader> imageLoaderProvider) {
    instance.imageLoader = imageLoaderProvider.get();
  }
}
