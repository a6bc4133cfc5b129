/*
 * Binds the per-activity JW Player presenter, exposing the concrete JWPlayerPresenter under its
 * JWPlayerMvp.Presenter interface with @PerActivity scope.
 */
package pt.iol.maisfutebol.android.common.di.modules;

import android.app.Activity;

import dagger.Module;
import dagger.Provides;

import pt.iol.maisfutebol.android.common.di.PerActivity;
import pt.iol.maisfutebol.android.player.JWPlayerMvp;
import pt.iol.maisfutebol.android.player.JWPlayerPresenter;

/**
 * The bindings of one activity of the older screens.
 */
@Module
public class ActivityModule {

    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @Provides
    @PerActivity
    public JWPlayerMvp.Presenter providesJWPlayerPresenter(JWPlayerPresenter presenter) {
        // Returns the argument itself, so the interface binding and the concrete binding name the
        // same object.
        return presenter;
    }
}
