/*
 * Hosts the app's six tab roots in a FragNavController, driven by a bottom navigation bar, and
 * keeps a history of visited tabs for back navigation. Tab switches, stack clears and back presses
 * bump the Publicity counter and, once an ad is due, run the navigation from the interstitial
 * callback instead of right away. Tab 1 is exempt from this. initViews must run before initData,
 * because setupNavigationBar uses the bar found there. Each onResume subscribes to the push topic
 * and registers the current FCM token with the backend.
 */
package pt.iol.maisfutebol.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.events.ConsentReceivedEvent;
import pt.iol.maisfutebol.android.events.InterstitialCounterIncremented;
import pt.iol.maisfutebol.android.managers.fragments.FragNavController;
import pt.iol.maisfutebol.android.managers.fragments.FragmentHistory;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.activities.base.BaseActivity;
import pt.iol.maisfutebol.android.ui.activities.interfaces.NavigationBarCallback;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseToolbarDrawerFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.interfaces.ScrollableToTopFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.iguia.GuiaFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.LiveGameDetailsPagerFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.root.EuroCup2024Fragment;
import pt.iol.maisfutebol.android.ui.fragments.main.root.HomeFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.root.IGuiaFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.root.LiveGamesFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.root.VideosFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.root.transfers.TransfersFragment;
import pt.iol.maisfutebol.android.ui.views.MFNavigationBar;
import pt.iol.maisfutebol.android.utils.EdgeToEdgeUtils;

import timber.log.Timber;

public class MainActivity extends BaseActivity
        implements MFNavigationBar.OnItemClickListener,
        NavigationBarCallback,
        FragNavController.TransactionListener,
        FragNavController.RootFragmentListener,
        BaseFragment.FragmentNavigation {
    /**
     * Holds the token-registration subscriptions; onDestroy clears them so pending requests are
     * disposed with the activity.
     */
    public final CompositeDisposable fcmTokenDisposables = new CompositeDisposable();
    public MFNavigationBar navigationBar;
    public FragNavController fragNavController;

    /**
     * Tab indexes in visit order, recorded when the user switches tabs. Back at a tab root walks
     * it in reverse.
     */
    public FragmentHistory fragmentHistory;

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * The notification id is attached only when non-empty, so the receiving code can test for the
     * extra's presence.
     */
    public static Intent createIntentForNotification(Context context, @Nullable String notifId) {
        Intent intent = new Intent(context, MainActivity.class);
        if (notifId != null && !notifId.isEmpty()) {
            intent.putExtra("NOTIF_ID", notifId);
        }
        return intent;
    }

    public static Intent createIntentForNotificationUrl(Context context, @Nullable String notifId, @Nullable String url) {
        Intent intent = new Intent(context, MainActivity.class);
        if (notifId != null && !notifId.isEmpty()) {
            intent.putExtra("NOTIF_ID", notifId);
        }
        if (url != null && !url.isEmpty()) {
            intent.putExtra("NOTIF_URL", url);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        navigationBar = findViewById(R.id.activity_main_navigationbar);

        // Pads the bar's root layout by the bottom system inset for edge-to-edge display.
        EdgeToEdgeUtils.applyBottomInsets(navigationBar.getRootLayout(), false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Back is always consumed here. If any fragment handles the press itself, nothing else
     * happens. Otherwise the current stack is popped; at a root the tab history is
     * walked back, and an empty history finishes the activity.
     */
    @Override
    public boolean consumesBack() {
        boolean backHandled = false;
        // Child fragments of each top-level fragment are asked before the fragment itself.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            for (Fragment fChild : f.getChildFragmentManager().getFragments()) {
                if (fChild instanceof BaseFragment && ((BaseFragment) fChild).onBackPressed()) {
                    backHandled = true;
                    break;
                }
            }
            if (f instanceof BaseFragment && ((BaseFragment) f).onBackPressed()) {
                backHandled = true;
                break;
            }
        }

        if (!backHandled) {
            if (!fragNavController.isRootFragment()) {
                if (fragNavController != null && fragNavController.getCurrentStack() != null && fragNavController.getCurrentStack().size() > 1) {
                    Fragment tempFragment = fragNavController.getCurrentStack().get(fragNavController.getCurrentStack().size() - 2);
                    // Popping back onto a live-games screen does not count toward the
                    // interstitial. Every other pop increments the counter and posts an event so
                    // listeners can react.
                    if (tempFragment instanceof LiveGamesFragment || tempFragment instanceof LiveGameDetailsPagerFragment) {
                        fragNavController.popFragment();
                    } else {
                        Publicity.incrementCounter();
                        eventBus.post(new InterstitialCounterIncremented());
                        fragNavController.popFragment();
                    }
                } else {
                    Publicity.incrementCounter();
                    eventBus.post(new InterstitialCounterIncremented());
                    fragNavController.popFragment();
                }
            } else {
                if (fragmentHistory.isEmpty()) {
                    // Leaving the app from the last tab also counts toward the interstitial.
                    Publicity.incrementCounter();
                    eventBus.post(new InterstitialCounterIncremented());
                    finish();
                } else {
                    if (fragmentHistory.size() > 1) {
                        // switchToTab applies the ad rule too, so going back to an earlier tab can
                        // show an interstitial first (except for tab 1).
                        int position = fragmentHistory.popPrevious();
                        switchToTab(position);
                        selectNavTab(position);
                    } else {
                        // With a single entry left, the app falls back to the home tab and empties
                        // the history, so the next back at a root finishes the activity.
                        switchToTab(0);
                        selectNavTab(0);
                        fragmentHistory.clear();
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void onInterstitialShown() {
        super.onInterstitialShown();
        // Forwards ad visibility to the visible fragment so it can react, for example by pausing.
        if (fragNavController.getCurrentFrag() instanceof BaseFragment) {
            ((BaseFragment) fragNavController.getCurrentFrag()).onAdShown();
        }
    }

    @Override
    public void onInterstitialDismissed() {
        super.onInterstitialDismissed();
        if (fragNavController.getCurrentFrag() instanceof BaseFragment) {
            ((BaseFragment) fragNavController.getCurrentFrag()).onAdDismissed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the topic subscription and token registration are refreshed
        // each time the screen returns.
        FirebaseMessaging.getInstance().subscribeToTopic("maisfutebol_app");
        fetchFcmToken();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fragNavController != null) {
            // Saves the controller's stacks so setupFragNav can rebuild them from
            // savedInstanceState.
            fragNavController.onSaveInstanceState(outState);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The listener is set before the controller exists, so a click arriving in between would
        // reach a null fragNavController.
        setupNavigationBar();
        setupFragNav(savedInstanceState);
    }

    @Override
    public void onItemClick(int index) {
        // Re-tapping the current tab.
        if (fragNavController.getCurrentStackIndex() == index) {
            // Si selecciona la tab actual

            Fragment currentFragment = fragNavController.getCurrentFrag();
            boolean rootFragment = isRootFragment(currentFragment);
            // On a tab root, the first tap scrolls to top; a tap while already at top resets a
            // drawer fragment to its default position.
            if (rootFragment) {
                // Si está en un RootFragment, realiza Scrollup si no está arriba
                if (currentFragment instanceof ScrollableToTopFragment) {
                    ScrollableToTopFragment scrollableToTopFragment = (ScrollableToTopFragment) currentFragment;
                    if (!scrollableToTopFragment.isAtTop()) {
                        // Hace scrollup si no está arriba
                        scrollableToTopFragment.scrollToTop();
                    } else {
                        if (currentFragment instanceof BaseToolbarDrawerFragment) {
                            BaseToolbarDrawerFragment navigationFragment = (BaseToolbarDrawerFragment) currentFragment;
                            if (!navigationFragment.isCurrentPositionSelected()) {
                                navigationFragment.selectDefaultPosition();
                            }
                        }
                    }
                } else {
                    if (currentFragment instanceof BaseToolbarDrawerFragment) {
                        BaseToolbarDrawerFragment navigationFragment = (BaseToolbarDrawerFragment) currentFragment;
                        if (!navigationFragment.isCurrentPositionSelected()) {
                            navigationFragment.selectDefaultPosition();
                        }
                    }
                }
            } else {
                // Below the root, tab 1 clears its stack straight away. Other tabs count the tap
                // and, when an ad is due, pass the stack clear into the interstitial callback so
                // it runs from the ad's callbacks instead of immediately.
                if (index == 1) {
                    // En esta tab no mostramos ad
                    fragNavController.clearStack();
                } else {
                    Publicity.incrementCounter();
                    if (Publicity.canShowAd(this, userManager)) {
                        Publicity.showAd(
                                this,
                                userManager,
                                createInterstitialCallback(
                                        () -> fragNavController.clearStack()
                                )
                        );
                    } else {
                        fragNavController.clearStack();
                    }
                }
            }
        } else {
            // Posted to the main looper so it runs after the current click handling. The tab is
            // added to history before switchToTab, which may itself go through an ad.
            new Handler().post(() -> {
                fragmentHistory.addUnique(index);
                switchToTab(index);
            });
        }
    }

    @Override
    public void popFragment() {
        if (fragNavController != null) {
            fragNavController.popFragment();
        }
    }

    @Override
    public void pushFragment(@NonNull Fragment fragment) {
        if (fragNavController != null) {
            fragNavController.pushFragment(fragment);
        }
    }

    @Override
    public void onFragmentTransaction(@Nullable Fragment fragment, FragNavController.TransactionType transactionType) {
    }

    @Override
    public void onTabTransaction(@Nullable Fragment currentFragment, int index) {
        // Keeps the bar's highlighted item in sync when the controller changes tab for reasons
        // other than a bar click, such as back navigation.
        new Handler().post(() -> {
            navigationBar.selectPosition(index, false);
        });
    }

    @Subscribe
    public void onConsentReceivedEvent(ConsentReceivedEvent event) {
    }


    public final Single<String> tokenOrError(String token) {
        // Deferred so the emptiness check happens at subscription time; a null or empty token
        // becomes an error instead of a request.
        return Single.defer(() -> {
            if (!TextUtils.isEmpty(token)) {
                return Single.just(token);
            } else {
                return Single.error(new RuntimeException("token is null or empty"));
            }
        });
    }

    @NonNull
    @Override
    public Fragment getRootFragment(int index) {
        // Indexes 0 to 5 match the 6 roots registered in setupFragNav; anything else throws.
        switch (index) {
            case 0:
                return HomeFragment.newInstance();
            case 1:
                return LiveGamesFragment.newInstance();
            case 2:
                return VideosFragment.newInstance();
            case 3:
                return TransfersFragment.newInstance();
            case 4:
                // commit writes synchronously, so the flag is stored before GuiaFragment is
                // created.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("iGuiaShowCalendar", false);
                editor.commit();
                return GuiaFragment.newInstance();
            case 5:
                // Index 5 reuses the transfers screen, built with the social tag and title strings
                // as arguments.
                return TransfersFragment.newInstanceWithArgs(getString(R.string.mf_social_tag), getString(R.string.mf_social));
            default:
                throw new IllegalStateException("Invalid index: " + index);
        }

    }

    /**
     * Broader than the types getRootFragment creates: EuroCup2024Fragment and IGuiaFragment also
     * count as roots for the re-tap behaviour in onItemClick.
     */
    public final boolean isRootFragment(Fragment fragment) {
        return fragment instanceof HomeFragment
                || fragment instanceof LiveGamesFragment
                || fragment instanceof VideosFragment
                || fragment instanceof EuroCup2024Fragment
                || fragment instanceof IGuiaFragment
                || fragment instanceof GuiaFragment
                || fragment instanceof TransfersFragment;
    }

    public void sendFcmToken(String _token) {
        // Validates the token, then registers it through APIClient on the io scheduler, logging
        // success or failure. The subscription is kept in fcmTokenDisposables so onDestroy can
        // dispose it.
        fcmTokenDisposables.add(
                tokenOrError(_token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .doOnSuccess(token -> Timber.i("Refreshed token: %s", token))
                        .flatMapCompletable(token ->
                                APIClient.INSTANCE.registerAwsToken(
                                                token
                                        )
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(Schedulers.io())
                                        .doOnComplete(() -> {
                                            Timber.i("FCM Token sent successfully: %s", token);
                                        })
                                        .doOnError(error -> {
                                            Timber.e(error, "Failed to send FCM Token");
                                        })
                        )
                        .doOnError(Timber::e)
                        .subscribe()
        );
    }

    public final void fetchFcmToken() {
        FirebaseMessaging.getInstance()
                .getToken()
                .addOnSuccessListener(token -> {
                    // Only non-empty tokens are forwarded; tokenOrError applies the same rule
                    // again at subscription.
                    if (token != null && !token.isEmpty()) {
                        sendFcmToken(token);
                    }
                });
    }

    @Override
    public void onDestroy() {
        fcmTokenDisposables.clear();
        super.onDestroy();
    }

    public final void setupFragNav(@Nullable Bundle savedInstanceState) {
        fragmentHistory = new FragmentHistory();
        // Restores the stacks when savedInstanceState is non-null, registers 6 root tabs through
        // getRootFragment, and starts on tab 0.
        fragNavController = FragNavController.newBuilder(savedInstanceState, getSupportFragmentManager(), R.id.activity_main_content)
                .transactionListener(this)
                .rootFragmentListener(this, 6)
                .selectedTabIndex(0).build();
    }

    public final void setupNavigationBar() {
        navigationBar.setOnItemClickListener(this);
    }

    public final void switchToTab(int position) {
        // Tab 1 is reset to its root and shown without an ad. For other tabs, right after launch
        // the counter goes from 2 to 3, so canShowAd is true and the switch is deferred to the ad
        // callback. If the ad is ready it is shown and the counter resets to 0.
        if (position == 1) {
            fragNavController.clearStack();
            fragNavController.switchTab(position);
        } else {
            Publicity.incrementCounter();
            if (Publicity.canShowAd(this, userManager)) {
                Publicity.showAd(
                        this,
                        userManager,
                        createInterstitialCallback(
                                () -> fragNavController.switchTab(position)
                        )
                );
            } else {
                fragNavController.switchTab(position);
            }
        }
    }

    public final void selectNavTab(int position) {
        // Highlights the tab in the bar when the switch comes from code instead of a tap, as in
        // back navigation.
        navigationBar.selectPosition(position, false);
    }
}
