/*
 * A Dagger members injector for MainActivity. It holds a Provider of ImageLoader, and
 * injectMembers sets the activity's imageLoader field from that provider. create and the static
 * injectImageLoader offer the same assignment to callers that already have a provider.
 */
package pt.iol.maisfutebol.android;

import dagger.MembersInjector;

import javax.inject.Provider;

import pt.iol.imageloader.ImageLoader;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ImageLoader> imageLoaderProvider;

  public MainActivity_MembersInjector(Provider<ImageLoader> imageLoaderProvider) {
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<ImageLoader> imageLoaderProvider) {
    return new MainActivity_MembersInjector(imageLoaderProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get, so whether the instance is shared depends on the provider's scope.
    instance.imageLoader = imageLoaderProvider.get();
  }

  public static void injectImageLoader(
      MainActivity instance, Provider<ImageLoader> imageLoaderProvider) {
    instance.imageLoader = imageLoaderProvider.get();
  }
}
