/*
 * Shows the standings of one competition, whose id and name come from the arguments written by
 * newInstance. setUpListeners first picks an adapter by competition kind, list or group. It then
 * either redraws a ranking kept from an earlier view or fetches one from APIClient on an io thread
 * and passes it to showRanking on the main thread. setupRecycler, loadRanking and showRanking each
 * test the list kind before the group kind, so each adapter cast matches the adapter that was
 * created. The toolbar gets an up arrow, the competition name and an orange navigation button.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.livegames;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.constants.LiveGamesConstants;
import pt.iol.maisfutebol.android.models.ranking.RankingLabel;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.LiveGameRankingGroupRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.LiveGameRankingListRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseToolbarFragment;
import pt.iol.maisfutebol.android.ui.helpers.ToolbarHelper;

import timber.log.Timber;

public class LiveGamesRankingFragment extends BaseToolbarFragment {
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;

    public ProgressBar progressBar;
    public View headerContainer;
    public TextView toolbarTitle;

    public int competitionId;
    public String competitionName;

    public View toolbarView;

    /**
     * The last ranking shown, kept in the fragment instance so that a recreated view can redraw it
     * in setUpListeners without a new request; null until the first result arrives.
     */
    public List ranking = null;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_livegame_ranking;
    }

    @Override
    public void onReadArguments(Bundle args) {
        super.onReadArguments(args);
        // These keys must match those written by newInstance; a missing id reads as 0 and then
        // goes through the same list and group checks as any other id.
        competitionId = args.getInt("extra_competition_id", 0);
        competitionName = args.getString("extra_competition_name");
    }

    @Override
    public void onInitViews(View view, Bundle savedInstanceState) {
        super.onInitViews(view, savedInstanceState);

        headerContainer = view.findViewById(R.id.view_livegame_ranking_list_detailed_header_container);
        recyclerView = view.findViewById(R.id.activity_livegame_ranking_recyclerview);
        progressBar = view.findViewById(R.id.activity_livegame_ranking_progressbar);
        toolbarTitle = view.findViewById(R.id.toolbar_back_title);
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        super.setUpListeners(savedInstanceState);
        // Needed for onOptionsItemSelected to be called, which is where the up arrow is handled.
        setHasOptionsMenu(true);
        setupRecycler();

        // A stored ranking is reused so that coming back to this fragment does not refetch;
        // otherwise the request's result reaches showRanking as well.
        if (hasRanking()) {
            showRanking(ranking);
        } else {
            loadRanking();
        }
    }

    public final boolean hasRanking() {
        return ranking != null;
    }

    public final boolean isListRanking() {
        return LiveGamesConstants.isSecondaryCompetition(competitionId);
    }

    public final boolean isGroupRanking() {
        return LiveGamesConstants.isPrimaryCompetition(competitionId);
    }

    /**
     * The adapter is created once per fragment instance and attached to each new RecyclerView, so
     * rows added earlier stay. A competition that is neither list nor group leaves the adapter
     * null, shows a toast and leaves through goBack.
     */
    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        if (adapter == null) {
            if (isListRanking()) {
                adapter = new LiveGameRankingListRecyclerViewAdapter(getActivity());
            } else if (isGroupRanking()) {
                // Group rankings have no shared column header, so it is hidden for them.
                headerContainer.setVisibility(View.GONE);
                adapter = new LiveGameRankingGroupRecyclerViewAdapter();
            } else {
                Toast.makeText(getContext(), "Classificação não disponível!", Toast.LENGTH_SHORT).show();
                Timber.e("id: %d not List/Group ranked", competitionId);
                goBack();
            }
        }

        recyclerView.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // Replaces the default divider with the gray divider shape between rows.
        Drawable verticalDivider = ContextCompat.getDrawable(getContext(), R.drawable.shape_gray_divider);
        dividerItemDecoration.setDrawable(verticalDivider);
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Both branches register the request with addDisposable. A result goes to showRanking. An
     * error is logged and only hides the progress bar, so the header keeps whatever state
     * doOnSubscribe gave it.
     */
    private void loadRanking() {
        if (isListRanking()) {
            addDisposable(APIClient.INSTANCE.getLiveGamesRankingList(competitionId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> {
                        // Before loading, the list adapter gets row labels from RankingLabel for
                        // the two competitions tested here; other list competitions keep whatever
                        // labels the adapter already has.
                        if (LiveGamesConstants.isCompetition128(competitionId)) {
                            ((LiveGameRankingListRecyclerViewAdapter) adapter).setLabels(RankingLabel.generateRankingLabelsToPrimeiraLiga());
                        } else if (LiveGamesConstants.isCompetition291(competitionId)) {
                            ((LiveGameRankingListRecyclerViewAdapter) adapter).setLabels(RankingLabel.generateRankingLabelsToLigaDeHonra());
                        }
                        // Runs when subscribe is called, before any result. An empty adapter shows
                        // only the spinner, while an adapter that already holds rows keeps them
                        // and the header on screen with no spinner.
                        if (adapter == null || adapter.getItemCount() == 0) {
                            progressBar.setVisibility(View.VISIBLE);
                            headerContainer.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            headerContainer.setVisibility(View.VISIBLE);
                        }
                    })
                    .subscribe(this::showRanking, e -> {
                        Timber.e(e);
                        progressBar.setVisibility(View.GONE);
                    }));
        } else if (isGroupRanking()) {
            addDisposable(APIClient.INSTANCE.getLiveGamesRankingGroups(competitionId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> {
                        if (adapter == null || adapter.getItemCount() == 0) {
                            progressBar.setVisibility(View.VISIBLE);
                            headerContainer.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }
                    })
                    .subscribe(this::showRanking, e -> {
                        Timber.e(e);
                        progressBar.setVisibility(View.GONE);
                    }));
        } else {
            Toast.makeText(getContext(), "Classificação não disponível!", Toast.LENGTH_SHORT).show();
            Timber.e("id: %d not List/Group ranked", competitionId);
            goBack();
        }
    }

    /**
     * Stores the ranking for later redraws and hands it to the adapter: addItems for list
     * competitions, groupRankings for group ones. Only the list form shows the column header. A
     * competition of neither kind is stored but not drawn.
     */
    public final void showRanking(List ranking) {
        this.ranking = ranking;

        if (isListRanking()) {
            ((LiveGameRankingListRecyclerViewAdapter) adapter).addItems(ranking);
            headerContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else if (isGroupRanking()) {
            ((LiveGameRankingGroupRecyclerViewAdapter) adapter).groupRankings(ranking);
            progressBar.setVisibility(View.GONE);
            headerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in setupActionBar arrives as android.R.id.home and leaves like a
        // back press; other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        toolbarTitle.setText(competitionName);

        // Colours the navigation button and sets its width to the action bar height from
        // ToolbarHelper, so on a 56 px tall bar the button becomes 56 px wide.
        getToolbarView().setBackground(new ColorDrawable(getResources().getColor(R.color.mf_orange)));
        getToolbarView().getLayoutParams().width = ToolbarHelper.getActionBarHeight(getActivity());
    }

    /**
     * Finds the navigation button once per view and caches it. onDestroyView clears the cache so
     * that a recreated view does not reuse a button from the old toolbar.
     */
    private View getToolbarView() {
        if (toolbarView == null) {
            toolbarView = ToolbarHelper.findNavigationButton(getToolbar());
        }
        return toolbarView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        toolbarView = null;
    }

    /**
     * Writes the two arguments that onReadArguments reads back; arguments set this way are
     * restored when the system recreates the fragment.
     */
    public static LiveGamesRankingFragment newInstance(int competitionId, String competitionName) {
        Bundle args = new Bundle();
        args.putInt("extra_competition_id", competitionId);
        args.putString("extra_competition_name", competitionName);

        LiveGamesRankingFragment fragment = new LiveGamesRankingFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
