/*
 * Shows the games of one competition: the first load merges one page of past games with one page
 * of future games, and scrolling appends further pages of future games only. The competition id
 * and name come from the arguments written by newInstance and read back in onReadArguments. The
 * flags isLoading, isLoadingMore, hasLoaded and hasLoadedFirstPage are set by the fetch callbacks
 * and read by updateViews, which picks between spinner, list, empty text and the adapter's loader
 * rows. setUpListeners runs header, list and first page in that order, and after the first page
 * the list jumps once to the most recent past game.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.livegames;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chartbeat.androidsdk.Tracker;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.livegames.CompetitionDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.LiveGamesByCompetitionIdRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.LiveGamesGeneralRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.LiveGameItemViewHolder;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.LiveGameDetailsPagerFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.root.LiveGamesFragment;
import pt.iol.maisfutebol.android.ui.helpers.EndlessRecyclerViewScrollListener;
import pt.iol.maisfutebol.android.ui.views.LiveGameCompetitionHeaderView;
import pt.iol.maisfutebol.android.utils.EdgeToEdgeUtils;

import timber.log.Timber;

public class LiveGamesByCompetitionIdFragment extends BaseFragment implements LiveGameItemViewHolder.OnLiveGameClickListener
{
    public String competitionName;
    public int competitionId;
    public LiveGameCompetitionHeaderView header;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView emptyView;
    public LiveGamesByCompetitionIdRecyclerViewAdapter adapter;
    public EndlessRecyclerViewScrollListener scrollListener;
    public LiveGamesFragment.SetLiveGameCompetitionFragmentCallback callback;

    /**
     * Keeps the automatic jump to a single time per fragment instance, so reloading page 1 does
     * not move the user again.
     */
    public boolean hasScrolledToSaved = false;
    public boolean isLoading = false;
    public boolean isLoadingMore = false;
    public boolean hasLoadedFirstPage = false;
    public boolean hasLoaded = false;

    /**
     * With no games, the spinner shows while any load runs, and the empty text shows only after
     * the first page has loaded; if neither holds, as after a failed first page, the three views
     * keep their previous visibility. Loader rows are hidden while the list is empty, and with
     * games only the bottom loader follows isLoadingMore.
     */
    private void updateViews()
    {
        if (adapter.getGamesCount() == 0)
        {
            if (isLoading || isLoadingMore)
            {
                progressBar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }

            else if (hasLoaded && hasLoadedFirstPage)
            {
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            }

            adapter.setShowTopLoader(false);
            adapter.setShowBottomLoader(false);
        }
        else
        {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            adapter.setShowTopLoader(false);
            adapter.setShowBottomLoader(isLoadingMore);
        }
    }

    private void loadFirstPage()
    {
        // Set before the request so that any updateViews call during the fetch keeps the spinner
        // visible.
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        fetchMergedPage(1);
    }

    public final void fetchLiveGamesPage(int page)
    {
        // Later pages request future games only; the past half comes from the first merged page
        // alone.
        addDisposable(APIClient.INSTANCE.getLiveGamesFuture(competitionId, -1, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable ->
                {
                    isLoadingMore = true;
                    updateViews();
                })
                .subscribe(games ->
                {
                    scrollListener.setEnabled(false);
                    adapter.appendGames(games);
                    isLoadingMore = false;
                    // hasLoaded is set only on success, while the error path only clears
                    // isLoadingMore and leaves the rows already shown.
                    hasLoaded = true;
                    updateViews();
                }, throwable ->
                {
                    Timber.e(throwable);
                    isLoadingMore = false;
                    updateViews();
                }));
    }

    public final void fetchMergedPage(int page)
    {
        List<LiveGameElemDTO> emptyList = Collections.emptyList();
        // Each request falls back to an empty list on error, so zip still emits when one side
        // fails; if the past request fails and the future one returns 3 games, the list shows
        // those 3.
        Single<List<LiveGameElemDTO>> pastObservable = APIClient.INSTANCE.getLiveGamesPast(competitionId, -1, page).onErrorReturnItem(emptyList);
        Single<List<LiveGameElemDTO>> futureObservable = APIClient.INSTANCE.getLiveGamesFuture(competitionId, -1, page).onErrorReturnItem(emptyList);

        // Past games come first and future games after, each half in the order the server sent it,
        // with no sort.
        addDisposable(Single.zip(pastObservable, futureObservable, (past, future) ->
        {
            List<LiveGameElemDTO> mergedList = new ArrayList<>();
            mergedList.addAll(past);
            mergedList.addAll(future);
            return mergedList;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(games ->
        {
            adapter.setGames(games);
            scrollListener.setEnabled(false);
            isLoading = false;
            hasLoadedFirstPage = true;
            isLoadingMore = false;
            hasLoaded = true;
            updateViews();

            // Posted to the view's queue so it runs after this callback returns and the new items
            // have reached the RecyclerView.
            if (!hasScrolledToSaved && page == 1)
            {
                recyclerView.post(() ->
                {
                    int game = adapter.indexOfRecentPastGame();
                    LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    if (layoutManager != null)
                    {
                        // -1 means the adapter found no recent past game; the list then jumps to
                        // its last row, so with 12 rows it shows row 11 at the top.
                        if (game != -1)
                        {
                            layoutManager.scrollToPositionWithOffset(game, 0);
                        }
                        else
                        {
                            layoutManager.scrollToPositionWithOffset(recyclerView.getAdapter().getItemCount()-1, 0);
                        }
                        hasScrolledToSaved = true;
                    }
                });
            }
        }, throwable ->
        {
            Timber.e(throwable);
            isLoading = false;
            isLoadingMore = false;
            updateViews();
        }));
    }

    /**
     * A header tap logs the ranking screen and opens it, while the button forwards straight to the
     * callback with no ad gate, unlike the all-competitions list.
     */
    public final void setupHeader()
    {
        header.setCompetition(competitionId, competitionName);
        header.setOnHeaderClickListener(new LiveGamesGeneralRecyclerViewAdapter.OnClickListener()
        {
            @Override
            public void onHeaderClick(CompetitionDTO competition)
            {
                MFApp.getAnalyticsManager().trackScreen("Classificação - "+competition.getNome());
                MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent("Classificação - "+competition.getNome(), FirebaseAnalyticsEvent.ContentType.INFO.getLabel()));
                if (getActivity() != null)
                {
                    Tracker.trackView(getActivity().getBaseContext(), "Classificação - "+competition.getNome(), "Classificação - "+competition.getNome());
                }
                MFApp.trackSection("Classificação - "+competition.getNome());
                openFragment(LiveGamesRankingFragment.newInstance(competition.getId(), competition.getNome()));
            }

            @Override
            public void onHeaderButtonClick(CompetitionDTO competition)
            {
                if (callback != null)
                {
                    callback.onCompetitionSelected(competition.getId(), competition.getNome());
                }
            }
        });
    }

    public int getCompetitionId()
    {
        return competitionId;
    }

    public static LiveGamesByCompetitionIdFragment newInstance(int competitionId, String competitionName)
    {
        Bundle args = new Bundle();
        // These keys must match the ones read in onReadArguments; a missing id reads back as 0.
        args.putInt("extra_competition_id", competitionId);
        args.putString("extra_competition_name", competitionName);
        LiveGamesByCompetitionIdFragment fragment = new LiveGamesByCompetitionIdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupList()
    {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The overrides read the adapter only when called, so it can be assigned below;
        // getLoadingItemCount returns 0, 1 or 2, one for each loader row the adapter is showing.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager, 1)
        {
            @Override
            public int getItemCount()
            {
                return adapter.getItemCount();
            }

            @Override
            public int getLoadingItemCount()
            {
                int visibleItemCount = 0;
                if (adapter.isShowTopLoader())
                {
                    visibleItemCount++;
                }
                if (adapter.isShowBottomLoader())
                {
                    visibleItemCount++;
                }
                return visibleItemCount;
            }

            @Override
            public void onLoadMore(final int page, final int totalItemsCount, RecyclerView view)
            {
                // Each page past the first fetches future games and appends them.
                fetchLiveGamesPage(page);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        if (adapter == null)
        {
            adapter = new LiveGamesByCompetitionIdRecyclerViewAdapter();
        }
        adapter.setGameClickListener(this);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLiveGameClick(LiveGameElemDTO game)
    {
        if (isAdded())
        {
            openFragment(LiveGameDetailsPagerFragment.newInstanceFromGame(game));
        }
    }

    @Override
    public void onReadArguments(Bundle args)
    {
        super.onReadArguments(args);
        competitionId = args.getInt("extra_competition_id");
        competitionName = args.getString("extra_competition_name");
    }

    @Override
    public void onInitViews(View mainView, Bundle savedInstanceState)
    {
        header = mainView.findViewById(R.id.fragment_livegames_by_competition_header);
        recyclerView = mainView.findViewById(R.id.fragment_livegames_by_competition_recyclerview);
        progressBar = mainView.findViewById(R.id.fragment_livegames_by_competition_progressbar);
        emptyView = mainView.findViewById(R.id.fragment_livegames_by_competition_emptyview);

        // 5 dp converted to pixels for the current screen, e.g. 15 px at a density of 3.0.
        ViewCompat.setElevation(header, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_livegames_by_competition;
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState)
    {
        // Order matters: both fetch callbacks call scrollListener and the adapter, which setupList
        // creates before loadFirstPage starts a request.
        setupHeader();
        setupList();
        loadFirstPage();
    }

    @Override
    public void onBecomeVisible()
    {
        // The competition name is the label for all four trackers.
        MFApp.getAnalyticsManager().trackScreen(competitionName);
        MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent(competitionName, FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));
        if (getActivity() != null)
        {
            Tracker.trackView(getActivity().getBaseContext(), competitionName, competitionName);
        }
        MFApp.trackSection(competitionName);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (getActivity() != null)
        {
            // Applied on every resume while attached to an activity, with false so the status bar
            // is not put in light mode.
            EdgeToEdgeUtils.setLightStatusBars(getActivity().getWindow(), false);
        }
    }
}
