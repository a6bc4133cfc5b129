/*
 * A video screen with a side drawer: each drawer menu pick maps to a category tag and puts a fresh
 * VideosListAndPlayerFragment for that tag in the content frame. Between the pick and the swap,
 * showContentWithAd may count the change toward ads and route the swap through an ad callback. The
 * first pick bypasses this because the shared initialSelection flag is still true. That flag is
 * cleared only after the first onMenuItemSelected finishes. Scroll-to-top and at-top queries are
 * passed on to whichever child currently fills the content frame.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.root;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.DrawerMenuRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseToolbarDrawerFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.interfaces.ScrollableToTopFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.drawers.VideosDrawerFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.videos.VideosListAndPlayerFragment;

public class VideosFragment extends BaseToolbarDrawerFragment<VideosDrawerFragment> implements ScrollableToTopFragment {
    /**
     * Stays true until the end of the first onMenuItemSelected call, so only the content chosen by
     * that call goes in without counting toward or showing an ad.
     */
    public boolean initialSelection = true;

    @NonNull
    public static VideosFragment newInstance() {
        return new VideosFragment();
    }

    /**
     * On the first selection the fragment is swapped in at once. After that each call bumps the ad
     * counter and then either shows an ad, deferring the swap to its callback, or swaps
     * immediately when Publicity refuses.
     */
    private void showContentWithAd(Fragment fragment) {
        if (initialSelection) {
            replaceContent(fragment);
        } else {
            // The counter rises before the ad check, so every non-initial content change is
            // counted, including those where no ad ends up being shown.
            Publicity.incrementCounter();
            if (Publicity.canShowAd(getContext(), userManager)) {
                // Here the swap happens only inside the callback given to showAd, so the content
                // frame keeps the previous list until that callback runs.
                Publicity.showAd(getContext(), userManager, createAdCallback(() -> replaceContent(fragment)));
            } else {
                replaceContent(fragment);
            }
        }
    }

    @Override
    public void onQuerySubmitted(@NonNull String query) {
    }

    @Override
    public void scrollToTop() {
        // Only a child that implements ScrollableToTopFragment can be scrolled, and a child
        // already at the top is left alone.
        final Fragment contentFragment = getContentFragment();
        if(contentFragment instanceof ScrollableToTopFragment){
            final ScrollableToTopFragment scrollableToTopFragment = (ScrollableToTopFragment)contentFragment;
            if(!scrollableToTopFragment.isAtTop()){
                scrollableToTopFragment.scrollToTop();
            }
        }
    }

    @Nullable
    public Fragment getContentFragment() {
        // Returns null before the first replaceContent transaction has been committed, and also
        // when the frame is empty.
        return getChildFragmentManager().findFragmentById(R.id.fragment_videos_content_frame);
    }

    @Override
    public boolean isAtTop() {
        // The explicit null check is redundant with instanceof, which is already false for null.
        final Fragment contentFragment = getContentFragment();
        if(contentFragment != null && contentFragment instanceof ScrollableToTopFragment)
            return ((ScrollableToTopFragment)contentFragment).isAtTop();
        // An empty frame or a child that cannot report its position counts as being at the top.
        return true;
    }

    public final void replaceContent(@NonNull Fragment fragment) {
        // getChildFragmentManager throws when the fragment is not attached. A deferred ad callback
        // can arrive after detaching, and this guard then silently drops the swap.
        if (isAdded()) {
            final FragmentManager fragmentManager = getChildFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The four resources are, in order, the enter, exit, pop-enter and pop-exit animations
            // for this replacement.
            transaction.setCustomAnimations(R.anim.hold_200, R.anim.alpha_0_from_100, R.anim.hold_200, R.anim.alpha_0_from_100);
            transaction.replace(R.id.fragment_videos_content_frame, fragment);
            // Allowing state loss lets the swap commit even after the host saved its state, as can
            // happen when the ad callback fires late. Such a swap may be missing after a restore.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onInitViews(View view, @Nullable Bundle savedState) {
        super.onInitViews(view, savedState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_videos;
    }

    @Override
    public void setUpListeners(@Nullable Bundle savedState) {
        super.setUpListeners(savedState);
        // A fresh start with no navigation pending selects the default menu position and then
        // marks navigation pending. A restored instance, or one already marked, only re-applies
        // the title the base class holds.
        if(!isNavigationPending() && savedState == null){
            selectPosition(getDefaultPosition());
            markNavigationPending();
        }else{
            setTitle(title);
        }
        // The toolbar user image always opens the settings screen, whichever category is showing.
        setUserImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(SettingsFragment.newInstance());
            }
        });
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public int getFragmentContainerId() {
        // The drawer's own fragment is placed in the left-drawer container, separate from the
        // content frame used by replaceContent.
        return R.id.fragment_videos_left_drawer;
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.fragment_videos_drawer_layout;
    }

    @Override
    public int getDefaultPosition() {
        // Passed to selectPosition in setUpListeners on a fresh start, so the first drawer entry
        // is the initial selection and goes in without ad handling.
        return 0 ;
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
    public void onMenuItemSelected(@NonNull DrawerMenuRecyclerViewAdapter.IDrawerMenuListItem menuItem) {
        // Tags 0 to 8 each map to a list fragment, and case 0 has no tag. An unknown tag changes
        // no content but still updates the title and clears initialSelection. If the frame already
        // holds a list fragment, it is replaced only when its tag differs.
        // Reselecting the current category therefore neither swaps content nor bumps the ad
        // counter.
        switch(menuItem.getTag()){
            case 0:
                if(!(getChildFragmentManager().findFragmentById(R.id.fragment_videos_content_frame) instanceof VideosListAndPlayerFragment)){
                    showContentWithAd(VideosListAndPlayerFragment.newInstance());
                }else{
                    // The cast cannot fail because the instanceof test just above returned true
                    // for this same frame.
                    VideosListAndPlayerFragment videosListAndPlayerFragment = (VideosListAndPlayerFragment) getChildFragmentManager().findFragmentById(R.id.fragment_videos_content_frame);
                    if(!videosListAndPlayerFragment.getVideosTag().equals("")){
                        showContentWithAd(VideosListAndPlayerFragment.newInstance());
                    }
                }
                break;
            case 1:
                if(!(getChildFragmentManager().findFragmentById(R.id.fragment_videos_content_frame) instanceof VideosListAndPlayerFragment)){
                    // For example, if the frame holds the list created by case 2 and case 1 is
                    // picked, the tags differ. A new instance is then built and showContentWithAd
                    // counts the change. Picking case 1 again afterwards matches the tag and does
                    // nothing.
                    showContentWithAd(VideosListAndPlayerFragment.newInstanceWithTag("Informação"));
                }else{
                    VideosListAndPlayerFragment videosListAndPlayerFragment = (VideosListAndPlayerFragment) getChildFragmentManager().findFragmentById(R.id.fragment_videos_content_frame);
                    if(!videosListAndPlayerFragment.getVideosTag().equals("Informação")){
                        showContentWithAd(VideosListAndPlayerFragment.newInstanceWithTag("Informação"));
                    }
                }
                break;
            case 2:
                if(!(getChildFragmentManager().findFragmentById(R.id.fragment_videos_content_frame) instanceof VideosListAndPlayerFragment)){
                    showContentWithAd(VideosListAndPlayerFragment.newInstanceWithTag("Programa Maisfutebol"));
                }else{
                    VideosListAndPlayerFragment videosListAndPlayerFragment = (VideosListAndPlayerFragment) getChildFragmentManager().findFragmentById(R.id.fragment_videos_content_frame);
                    if(!videosListAndPlayerFragment.getVideosTag().equals("Programa Maisfutebol")){
                        showContentWithAd(VideosListAndPlayerFragment.newInstanceWithTag("Programa Maisfutebol"));
                    }
                }
                break;
            case 3:
                if(!(getChildFragmentManager().findFragmentById(R.id.fragment_videos_content_frame) instanceof VideosListAndPlayerFragment)){
                    showContentWithAd(VideosListAndPlayerFragment.newInstanceWithTag("Videos Liga"));
                }else{
                    VideosListAndPlayerFragment videosListAndPlayerFragment = (VideosListAndPlayerFragment) getChildFragmentManager().findFragmentById(R.id.fragment_videos_content_frame);
                    if(!videosListAndPlayerFragment.getVideosTag().equals("Videos Liga")){
                        showContentWithAd(VideosListAndPlayerFragment.newInstanceWithTag("Videos Liga"));
                    }
                }
                break;
            case 4:
                if(!(getChildFragmentManager().findFragmentById(R.id.fragment_videos_content_frame) instanceof VideosListAndPlayerFragment)){
                    showContentWithAd(VideosListAndPlayerFragment.newInstanceWithTag("Programas TVI"));
                }else{
                    VideosListAndPlayerFragment videosListAndPlayerFragment = (VideosListAndPlayerFragment) getChildFragmentManager().findFragmentById(R.id.fragment_videos_content_frame);
                    if(!videosListAndPlayerFragment.getVideosTag().equals("Programas TVI")){
                        showContentWithAd(VideosListAndPlayerFragment.newInstanceWithTag("Programas TVI"));
                    }
                }
                break;
            case 5:
                if(!(getChildFragmentManager().findFragmentById(R.id.fragment_videos_content_frame) instanceof VideosListAndPlayerFragment)){
                    showContentWithAd(VideosListAndPlayerFragment.newInstanceWithTag("fc porto"));
                }else{
                    VideosListAndPlayerFragment videosListAndPlayerFragment = (VideosListAndPlayerFragment) getChildFragmentManager().findFragmentById(R.id.fragment_videos_content_frame);
                    if(!videosListAndPlayerFragment.getVideosTag().equals("fc porto")){
                        showContentWithAd(VideosListAndPlayerFragment.newInstanceWithTag("fc porto"));
                    }
                }
                break;
            case 6:
                if(!(getChildFragmentManager().findFragmentById(R.id.fragment_videos_content_frame) instanceof VideosListAndPlayerFragment)){
                    showContentWithAd(VideosListAndPlayerFragment.newInstanceWithTag("benfica"));
                }else{
                    VideosListAndPlayerFragment videosListAndPlayerFragment = (VideosListAndPlayerFragment) getChildFragmentManager().findFragmentById(R.id.fragment_videos_content_frame);
                    if(!videosListAndPlayerFragment.getVideosTag().equals("benfica")){
                        showContentWithAd(VideosListAndPlayerFragment.newInstanceWithTag("benfica"));
                    }
                }
                break;
            case 7:
                if(!(getChildFragmentManager().findFragmentById(R.id.fragment_videos_content_frame) instanceof VideosListAndPlayerFragment)){
                    showContentWithAd(VideosListAndPlayerFragment.newInstanceWithTag("sporting"));
                }else{
                    VideosListAndPlayerFragment videosListAndPlayerFragment = (VideosListAndPlayerFragment) getChildFragmentManager().findFragmentById(R.id.fragment_videos_content_frame);
                    if(!videosListAndPlayerFragment.getVideosTag().equals("sporting")){
                        showContentWithAd(VideosListAndPlayerFragment.newInstanceWithTag("sporting"));
                    }
                }
                break;
            case 8:
                if(!(getChildFragmentManager().findFragmentById(R.id.fragment_videos_content_frame) instanceof VideosListAndPlayerFragment)){
                    showContentWithAd(VideosListAndPlayerFragment.newInstanceWithTag("liga"));
                }else{
                    VideosListAndPlayerFragment videosListAndPlayerFragment = (VideosListAndPlayerFragment) getChildFragmentManager().findFragmentById(R.id.fragment_videos_content_frame);
                    if(!videosListAndPlayerFragment.getVideosTag().equals("liga")){
                        showContentWithAd(VideosListAndPlayerFragment.newInstanceWithTag("liga"));
                    }
                }
                break;
        }
        // The title follows the picked item even when the content was left unchanged or the tag
        // was unknown.
        setTitle(menuItem.getText(getContext()));
        // Cleared only after the switch, so the showContentWithAd call made by the first selection
        // still sees true and skips the ad path.
        initialSelection = false;
    }

}
