/*
 * Shows one live game as a toolbar tab strip over a three-page ViewPager (live, file and ranking
 * pages). The game and competition ids come from the arguments that newInstance builds.
 * setUpListeners wires the tabs and pager and then calls loadGame, which fetches the game, builds
 * the adapter once, selects the LIVE tab and posts a screen-tracking event. Tab clicks move the
 * pager, and page changes select the matching tab and post tracking events through eventBus. Every
 * onResume after the first calls refreshGame, which fetches the game again and hands it to the
 * existing adapter.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.base;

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
import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.ui.adapters.viewpager.LiveGamesViewPagerAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseToolbarFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.LiveGameDetailsFileFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.LiveGameDetailsRankingFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.LiveGameDetailsTimerFragment;
import pt.iol.maisfutebol.android.ui.helpers.SnackbarHelper;
import pt.iol.maisfutebol.android.ui.helpers.ToolbarHelper;
import pt.iol.maisfutebol.android.ui.views.LiveGamesTabView;
import pt.iol.maisfutebol.android.utils.EdgeToEdgeUtils;
import pt.iol.maisfutebol.android.utils.IntentUtils;

import timber.log.Timber;

public class LiveGameDetailsPagerFragmentNew extends BaseToolbarFragment implements LiveGamesTabView.OnTabClickListener, BaseLiveGameDetailsFragment.RequestFetchFromServerListener {

    /**
     * newInstance writes these argument keys and onReadArguments reads them, so both must use the
     * same constants.
     */
    private static final String ARG_LIVE_GAME_ID = "extra_live_game_id";
    private static final String ARG_LIVE_GAME_COMPETITION_ID = "extra_live_game_competition_id";

    public LiveGamesTabView tabView;
    public ViewPager viewPager;
    public ProgressBar progressBar;

    /**
     * Null until the first successful loadGame builds it, and never rebuilt after that;
     * refreshGame skips the update while it is null.
     */
    public LiveGamesViewPagerAdapter adapter;
    public int gameId;
    public int competitionId;
    /**
     * Set only by loadGame, so refreshGame does not replace it; shareGame does nothing while it is
     * null.
     */
    public LiveGameElemDTO game;

    /**
     * Lets the first onResume skip refreshGame, since setUpListeners has already started loadGame;
     * only later resumes fetch again.
     */
    public boolean isFirstResume = true;

    public LiveGameDetailsPagerFragmentNew() {
        //nothing to do
    }

    public static LiveGameDetailsPagerFragmentNew newInstance(int gameId, int gameCompetitionId) {
        Bundle args = new Bundle();
        args.putInt(ARG_LIVE_GAME_ID, gameId);
        args.putInt(ARG_LIVE_GAME_COMPETITION_ID, gameCompetitionId);
        LiveGameDetailsPagerFragmentNew fragment = new LiveGameDetailsPagerFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A game without a competition gets -1, which setupTabs treats as unknown, leaving the ranking
     * tab alone until loadGame decides.
     */
    public static LiveGameDetailsPagerFragmentNew newInstanceFromDto(LiveGameElemDTO game) {
        int gameId = game.getId();
        BaseGameDTO competition = game.getCompeticao();
        return newInstance(gameId, competition != null ? competition.getId() : -1);
    }

    @Override
    public void onReadArguments(Bundle arguments) {
        super.onReadArguments(arguments);

        // Missing keys give -1, but a null bundle leaves both ids at the field default of 0.
        if (arguments != null) {
            gameId = arguments.getInt(ARG_LIVE_GAME_ID, -1);
            competitionId = arguments.getInt(ARG_LIVE_GAME_COMPETITION_ID, -1);
        }
    }

    @Override
    public void onInitViews(View view, Bundle savedInstanceState) {
        super.onInitViews(view, savedInstanceState);
        if (getActivity() != null) {
            EdgeToEdgeUtils.setLightStatusBars(getActivity().getWindow(), true);
        }
        tabView = view.findViewById(R.id.toolbar_livegame_tabview);
        viewPager = view.findViewById(R.id.fragment_livegame_details_pager_viewpager);
        progressBar = view.findViewById(R.id.fragment_livegame_details_pager_progressbar);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_livegame_details_pager_new;
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        super.setUpListeners(savedInstanceState);
        // Tabs and pager must be set up before loadGame, because its success callback uses tabView
        // and viewPager.
        setHasOptionsMenu(true);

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

        // The cast assumes the host is an AppCompatActivity; any other host throws here.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_blue);
        }

        View toolbarButton = getToolbarView();
        if (toolbarButton != null) {
            // Makes the navigation button square, with its width equal to the action bar height.
            toolbarButton.getLayoutParams().width = ToolbarHelper.getActionBarHeight(getActivity());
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
            case R.id.share:
                shareGame();
                return true;

            case android.R.id.home:
                goBack();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }



    // Tabs are numbered from 1, pager pages from 0
    @Override
    public void onTabClicked(int position) {
        // Tab values other than these three leave the current page unchanged.
        switch (position) {
            case LiveGamesTabView.LIVE:
                viewPager.setCurrentItem(0);
                break;

            case LiveGamesTabView.FILE:
                viewPager.setCurrentItem(1);
                break;

            case LiveGamesTabView.RANK:
                viewPager.setCurrentItem(2);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs before the flag is cleared, so only the very first resume is skipped.
        if (!isFirstResume) {
            refreshGame();
        }
        isFirstResume = false;
    }


    private View getToolbarView() {
        return ToolbarHelper.findNavigationButton(getToolbar());
    }

    private void shareGame() {
        // Sharing needs both a loaded game and an attached fragment; otherwise the tap is ignored.
        if (game != null && isAdded()) {
            IntentUtils.shareLiveGameFromFragment(this, game);
        }
    }

    private void setupTabs() {
        tabView.setOnTabClickListener(this);
        // With -1, no competition is known yet, so the tab keeps its default visibility until
        // loadGame sets it from the fetched game.
        if (competitionId != -1) {
            tabView.setTabRankingVisibility(LiveGamesConstants.isPrimaryOrSecondaryCompetition(competitionId));
        }
    }

    private void setupViewPager() {
        // Pages up to two away from the current one stay created, so with three pages, moving
        // between them does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Converts the 0-based page to the 1-based tab, for example page 2 selects tab 3.
                tabView.selectTab(position + 1, false);

                Fragment currentFragment = adapter.getItem(viewPager.getCurrentItem());
                trackTabScreen(currentFragment);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The position is the page's offset from the center in page widths (0 centered, 1 one page
        // to the right). Shifting a header by -width*position cancels the page's own movement, so
        // the card stays still on screen; for example, position 0.5 with a 1000 px header gives
        // translationX -500. The timer header is pinned on both sides. The file header is pinned
        // only while its page is to the right, and follows its page when it leaves to the left. A
        // page whose tag is neither holder is left untouched.
        viewPager.setPageTransformer(false, (page, position) -> {
            Object holder = page.getTag();
            if (holder != null) {
                View headerCard;
                if (holder instanceof LiveGameDetailsTimerFragment.ViewHolder) {
                    headerCard = ((LiveGameDetailsTimerFragment.ViewHolder) holder).getHeaderCard();
                    headerCard.setTranslationX(-headerCard.getWidth() * position);
                    headerCard.setTranslationY(0f);

                } else if (holder instanceof LiveGameDetailsFileFragment.ViewHolder) {
                    headerCard = ((LiveGameDetailsFileFragment.ViewHolder) holder).getHeaderCard();
                    if (position > 0) {
                        headerCard.setTranslationX(-headerCard.getWidth() * position);
                        headerCard.setTranslationY(0f);
                    } else {
                        headerCard.setTranslationX(0f);
                    }
                }
            }
        });
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void loadGame() {
        // The progress bar shows from subscription until success or error, through doFinally. A
        // failure shows an internet-error snackbar whose action calls loadGame again.
        addDisposable(APIClient.INSTANCE.getLiveGameInfo(String.valueOf(gameId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showProgress())
                .doFinally(this::hideProgress)
                .subscribe(game -> {
                    this.game = game;
                    // Recomputed from the fetched game; a null competition hides the ranking tab.
                    tabView.setTabRankingVisibility((game.getCompeticao() != null && LiveGamesConstants.isPrimaryOrSecondaryCompetition(this.game.getCompeticao().getId())));

                    // If the fragment is detached, the callback returns before an adapter exists,
                    // leaving the pager empty and adapter null.
                    if (adapter == null) {
                        if (!isAdded()) {
                            Timber.e("Fragment has not been attached yet.");
                            return;
                        }
                        adapter = new LiveGamesViewPagerAdapter(getChildFragmentManager(), this.game);
                    }
                    // The listener and pager adapter are set again on every successful load,
                    // including retries after an existing adapter was built.
                    adapter.setRequestFetchFromServerListener(this);
                    viewPager.setAdapter(adapter);
                    selectTab(LiveGamesTabView.LIVE);
                    // Track the initial fragment
                    Fragment currentFragment = adapter.getItem(viewPager.getCurrentItem());
                    trackTabScreen(currentFragment);
                }, e -> {
                    Timber.e(e);
                    SnackbarHelper.showInternetError(viewPager, v -> loadGame());
                }));
    }

    public void refreshGame() {
        // Unlike loadGame, this shows no progress and no snackbar: errors are only logged, and the
        // result only updates the adapter, not the game field.
        addDisposable(APIClient.INSTANCE.getLiveGameInfo(String.valueOf(gameId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(game -> {
                    if (adapter != null) {
                        adapter.updateGameDetails(game);
                    }
                    hideProgress();
                }, e -> {
                    Timber.e(e);
                    hideProgress();
                }));
    }

    public void selectTab(int tabIndex) {
        tabView.setSelectedTab(tabIndex);
    }

    /**
     * Maps the page fragment type to a screen event name; any other type posts nothing.
     */
    public void trackTabScreen(Fragment currentFragment) {
        if (currentFragment instanceof LiveGameDetailsTimerFragment) {
            eventBus.post(new LiveGameScreenEvent("live_game_timer_tab"));
        } else if (currentFragment instanceof LiveGameDetailsFileFragment) {
            eventBus.post(new LiveGameScreenEvent("live_game_file_tab"));
        } else if (currentFragment instanceof LiveGameDetailsRankingFragment) {
            eventBus.post(new LiveGameScreenEvent("live_game_rankings_tab"));
        }
    }
}
