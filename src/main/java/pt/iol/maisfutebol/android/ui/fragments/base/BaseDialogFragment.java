/*
 * Gives dialog fragments shared setup: onCreate pulls dependencies from the application's
 * component and turns off the title, onStart subscribes the dialog to the event bus and sizes its
 * window, and onDismiss unsubscribes it. The empty UpdateSettingsEvent handler gives every
 * subclass at least one subscriber method, which EventBus register requires. Window width follows
 * the isTablet resource: content-sized on tablets, full width otherwise.
 */
package pt.iol.maisfutebol.android.ui.fragments.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.CallSuper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.trello.rxlifecycle4.components.support.RxDialogFragment;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.events.UpdateSettingsEvent;
import pt.iol.maisfutebol.android.managers.UserManager;
import pt.iol.maisfutebol.android.network.client.action.ErrorAction;

/**
 * Base class to be extended by dialog fragments
 */
public class BaseDialogFragment extends RxDialogFragment {

    public CompositeDisposable disposables;
    public ErrorAction errorAction;
    public Gson gson;
    public EventBus eventBus;

    public UserManager userManager;

    public InputMethodManager inputMethodManager;

    /**
     * Not set by the injector; onCreate fills it only when an activity is attached.
     */
    public FirebaseAnalytics firebaseAnalytics;

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection and analytics both need the host activity, so a dialog created without one
        // keeps every injected field null.
        if (getActivity() != null) {
            MFApp app = (MFApp) getActivity().getApplication();
            app.getAppComponent().injectDialogFragment(this);
            firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        }

        // A theme of 0 lets the platform pick the default theme for STYLE_NO_TITLE.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @CallSuper
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The guard stops a repeated onStart from registering twice; the matching unregister
        // happens in onDismiss, not in onStop.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (getResources().getBoolean(R.bool.isTablet)) {
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }


    //
    // EVENTBUS
    //


    @SuppressWarnings("EmptyMethod")
    @Subscribe
    public void onUpdateSettingsEvent(UpdateSettingsEvent event) {
    }

}
