/*
 * Holds the MFApp instance and supplies application-wide objects from it: its context, the
 * application itself, a named SharedPreferences file, a Glide request manager, and new
 * CompositeDisposable and EventBus instances.
 */
package pt.iol.maisfutebol.android.modules;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;

import pt.iol.maisfutebol.android.MFApp;

public class AppModule {

    public final MFApp app;

    public AppModule(MFApp app) {
        this.app = app;
    }

    /**
     * Returns the application context, not the MFApp object that getApplication returns.
     */
    public Context getContext() {
        return app.getApplicationContext();
    }

    public Application getApplication() {
        return app;
    }

    public CompositeDisposable createCompositeDisposable() {
        return new CompositeDisposable();
    }

    /**
     * Opens the private file named MFSharedPreferences from the given context, not the platform
     * default preferences.
     */
    public SharedPreferences getDefaultSharedPreferences(Context context) {
        return context.getSharedPreferences("MFSharedPreferences",
                Context.MODE_PRIVATE);
    }

    public EventBus createEventBus(){
        return new EventBus();
    }

    public RequestManager getRequestManager(){
        return Glide.with(app);
    }
}
