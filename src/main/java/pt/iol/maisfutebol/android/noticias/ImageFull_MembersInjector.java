/*
 * Fills ImageFull's imageLoader field from a Provider, taking a new get() result on each
 * injection.
 */
package pt.iol.maisfutebol.android.noticias;

import dagger.MembersInjector;

import javax.inject.Provider;

import pt.iol.imageloader.ImageLoader;

public final class ImageFull_MembersInjector implements MembersInjector<ImageFull> {
    private final Provider<ImageLoader> imageLoaderProvider;

    public ImageFull_MembersInjector(Provider<ImageLoader> imageLoaderProvider) {
        // The assert checks the provider only when Java assertions are enabled.
        assert imageLoaderProvider != null;
        this.imageLoaderProvider = imageLoaderProvider;
    }

    /**
     * Static factory equivalent to the constructor.
     */
    public static MembersInjector<ImageFull> create(Provider<ImageLoader> imageLoaderProvider) {
        return new ImageFull_MembersInjector(imageLoaderProvider);
    }

    @Override
    public void injectMembers(ImageFull instance) {
        // A null instance is rejected with NullPointerException; the static injectImageLoader
        // below makes no such check.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.imageLoader = imageLoaderProvider.get();
    }

    public static void injectImageLoader(ImageFull instance, Provider<ImageLoader> imageLoaderProvider) {
        instance.imageLoader = imageLoaderProvider.get();
    }
}
