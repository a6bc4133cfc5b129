/*
 * Shows the standings of the game's competition in one of the live game pages. The game arrives
 * through the arguments, and onInitViews builds a ViewHolder and stores it as the root view tag.
 * setUpListeners then binds the holder and calls loadRanking. bind picks a flat-list adapter for
 * secondary competitions and a grouped adapter for primary ones. loadRanking calls the endpoint of
 * the same kind and hands the result to setRankingList, which dispatches on the adapter's type.
 * Screen tracking runs only when the pager posts the rankings tab event.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chartbeat.androidsdk.Tracker;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.constants.LiveGamesConstants;
import pt.iol.maisfutebol.android.events.LiveGameScreenEvent;
import pt.iol.maisfutebol.android.models.ranking.RankingLabel;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.LiveGameRankingGroupRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.LiveGameRankingListRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.base.BaseLiveGameDetailsFragment;

import timber.log.Timber;

public class LiveGameDetailsRankingFragment extends BaseLiveGameDetailsFragment {


    /**
     * Must carry a non-null competition, because every use here calls getCompeticao without a null
     * check.
     */
    public LiveGameElemDTO game;

    public ViewHolder holder;

    /**
     * The branches are checked in the same order as in ViewHolder.bind, secondary first, so the
     * fetched data always matches the adapter type bind created.
     */
    private void loadRanking() {
        int competitionId = game.getCompeticao().getId();

        if (LiveGamesConstants.isSecondaryCompetition(competitionId)) {
            addDisposable(APIClient.INSTANCE.getLiveGamesRankingList(competitionId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(disposable -> holder.showLoading())
                            .subscribe(list -> {
                                        holder.setRankingList(list);
                                        holder.hideLoading();
                                    },
                                    error -> {
                                        Timber.e(error);
                                        holder.hideLoading();
                                    }));
            // Returning here keeps a competition that also counts as primary from starting a
            // second request.
            return;
        }

        if (LiveGamesConstants.isPrimaryCompetition(competitionId)) {
            addDisposable(APIClient.INSTANCE.getLiveGamesRankingGroups(competitionId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(disposable -> holder.showLoading())
                            .subscribe(list -> {
                                        // Group data goes through the same setRankingList, which
                                        // groups it because bind created a group adapter for this
                                        // case.
                                        holder.setRankingList(list);
                                        holder.hideLoading();
                                    },
                                    error -> {
                                        Timber.e(error);
                                        holder.hideLoading();
                                    }));
            return;
        }

        // For a competition that is neither kind, nothing is fetched and the loader is hidden,
        // leaving the list empty.
        holder.hideLoading();
        Timber.e("id: %d not List/Group ranked", competitionId);
    }

    public static LiveGameDetailsRankingFragment newInstance(LiveGameElemDTO game) {
        Bundle args = new Bundle();
        args.putParcelable("extra_live_game", game);
        LiveGameDetailsRankingFragment fragment = new LiveGameDetailsRankingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onReadArguments(Bundle arguments) {
        super.onReadArguments(arguments);
        // Assumes arguments are present, as they are for any instance created through newInstance.
        game = arguments.getParcelable("extra_live_game");
    }

    @Override
    public void onInitViews(View rootView, Bundle savedInstanceState) {
        // The tag is how the pager's page transformer reaches a page's views.
        rootView.setTag(holder = new ViewHolder(rootView, getActivity()));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_livegame_details_ranking;
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        // bind must run before loadRanking so the adapter exists when the results reach
        // setRankingList.
        holder.bind(game, getActivity());
        loadRanking();
    }

    /**
     * Left empty because tracking is driven by the LiveGameScreenEvent handled in onEvent.
     */
    @Override
    public void onBecomeVisible() {
    }

    public void trackScreenView() {
        // The same name, "Classificação - " plus the competition name, is sent to every tracker in
        // this method.
        MFApp.getAnalyticsManager().trackScreen("Classificação - " + game.getCompeticao().getNome());
        MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent("Classificação - " + game.getCompeticao().getNome(), FirebaseAnalyticsEvent.ContentType.INFO.getLabel()));
        // The Chartbeat view is skipped when the fragment has no activity.
        if (getActivity() != null) {
            Tracker.trackView(getActivity().getBaseContext(), "Classificação - " + game.getCompeticao().getNome(), "Classificação - " + game.getCompeticao().getNome());
        }
        MFApp.trackSection("Classificação - " + game.getCompeticao().getNome());


    }

    @Subscribe
    public void onEvent(LiveGameScreenEvent event) {
        // Compares without regard to case, so any event naming the rankings tab triggers tracking.
        if ("live_game_rankings_tab".equalsIgnoreCase(event.getScreen())) {
            trackScreenView();
        }
    }

    /**
     * Holds the ranking page's views and owns the adapter chosen in bind, which setRankingList
     * later fills.
     */
    public static class ViewHolder {

        public View rootView;

        public CardView headerCard;
        public TextView competitionNameView;

        public View headerContainer;
        public RecyclerView recyclerView;
        /**
         * Stays null for competitions that are neither primary nor secondary, and in that case
         * setRankingList does nothing.
         */
        public RecyclerView.Adapter adapter;

        public ProgressBar progressBar;

        public ViewHolder(View rootView, FragmentActivity activity) {
            this.rootView = rootView;

            headerCard = rootView.findViewById(R.id.fragment_livegame_details_ranking_header_cardview);
            competitionNameView = rootView.findViewById(R.id.fragment_livegame_details_ranking_competition_name);

            headerContainer = rootView.findViewById(R.id.view_livegame_ranking_list_detailed_header_container);
            recyclerView = rootView.findViewById(R.id.fragment_livegame_details_ranking_list);
            progressBar = rootView.findViewById(R.id.fragment_livegame_details_ranking_progressbar);

            setupRecyclerView(activity);
        }

        public void bind(LiveGameElemDTO game, FragmentActivity activity) {
            competitionNameView.setText(game.getCompeticao().getNome());

            // Secondary competitions get the flat list. Two specific competitions also get their
            // own position labels, and other secondary competitions get none.
            if (LiveGamesConstants.isSecondaryCompetition(game.getCompeticao().getId())) {
                adapter = new LiveGameRankingListRecyclerViewAdapter(game, activity);

                if (LiveGamesConstants.isCompetition128(game.getCompeticao().getId())) {
                    ((LiveGameRankingListRecyclerViewAdapter) adapter).setLabels(RankingLabel.generateRankingLabelsToPrimeiraLiga());
                } else if (LiveGamesConstants.isCompetition291(game.getCompeticao().getId())) {
                    ((LiveGameRankingListRecyclerViewAdapter) adapter).setLabels(RankingLabel.generateRankingLabelsToLigaDeHonra());
                }

                recyclerView.setAdapter(adapter);
            } else if (LiveGamesConstants.isPrimaryCompetition(game.getCompeticao().getId())) {
                adapter = new LiveGameRankingGroupRecyclerViewAdapter(game, activity);
                recyclerView.setAdapter(adapter);
            }
        }

        /**
         * Untyped list whose element type must match the adapter: the flat list shows the column
         * header and appends the items, and the grouped list hides the header and groups the
         * items.
         */
        public void setRankingList(List rankingList) {
            if (adapter instanceof LiveGameRankingListRecyclerViewAdapter) {
                headerContainer.setVisibility(View.VISIBLE);
                ((LiveGameRankingListRecyclerViewAdapter) adapter).addItems(rankingList);
            } else if (adapter instanceof LiveGameRankingGroupRecyclerViewAdapter) {
                headerContainer.setVisibility(View.GONE);
                ((LiveGameRankingGroupRecyclerViewAdapter) adapter).groupRankings(rankingList);
            }
        }

        public final void setupRecyclerView(FragmentActivity activity) {
            // Vertical list with a gray divider drawn between rows.
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                    DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.shape_gray_divider));
            recyclerView.addItemDecoration(dividerItemDecoration);
        }

        public void showLoading() {
            progressBar.setVisibility(View.VISIBLE);
        }

        public void hideLoading() {
            progressBar.setVisibility(View.GONE);
        }
    }



}
