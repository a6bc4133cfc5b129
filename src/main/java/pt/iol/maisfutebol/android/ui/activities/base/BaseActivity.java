/*
 * Gives the app's screens a shared lifecycle. onCreate turns on edge-to-edge drawing, injects
 * dependencies and runs initActivity, which sets the layout, handles notification extras once,
 * then calls setupViews, initViews, initData and onInitComplete in that order. Back gestures from
 * the AndroidX dispatcher, and on Android 13 and later the platform dispatcher too, end in
 * handleBack. When usesConsent is true, the User Messaging Platform status is checked against a
 * "consent" preference, with blockView covering the UI while consent is pending and a
 * ConsentReceivedEvent posted once it is obtained. While resumed, the activity listens on the
 * EventBus for progress-dialog, interstitial, login, logout and network-error events.
 */
package pt.iol.maisfutebol.android.ui.activities.base;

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
import androidx.core.os.BuildCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.bumptech.glide.RequestManager;
import com.chartbeat.androidsdk.Tracker;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.Gson;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.IOException;

import javax.inject.Inject;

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

public abstract class BaseActivity extends RxAppCompatActivity {
    @Inject
    public CompositeDisposable disposables;

    @Inject
    public RequestManager glideRequestManager;
    @Inject
    public EventBus eventBus;
    @Inject
    public ErrorAction errorAction;
    @Inject
    public DataCache dataCache;
    @Inject
    public SharedPreferences preferences;
    @Inject
    public UserManager userManager;
    @Inject
    public AuthManager authManager;
    @Inject
    public Gson gson;

    /**
     * Holds at most one dialog, because onShowProgressDialog dismisses any earlier one first. It
     * is null whenever no dialog is shown.
     */
    public ProgressDialog progressDialog;
    /**
     * Created lazily by getInterstitialCallback and reused for every ad shown through the
     * interstitial counter event.
     */
    public InterstitialAdEventCallback interstitialCallback;
    /**
     * Reassigned on every setLightBars call.
     */
    public WindowInsetsControllerCompat insetsController;

    /**
     * Set from the onCreate bundle before initActivity runs. It is null on a fresh start, which is
     * how notification extras are handled only on the first creation and not after recreation.
     */
    public Bundle savedState;

    /**
     * May be null when the layout has no R.id.blockView. Every visibility change below checks for
     * null first.
     */
    public View blockView;

    /**
     * Set only when usesConsent is true. The consent listeners read it through
     * getConsentInformation.
     */
    public ConsentInformation consentInformation;
    public ConsentForm consentForm;

    /**
     * Runs after initViews. savedState is null on a fresh start.
     */
    public abstract void initData(Bundle savedState);

    public abstract void initViews(Bundle savedState);

    /**
     * Passed to setContentView at the start of initActivity. The layout may contain a view with id
     * blockView, which the consent flow shows and hides.
     */
    public abstract int getLayoutId();

    /**
     * true asks for dark bar icons suited to light bar backgrounds, and false asks for light
     * icons. onWindowFocusChanged calls this with false whenever focus returns, which overrides
     * earlier calls.
     */
    public void setLightBars(boolean isLight) {
        insetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        insetsController.setAppearanceLightNavigationBars(isLight);
        insetsController.setAppearanceLightStatusBars(isLight);
    }

    /**
     * Lets the anonymous consent-form listener rerun initActivity on this activity.
     */
    public static void initActivityStatic(BaseActivity ac) {
        ac.initActivity();
    }

    /**
     * Final, so the hook order stays fixed. It can run twice: once from onCreate and again when a
     * loaded consent form reports OBTAINED. The second run re-inflates the layout and repeats
     * every hook, so subclass hooks must tolerate repeated calls.
     */
    public final void initActivity() {
        // Initialize view related stuff
        setContentView(getLayoutId());
        blockView = findViewById(R.id.blockView);

        // Check for notification intent extras. If present, log clicked notification and direct to target URL
        Bundle extras = getIntent().getExtras();
        // Both extras are removed from the intent after reading, so a later initActivity run on
        // the same intent sees neither of them.
        if (extras != null && savedState == null) {
            String notifId = extras.getString("NOTIF_ID");
            String notifUrl = extras.getString("NOTIF_URL");
            getIntent().removeExtra("NOTIF_ID");
            getIntent().removeExtra("NOTIF_URL");
            if (notifId != null) {
                // Sends a one-off conversion request with the notification id in the query string.
                // The result is not read, and a failure leaves initialization unaffected.
                OkHttpClient client = new OkHttpClient();
                String url = "https://notifications.example/notification-producer/v1/conversion?target=android&id=" + notifId;
                Request request = new Request.Builder().url(url).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Closing the response releases its connection; the body is never
                        // consumed.
                        response.close();
                    }
                });
            }
            if (notifUrl != null) {
                try {
                    // Opens the URL with whatever activity handles ACTION_VIEW for it. Exceptions,
                    // such as no handler being found, are caught so the rest of initialization
                    // still runs.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notifUrl)));
                } catch (Exception ex) {
                }
            }
        }

        AnimationHelper.applyFadeInTransition(this);

        // The base setupViews runs before the subclass's initViews, so an override can prepare
        // views that initViews then fills.
        setupViews();

        initViews(savedState);

        initData(savedState);

        onInitComplete();
    }

    public void setupViews() {
    }

    public void onInitComplete() {
    }

    /**
     * Called directly from the ad callback, without switching threads.
     */
    public void onInterstitialShown() {
    }

    /**
     * Called on the UI thread, because the dismissal callbacks post it through runOnUiThread.
     */
    public void onInterstitialDismissed() {
    }

    /**
     * Builds one callback on the first call and returns the same instance afterwards. Its
     * dismissal handler is moved to the UI thread, while the show handler runs on the thread the
     * ad SDK uses.
     */
    public InterstitialAdEventCallback getInterstitialCallback() {
        if (this.interstitialCallback == null) {
            this.interstitialCallback = new InterstitialAdEventCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    InterstitialAdEventCallback.super.onAdShowedFullScreenContent();
                    onInterstitialShown();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    InterstitialAdEventCallback.super.onAdDismissedFullScreenContent();
                    runOnUiThread(() -> {
                        onInterstitialDismissed();
                    });
                }
            };
        }
        return this.interstitialCallback;
    }

    /**
     * Unlike getInterstitialCallback, this returns a new callback on each call. The runnable runs
     * after dismissal or after a failure to show, so the caller's next step continues either way.
     * A null runnable is allowed, and a failure to show does not call onInterstitialDismissed.
     */
    public InterstitialAdEventCallback createInterstitialCallback(Runnable callback) {
        return new InterstitialAdEventCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                InterstitialAdEventCallback.super.onAdShowedFullScreenContent();
                onInterstitialShown();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                InterstitialAdEventCallback.super.onAdDismissedFullScreenContent();
                runOnUiThread(() -> {
                    onInterstitialDismissed();
                    if (callback != null) {
                        callback.run();
                    }
                });
            }

            @Override
            public void onAdFailedToShowFullScreenContent(FullScreenContentError adError) {
                InterstitialAdEventCallback.super.onAdFailedToShowFullScreenContent(adError);

                runOnUiThread(() -> {
                    if (callback != null) {
                        callback.run();
                    }
                });
            }
        };
    }

    /**
     * Subclasses return true to keep the activity open. handleBack has already applied the
     * fade-out by the time this is asked.
     */
    public boolean consumesBack() {
        return false;
    }

    /**
     * The fade-out applies only when another activity lies below this one in the task. When
     * consumesBack returns true the activity is not finished, and the subclass keeps the back press.
     */
    public void handleBack() {
        if (!isTaskRoot()) {
            AnimationHelper.applyFadeOutTransition(this);
        }

        if (this.consumesBack()) {
            return;
        }

        this.finish();
    }

    /**
     * Loads the form and acts on the current status. On REQUIRED it shows the form and reloads
     * once the form is dismissed, so the status is checked again after the user acts. On OBTAINED
     * it reruns initActivity, stores the flag and posts the event. Any other status, or a load
     * failure, does nothing.
     */
    public void loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm form) {
                        setConsentForm(BaseActivity.this, form);
                        if (getConsentInformation(BaseActivity.this).getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            form.show(
                                    BaseActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // Reloading repeats the status check, so the form
                                            // keeps coming back while the status stays REQUIRED.
                                            loadConsentForm();
                                        }
                                    });
                        } else if (getConsentInformation(BaseActivity.this).getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                            // Re-inflates the layout and sets blockView again from the new layout,
                            // so its visibility becomes the layout's default.
                            initActivityStatic(BaseActivity.this);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("consent", true);
                            // commit writes synchronously, so the flag is stored before the event
                            // is posted.
                            editor.commit();
                            eventBus.post(new ConsentReceivedEvent());
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError loadError) {
                    }
                });

    }

    /**
     * Routes platform back callbacks to the same handleBack used by the AndroidX dispatcher.
     */
    public OnBackInvokedCallback createBackInvokedCallback(boolean animationsStates) {
        return new OnBackInvokedCallback() {
            @Override
            public void onBackInvoked() {
                handleBack();
            }
        };
    }

    /**
     * animationsState becomes the callback's enabled flag; with true it receives back presses as
     * soon as it is added.
     */
    public OnBackPressedCallback createBackPressedCallback(boolean animationsState) {
        return new OnBackPressedCallback(animationsState) {
            @Override
            public void handleOnBackPressed() {
                handleBack();
            }
        };
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, with transparent status and navigation bars whose icon style
        // follows the theme.
        EdgeToEdge.enable(
                this,
                SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
                SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT));
        super.onCreate(savedInstanceState);
        boolean consentObtained;

        this.savedState = savedInstanceState;
        ((MFApp) getApplication()).getAppComponent().injectActivity(this);

        // A true value means an earlier run already stored consent, and it skips the update
        // request below.
        consentObtained = this.preferences.getBoolean("consent", false);

        initActivity();

        // Tied to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, createBackPressedCallback(true));

        if (BuildCompat.isAtLeastT()) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, createBackInvokedCallback(true));
        }

        // Request a consent info update
        if (usesConsent()) {
            ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
            this.consentInformation = UserMessagingPlatform.getConsentInformation(this);

            // Three cases follow. If the stored flag is false but the platform already reports
            // OBTAINED, the block is hidden, the flag is saved, the event is posted and
            // consentObtained becomes true. If the flag is false otherwise, the block is shown. If
            // the flag is already true, the block is hidden.
            if (!consentObtained) {
                if (this.consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                    // Consent has already been determined for this user
                    this.blockView = findViewById(R.id.blockView);
                    if (this.blockView != null) {
                        this.blockView.setVisibility(View.GONE);
                    }
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("consent", true);
                    editor.commit();
                    eventBus.post(new ConsentReceivedEvent());
                    consentObtained = true;
                } else {
                    // Consent still pending: block the UI until it is resolved
                    this.blockView = findViewById(R.id.blockView);
                    if (this.blockView != null) {
                        this.blockView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Previous consent has already been given
                this.blockView = findViewById(R.id.blockView);
                if (this.blockView != null) {
                    this.blockView.setVisibility(View.GONE);
                }
            }


            // The update request runs only while consent is still missing, and onCreate then
            // returns early. Otherwise execution falls through and hides the block again.
            if (!consentObtained) {
                this.consentInformation.requestConsentInfoUpdate(
                        this,
                        params,
                        new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                            @Override
                            public void onConsentInfoUpdateSuccess() {

                                // The status is read again after the update, since it may have
                                // changed since the check in onCreate.
                                if (BaseActivity.this.consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {

                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putBoolean("consent", true);
                                    editor.commit();

                                    eventBus.post(new ConsentReceivedEvent());

                                }

                                // The block is hidden whatever the status, so the UI is usable
                                // while any form loads.
                                if (getBlockView(BaseActivity.this) != null)
                                    getBlockView(BaseActivity.this).setVisibility(View.GONE);

                                // When no form is available, nothing further happens and the
                                // stored flag stays false unless the status was OBTAINED.
                                if (getConsentInformation(BaseActivity.this).isConsentFormAvailable()) {
                                    loadConsentForm();
                                }
                            }
                        },
                        new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                            @Override
                            public void onConsentInfoUpdateFailure(FormError requestConsentError) {
                                // On failure the UI is unblocked and the flag stays false, so the
                                // next onCreate requests the update again.
                                if (getBlockView(BaseActivity.this) != null)
                                    getBlockView(BaseActivity.this).setVisibility(View.GONE);
                            }
                        });
                return;
            }

            this.blockView = findViewById(R.id.blockView);
            if (this.blockView != null) {
                this.blockView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * These static accessors are used by the anonymous listeners above. setConsentForm returns the
     * form it just stored.
     */
    public static ConsentForm setConsentForm(BaseActivity activity, ConsentForm consentForm) {
        activity.consentForm = consentForm;
        return activity.consentForm;
    }

    public static ConsentInformation getConsentInformation(BaseActivity activity) {
        return activity.consentInformation;
    }

    public static View getBlockView(BaseActivity activity) {
        return activity.blockView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The isRegistered checks keep register and unregister balanced, since EventBus rejects
        // registering the same subscriber twice. Events posted while paused are not delivered to
        // this activity.
        if (this.eventBus.isRegistered(this)) {
            this.eventBus.unregister(this);
        }

        // Zero resource ids turn off the pending transition animation.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!this.eventBus.isRegistered(this)) {
            this.eventBus.register(this);
        }

    }

    @Subscribe
    public void onHideProgressDialog(HideProgressDialogEvent e) {
        if (this.progressDialog != null) {
            // Clearing the field makes repeated hide events do nothing.
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    @Subscribe
    public void onInterstitialCounterIncremented(InterstitialCounterIncremented e) {
        // Passes the shared lazy callback, so onInterstitialShown and onInterstitialDismissed fire
        // for ads shown here.
        Publicity.showAdIfDue(this, this.userManager, this.getInterstitialCallback());
    }

    @Subscribe
    public void onLogged(AuthLoggedEvent e) {
        // The current screen is finished and MainActivity starts with this intent's extras and
        // data. FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing MainActivity.
        this.finish();
        Intent intent = new Intent(BaseActivity.this, MainActivity.class);
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            intent.putExtras(this.getIntent().getExtras());
        }
        if (this.getIntent() != null && this.getIntent().getData() != null) {
            intent.setData(this.getIntent().getData());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        BaseActivity.this.startActivity(intent);
        AnimationHelper.applyFadeInTransition(BaseActivity.this);
    }

    @Subscribe
    public void onLogout(LogoutEvent e) {
        // Same forwarding as onLogged, but the target is InitActivity.
        this.finish();

        Intent intent = new Intent(this, InitActivity.class);
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            intent.putExtras(this.getIntent().getExtras());
        }
        if (this.getIntent() != null && this.getIntent().getData() != null) {
            intent.setData(this.getIntent().getData());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        AnimationHelper.applyFadeInTransition(this);
    }

    @Subscribe
    public void onRetrofitIOExceptionEvent(RetrofitIOExceptionEvent exceptionEvent) {
        // The dialog appears only when the device is offline and no dialog with this tag exists,
        // so repeated network errors never stack dialogs.
        if (!Connectivity.isConnected(this)
                && getSupportFragmentManager().findFragmentByTag("noNetworkDialogFragment") == null) {
            GenericDialogFragment dialogFragment;
            try {
                Bundle args = new Bundle();
                // Each text is looked up through StringUtils, with the bundled string resource
                // passed as the fallback.
                args.putString("dialogTitle", StringUtils.getLocalizedString("NETWORK_UNAVAILABLE", this.getResources().getString(R.string.NETWORK_UNAVAILABLE)));
                args.putString("dialogText", StringUtils.getLocalizedString("NETWORK_UNAVAILABLE_MESSAGE", this.getResources().getString(R.string.NETWORK_UNAVAILABLE_MESSAGE)));
                args.putString("dialogPositiveText", StringUtils.getLocalizedString("NETWORK_UNAVAILABLE_SETTINGS", this.getResources().getString(R.string.NETWORK_UNAVAILABLE_SETTINGS)));
                args.putString("dialogAction", "wifiSettingsAction");
                dialogFragment = new GenericDialogFragment();
                dialogFragment.setArguments(args);
            } catch (IllegalStateException ex) {
                Log.e("MAISFUTEBOL", "MainActivity RetrofitIOExceptionEvent IllegalStateException", ex);
                return;
            }

            try {
                // An IllegalStateException from show, for example after the state has been saved,
                // is ignored, and no dialog is shown.
                dialogFragment.show(this.getSupportFragmentManager(), "noNetworkDialogFragment");
            } catch (IllegalStateException ex) {
            }
        }
    }

    @Subscribe
    public void onShowProgressDialog(ShowProgressDialogEvent e) {
        // Any earlier dialog is dismissed first, so only one is ever on screen.
        this.onHideProgressDialog(new HideProgressDialogEvent());

        // The dialog is indeterminate, has an empty title and cannot be cancelled. Only a hide
        // event or another show event removes it.
        this.progressDialog = ProgressDialog.show(this, "", this.getResources().getString(e.getMessageResId()), true, false, null);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        // Reports every touch, key or trackball interaction to the analytics Tracker.
        Tracker.userInteracted();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs each time the window regains focus, resetting the bar icon style.
        if (hasFocus)
            setLightBars(false);
    }

    /**
     * Subclasses return false to skip the consent flow; onCreate then leaves blockView at its
     * layout default.
     */
    public boolean usesConsent() {
        return true;
    }
}
