/*
 * Header row for a competition in live game lists. It shows the competition name and, for ids that
 * LiveGamesConstants treats as primary or secondary, a ranking button. Both constructors call
 * initView, which inflates the row, sets its background, orientation and layout params, and turns
 * taps on the name and the ranking button into calls on headerClickListener. Competition data
 * comes in through bindCompetition or setCompetition and goes out with each tap.
 */
package pt.iol.maisfutebol.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jakewharton.rxbinding4.view.RxView;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.constants.LiveGamesConstants;
import pt.iol.maisfutebol.android.network.models.responses.livegames.CompetitionDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.LiveGamesGeneralRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.views.base.BaseLinearLayout;

import timber.log.Timber;

public class LiveGameCompetitionHeaderView extends BaseLinearLayout {

    public TextView leagueNameView;
    public FrameLayout rankingButton;
    public LiveGamesGeneralRecyclerViewAdapter.OnClickListener headerClickListener;
    public CompetitionDTO competition;

    public LiveGameCompetitionHeaderView(Context context) {
        super(context);

        initView();
    }

    /**
     * Builds a CompetitionDTO from just the id and name, then binds it the same way
     * bindCompetition does.
     */
    public void setCompetition(int id, String name){
        bindCompetition(new CompetitionDTO(id, name));
    }

    /**
     * Expects a non-null competition. The ranking button is set to GONE, taking no space, unless
     * the id passes the primary-or-secondary check.
     */
    public void  bindCompetition(CompetitionDTO competition){
        this.competition = competition;

        leagueNameView.setText(this.competition.getNome());

        if (LiveGamesConstants.isPrimaryOrSecondaryCompetition(competition.getId())) {
            rankingButton.setVisibility(VISIBLE);
        } else {
            rankingButton.setVisibility(GONE);
        }
    }

    public final void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        inflater.inflate(R.layout.view_livegame_competition_header_row, this);
        setBackgroundResource(R.color.gray_light);
        setOrientation(LinearLayout.VERTICAL);
        // Fills the parent's width and wraps the content height. A parent that adds this view with
        // other params replaces these.
        setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );

        leagueNameView = findViewById(R.id.view_livegame_league_header_row_leaguename);
        rankingButton = findViewById(R.id.view_livegame_league_header_row_ranking_button);

        // Each tap reads the competition bound at tap time, not at subscription. A tap before any
        // bind maps to null, which RxJava rejects. That error goes to Timber::e and ends that
        // click stream.
        RxView.clicks(leagueNameView).map(o -> getCompetitionDTO())
                .subscribe(this::onLeagueNameClick, Timber::e);
        RxView.clicks(rankingButton).map(o -> getCompetitionDTO())
                .subscribe(this::onRankingClick, Timber::e);
    }

    /**
     * A tap on the league name goes to onHeaderButtonClick, not onHeaderClick. Nothing happens
     * while no listener is set.
     */
    public void onLeagueNameClick(CompetitionDTO competitionDTO) {
        if(headerClickListener !=null){
            headerClickListener.onHeaderButtonClick(competitionDTO);
        }
    }

    /**
     * A tap on the ranking button goes to onHeaderClick. Nothing happens while no listener is set.
     */
    public void onRankingClick(CompetitionDTO competitionDTO) {
        if(headerClickListener!=null){
            headerClickListener.onHeaderClick(competitionDTO);
        }
    }

    public CompetitionDTO getCompetitionDTO() {
        return competition;
    }

    public void setOnHeaderClickListener(LiveGamesGeneralRecyclerViewAdapter.OnClickListener onClickListener ){
        this.headerClickListener = onClickListener;
    }

    public LiveGameCompetitionHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();
    }
}
