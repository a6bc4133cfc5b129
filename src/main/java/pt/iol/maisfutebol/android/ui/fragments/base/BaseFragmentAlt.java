package pt.iol.maisfutebol.android.ui.fragments.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;
import com.trello.rxlifecycle4.components.support.RxFragment;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.cache.DataCache;
import pt.iol.maisfutebol.android.events.FragmentChangeEvent;
import pt.iol.maisfutebol.android.managers.AuthManager;
import pt.iol.maisfutebol.android.managers.UserManager;
import pt.iol.maisfutebol.android.network.client.action.ErrorAction;
import pt.iol.maisfutebol.android.ui.activities.base.BaseActivityAlt;
import pt.iol.maisfutebol.android.ui.activities.base.OnBackPressedListener;
import pt.iol.maisfutebol.android.ui.fragments.base.events.HideProgressDialogEvent;
import pt.iol.maisfutebol.android.ui.fragments.base.events.ShowProgressDialogEvent;

/**
 * Alternate base class. It navigates by posting FragmentChangeEvent and takes back presses through
 * BaseActivityAlt while resumed.
 */
public class BaseFragmentAlt extends RxFragment implements OnBackPressedListener {

    public AuthManager authManager;
    /**
     * Injected rather than created here, and this class never clears it.
     */
    public CompositeDisposable disposables;
    public SharedPreferences preferences;
    public DataCache dataCache;
    public ErrorAction errorAction;
    public EventBus eventBus;
    public RequestManager requestManager;
    public Gson gson;
    public InputMethodManager inputMethodManager;
    public ProgressDialog progressDialog;
    public UserManager userManager;
    /**
     * Set in onAttach. openFragment here posts an event instead of using it.
     */
    public BaseFragment.FragmentNavigation navigation;

    //
    // PUBLIC API
    //

    /**
     * Method called by onCreate to read arguments and initialize fragment's data
     */
    public void onReadArguments(@Nullable Bundle arguments) {

    }

    /**
     * Method called by onCreate to initialize objects
     */
    public void onInitialize() {

    }

    /**
     * Method that hides the keyboard regardless of the current view
     */
    public void hideKeyboard() {
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    0);
        }
    }

    /**
     * Method to be called when we need to change the current fragment with a new one pushed to the current stack
     *
     * @param fragment The new {@link Fragment}
     */
    public void openFragment(Fragment fragment) {
        // Defaults: handled flag true, no tag, standard open and close animations.
        openFragmentWithTransition(fragment, true, null, true);
    }

    /**
     * Method to be called when we need to open a new fragment with a specific transition
     *
     * @param fragment      The new {@link Fragment}
     * @param isAnnouncable Flag forwarded to the event
     * @param tag           A tag to identify
     * @param useTransition Should we use a transition
     */
    public void openFragmentWithTransition(Fragment fragment, boolean isAnnouncable, String tag, boolean useTransition) {
        FragmentChangeEvent event = new FragmentChangeEvent(fragment);
        // isAnnouncable is passed to setHandled.
        event.setHandled(isAnnouncable);
        event.setTag(tag);
        if (useTransition) {
            // Without a transition no bounds are set on the event.
            event.setBounds(R.anim.activity_open_enter, R.anim.activity_open_exit,
                    R.anim.activity_close_enter, R.anim.activity_close_exit);
        }

        eventBus.post(event);
    }

    /**
     * Method that is called when the user view gets visible - see {@link #setUserVisibleHint(boolean)}
     */
    public void onBecomeVisible() {
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseFragment.FragmentNavigation) {
            navigation = (BaseFragment.FragmentNavigation) context;
        }
    }

    @CallSuper
    @Override
    public void onDetach() {
        // The dialog belongs to the activity window, so it must not outlive the attachment.
        onHideProgressDialog(new HideProgressDialogEvent());
        super.onDetach();
    }

    /**
     * Same order as BaseFragment: retain, inject when attached, initialize, then read arguments.
     */
    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRetainInstance(true);
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {
            MFApp app = (MFApp) getActivity().getApplication();
            app.getAppComponent().injectFragmentAlt(this);
        }

        onInitialize();
        onReadArguments(getArguments());
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();

        // Hide the keyboard
        if (inputMethodManager.isAcceptingText()) {
            hideKeyboard();
        }

        // Pairs with the registration in onResume.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }

        // Clears the activity's back listener on pause, whichever fragment set it.
        if (getActivity() != null && getActivity() instanceof BaseActivityAlt) {
            ((BaseActivityAlt) getActivity()).setBackPressedListener(null);
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();

        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        // The most recently resumed fragment becomes the back listener.
        if (getActivity() != null && getActivity() instanceof BaseActivityAlt) {
            ((BaseActivityAlt) getActivity()).setBackPressedListener(this);
        }

        if (getUserVisibleHint()) {
            onBecomeVisible();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Sets the visibility of the current fragment.
     * <p>
     * {@link #onResume()} is called before {@link #setUserVisibleHint(boolean)} resume so both have to be checked
     * for being called {@link #onBecomeVisible()}
     */
    @CallSuper
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reruns onResume, which also registers again and resets the back listener.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    //
    // EVENTBUS
    //

    @Subscribe
    public void onShowProgressDialog(ShowProgressDialogEvent event) {
        // Dismisses any earlier dialog first. The new one is indeterminate and not cancelable.
        onHideProgressDialog(new HideProgressDialogEvent());
        progressDialog = ProgressDialog.show(getContext(), "", getResources().getString(event.getMessageResId()), true,
                false, null);
    }

    @Subscribe
    public void onHideProgressDialog(HideProgressDialogEvent event__) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    //
    // IMPLEMENTATIONS
    //

    @Override
    public boolean onBackPressed() {
        // Returns false for every back press. Subclasses override to take part in back handling.
        return false;
    }

}
