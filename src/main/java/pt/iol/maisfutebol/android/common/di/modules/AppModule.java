/*
 * Provides the application-wide objects of the older screens, all derived from the MaisFutebolApp
 * passed in: its context, its resources, an image loader, the service client and a Gson.
 */
package pt.iol.maisfutebol.android.common.di.modules;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.maisfutebol.android.MaisFutebolApp;

/**
 * The application-wide bindings of the older screens, each made once per AppComponent.
 */
@Module
public class AppModule {

    private final MaisFutebolApp app;

    public AppModule(MaisFutebolApp app) {
        this.app = app;
    }

    @Provides
    @Singleton
    public Context providesContext() {
        // The application itself serves as the Context, so every binding below depends on it
        // rather than on an activity.
        return app;
    }

    @Provides
    @Singleton
    public Resources providesResources(Context context) {
        return context.getResources();
    }

    @Provides
    @Singleton
    public ImageLoader providesImageLoader(Context context) {
        // Each call makes a new loader; the @Singleton scope is what limits it to one per
        // component.
        return new ImageLoader(context);
    }

    @Provides
    @Singleton
    public IOLService2Volley provideService(Context context) {
        return IOLService2Volley.getInstance(context);
    }

    @Provides
    @Singleton
    public Gson provideGson() {
        return new Gson();
    }
}
