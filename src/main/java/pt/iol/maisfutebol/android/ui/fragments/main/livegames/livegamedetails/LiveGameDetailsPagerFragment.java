/*
 * Shows the details of one live game as swipeable pages with a matching tab strip, and reloads the
 * game whenever the screen comes back into view. The sequence starts in onReadArguments, which
 * reads the game id and optional competition id. onInitViews then finds the views, and
 * setUpListeners wires the tabs and pager before calling loadGame. loadGame fetches the game,
 * builds the pager adapter once and selects the live tab. Tab clicks and page swipes are kept in
 * step through onTabClicked and the page listener. Each page change goes through trackTab, which
 * posts a LiveGameScreenEvent on the event bus that child pages such as the ranking page listen
 * for.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.constants.LiveGamesConstants;
import pt.iol.maisfutebol.android.events.LiveGameScreenEvent;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.ui.adapters.viewpager.LiveGamesViewPagerAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseToolbarFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.base.BaseLiveGameDetailsFragment;
import pt.iol.maisfutebol.android.ui.helpers.SnackbarHelper;
import pt.iol.maisfutebol.android.ui.helpers.ToolbarHelper;
import pt.iol.maisfutebol.android.ui.views.LiveGamesTabView;
import pt.iol.maisfutebol.android.utils.EdgeToEdgeUtils;
import pt.iol.maisfutebol.android.utils.IntentUtils;

import timber.log.Timber;

public class LiveGameDetailsPagerFragment extends BaseToolbarFragment implements LiveGamesTabView.OnTabClickListener, BaseLiveGameDetailsFragment.RequestFetchFromServerListener {

    public LiveGamesTabView tabView;
    public ViewPager viewPager;
    public ProgressBar progressBar;

    /**
     * Both ids are -1 when absent from the arguments, and a competitionId of -1 means the
     * competition is not known before the game loads.
     */
    public int gameId;
    public int competitionId;
    /**
     * Null until loadGame succeeds, which is why shareGame checks it.
     */
    public LiveGameElemDTO game;
    
    /**
     * Built only on the first successful load and reused when the user retries after an error.
     */
    public LiveGamesViewPagerAdapter pagerAdapter;

    /**
     * The first onResume follows setUpListeners, which has already started loadGame, so only later
     * resumes refresh.
     */
    public boolean firstResume = true;

    private void setupTabs() {
        tabView.setOnTabClickListener(this);

        // With no competition id the ranking tab is left as it is until loadGame decides from the
        // fetched game.
        if (competitionId != -1) {
            tabView.setTabRankingVisibility(LiveGamesConstants.isPrimaryOrSecondaryCompetition(competitionId));
        }
    }

    private void setupViewPager() {
        // Keeps up to two pages on each side of the current one created, so the pages at positions
        // 0 to 2 that onTabClicked targets are not rebuilt when switching among them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The tab number is the pager position plus one, the reverse of the mapping in
                // onTabClicked; for example, swiping to page 2 selects tab 3.
                tabView.selectTab(position + 1, false);

                Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
                trackTab(fragment);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Child pages store their ViewHolder as the root view tag. Only the timer and file
                // holders are handled here, so the ranking page's header card moves with its page.
                Object tag = page.getTag();
                if (tag != null) {
                    if (tag instanceof LiveGameDetailsTimerFragment.ViewHolder) {
                        View reference = ((LiveGameDetailsTimerFragment.ViewHolder) tag).getHeaderCard();

                        // Position is the page's offset from the centre in page widths (0 centred,
                        // 1 fully right, -1 fully left). Shifting by minus width times position
                        // holds the card still on screen when it is as wide as the page; for
                        // example, width 400 at position 0.5 gives a shift of -200.
                        reference.setTranslationX(-reference.getWidth() * position);
                        reference.setTranslationY(0);
                    } else if (tag instanceof LiveGameDetailsFileFragment.ViewHolder) {
                        View reference = ((LiveGameDetailsFileFragment.ViewHolder) tag).getHeaderCard();
                        
                        // The file header is held in place only while its page enters from the
                        // right. When the page leaves to the left, the header is reset and scrolls
                        // with the page.
                        if (position > 0) { // Sliding from outer-screen to half-screen
                            reference.setTranslationX(-reference.getWidth() * position);
                            reference.setTranslationY(0);
                        } else {
                            reference.setTranslationX(0);
                        }
                    }
                }
            }
        });
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void loadGame() {
        // The progress bar shows on subscribe and is hidden by doFinally on success, error or
        // dispose. The subscription goes through addDisposable so the base fragment can dispose
        // it.
        addDisposable(APIClient.INSTANCE.getLiveGameInfo(String.valueOf(gameId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> showProgress())
                        .doFinally(this::hideProgress)
                        .subscribe(
                                game -> {
                                    this.game = game;

                                    // Recomputed from the fetched game, so a game with no
                                    // competition hides the ranking tab even if the arguments
                                    // showed it.
                                    tabView.setTabRankingVisibility(
                                            game.getCompeticao() != null && LiveGamesConstants.isPrimaryOrSecondaryCompetition(this.game.getCompeticao().getId())
                                    );

                                    if (pagerAdapter == null) {
                                        // getChildFragmentManager cannot be used on a detached
                                        // fragment, so the load stops here and leaves the pager
                                        // without an adapter.
                                        if (!isAdded()) {
                                            Timber.e("Fragment has not been attached yet.");
                                            return;
                                        }
                                        pagerAdapter = new LiveGamesViewPagerAdapter(getChildFragmentManager(), this.game);
                                    }

                                    pagerAdapter.setRequestFetchFromServerListener(this);
                                    viewPager.setAdapter(pagerAdapter);
                                    // The live tab is selected after the adapter is set, so the
                                    // page tracked below is the one the user sees first.
                                    selectTab(LiveGamesTabView.LIVE);

                                    Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
                                    trackTab(fragment);
                                },
                                error -> {
                                    Timber.e(error);
                                    // The retry action calls loadGame again, which reuses any
                                    // adapter already built.
                                    SnackbarHelper.showInternetError(viewPager, view -> loadGame());
                                }
                        )
        );
    }


    private View getToolbarView() {
        return ToolbarHelper.findNavigationButton(getToolbar());
    }

    public static LiveGameDetailsPagerFragment newInstance(int id) {
        // -1 marks the competition as unknown, which setupTabs skips.
        return newInstanceWithCompetition(id, -1);
    }

    public static LiveGameDetailsPagerFragment newInstanceWithCompetition(int id, int competitionId) {
        Bundle args = new Bundle();
        // These keys must match the ones read in onReadArguments.
        args.putInt("extra_live_game_id", id);
        args.putInt("extra_live_game_competition_id", competitionId);
        LiveGameDetailsPagerFragment fragment = new LiveGameDetailsPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static LiveGameDetailsPagerFragment newInstanceFromGame(LiveGameElemDTO game) {
        // A game with no competition gets -1, the same as newInstance.
        return newInstanceWithCompetition(game.getId(),
                game.getCompeticao() == null ? -1 : game.getCompeticao().getId());
    }

    public final void shareGame() {
        if (game == null || !isAdded()) {
            return;
        }

        IntentUtils.shareLiveGameFromFragment(this, game);
    }

    @Override
    public void onReadArguments(Bundle arguments) {
        super.onReadArguments(arguments);

        if (arguments != null) {
            gameId = arguments.getInt("extra_live_game_id", -1);
            competitionId = arguments.getInt("extra_live_game_competition_id", -1);
        }
    }

    @Override
    public void onInitViews(View rootView, Bundle savedInstanceState) {
        super.onInitViews(rootView, savedInstanceState);

        if (getActivity() != null) {
            EdgeToEdgeUtils.setLightStatusBars(getActivity().getWindow(), true);
        }

        tabView = rootView.findViewById(R.id.toolbar_livegame_tabview);
        viewPager = rootView.findViewById(R.id.fragment_livegame_details_pager_viewpager);
        progressBar = rootView.findViewById(R.id.fragment_livegame_details_pager_progressbar);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_livegame_details_pager;
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        super.setUpListeners(savedInstanceState);

        setHasOptionsMenu(true);

        // Tabs and pager listeners are set before loadGame because its success handler selects a
        // tab and sets the adapter.
        setupTabs();
        setupViewPager();
        loadGame();
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();

        // The cast assumes the host activity is an AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_blue);
        }

        View navigationButtonView = getToolbarView();
        if (navigationButtonView != null) {
            // Setting the navigation button's width to the action bar height makes its touch area
            // as wide as it is tall.
            navigationButtonView
                    .getLayoutParams()
                    .width = ToolbarHelper.getActionBarHeight(getActivity());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_livegame_details, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                return true;
            case R.id.share:
                shareGame();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabClicked(int num) {
        // Any other tab number is ignored and the pager stays on its page.
        switch (num) {
            case LiveGamesTabView.LIVE:
                viewPager.setCurrentItem(0);
                break;
            case LiveGamesTabView.FILE:
                viewPager.setCurrentItem(1);
                break;
            case LiveGamesTabView.RANK:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!firstResume) {
            refreshGame();
        }

        firstResume = false;
    }

    public void refreshGame() {
        // Unlike loadGame, this shows no progress and only passes the fresh game to an existing
        // adapter. The game field keeps the value from loadGame, so sharing uses that one.
        addDisposable(APIClient.INSTANCE.getLiveGameInfo(String.valueOf(gameId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(livegame -> {
                                    if (pagerAdapter != null) {
                                        pagerAdapter.updateGameDetails(livegame);
                                    }
                                    hideProgress();
                                },
                                error -> {
                                    Timber.e(error);
                                    hideProgress();
                                }));

    }

    /**
     * Maps the page's class to a screen name posted on the event bus. Fragments of any other class
     * post nothing.
     */
    public void trackTab(Fragment currentFragment) {
        if (currentFragment instanceof LiveGameDetailsTimerFragment) {
            eventBus.post(new LiveGameScreenEvent("live_game_timer_tab"));
        } else if (currentFragment instanceof LiveGameDetailsFileFragment) {
            eventBus.post(new LiveGameScreenEvent("live_game_file_tab"));
        } else if (currentFragment instanceof LiveGameDetailsRankingFragment) {
            eventBus.post(new LiveGameScreenEvent("live_game_rankings_tab"));
        }
    }

    public void selectTab(int num) {
        tabView.setSelectedTab(num);
    }


}
