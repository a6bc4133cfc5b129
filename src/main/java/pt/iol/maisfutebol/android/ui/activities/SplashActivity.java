/*
 * Splash screen that, on every resume, asks the unauthenticated API for the app-control status of
 * a fixed version string and then either blocks the user with a store-only update dialog, offers
 * an optional update, or moves on. Moving on waits out whatever is left of MIN_DURATION_MILLIS
 * since the request was subscribed and then calls navigateNext. navigateNext routes by stored
 * tokens and the cached profile, posting AuthLoggedEvent or LogoutEvent, or first refreshing the
 * session. All subscriptions share one CompositeDisposable that is cleared in onDestroy, and
 * logout wipes Google, Facebook, profile and preference state before posting LogoutEvent.
 */
package pt.iol.maisfutebol.android.ui.activities;

import android.os.Bundle;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.JsonElement;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.events.RetrofitIOExceptionEvent;
import pt.iol.maisfutebol.android.network.client.APINoAuthClient;
import pt.iol.maisfutebol.android.network.models.user.Profile;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.activities.base.BaseActivity;
import pt.iol.maisfutebol.android.ui.auth.events.AuthLoggedEvent;
import pt.iol.maisfutebol.android.ui.profile.events.LogoutEvent;
import pt.iol.maisfutebol.android.utils.EdgeToEdgeUtils;
import pt.iol.maisfutebol.android.utils.IntentUtils;
import pt.iol.maisfutebol.android.utils.MathUtils;

import timber.log.Timber;

/**
 * Uses preferences, userManager, authManager and eventBus, which are not declared here and so are
 * inherited from BaseActivity.
 */
public class SplashActivity extends BaseActivity {

    // The splash stays visible at least this long after the version check starts.
    static final long MIN_DURATION_MILLIS = 1_000L;

    /**
     * Compared with the status returned by getAppControl; any other status value, zero included,
     * is treated as no update and leads straight to navigation.
     */
    private static final int MUST_UPDATE = 2;
    private static final int CAN_UPDATE = 1;

    /**
     * Taken from elapsedRealtime, a monotonic clock, so changing the wall-clock time cannot
     * stretch or skip the splash delay.
     */
    public long startTimeMillis;

    /**
     * Assigned in onCreate; logout calls signOut on it, so logout must not run before onCreate.
     */
    public GoogleSignInClient mGoogleSignInClient;
    /**
     * Holds the version check, the delayed navigation and the session-refresh subscriptions so
     * onDestroy can cancel all of them; clear rather than dispose keeps the container reusable.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Reassigned on every setLightBars call.
     */
    public WindowInsetsControllerCompat insetsController;
    @Override
    public boolean usesConsent() {
        return false;
    }

    @Override
    public void setLightBars(boolean isLight){
        // Passing false asks for light icons on the status and navigation bars, suited to a dark
        // splash background.
        insetsController =  WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        insetsController.setAppearanceLightNavigationBars(isLight);
        insetsController.setAppearanceLightStatusBars(isLight);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        TextView textView = findViewById(R.id.activity_splash_copyright);
        if (textView != null) {
            textView.setText(getString(R.string.splash_copyright, Calendar.getInstance().get(Calendar.YEAR)));
        }
        EdgeToEdgeUtils.applyBottomInsets(textView, false);
        Publicity.loadAd(this, "hp", "hp", userManager);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }


    /**
     * Each result path except the two dialogs ends in the same delayed navigateNext call; the
     * dialog buttons either continue the same way or leave for the store.
     */
    public final void checkAppVersion() {
        // The version sent is always "5.1.1", not read from the package.
        Disposable disposable = APINoAuthClient.INSTANCE.getAppControl(String.format("%s.%s.%s", "5", "1", "1"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable1 -> startTimeMillis = SystemClock.elapsedRealtime())
                .subscribe(appControlDTO -> {
                    if (appControlDTO != null) {
                        // A non-cancelable dialog with only a store button, so a forced update
                        // leaves no way to continue into the app.
                        if (appControlDTO.getStatus() == MUST_UPDATE) {
                            new AlertDialog.Builder(SplashActivity.this)
                                    .setMessage(appControlDTO.getMessage())
                                    .setCancelable(false)
                                    .setPositiveButton(getResources().getString(R.string.app_version_store), (dialog, which) -> openStore(SplashActivity.this))
                                    .show();
                        } else if (appControlDTO.getStatus() == CAN_UPDATE) {
                            // Optional update: the negative button continues into the app and the
                            // positive one opens the store.
                            new AlertDialog.Builder(SplashActivity.this)
                                    .setMessage(appControlDTO.getMessage())
                                    .setCancelable(false)
                                    .setNegativeButton(getResources().getString(R.string.app_version_continue), (dialog, which) -> {
                                        // Remaining splash time, clamped to [0,
                                        // MIN_DURATION_MILLIS]. Example: started at 10_000, tapped
                                        // at 10_300 gives 10_000 + 1_000 - 10_300 = 700 ms of
                                        // waiting; tapped at 15_000 gives -4_000, clamped to 0, so
                                        // navigation is immediate.
                                        long delayMillis = MathUtils.clamp(startTimeMillis + MIN_DURATION_MILLIS - SystemClock.elapsedRealtime(), 0L, MIN_DURATION_MILLIS);
                                        // An empty Maybe only completes, so the delay postpones
                                        // its completion; delay runs on the computation scheduler,
                                        // hence observeOn before navigateNext touches the UI.
                                        SplashActivity.this.disposables.add(Maybe.empty()
                                                .delay(delayMillis, TimeUnit.MILLISECONDS)
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .doOnComplete(() -> SplashActivity.this.navigateNext())
                                                .subscribe());
                                    })
                                    .setPositiveButton(getResources().getString(R.string.app_version_store), (dialog, which) -> openStore(SplashActivity.this))
                                    .show();
                        } else {
                            // No update required: same remaining-time wait as above, then
                            // navigation.
                            long delayMillis = MathUtils.clamp(startTimeMillis + MIN_DURATION_MILLIS - SystemClock.elapsedRealtime(), 0L, MIN_DURATION_MILLIS);
                            SplashActivity.this.disposables.add(Maybe.empty()
                                    .delay(delayMillis, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnComplete(() -> SplashActivity.this.navigateNext())
                                    .subscribe());
                        }
                    } else {
                        // A null response is treated like no update.
                        long delayMillis = MathUtils.clamp(startTimeMillis + MIN_DURATION_MILLIS - SystemClock.elapsedRealtime(), 0L, MIN_DURATION_MILLIS);
                        SplashActivity.this.disposables.add(Maybe.empty()
                                .delay(delayMillis, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnComplete(() -> SplashActivity.this.navigateNext())
                                .subscribe());
                    }
                }, error -> {
                    // A failed version check is logged and the app continues, so an unreachable
                    // server never blocks startup.
                    Timber.e(error);
                    long delayMillis = MathUtils.clamp(startTimeMillis + MIN_DURATION_MILLIS - SystemClock.elapsedRealtime(), 0L, MIN_DURATION_MILLIS);
                    SplashActivity.this.disposables.add(Maybe.empty()
                            .delay(delayMillis, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnComplete(() -> SplashActivity.this.navigateNext())
                            .subscribe());
                });
        // Tracked so a request still in flight is cancelled in onDestroy.
        disposables.add(disposable);
    }

    public final void refreshSession() {
        // Without a stored refresh token nothing is subscribed and no event is posted.
        final String refreshToken = preferences.getString("refresh_token", null);
        if (refreshToken != null) {
            Disposable disposable = authManager.refreshToken(refreshToken)
                    .compose(bindToLifecycle())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(JsonElement token) {
                            // The access token is read back from preferences rather than taken
                            // from the returned JSON element.
                            String accessToken = preferences.getString("access_token", null);
                            if (accessToken != null) {
                                Disposable profileDisposable = userManager.fetchProfile(accessToken)
                                        .compose(bindToLifecycle())
                                        .subscribe(new Consumer<Profile>() {
                                            @Override
                                            public void accept(Profile profile) {
                                                if (profile != null) {
                                                    userManager.cacheProfile(profile);
                                                    // Same acceptance rule as navigateNext: both tokens
                                                    // present, profile verified and a nonzero terms
                                                    // date; anything else signs out.
                                                    if (preferences.getString("access_token", null) != null && preferences.getString("refresh_token", null) != null && profile.isVerified() && profile.getIolTermsDate() != 0) {
                                                        eventBus.post(new AuthLoggedEvent());
                                                    } else {
                                                        logout();
                                                    }
                                                } else {
                                                    logout();
                                                }
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable error) throws Exception {
                                                logout();
                                            }
                                        });
                                // The profile request is added on its own because it starts only
                                // after the refresh succeeds.
                                disposables.add(profileDisposable);
                            } else {
                                logout();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // Network failures keep the stored tokens and post only an IO event.
                            // Other refresh errors sign the user out.
                            if (throwable instanceof IOException) {
                                eventBus.post(new RetrofitIOExceptionEvent());
                            } else {
                                logout();
                            }
                        }
                    });
            disposables.add(disposable);
        }
    }

    /**
     * Decides where the splash leads; each branch ends by posting an event, immediately or after
     * refreshSession completes.
     */
    public final void navigateNext() {
        // A stored skipLogin flag bypasses every token and profile check.
        if (preferences.getBoolean("skipLogin", false)) {
            eventBus.post(new AuthLoggedEvent());
        } else {
            Profile profile = userManager.getCurrentProfile();
            if (preferences.getString("access_token", null) != null && preferences.getString("refresh_token", null) != null) {
                // A missing, unverified or terms-less cached profile forces a refresh; the outcome
                // event is then posted asynchronously.
                if (profile == null || !profile.isVerified() || profile.getIolTermsDate() == 0) {
                    refreshSession();
                } else {
                    eventBus.post(new AuthLoggedEvent());
                }
            } else {
                // Missing either token counts as logged out.
                eventBus.post(new LogoutEvent());
            }
        }
    }
    /**
     * Signs out of Google and Facebook and removes local state; the signOut task result is not
     * awaited.
     */
    public final void logout() {
        mGoogleSignInClient.signOut();

        userManager.clearProfile();
        // clear removes every stored preference, including skipLogin, not just the tokens.
        preferences.edit()
                .clear()
                .apply();
        LoginManager.getInstance().logOut();
        eventBus.post(new LogoutEvent());
    }

    /**
     * Opens the store listing and closes the splash; a null activity does nothing.
     */
    public final void openStore(SplashActivity activity) {
        if (activity != null) {
            IntentUtils.openAppInStore(activity);
            activity.finish();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_client_id))
                .requestEmail()
                .requestProfile()
                .build();
        // Kept in a field so logout can sign the Google account out later.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    @Subscribe
    @Override
    public void onLogged(AuthLoggedEvent event) {
        super.onLogged(event);
    }

    @Subscribe
    @Override
    public void onLogout(LogoutEvent event) {
        super.onLogout(event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pending delays and requests are cancelled before teardown so navigateNext cannot fire on
        // a destroyed activity.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the splash starts a fresh check and resets
        // startTimeMillis.
        checkAppVersion();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            // Reapplied each time focus returns, since bar appearance is set on the window insets
            // controller.
            setLightBars(false);
        }
    }
}
