package pt.iol.maisfutebol.android.ui.activities.base;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;

import pt.iol.maisfutebol.android.ui.fragments.base.BaseFragment;

/**
 * Hosts one fragment container. initData shows getInitialFragment there, pushFragment replaces it
 * and adds the change to the back stack, and popFragment goes back.
 */
public abstract class BaseFragmentActivity<T extends Fragment> extends BaseActivity implements BaseFragment.FragmentNavigation {

    /**
     * Get the Fragment that this should display
     *
     * @return Fragment to be initially shown
     */
    public abstract Fragment getInitialFragment();

    public abstract int getContainerId();

    @Override
    public void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getSupportFragmentManager().findFragmentById(getContainerId()) == null) {
            showInitialFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows the initial fragment for this Activity
     */
    public void showInitialFragment() {
        Fragment initialFragment = getInitialFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Not added to the back stack, so back from the first fragment leaves the activity instead
        // of emptying the container.
        fragmentManager.beginTransaction().replace(getContainerId(), initialFragment).commit();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button takes the same path as system back.
        if (item.getItemId() == android.R.id.home) {
            handleBack();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pops the last Fragment.
     */
    @Override
    public void popFragment() {
        // popBackStack is asynchronous; the pop takes effect after this returns.
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Add a fragment to the current Activity, replacing the previous
     *
     * @param fragment Fragment.
     */
    @Override
    public void pushFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(getContainerId(), fragment)
                .addToBackStack(null)
                .commit();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Unlike the base callback, this forwards events to the fragment in the container, when it is
     * a BaseFragment, and then to onInterstitialShown or onInterstitialDismissed. The onAdDismissedFullScreenContent() path is
     * posted to the UI thread; onAdShowedFullScreenContent() is not.
     */
    @Override
    public InterstitialAdEventCallback getInterstitialCallback() {
        if (interstitialCallback == null) {
            interstitialCallback = new InterstitialAdEventCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    InterstitialAdEventCallback.super.onAdShowedFullScreenContent();

                    Fragment currentFragment = getSupportFragmentManager().findFragmentById(getContainerId());
                    if (currentFragment instanceof BaseFragment) {
                        ((BaseFragment) currentFragment).onAdShown();
                    }

                    onInterstitialShown();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    InterstitialAdEventCallback.super.onAdDismissedFullScreenContent();

                    runOnUiThread(() -> {
                        Fragment currentFragment = getSupportFragmentManager().findFragmentById(getContainerId());
                        if (currentFragment instanceof BaseFragment) {
                            ((BaseFragment) currentFragment).onAdDismissed();
                        }

                        onInterstitialDismissed();
                    });
                }
            };
        }

        return interstitialCallback;
    }
}
