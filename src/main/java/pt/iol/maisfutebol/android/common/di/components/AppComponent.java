package pt.iol.maisfutebol.android.common.di.components;

import android.content.Context;
import android.content.res.Resources;

import dagger.Component;

import javax.inject.Singleton;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.maisfutebol.android.common.di.modules.AppModule;
import pt.iol.maisfutebol.android.jogos.eventos.JogosView;
import pt.iol.maisfutebol.android.notifications.GcmIntentService;

/**
 * Scoped bindings live once per built component, so separate components never share them.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    // Methods to get dependencies here
    // This is a limited set. You can get whatever you've provided in the module
    Context context();
    /**
     * DaggerViewComponent reads context(), imageLoader() and service() through these; removing one
     * breaks its bindings.
     */
    Resources resources();
    ImageLoader imageLoader();
    IOLService2Volley service();
    void inject(GcmIntentService gcmIntentService);
    void inject(JogosView jogosView);
}
