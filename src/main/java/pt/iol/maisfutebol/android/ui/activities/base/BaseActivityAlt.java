/*
 * Abstract base activity that sets up edge-to-edge drawing, injected dependencies, back handling,
 * a user-consent gate, notification extras and EventBus-driven UI actions. onCreate injects the
 * fields and builds the layout through setUpLayout, which runs onPreInit, onInitView, loadContent
 * and onContentReady in that order. When requiresConsent returns true, onCreate then shows or
 * hides blockView from a stored "consent" flag and the UMP consent status. The activity is
 * registered on the EventBus only between onResume and onPause, so its @Subscribe handlers for
 * login, logout, dialogs, ads and fragment swaps fire only while it is in the foreground.
 */
package pt.iol.maisfutebol.android.ui.activities.base;

import static android.os.Build.VERSION_CODES.TIRAMISU;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.SystemBarStyle;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.RequiresApi;
import androidx.core.os.BuildCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.RequestManager;
import com.chartbeat.androidsdk.Tracker;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.Gson;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.cache.DataCache;
import pt.iol.maisfutebol.android.events.ConsentReceivedEvent;
import pt.iol.maisfutebol.android.events.FragmentChangeEvent;
import pt.iol.maisfutebol.android.events.InterstitialCounterIncremented;
import pt.iol.maisfutebol.android.events.RetrofitIOExceptionEvent;
import pt.iol.maisfutebol.android.managers.AuthManager;
import pt.iol.maisfutebol.android.managers.UserManager;
import pt.iol.maisfutebol.android.network.client.action.ErrorAction;
import pt.iol.maisfutebol.android.network.utils.Connectivity;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.activities.MainActivity;
import pt.iol.maisfutebol.android.ui.auth.InitActivity;
import pt.iol.maisfutebol.android.ui.auth.events.AuthLoggedEvent;
import pt.iol.maisfutebol.android.ui.fragments.base.GenericDialogFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.events.HideProgressDialogEvent;
import pt.iol.maisfutebol.android.ui.fragments.base.events.ShowProgressDialogEvent;
import pt.iol.maisfutebol.android.ui.helpers.AnimationHelper;
import pt.iol.maisfutebol.android.ui.profile.events.LogoutEvent;
import pt.iol.maisfutebol.android.utils.StringUtils;

/**
 * Subclasses supply the layout, the fragment container, the consent requirement and the init and
 * load steps. Fields are public so the static injector and the static helpers at the bottom can
 * set and read them.
 */
public abstract class BaseActivityAlt extends RxAppCompatActivity {

    /**
     * Fetched again on every setLightSystemBars call rather than cached once.
     */
    public WindowInsetsControllerCompat insetsController;

    /**
     * This field and the other dependency fields through userManager are set by injection at the
     * start of onCreate. preferences and eventBus must be set before the consent check and
     * onResume use them.
     */
    public AuthManager authManager;

    public CompositeDisposable disposables;

    public DataCache dataCache;

    public ErrorAction errorAction;

    public EventBus eventBus;

    public RequestManager requestManager;

    public Gson gson;

    public SharedPreferences preferences;

    public UserManager userManager;

    /**
     * Kept from onCreate so that setUpLayout, which initActivity can run again later, passes the
     * same bundle (null on a fresh launch) to onInitView and loadContent.
     */
    public Bundle savedInstanceState;

    /**
     * At most one dialog is held. onShowProgressDialog dismisses the previous one first, and
     * onHideProgressDialog resets this to null.
     */
    public ProgressDialog progressDialog;

    public ConsentForm consentForm;
    /**
     * Assigned only when requiresConsent() is true; the consent callbacks read it through
     * getConsentInformation.
     */
    public ConsentInformation consentInformation;
    /**
     * Looked up by R.id.blockView and may be absent from a layout, so every use checks for null.
     * While visible it covers the content until consent is resolved.
     */
    public View blockView;

    /**
     * Built lazily by getInterstitialCallback and reused for every ad afterwards.
     */
    public InterstitialAdEventCallback interstitialCallback;

    /**
     * Inflated by setUpLayout, both on create and on every initActivity call.
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * When true, onCreate runs the consent check and may leave blockView visible.
     */
    public abstract boolean requiresConsent();

    /**
     * Runs after onPreInit and before loadContent, receiving the bundle saved in onCreate.
     */
    public abstract void onInitView(Bundle savedInstanceState);

    public abstract void loadContent(Bundle savedInstanceState);

    /**
     * Target view for the replacements done in onFragmentChangeEvent.
     */
    public abstract @IdRes
    int getContainerId();

    /**
     * Sets the content view again and reruns every init hook on an existing instance.
     * loadConsentForm calls it once consent is obtained.
     */
    public static void initActivity(BaseActivityAlt baseActivityAlt) {
        baseActivityAlt.setUpLayout();
    }

    /**
     * Empty hook that setUpLayout runs after the fade-in transition and before onInitView.
     */
    public void onPreInit() {
    }

    public void onContentReady() {
        // Hook for subclasses, called after loadContent
    }

    /**
     * Single back path for both dispatcher callbacks. The listener decides first, then
     * isBackHandled; only when neither consumes the press does the activity finish. An
     * IllegalStateException is logged and swallowed, so that press is dropped.
     */
    public void handleBackPress() {
        try {
            if (backPressedListener != null && backPressedListener.onBackPressed()) {
                return;
            }

            if (isBackHandled()) {
                return;
            }

            // The fade-out is applied only when this activity is not the root of its task.
            if (!isTaskRoot()) AnimationHelper.applyFadeOutTransition(this);
            finish();
        } catch (IllegalStateException e) {
            Log.e("MAISFUTEBOL", "BaseActivity onBackPressed IllegalStateException", e);
        }
    }

    /**
     * Subclasses return true to stop handleBackPress before finish is reached.
     */
    public boolean isBackHandled() {
        return false;
    }

    /**
     * Optional. setBackPressedListener replaces any earlier listener, and passing null removes it.
     */
    public OnBackPressedListener backPressedListener;

    public void setBackPressedListener(OnBackPressedListener listener) {
        this.backPressedListener = listener;
    }

    /**
     * The enabled flag comes from isBackEnable; the callback forwards straight to handleBackPress.
     */
    public OnBackPressedCallback createBackPressedCallback(boolean isBackEnable) {
        return new OnBackPressedCallback(isBackEnable) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        };
    }

    /**
     * Used only on API 33 and above, where the lambda forwards straight to handleBackPress.
     */
    @RequiresApi(api = TIRAMISU)
    public OnBackInvokedCallback createBackInvokedCallback(boolean isBackEnable) {
        return () -> handleBackPress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both system bars are made transparent, and SystemBarStyle.auto picks the icon contrast
        // from the current light or dark theme.
        EdgeToEdge.enable(this,
                SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
                SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT));
        super.onCreate(savedInstanceState);

        this.savedInstanceState = savedInstanceState;

        ((MFApp) getApplication()).getAppComponent().injectActivityAlt(this);

        // A stored true means consent was obtained in an earlier run, so the UMP status checks
        // below are skipped.
        boolean consentgiven = preferences.getBoolean("consent", false);

        // The layout and init hooks run before consent is resolved; blockView is what keeps the
        // content covered in the meantime.
        setUpLayout();

        // Tied to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, createBackPressedCallback(true));
        // On API 33 and above a platform back callback is also registered, at default priority.
        if (BuildCompat.isAtLeastT())
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    createBackInvokedCallback(true));

        if (requiresConsent()) {
            ConsentRequestParameters params =
                    new ConsentRequestParameters.Builder().build();

            consentInformation = UserMessagingPlatform.getConsentInformation(this);

            // Without a stored flag, the cached UMP status decides. OBTAINED saves the flag, hides
            // blockView and posts ConsentReceivedEvent at once; any other status shows blockView.
            if (!consentgiven) {
                int status = consentInformation.getConsentStatus();
                if (status == ConsentInformation.ConsentStatus.OBTAINED) {
                    blockView = findViewById(R.id.blockView);
                    if (blockView != null) {
                        blockView.setVisibility(View.GONE);
                    }
                    SharedPreferences.Editor prefsEditor = preferences.edit();
                    prefsEditor.putBoolean("consent", true);
                    // commit writes synchronously, so the flag is stored before the event goes
                    // out.
                    prefsEditor.commit();
                    consentgiven = true;
                    eventBus.post(new ConsentReceivedEvent());
                } else {
                    blockView = findViewById(R.id.blockView);
                    if (blockView != null) {
                        blockView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                blockView = findViewById(R.id.blockView);
                if (blockView != null) {
                    blockView.setVisibility(View.GONE);
                }
            }

            // Still without consent, UMP is asked to refresh. On success the status is checked
            // again, blockView is hidden either way, and a form is loaded if one is available. On
            // error blockView is also hidden, so the content is not left blocked.
            if (!consentgiven) {
                consentInformation.requestConsentInfoUpdate(
                        this,
                        params,
                        () -> {
                            // Read through the static helper because this runs later, from the UMP
                            // callback.
                            if (getConsentInformation(BaseActivityAlt.this).getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                SharedPreferences.Editor prefsEditor = preferences.edit();
                                prefsEditor.putBoolean("consent", true);
                                prefsEditor.commit();
                                eventBus.post(new ConsentReceivedEvent());
                            }
                            if (getBlockView(BaseActivityAlt.this) != null)
                                getBlockView(BaseActivityAlt.this).setVisibility(View.GONE);
                            if (getConsentInformation(BaseActivityAlt.this).isConsentFormAvailable()) {
                                loadConsentForm();
                            }
                        },
                        formError -> {
                            if (getBlockView(BaseActivityAlt.this) != null)
                                getBlockView(BaseActivityAlt.this).setVisibility(View.GONE);
                        });
            } else if (blockView != null) {
                blockView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the UMP form and stores it. A REQUIRED status shows the form, and its dismissal calls
     * this method again, so the status is checked anew after each dismissal. An OBTAINED status
     * rebuilds the layout, saves the flag and posts ConsentReceivedEvent. Load errors are ignored.
     */
    public void loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(this, consentForm -> {
                    BaseActivityAlt.setConsentForm(BaseActivityAlt.this, consentForm);
                    if (getConsentInformation(BaseActivityAlt.this).getConsentStatus() ==
                            ConsentInformation.ConsentStatus.REQUIRED) {
                        consentForm.show(BaseActivityAlt.this,
                                formError -> loadConsentForm()
                        );

                    } else if (getConsentInformation(BaseActivityAlt.this).getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                        // The full setUpLayout runs again here. NOTIF extras are not replayed,
                        // because setUpLayout removed them from the intent the first time.
                        initActivity(BaseActivityAlt.this);
                        SharedPreferences.Editor prefsEditor = preferences.edit();
                        prefsEditor.putBoolean("consent", true);
                        prefsEditor.commit();
                        eventBus.post(new ConsentReceivedEvent());
                    }
                },
                formError -> {
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setLightSystemBars(false);
        }
    }

    public void setLightSystemBars(boolean lightBars) {
        insetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        insetsController.setAppearanceLightNavigationBars(lightBars);
        insetsController.setAppearanceLightStatusBars(lightBars);
    }

    /**
     * Sets the content view, handles notification extras, then runs the hooks in a fixed order:
     * fade-in, onPreInit, onInitView, loadContent and onContentReady. It runs from onCreate and
     * again from initActivity, so every hook must tolerate a second call on the same instance.
     */
    private void setUpLayout() {
        setContentView(getLayoutId());
        // Looked up again because setContentView has just replaced the view tree.
        blockView = findViewById(R.id.blockView);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String id = extras.getString("NOTIF_ID");
            String url = extras.getString("NOTIF_URL");
            // Consumed once, so a later layout setup on the same intent does not repeat them.
            getIntent().removeExtra("NOTIF_ID");
            getIntent().removeExtra("NOTIF_URL");

            // A notification id triggers a fire-and-forget GET with the id URL-encoded. Failures
            // are ignored, and the response is closed at once to release the connection.
            if (id != null) {
                OkHttpClient client = new OkHttpClient();

                String postUrl = "https://services.example/notification-producer/v1/conversion?target=android&id="
                        + Uri.encode(id);

                Request post = new Request.Builder()
                        .url(postUrl)
                        .build();

                client.newCall(post).enqueue(new Callback() {
                    @Override
                    public void onFailure(final Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, final Response response) {
                        response.close();
                    }
                });
            }

            // The URL opens in whatever app handles ACTION_VIEW. Any exception, such as no
            // matching app, is swallowed.
            if (url != null) {
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    // Do nothing.
                }
            }
        }

        // The hooks start only after any notification URL has been launched.
        AnimationHelper.applyFadeInTransition(this);
        onPreInit();
        onInitView(savedInstanceState);
        loadContent(savedInstanceState);
        onContentReady();
    }

    /**
     * The callback is created once and reused. The override of onAdDismissedFullScreenContent() reaches onAdDismissed through
     * runOnUiThread, so that hook always runs on the main thread. onAdShowedFullScreenContent() calls onAdShown on whatever
     * thread invokes it.
     */
    public InterstitialAdEventCallback getInterstitialCallback() {
        if (interstitialCallback == null) {
            interstitialCallback = new InterstitialAdEventCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    InterstitialAdEventCallback.super.onAdDismissedFullScreenContent();

                    runOnUiThread(() -> onAdDismissed());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    InterstitialAdEventCallback.super.onAdShowedFullScreenContent();

                    onAdShown();
                }
            };
        }

        return interstitialCallback;
    }

    public void onAdShown() {
        // Hook for subclasses when an interstitial ad is shown
    }

    public void onAdDismissed() {
        // Hook for subclasses when an interstitial ad is dismissed
    }

    @Override
    public void onResume() {
        super.onResume();

        // The isRegistered guard is needed because EventBus throws if the same subscriber
        // registers twice.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // After unregistering, events posted while the activity is paused are not delivered here.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }

        // Passing zero for both animations suppresses the default window transition when leaving.
        overridePendingTransition(0, 0);
    }

    /**
     * Shows the no-network dialog only when the device is offline and no fragment with that tag
     * exists yet, so several failing requests produce one dialog. Each text is looked up through
     * StringUtils by key, together with its string resource. An IllegalStateException from show,
     * such as one after state is saved, is ignored.
     */
    @Subscribe
    public void onRetrofitIOExceptionEvent(RetrofitIOExceptionEvent event) {
        if (!Connectivity.isConnected(this)
                && getSupportFragmentManager().findFragmentByTag("noNetworkDialogFragment") == null) {
            try {
                Bundle arguments = new Bundle();
                arguments.putString("dialogTitle", StringUtils.getLocalizedString("NETWORK_UNAVAILABLE", getResources().getString(R.string.NETWORK_UNAVAILABLE)));
                arguments.putString("dialogText", StringUtils.getLocalizedString("NETWORK_UNAVAILABLE_MESSAGE", getResources().getString(R.string.NETWORK_UNAVAILABLE_MESSAGE)));
                arguments.putString("dialogPositiveText", StringUtils.getLocalizedString("NETWORK_UNAVAILABLE_SETTINGS", getResources().getString(R.string.NETWORK_UNAVAILABLE_SETTINGS)));
                arguments.putString("dialogAction", "wifiSettingsAction");

                GenericDialogFragment genericDialogFragment = new GenericDialogFragment();
                genericDialogFragment.setArguments(arguments);
                try {
                    genericDialogFragment.show(getSupportFragmentManager(), "noNetworkDialogFragment");
                } catch (IllegalStateException e) {
                    // Ignored.
                }
            } catch (IllegalStateException e) {
                Log.e("MAISFUTEBOL", "MainActivity RetrofitIOExceptionEvent IllegalStateException", e);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Reports each touch or key interaction to the Chartbeat Tracker.
        Tracker.userInteracted();
    }

    /**
     * Finishes this activity and opens MainActivity with the same extras and data URI, so a
     * pending deep link survives login. CLEAR_TOP removes any activities above an existing
     * MainActivity.
     */
    @Subscribe
    public void onLogged(AuthLoggedEvent authLoggedEvent) {
        finish();

        Intent intent = new Intent(this, MainActivity.class);

        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }

        if (getIntent() != null && getIntent().getData() != null) {
            intent.setData(getIntent().getData());
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        AnimationHelper.applyFadeInTransition(this);
    }

    /**
     * Same hand-off as onLogged, but to InitActivity, carrying the current extras and data URI.
     */
    @Subscribe
    public void onLogout(LogoutEvent event) {
        finish();

        Intent intent = new Intent(this, InitActivity.class);

        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }

        if (getIntent() != null && getIntent().getData() != null) {
            intent.setData(getIntent().getData());
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        AnimationHelper.applyFadeInTransition(this);

    }

    /**
     * Dismisses any existing dialog first so two never stack. It then shows an indeterminate,
     * non-cancelable dialog with an empty title and the message from the event's resource id.
     */
    @Subscribe
    public void onShowProgressDialog(ShowProgressDialogEvent event) {
        onHideProgressDialog(new HideProgressDialogEvent());
        progressDialog = ProgressDialog.show(
                this,
                "",
                getResources().getString(event.getMessageResId()),
                true,
                false,
                null);
    }

    @Subscribe
    public void onHideProgressDialog(HideProgressDialogEvent event) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Uses the shared lazily built callback, so ad events reach onAdShown and onAdDismissed, or a
     * subclass override of getInterstitialCallback.
     */
    @Subscribe
    public void onInterstitialCounterIncremented(InterstitialCounterIncremented event) {
        Publicity.showAdIfDue(this, userManager, getInterstitialCallback());
    }

    /**
     * Replaces the fragment in getContainerId. When positions are set, left, top, right and bottom
     * become the enter, exit, popEnter and popExit animations. isHandled adds the change to the
     * back stack under getTag. isShown commits allowing state loss; otherwise a plain commit
     * throws if state is already saved. executePendingTransactions makes the swap synchronous.
     */
    @Subscribe
    public void onFragmentChangeEvent(FragmentChangeEvent event) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (event.isPositionSet()) {
            fragmentTransaction.setCustomAnimations(event.getLeft(), event.getTop(), event.getRight(), event.getBottom());
        }

        fragmentTransaction.replace(getContainerId(), event.getFragment());

        if (event.isHandled()) {
            fragmentTransaction.addToBackStack(event.getTag());
        }

        if (event.isShown()) {
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            fragmentTransaction.commit();
        }
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Static accessors let the consent lambdas read and write instance fields through an explicit
     * activity reference.
     */
    public static ConsentInformation getConsentInformation(BaseActivityAlt baseActivityAlt) {
        return baseActivityAlt.consentInformation;
    }

    public static View getBlockView(BaseActivityAlt baseActivityAlt) {
        return baseActivityAlt.blockView;
    }

    /**
     * Returns the form just stored, so the caller can chain on it.
     */
    public static ConsentForm setConsentForm(BaseActivityAlt baseActivityAlt, ConsentForm consentForm) {
        baseActivityAlt.consentForm = consentForm;
        return baseActivityAlt.consentForm;
    }
}
