/*
 * Fills the two @Inject fields of an existing DestaquesPageView, imageLoader and presenter, from
 * their providers. Each call to injectMembers takes a fresh value from each provider.
 */
package pt.iol.maisfutebol.android.destaques;

import dagger.MembersInjector;

import javax.inject.Provider;

import pt.iol.imageloader.ImageLoader;

public final class DestaquesPageView_MembersInjector
    implements MembersInjector<DestaquesPageView> {
  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<DestaquesPageViewPresenter> presenterProvider;

  public DestaquesPageView_MembersInjector(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DestaquesPageViewPresenter> presenterProvider) {
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DestaquesPageView> create(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DestaquesPageViewPresenter> presenterProvider) {
    return new DestaquesPageView_MembersInjector(imageLoaderProvider, presenterProvider);
  }

  @Override
  public void injectMembers(DestaquesPageView instance) {
    // A null instance fails here with a clear message, before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.imageLoader = imageLoaderProvider.get();
    instance.presenter = presenterProvider.get();
  }

  /**
   * Each static helper sets one field from the given provider, and neither one repeats the null
   * check that injectMembers performs.
   */
  public static void injectImageLoader(
      DestaquesPageView instance, Provider<ImageLoader> imageLoaderProvider) {
    instance.imageLoader = imageLoaderProvider.get();
  }

  public static void injectPresenter(
      DestaquesPageView instance, Provider<DestaquesPageViewPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
