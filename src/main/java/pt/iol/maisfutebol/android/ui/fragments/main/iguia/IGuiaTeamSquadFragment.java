/*
 * Lists the squad of the team chosen in the guide and opens a player page when a row is tapped.
 * The team to load comes from the "iGuiaActiveTeam" preference, while the activeTeam argument is
 * only passed on to the player fragment. The nested ViewHolder owns the list and swipe-refresh
 * views, and pull-to-refresh calls back into loadSquad through FetchAndPopulateListener. loadSquad
 * fetches on an io thread, delivers on the main thread and toggles the refresh indicator around
 * the request. onInitViews builds the holder, so it must run before setUpListeners.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.iguia;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chartbeat.androidsdk.Tracker;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.iguia.PlayerElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.iguia.StandingsElemDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.IGuiaTeamSquadListRecyclerViewAdapter;

import timber.log.Timber;

public class IGuiaTeamSquadFragment extends BaseIGuiaFragment {

    public StandingsElemDTO activeTeam;

    public ViewHolder squadHolder;
    /**
     * Read once in onInitViews, 0 when the preference is missing; used both for the request and
     * the tracking label.
     */
    public int teamId;
    public static IGuiaTeamSquadFragment newInstance(StandingsElemDTO activeTeam) {

        Bundle args = new Bundle();
        args.putParcelable("extra_iguia_team", activeTeam);

        IGuiaTeamSquadFragment fragment = new IGuiaTeamSquadFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onReadArguments(Bundle arguments) {

        super.onReadArguments(arguments);

        activeTeam = (StandingsElemDTO) arguments.getParcelable("extra_iguia_team");
    }

    @Override
    public void onInitViews(View view, Bundle savedInstance) {

        // The method reference serves as the FetchAndPopulateListener that pull-to-refresh calls.
        squadHolder = new ViewHolder(view, this::loadSquad, this);
        teamId = preferences.getInt("iGuiaActiveTeam", 0);
        view.setTag(squadHolder);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_iguia_team_squad;
    }

    @Override
    public void setUpListeners(Bundle savedInstance) {

        // The adapter is created before the first load so showPlayers finds it when results
        // arrive.
        squadHolder.setupAdapter();
        loadSquad();
    }

    @Override
    public void onBecomeVisible() {

        // For team id 12 the label is "Guia MF - Plantel - Equipa: 12", sent unchanged to all four
        // trackers below.
        String sectionText = "Guia MF - Plantel - Equipa: " + teamId;

        MFApp.getAnalyticsManager().trackScreen(sectionText);
        MFApp.getFirebaseAnalyticsManager().logEvent(
                new FirebaseAnalyticsEvent(sectionText, FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));

        if (getActivity() != null) {
            Tracker.trackView(getActivity().getBaseContext(), sectionText, sectionText);
        }

        MFApp.trackSection(sectionText);
    }

    private void loadSquad() {

        final Disposable disposable = APIClient.INSTANCE.getGuiaTeamSquad(teamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> squadHolder.showRefresh())
                .subscribe(squad -> {
                    // A null result leaves the list as it was, and both success and error stop the
                    // refresh indicator.
                    if (squad != null) {
                        squadHolder.showPlayers(squad);
                    }
                    squadHolder.hideRefresh();
                }, throwable -> {
                    Timber.e(throwable);
                    squadHolder.hideRefresh();
                });

        addDisposable(disposable);
    }

    public void onPlayerSelected(PlayerElemDTO activePlayer) {

        // Taps after detaching, or with no player, are ignored.
        if (!isAdded() || activePlayer == null) return;

        openFragment(IGuiaPlayerFragment.newInstance(activePlayer, activeTeam));
    }

    /**
     * Binds the squad list and refresh views and forwards row taps to the owning fragment.
     */
    public static class ViewHolder implements IGuiaTeamSquadListRecyclerViewAdapter.OnClickListener {

        public FetchAndPopulateListener listener;
        public RecyclerView.Adapter adapter;
        public IGuiaTeamSquadFragment fragment;
        public View rootView;
        public RecyclerView playerList;
        public SwipeRefreshLayout refreshLayout;

        public ViewHolder(View view, FetchAndPopulateListener listener, IGuiaTeamSquadFragment fragment) {

            rootView = view;
            this.fragment = fragment;
            this.listener = listener;

            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.view_iguia_team_squad_refresh);
            playerList = (RecyclerView) view.findViewById(R.id.fragment_iguia_team_squad_list);
            setupRefresh();
            setupLayoutManager();
        }

        public void setupAdapter() {
            adapter = new IGuiaTeamSquadListRecyclerViewAdapter();
            ((IGuiaTeamSquadListRecyclerViewAdapter) adapter).setClickListener(this);
            playerList.setAdapter(adapter);
        }

        public void showPlayers(List<PlayerElemDTO> players) {
            // The type check also covers a null adapter, in which case the players are dropped.
            if (adapter instanceof IGuiaTeamSquadListRecyclerViewAdapter) {
                ((IGuiaTeamSquadListRecyclerViewAdapter) adapter).setPlayers(players);
                adapter.notifyDataSetChanged();
            }
        }

        public final void setupLayoutManager() {
            playerList.setLayoutManager(new LinearLayoutManager(playerList.getContext()));
        }

        public final void setupRefresh() {

            refreshLayout.setColorSchemeResources(R.color.mf_orange, R.color.mf_blue);
            // The lambda calls the listener at refresh time, so each pull runs a new loadSquad.
            refreshLayout.setOnRefreshListener(() -> listener.onRefresh());
        }

        @Override
        public void onPlayerClick(PlayerElemDTO player) {
            fragment.onPlayerSelected(player);
        }

        public void showRefresh() {
            refreshLayout.setRefreshing(true);
        }

        public void hideRefresh() {
            refreshLayout.setRefreshing(false);
        }
    }

    public interface FetchAndPopulateListener {
        void onRefresh();
    }
}
