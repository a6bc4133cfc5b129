/*
 * Turns a failed reactive stream into UI notifications on the event bus. Every error first asks
 * for any progress dialog to be hidden, and I/O failures also raise a network-error event. Any
 * exception thrown while posting is reported to Crashlytics instead of being rethrown.
 */
package pt.iol.maisfutebol.android.network.client.action;

import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.IOException;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import pt.iol.maisfutebol.android.events.RetrofitIOExceptionEvent;
import pt.iol.maisfutebol.android.managers.AuthManager;
import pt.iol.maisfutebol.android.ui.fragments.base.events.HideProgressDialogEvent;

public class ErrorAction implements Consumer<Throwable> {

    public final AuthManager authManager;
    public final SharedPreferences sharedPreferences;
    public final EventBus eventBus;

    /**
     * Set by field injection after the constructor runs, so it is still null inside the
     * constructor.
     */
    @Inject
    public Gson gson;

    @Inject
    public ErrorAction(final AuthManager authManager, final SharedPreferences sharedPreferences, final EventBus eventBus) {
        this.authManager = authManager;
        this.sharedPreferences = sharedPreferences;
        this.eventBus = eventBus;
    }

    @Override
    public void accept(final Throwable throwable) {
      try {
        // Posted before the type check so that a dialog is dismissed for every error type, not
        // only I/O ones.
        eventBus.post(new HideProgressDialogEvent());
        if (throwable instanceof IOException) {
          eventBus.post(new RetrofitIOExceptionEvent());
          return;
        }
      } catch (Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    }
}
