/*
 * Shows a drawer screen for the games of the day. Tag 0 lists all competitions, and the list's
 * callback opens the games of a single competition. Any other tag is taken directly as a
 * competition id. Content swaps go through showFragmentMaybeAd, which only sends game detail
 * pagers through the Publicity ad flow. They then reach showContentFragment, which stacks later
 * fragments on the child back stack. onBackPressed pops that stack before deferring to the base
 * class.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.root;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.DrawerMenuRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseToolbarDrawerFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.drawers.LiveGamesDrawerFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.LiveGamesAllCompetitionsFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.LiveGamesByCompetitionIdFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.LiveGameDetailsPagerFragment;
import pt.iol.maisfutebol.android.utils.EdgeToEdgeUtils;

public class LiveGamesFragment extends BaseToolbarDrawerFragment<LiveGamesDrawerFragment> {

    public static LiveGamesFragment newInstance() {
        return new LiveGamesFragment();
    }

    /**
     * Search queries are ignored on this screen.
     */
    @Override
    public void onQuerySubmitted(String query) {

    }

    private void showFragmentMaybeAd(Fragment fragment) {
        // Only a LiveGameDetailsPagerFragment increments the ad counter or can wait for an ad. All
        // other fragments are shown at once.
        if(fragment instanceof LiveGameDetailsPagerFragment) {
            Publicity.incrementCounter();

            if (Publicity.canShowAd(getContext(), userManager)) {
                Publicity.showAd(getContext(), userManager, createAdCallback(() -> {
                    showContentFragment(fragment);
                }));
            } else {
                showContentFragment(fragment);
            }
        } else {
            showContentFragment(fragment);
        }
    }

    public final void showContentFragment(Fragment fragment) {
        if (isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.hold_200, R.anim.alpha_0_from_100, R.anim.hold_200, R.anim.alpha_0_from_100);
            transaction.replace(R.id.fragment_live_games_content_frame, fragment);
            // The first fragment in the empty frame gets no back stack entry, and every later
            // replacement adds one, so back walks through the earlier content.
            if (getChildFragmentManager().findFragmentById(R.id.fragment_live_games_content_frame) != null) {
                transaction.addToBackStack(null);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onInitViews(View layout, Bundle savedInstanceState) {
        super.onInitViews(layout, savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_live_games;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public boolean onBackPressed() {
        // Back first pops the child content stack one entry at a time. It falls through to the
        // base handling only when that stack is empty.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        super.setUpListeners(savedInstanceState);
        // On restore nothing is reselected. On first setup, default position 0 is selected and
        // navigation is marked pending so later calls skip this step.
        if (this.isNavigationPending() || savedInstanceState != null) {
        } else {
            selectPosition(getDefaultPosition());
            markNavigationPending();
        }
        setUserImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(SettingsFragment.newInstance());
            }
        });
        // The title is fixed and is reapplied on every call, in both branches.
        setTitle(getString(R.string.games_of_the_day));
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.fragment_live_games_left_drawer;
    }

    /**
     * Callback shape that carries a selected competition id together with its display title.
     */
    public interface SetLiveGameCompetitionFragmentCallback {
        void onCompetitionSelected(int competitionId, String title);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            EdgeToEdgeUtils.setLightStatusBars(getActivity().getWindow(), false);
        }
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.fragment_live_games_drawer_layout;
    }

    @Override
    public int getDefaultPosition() {
        return 0;
    }

    @Override
    public int getUserImageId() {
        return R.id.toolbar_menu_settings;
    }

    @Override
    public int getTitleId() {
        return R.id.toolbar_menu_title;
    }

    @Override
    public void onMenuItemSelected(DrawerMenuRecyclerViewAdapter.IDrawerMenuListItem item) {
        int menuItemTag = item.getTag();
        // Tag 0 is the all-competitions list, and every other tag is used as a competition id. For
        // example, tag 5 while competition 5 is shown does nothing, while tag 5 while competition
        // 3 is shown opens competition 5.
        switch (menuItemTag) {
            case 0:
                // if we're on this fragment don't update it
                if (!(getChildFragmentManager().findFragmentById(R.id.fragment_live_games_content_frame) instanceof LiveGamesAllCompetitionsFragment)) {
                    LiveGamesAllCompetitionsFragment liveGamesAllCompetitionsFragment = LiveGamesAllCompetitionsFragment.newInstance();
                    // The callback is attached before the fragment is shown, so choosing a
                    // competition in the list routes through the same ad-aware path.
                    liveGamesAllCompetitionsFragment.setCallback((competitionId, title) -> {
                        showFragmentMaybeAd(LiveGamesByCompetitionIdFragment.newInstance(competitionId, title));
                    });
                    showFragmentMaybeAd(liveGamesAllCompetitionsFragment);
                }
                break;
            default:
                if (getChildFragmentManager().findFragmentById(R.id.fragment_live_games_content_frame) instanceof LiveGamesByCompetitionIdFragment) {
                    LiveGamesByCompetitionIdFragment fragment = (LiveGamesByCompetitionIdFragment) getChildFragmentManager().findFragmentById(R.id.fragment_live_games_content_frame);
                    // The same competition is never reopened.
                    if (fragment.getCompetitionId() != item.getTag()) {
                        // The item tag becomes the competition id and the item text becomes the
                        // title of the new fragment.
                        showFragmentMaybeAd(LiveGamesByCompetitionIdFragment.newInstance(menuItemTag, item.getText(getContext())));
                    }
                } else {
                    showFragmentMaybeAd(LiveGamesByCompetitionIdFragment.newInstance(menuItemTag, item.getText(getContext())));
                }
                break;
        }
    }
}
