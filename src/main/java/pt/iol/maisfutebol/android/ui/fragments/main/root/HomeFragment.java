/*
 * Shows a drawer-driven news screen whose content frame holds one child fragment at a time. Drawer
 * selections arrive in onMenuItemSelected as numeric tags, which map to latest news, most read,
 * MFTotal, or GenericNewsHomeFragment instances with a server tag. Search queries swap in a
 * SearchFragment. All swaps go through showContentFragment, which may first run the Publicity ad
 * flow when the "consent" preference is set. Scroll-to-top requests and at-top checks are passed
 * on to whatever content fragment is in the frame, and setUpListeners uses the navigation-pending
 * flag to tell first setup apart from later view re-creation.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.root;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.DrawerMenuRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseToolbarDrawerFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.interfaces.ScrollableToTopFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.drawers.HomeDrawerFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.home.FullScreenCallbackProvider;
import pt.iol.maisfutebol.android.ui.fragments.main.home.MFTotalFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.home.genericnewshome.GenericNewsHomeFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.home.lastnewshome.LastNewsHomeFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.home.mostreadnewshome.MostReadNewsHomeFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.home.search.SearchFragment;
import pt.iol.maisfutebol.android.utils.EdgeToEdgeUtils;

/**
 * Uses the raw BaseToolbarDrawerFragment type, and also serves as the FullScreenCallbackProvider
 * handed to each child news fragment it creates.
 */
public class HomeFragment extends BaseToolbarDrawerFragment implements ScrollableToTopFragment, FullScreenCallbackProvider {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onQuerySubmitted(String query) {
        // The drawer selection is moved to position 0 before the search results replace the
        // content, so the drawer does not keep highlighting the section being left.
        setSelectedPosition(0);
        showContentFragment(SearchFragment.newInstance(query));
        // The toolbar title is the title_search string resource formatted with the submitted
        // query.
        setTitle(getString(R.string.title_search, query));
    }

    @Override
    public void scrollToTop() {
        Fragment fragment = getContentFragment();
        // Content that does not implement ScrollableToTopFragment is left alone, and scrollToTop
        // is skipped when the content already reports it is at the top.
        if (fragment instanceof ScrollableToTopFragment) {
            ScrollableToTopFragment scrollableToTopFragment = (ScrollableToTopFragment) fragment;
            if (!scrollableToTopFragment.isAtTop()) {
                scrollableToTopFragment.scrollToTop();
            }
        }
    }

    public Fragment getContentFragment() {
        // Returns null while the content frame is still empty, which the instanceof checks in
        // callers treat as "no content".
        return getChildFragmentManager().findFragmentById(R.id.fragment_home_content_frame);
    }

    @Override
    public boolean isAtTop() {
        Fragment fragment = getContentFragment();
        // An empty frame or content that cannot scroll counts as being at the top, so this never
        // blocks a caller that waits for the top.
        if (fragment != null && fragment instanceof ScrollableToTopFragment) {
            return ((ScrollableToTopFragment) fragment).isAtTop();
        }
        return true;
    }

    /**
     * Nothing happens without an activity. Without consent the content is replaced at once and the
     * ad counter is untouched. With consent, every call increments the counter, and when canShowAd
     * agrees the replacement is deferred into the ad callback. The isAdded check inside the
     * callback stops a transaction on a fragment that was detached while the ad was up. No back
     * stack entry is added, so back does not return to earlier content.
     */
    public final void showContentFragment(Fragment fragment) {
        if (getActivity() != null) {
            // Only run the ad flow when consent was given
            if (preferences.getBoolean("consent", false)) {
                // Increment ad counter
                Publicity.incrementCounter();
                // Check if we should show an ad and load it if applicable
                if (Publicity.canShowAd(getContext(), userManager)) {
                    Publicity.showAd(getContext(), userManager, createAdCallback(() -> {
                        if (isAdded()) {
                            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                            // The four animations are enter, exit, popEnter and popExit, and each
                            // of the three paths uses the same set.
                            transaction.setCustomAnimations(R.anim.hold_200, R.anim.alpha_0_from_100, R.anim.hold_200, R.anim.alpha_0_from_100);
                            transaction.replace(R.id.fragment_home_content_frame, fragment);
                            // commitAllowingStateLoss lets the swap go through even when it runs
                            // after the state has been saved, for example when the ad callback
                            // fires late.
                            transaction.commitAllowingStateLoss();
                        }
                    }));

                } else {
                    if (isAdded()) {
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.hold_200, R.anim.alpha_0_from_100, R.anim.hold_200, R.anim.alpha_0_from_100);
                        transaction.replace(R.id.fragment_home_content_frame, fragment);
                        transaction.commitAllowingStateLoss();
                    }
                }
            } else {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.hold_200, R.anim.alpha_0_from_100, R.anim.hold_200, R.anim.alpha_0_from_100);
                transaction.replace(R.id.fragment_home_content_frame, fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onInitViews(View layout, Bundle savedInstanceState) {
        super.onInitViews(layout, savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        super.setUpListeners(savedInstanceState);
        // On re-creation, either with a pending navigation or with saved state, only the stored
        // title is applied again. The default item is not reselected, and the title click listener
        // is not installed again.
        if (this.isNavigationPending() || savedInstanceState != null) {
            setTitle(this.title);
        } else {
            // First setup selects the default drawer position and then marks navigation as
            // pending, so later calls to setUpListeners take the restore branch.
            selectPosition(getDefaultPosition());
            setTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the title only has an effect while search results are shown. It
                    // opens the drawer and focuses the drawer's search input so the user can edit
                    // the query.
                    if (getContentFragment() instanceof SearchFragment) {
                        hideSearch(HomeFragment.this);
                        if (getDrawerFragment() instanceof HomeDrawerFragment) {
                            DrawerMenuRecyclerViewAdapter.SearchViewHolder searchViewHolder = ((HomeDrawerFragment) getDrawerFragment()).getSearchViewHolder();
                            if (searchViewHolder != null) {
                                // The search view holder can be null when the drawer list has not
                                // bound it yet, and in that case nothing is focused.
                                focusAndShowKeyboard(searchViewHolder.getSearchInput());
                            }
                        }
                    }
                }

                private void focusAndShowKeyboard(final View view) {
                    if (view != null) {
                        view.requestFocus();
                        Context context = view.getContext();
                        if (context != null) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                // Focus is requested first so the forced soft keyboard attaches to
                                // the search input.
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                            }
                        }
                    }

                }
            });
            markNavigationPending();
        }
        // The settings button listener and its visibility are set on every call, in both branches
        // above.
        setUserImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(SettingsFragment.newInstance());
            }
        });
        setUserImageVisibility(View.VISIBLE);
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.fragment_home_left_drawer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        return R.id.fragment_home_drawer_layout;
    }

    @Override
    public int getDefaultPosition() {
        // A default position of 1 is what the first setup passes to selectPosition.
        return 1;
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
        // When the fragment is not attached the title becomes empty, which avoids calling getText
        // without a context. An empty title then also works as the server tag in the branches
        // below.
        String title = isAdded() ? item.getText(getContext()) : "";
        // Each branch checks the current content first and replaces it only when the type or the
        // server tag differs. Reselecting the section already on screen keeps the content as it
        // is, but the title is still set below.
        switch (menuItemTag) {
            case 0:
                if (!(getChildFragmentManager().findFragmentById(R.id.fragment_home_content_frame) instanceof LastNewsHomeFragment)) {
                    LastNewsHomeFragment fragmentToShow = LastNewsHomeFragment.newInstance(HomeFragment.this);
                    showContentFragment(fragmentToShow);
                }
                break;
            case 1:
                throw new RuntimeException("Item Saved not implemented yet");
            case 2:
                if (!(getChildFragmentManager().findFragmentById(R.id.fragment_home_content_frame) instanceof MostReadNewsHomeFragment)) {
                    MostReadNewsHomeFragment fragmentToShow = MostReadNewsHomeFragment.newInstance(HomeFragment.this);
                    showContentFragment(fragmentToShow);
                }
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                // Tags 3 to 6 use the two-argument newInstance. The comparison treats the item
                // text as the server tag: if the shown fragment's server tag equals the title,
                // nothing is replaced.
                if (getChildFragmentManager().findFragmentById(R.id.fragment_home_content_frame) instanceof GenericNewsHomeFragment) {
                    GenericNewsHomeFragment fragment = (GenericNewsHomeFragment) getChildFragmentManager().findFragmentById(R.id.fragment_home_content_frame);
                    if (!fragment.getServerTag().equals(title)) {
                        showContentFragment(GenericNewsHomeFragment.newInstance(title, HomeFragment.this));
                    }
                } else {
                    showContentFragment(GenericNewsHomeFragment.newInstance(title, HomeFragment.this));
                }
                break;
            case 7:
                //when we're on a fragment we want to know if we should update it or not
                if (getChildFragmentManager().findFragmentById(R.id.fragment_home_content_frame) instanceof GenericNewsHomeFragment) {
                    GenericNewsHomeFragment fragment = (GenericNewsHomeFragment) getChildFragmentManager().findFragmentById(R.id.fragment_home_content_frame);
                    // Tags 7, 8, 11 and 26 use a fixed server tag whatever the display text is.
                    // For example, selecting tag 7 while a fragment tagged "fcporto" is shown
                    // keeps it, while any other tag in the frame causes a new fragment to be
                    // built.
                    if (!fragment.getServerTag().equals("fcporto")) {
                        showContentFragment(GenericNewsHomeFragment.newInstance(title, "fcporto", HomeFragment.this));
                    }
                } else {
                    showContentFragment(GenericNewsHomeFragment.newInstance(title, "fcporto", HomeFragment.this));
                }
                break;
            case 8:
                // Tagged as "Liga" whatever the display title is
                //when we're on a fragment we want to know if we should update it or not
                if (getChildFragmentManager().findFragmentById(R.id.fragment_home_content_frame) instanceof GenericNewsHomeFragment) {
                    GenericNewsHomeFragment fragment = (GenericNewsHomeFragment) getChildFragmentManager().findFragmentById(R.id.fragment_home_content_frame);
                    if (!fragment.getServerTag().equals("Liga")) {
                        showContentFragment(GenericNewsHomeFragment.newInstance(title, "Liga", HomeFragment.this));
                    }
                } else {
                    showContentFragment(GenericNewsHomeFragment.newInstance(title, "Liga", HomeFragment.this));
                }
                break;
            case 9:
            case 29:
            case 30:
            case 31:
                // Tags 9, 29, 30 and 31 pass the display text as both the title and the server
                // tag. This matches the equality check just below.
                if (getChildFragmentManager().findFragmentById(R.id.fragment_home_content_frame) instanceof GenericNewsHomeFragment) {
                    GenericNewsHomeFragment fragment = (GenericNewsHomeFragment) getChildFragmentManager().findFragmentById(R.id.fragment_home_content_frame);
                    if (!fragment.getServerTag().equals(title)) {
                        showContentFragment(GenericNewsHomeFragment.newInstance(title, title, HomeFragment.this));
                    }
                } else {
                    showContentFragment(GenericNewsHomeFragment.newInstance(title, title, HomeFragment.this));
                }
                break;
            case 11:
                if (getChildFragmentManager().findFragmentById(R.id.fragment_home_content_frame) instanceof GenericNewsHomeFragment) {
                    GenericNewsHomeFragment fragment = (GenericNewsHomeFragment) getChildFragmentManager().findFragmentById(R.id.fragment_home_content_frame);
                    if (!fragment.getServerTag().equals("ligacampeoes")) {
                        showContentFragment(GenericNewsHomeFragment.newInstance(title, "ligacampeoes", HomeFragment.this));
                    }
                } else {
                    showContentFragment(GenericNewsHomeFragment.newInstance(title, "ligacampeoes", HomeFragment.this));
                }
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 19:
            case 20:
            case 21:
            case 23:
            case 24:
            case 25:
                // This group behaves the same as tags 9 and 29 to 31: the text doubles as the
                // server tag.
                if (getChildFragmentManager().findFragmentById(R.id.fragment_home_content_frame) instanceof GenericNewsHomeFragment) {
                    GenericNewsHomeFragment fragment = (GenericNewsHomeFragment) getChildFragmentManager().findFragmentById(R.id.fragment_home_content_frame);
                    if (!fragment.getServerTag().equals(title)) {
                        showContentFragment(GenericNewsHomeFragment.newInstance(title, title, HomeFragment.this));
                    }
                } else {
                    showContentFragment(GenericNewsHomeFragment.newInstance(title, title, HomeFragment.this));
                }
                break;
            case 18:
                throw new RuntimeException("Others not implemented yet");
            case 22:
                // This opens a separate screen through openFragment rather than the content frame,
                // and returns before setTitle so the toolbar title stays unchanged.
                openFragment(MFTotalFragment.newInstance(this));
                return;
            case 26:
                if (getChildFragmentManager().findFragmentById(R.id.fragment_home_content_frame) instanceof GenericNewsHomeFragment) {
                    GenericNewsHomeFragment fragment = (GenericNewsHomeFragment) getChildFragmentManager().findFragmentById(R.id.fragment_home_content_frame);
                    if (!fragment.getServerTag().equals("Liga MF")) {
                        showContentFragment(GenericNewsHomeFragment.newInstance(title, "Liga MF", HomeFragment.this));
                    }
                } else {
                    showContentFragment(GenericNewsHomeFragment.newInstance(title, "Liga MF", HomeFragment.this));
                }
                break;
            // Unknown tags leave the content unchanged but still fall through to setTitle.
            default:
                break;
        }
        // Reached by every tag except 22, which returns early, and tags 1 and 18, which throw. The
        // toolbar always shows the selected item's text.
        setTitle(title);
    }

    /**
     * Static helper that leaves search by opening the drawer of the given instance.
     */
    public static void hideSearch(HomeFragment homeFragment) {
        homeFragment.openDrawer();
    }
}
