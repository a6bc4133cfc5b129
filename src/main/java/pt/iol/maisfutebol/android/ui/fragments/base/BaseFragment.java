package pt.iol.maisfutebol.android.ui.fragments.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.RequestManager;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;
import com.google.gson.Gson;
import com.trello.rxlifecycle4.components.support.RxFragment;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.cache.DataCache;
import pt.iol.maisfutebol.android.events.InterstitialCounterIncremented;
import pt.iol.maisfutebol.android.managers.AuthManager;
import pt.iol.maisfutebol.android.managers.UserManager;
import pt.iol.maisfutebol.android.managers.fragments.FragNavController;
import pt.iol.maisfutebol.android.network.client.action.ErrorAction;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.activities.MainActivity;
import pt.iol.maisfutebol.android.ui.fragments.base.events.HideProgressDialogEvent;
import pt.iol.maisfutebol.android.ui.fragments.base.events.ShowProgressDialogEvent;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.LiveGamesRankingFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.LiveGameDetailsPagerFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.root.LiveGamesFragment;

import timber.log.Timber;

/**
 * Base fragment class to be extended by all fragments
 */
public abstract class BaseFragment extends RxFragment {

    public AuthManager authManager;
    public SharedPreferences preferences;
    public DataCache dataCache;
    public ErrorAction errorAction;
    public Gson gson;
    public EventBus eventBus;
    public RequestManager requestManager;
    public UserManager userManager;
    public InputMethodManager inputMethodManager;
    public ProgressDialog progressDialog;
    public FragmentNavigation navigation;

    /**
     * Created here rather than injected, and final. onDestroyView only clears it, so it stays
     * usable when a retained instance gets a new view.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    //
    // PUBLIC API
    //

    /**
     * Method that returns the layout resource ID to inflate for a specific fragment
     *
     * @return Layout resource ID for the respective fragment
     */
    @LayoutRes
    public abstract int getLayoutResId();

    /**
     * Method that is called from onViewCreated to allow View initialization
     *
     * @param rootView              The root view inflated in the {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     *                              method
     * @param savedInstanceState    A {@link Bundle} with the previously saved state of this fragment, or null
     */
    public abstract void onInitViews(View rootView, @Nullable Bundle savedInstanceState);

    /**
     * Method called from onViewCreated after the View initialization - sets all the required listeners
     *
     * @param savedInstanceState    A {@link Bundle} with the previously saved state of this fragment, or null
     */
    public abstract void setUpListeners(@Nullable Bundle savedInstanceState);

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
     * Method called to add any {@link Disposable} to this fragment
     *
     * @param disposable The {@link Disposable} to add
     * @return {@code true} if the disposable was successfully added, {@code false} otherwise
     */
    public boolean addDisposable(Disposable disposable) {
        // Once the composite has been disposed, add returns false and disposes the argument.
        return disposables.add(disposable);
    }

    /**
     * Method that hides the keyboard regardless of the current view
     */
    public void hideKeyboard() {
        // With no focused view there is no window token, so nothing is hidden.
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    0);
        }
    }

    public void onAdShown() {

    }

    public void onAdDismissed() {

    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Method that will go back to the back fragment
     */
    public void goBack() {
        // The interstitial counter goes up on every back press except when the fragment being
        // returned to is a LiveGamesFragment or LiveGameDetailsPagerFragment. For a stack [A,
        // LiveGamesFragment, B], index size - 2 = 1 is LiveGamesFragment, so nothing is counted.
        // With one entry, or a host that is not MainActivity, the press is always counted.
        boolean showedInterstitial = true;
        if (navigation instanceof MainActivity) {
            FragNavController controller = ((MainActivity) navigation).fragNavController;
            if (controller != null && controller.getCurrentStack() != null && controller.getCurrentStack().size() > 1)
            {
                Fragment currentFragment = controller.getCurrentStack().get(controller.getCurrentStack().size() - 2 );
                showedInterstitial = !(currentFragment instanceof LiveGamesFragment || currentFragment instanceof LiveGameDetailsPagerFragment);
            }
        }

        if (showedInterstitial)
        {
            // Going back only counts and posts the event. It never shows an ad itself.
            Publicity.incrementCounter();
            eventBus.post(new InterstitialCounterIncremented());
        }

        if (navigation != null) {
            navigation.popFragment();
        } else {
            Timber.e("fragmentNavigation is null!");
        }
    }

    /**
     * Method to be called when we need to change the current fragment with a new one pushed to the current stack
     * <p>
     * NOTE: we don't want to go to any Live Game within an interstitial
     *
     * @param fragment The new {@link Fragment}
     */
    public void openFragment(Fragment fragment) {
        // Opening a LiveGameDetailsPagerFragment or LiveGamesRankingFragment skips both the
        // counter and the ad.
        final boolean showInterstitial = !(fragment instanceof LiveGameDetailsPagerFragment) && !(fragment instanceof LiveGamesRankingFragment);
        // The push is wrapped in a runnable so it can run after the ad closes or fails, not
        // before.
        Runnable adCallback = () -> {
            if (navigation != null) {
                navigation.pushFragment(fragment);
            } else {
                Timber.e("fragmentNavigation is null!");
            }
        };


        if (!showInterstitial) {
            adCallback.run();
        } else {
            // The counter goes up before canShowAd is checked, so every eligible open counts even
            // when no ad shows.
            Publicity.incrementCounter();

            if (Publicity.canShowAd(getContext(), userManager)) {
                // The push then happens only from the callback's d or f.
                Publicity.showAd(getActivity(), userManager, createAdCallback(adCallback));
            } else {
                adCallback.run();
            }
        }
    }

    /**
     * Method that is called when the user view gets visible - see {@link #setUserVisibleHint(boolean)}
     */
    public void onBecomeVisible() {

    }

    /**
     * Method used to track a screen identified by {@code screenName}.
     *
     * @param screenName Screen name
     */
    @CallSuper
    public void trackScreen(String screenName) {
        MFApp.getAnalyticsManager().trackScreen(screenName);
    }

    //
    // LIFECYCLE
    //

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement FragmentNavigation, navigation stays null, and goBack and
        // openFragment log instead of navigating.
        if (context instanceof BaseFragment.FragmentNavigation) {
            navigation = (BaseFragment.FragmentNavigation) context;
        }
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the instance is kept across configuration changes. A
        // retained instance is not created again, so injection, onInitialize and onReadArguments
        // run once per instance.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);

        // Without an activity nothing is injected. eventBus and inputMethodManager stay null, and
        // onResume and onPause then throw.
        if (getActivity() != null) {
            MFApp app = (MFApp) getActivity().getApplication();
            app.getAppComponent().injectFragment(this);
        }

        // onInitialize runs first, so onReadArguments can use the objects it sets up.
        onInitialize();
        onReadArguments(getArguments());
    }

    @CallSuper
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the existing view when there is one. Otherwise it inflates without attaching,
        // because the fragment manager adds the view to the container.
        if (getView() != null) {
            return getView();
        } else {
            return inflater.inflate(getLayoutResId(), container, false);
        }
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        // clear disposes current subscriptions but keeps the composite open for the next view.
        disposables.clear();
        // The dialog belongs to the current activity's window, so it goes with this view.
        onHideProgressDialog(new HideProgressDialogEvent());

        super.onDestroyView();
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();

        // Hide the keyboard
        if (inputMethodManager.isAcceptingText()) {
            hideKeyboard();
        }

        // Pairs with onResume, so events are not delivered while paused.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();

        // The guard is needed because setUserVisibleHint can run onResume again while already
        // registered, and EventBus rejects a second registration.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        // Covers the case where the hint was set before resuming. Otherwise setUserVisibleHint
        // triggers it.
        if (getUserVisibleHint()) {
            onBecomeVisible();
        }
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        onInitViews(view, savedInstanceState);
        setUpListeners(savedInstanceState);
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
        // Reruns the whole onResume chain, including subclass overrides and registration, not only
        // onBecomeVisible.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    //
    // EVENTBUS
    //

    @Subscribe
    public void onShowProgressDialog(ShowProgressDialogEvent event) {
        // Dismisses any earlier dialog first, so only one is ever referenced.
        onHideProgressDialog(new HideProgressDialogEvent());
        // Indeterminate and not cancelable, so only a HideProgressDialogEvent removes it.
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
    // HELPERS
    //

    public InterstitialAdEventCallback createAdCallback(Runnable runnable) {
        // On dismissal, onAdDismissed runs and then the runnable. On a failure to show, only the
        // runnable runs. Both go through the UI thread when an activity is available, and run on
        // the calling thread otherwise.
        return new InterstitialAdEventCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                InterstitialAdEventCallback.super.onAdShowedFullScreenContent();
                onAdShown();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                InterstitialAdEventCallback.super.onAdDismissedFullScreenContent();

                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        onAdDismissed();

                        if (runnable != null) {
                            runnable.run();
                        }
                    });
                } else {
                    onAdDismissed();

                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(FullScreenContentError adError) {
                InterstitialAdEventCallback.super.onAdFailedToShowFullScreenContent(adError);

                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        if (runnable != null) {
                            runnable.run();
                        }
                    });
                } else {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }
        };
    }


    //
    // INNER CLASSES
    //

    public interface FragmentNavigation {
        /**
         * Implemented by the host activity and picked up in onAttach.
         */
        void pushFragment(Fragment fragment);

        void popFragment();
    }

}
