/*
 * Turns the games of a single team into rows built from guia_game_detail_row_view, and marks that
 * team through teamId. onBindViewHolder picks a display state from the game's status flags in a
 * fixed order, with bindDateStatus supplying the date text for playing and fixture games. Finished
 * games also colour the team's score by win or loss, and the team's name is set in bold. Club
 * logos load through Picasso, and a tap anywhere on the row goes to
 * OnGameClickListener.onGameClick. games, teamId and listener are public fields that are read on
 * every bind.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.network.client.APIUrls;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.utils.DateFormatUtils;
import pt.iol.maisfutebol.android.utils.DateUtils;

public class GamesInGuiaTeamsAdapter extends RecyclerView.Adapter<GamesInGuiaTeamsAdapter.GameViewHolder> {
    public List<LiveGameElemDTO> games;
    public OnGameClickListener listener;
    /**
     * Compared with the ids of equipaA and equipaB to decide which score gets a win or loss colour
     * and which name is made bold.
     */
    public int teamId;

    /**
     * Reports whole-game taps only; there is no callback for a single team.
     */
    public interface OnGameClickListener {
        void onGameClick(LiveGameElemDTO game);
    }

    /**
     * The list is kept as the reference passed in, so later changes made through it appear on the
     * next bind.
     */
    public GamesInGuiaTeamsAdapter(final int teamId, List<LiveGameElemDTO> games, OnGameClickListener listener) {
        this.games = games;
        this.teamId = teamId;
        this.listener = listener;
    }

    /**
     * The view type i is unused because every row uses the same layout. attachToRoot is false
     * because RecyclerView adds the row itself.
     */
    @Override
    public GamesInGuiaTeamsAdapter.GameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.guia_game_detail_row_view, viewGroup, false);
        return new GameViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GamesInGuiaTeamsAdapter.GameViewHolder viewHolder, int i) {
        final LiveGameElemDTO game = games.get(i);
        // These are reset before branching because holders are reused. bindDateStatus may have
        // hidden futureGameDate and shown playingDate for a game playing today, and the postponed,
        // suspended and cancelled branches hide futureTime.
        viewHolder.playingDate.setVisibility(View.GONE);
        viewHolder.futureGameDate.setVisibility(View.VISIBLE);
        viewHolder.futureTime.setVisibility(View.VISIBLE);
        if (game.isPlaying()) {
            viewHolder.resultContainer.setBackgroundResource(R.color.livegame_ranking_green_light);
            viewHolder.futureInfoContainer.setVisibility(View.GONE);
            viewHolder.pastInfoContainer.setVisibility(View.VISIBLE);
            viewHolder.leftClubResult.setText(String.valueOf(game.getResultadoA()));
            viewHolder.rightClubResult.setText(String.valueOf(game.getResultadoB()));
            // Score backgrounds are cleared so a win or loss colour left on a reused finished-game
            // row does not show behind a live score.
            viewHolder.leftClubResult.setBackgroundResource(R.color.transparent);
            viewHolder.rightClubResult.setBackgroundResource(R.color.transparent);
            bindDateStatus(game, viewHolder, true);
        } else if (game.isFixture()) {
            viewHolder.resultContainer.setBackgroundResource(R.color.gray_light);
            bindDateStatus(game, viewHolder, false);

        } else if (game.isPostponed()) {
            // Postponed, suspended and cancelled rows show only a red capitalised label and hide
            // the kick-off time. The colour is read through the view's context with ContextCompat.
            viewHolder.resultContainer.setBackgroundResource(R.color.gray_light);
            viewHolder.futureInfoContainer.setVisibility(View.VISIBLE);
            viewHolder.pastInfoContainer.setVisibility(View.GONE);
            viewHolder.liveFutureDate.setText(R.string.postponed);
            viewHolder.liveFutureDate.setTextColor(ContextCompat.getColor(viewHolder.liveFutureDate.getContext(), R.color.red_error));
            viewHolder.liveFutureDate.setAllCaps(true);
            viewHolder.futureTime.setVisibility(View.GONE);

        } else if (game.isSuspended()) {
            viewHolder.resultContainer.setBackgroundResource(R.color.gray_light);
            viewHolder.futureInfoContainer.setVisibility(View.VISIBLE);
            viewHolder.pastInfoContainer.setVisibility(View.GONE);
            viewHolder.liveFutureDate.setText(R.string.suspended);
            viewHolder.liveFutureDate.setTextColor(ContextCompat.getColor(viewHolder.liveFutureDate.getContext(), R.color.red_error));
            viewHolder.liveFutureDate.setAllCaps(true);
            viewHolder.futureTime.setVisibility(View.GONE);

        } else if (game.isCancelled()) {
            viewHolder.resultContainer.setBackgroundResource(R.color.gray_light);
            viewHolder.futureInfoContainer.setVisibility(View.VISIBLE);
            viewHolder.pastInfoContainer.setVisibility(View.GONE);
            viewHolder.liveFutureDate.setText(R.string.canceled);
            viewHolder.liveFutureDate.setTextColor(ContextCompat.getColor(viewHolder.liveFutureDate.getContext(), R.color.red_error));
            viewHolder.liveFutureDate.setAllCaps(true);
            viewHolder.futureTime.setVisibility(View.GONE);

        } else {
            viewHolder.resultContainer.setBackgroundResource(R.color.gray_light);
            viewHolder.futureInfoContainer.setVisibility(View.GONE);
            viewHolder.pastInfoContainer.setVisibility(View.VISIBLE);
            viewHolder.leftClubResult.setText(String.valueOf(game.getResultadoFinalA()));
            viewHolder.rightClubResult.setText(String.valueOf(game.getResultadoFinalB()));
            viewHolder.futureGameDate.setText(DateFormatUtils.INSTANCE.getDateFormat().format(game.getData().getTime()));
            viewHolder.leftClubResult.setBackgroundResource(R.color.transparent);
            viewHolder.rightClubResult.setBackgroundResource(R.color.transparent);

            // Colouring needs both final scores and team A. For example, if teamId is A's id, 2-1
            // gives the left score R.color.cABDE82, 1-2 gives R.color.cFF6348, and 1-1 stays
            // transparent. Any other teamId takes the else path and compares B's score against A's
            // on the right.
            if (game.hasResultadoFinalA() && game.hasResultadoFinalB() && game.getEquipaA() != null) {
                if (teamId == game.getEquipaA().getId()) {
                    if (game.getResultadoFinalA() > game.getResultadoFinalB()) {
                        viewHolder.leftClubResult.setBackgroundResource(R.color.cABDE82);
                    } else if (game.getResultadoFinalA() < game.getResultadoFinalB()) {
                        viewHolder.leftClubResult.setBackgroundResource(R.color.cFF6348);
                    }
                } else {
                    if (game.getResultadoFinalB() > game.getResultadoFinalA()) {
                        viewHolder.rightClubResult.setBackgroundResource(R.color.cABDE82);
                    } else if (game.getResultadoFinalB() < game.getResultadoFinalA()) {
                        viewHolder.rightClubResult.setBackgroundResource(R.color.cFF6348);
                    }
                }
            }
        }

        // bold the team selected to compare
        if (game.getEquipaA() != null && game.getEquipaA().getId() == teamId) { // team A is selected
            // The bold name builds on its current typeface, while the other name goes back to the
            // plain default, because a reused row may have bolded the opposite side before.
            viewHolder.leftClubName.setTypeface(viewHolder.leftClubName.getTypeface(), Typeface.BOLD);
            viewHolder.rightClubName.setTypeface(null, Typeface.NORMAL);
        } else if (game.getEquipaB() != null && game.getEquipaB().getId() == teamId) { // team B is selected
            viewHolder.rightClubName.setTypeface(viewHolder.rightClubName.getTypeface(), Typeface.BOLD);
            viewHolder.leftClubName.setTypeface(null, Typeface.NORMAL);
        } else { // no team selected, set all the name in normal fonts
            viewHolder.leftClubName.setTypeface(null, Typeface.NORMAL);
            viewHolder.rightClubName.setTypeface(null, Typeface.NORMAL);
        }

        // Download the club logos and put them in the ImageView
        int imageSize = viewHolder.leftClubLogo.getResources().getDimensionPixelSize(R.dimen.view_livegame_game_row_image_size);
        // The same pixel size goes into the URL and into resizeDimen, so the requested image and
        // the bitmap match. When a team is null, its name and logo are cleared.
        if (game.getEquipaA() != null) {
            viewHolder.leftClubName.setText(game.getEquipaA().getNome());
            Picasso.get().load(APIUrls.getTeamImageUrl(imageSize, imageSize, game.getEquipaA())).
                    resizeDimen(R.dimen.view_livegame_game_row_image_size, R.dimen.view_livegame_game_row_image_size)
                    .centerInside().into(viewHolder.leftClubLogo);
        } else {
            viewHolder.leftClubName.setText(null);
            // The request is cancelled so a logo load from an earlier binding of this reused view
            // cannot finish later and fill the cleared image.
            Picasso.get().cancelRequest(viewHolder.leftClubLogo);
            viewHolder.leftClubLogo.setImageDrawable(null);
        }

        if (game.getEquipaB() != null) {
            viewHolder.rightClubName.setText(game.getEquipaB().getNome());
            Picasso.get().load(APIUrls.getTeamImageUrl(imageSize, imageSize, game.getEquipaB())).
                    resizeDimen(R.dimen.view_livegame_game_row_image_size, R.dimen.view_livegame_game_row_image_size)
                    .centerInside().into(viewHolder.rightClubLogo);
        } else {
            viewHolder.rightClubName.setText(null);
            Picasso.get().cancelRequest(viewHolder.rightClubLogo);
            viewHolder.rightClubLogo.setImageDrawable(null);
        }

        // The divider is hidden under the final row only. For example, with 3 games, position 2
        // has none. Both branches set visibility because holders are reused.
        if (i == games.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else viewHolder.divider.setVisibility(View.VISIBLE);

        // The click goes on itemView, so a tap anywhere on the row reports the game. The listener
        // is checked at tap time, so it can be null or replaced after binding.
        viewHolder.itemView.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onGameClick(game);
            }
        });


    }

    /**
     * Sets the date area for playing and fixture games by comparing the game date with the current
     * day. A playing game changes only when it is today; on other days the caller's live score
     * view stays as set. A fixture gets the time with a green today or tomorrow label, a later
     * day's full date in black at size 10, or, once the date has passed, the final score with its
     * date.
     */
    public final void bindDateStatus(LiveGameElemDTO game, GameViewHolder holder, boolean isPlaying) {
        // This branch is the only place that shows playingDate and hides
        // futureGameDate.
        if (DateUtils.isToday(game.getData())) {
            if (isPlaying) {
                holder.futureGameDate.setVisibility(View.GONE);
                holder.playingDate.setVisibility(View.VISIBLE);
                holder.playingDate.setText(R.string.today);
                holder.playingDate.setTextColor(holder.playingDate.getResources().getColor(R.color.green_ok));
                holder.playingDate.setAllCaps(true);
            } else {
                holder.futureInfoContainer.setVisibility(View.VISIBLE);
                holder.pastInfoContainer.setVisibility(View.GONE);
                // Today and tomorrow pair a capitalised label with the hour only.
                holder.futureTime.setText(DateFormatUtils.INSTANCE.getSimpleTimeFormat().format(game.getData().getTime()));
                holder.liveFutureDate.setText(R.string.today);
                holder.liveFutureDate.setTextColor(holder.liveFutureDate.getResources().getColor(R.color.green_ok));
                holder.liveFutureDate.setAllCaps(true);
            }
        } else {
            if (!isPlaying) {
                if (DateUtils.isTomorrow(game.getData())) {
                    holder.futureInfoContainer.setVisibility(View.VISIBLE);
                    holder.pastInfoContainer.setVisibility(View.GONE);
                    holder.futureTime.setText(DateFormatUtils.INSTANCE.getSimpleTimeFormat().format(game.getData().getTime()));
                    holder.liveFutureDate.setText(R.string.tomorrow);
                    holder.liveFutureDate.setTextColor(ContextCompat.getColor(holder.liveFutureDate.getContext(), R.color.green_ok));
                    holder.liveFutureDate.setAllCaps(true);
                } else if (!DateUtils.isPast(game.getData())) {
                    holder.futureInfoContainer.setVisibility(View.VISIBLE);
                    holder.pastInfoContainer.setVisibility(View.GONE);
                    holder.liveFutureDate.setText(DateFormatUtils.INSTANCE.getDateFormat().format(game.getData().getTime()));
                    holder.futureTime.setText(DateFormatUtils.INSTANCE.getSimpleTimeFormat().format(game.getData().getTime()));
                    // Colour, caps, typeface and size are all set because a reused row may still
                    // hold the green capitalised label of an earlier binding.
                    holder.liveFutureDate.setTextColor(ContextCompat.getColor(holder.liveFutureDate.getContext(), R.color.black));
                    holder.liveFutureDate.setAllCaps(false);
                    holder.liveFutureDate.setTypeface(null, Typeface.NORMAL);
                    holder.liveFutureDate.setTextSize(10);
                } else {
                    // A fixture whose date has passed switches to the score view, showing the
                    // final scores and the full date.
                    holder.futureInfoContainer.setVisibility(View.GONE);
                    holder.pastInfoContainer.setVisibility(View.VISIBLE);
                    holder.leftClubResult.setText(String.valueOf(game.getResultadoFinalA()));
                    holder.rightClubResult.setText(String.valueOf(game.getResultadoFinalB()));
                    holder.futureGameDate.setText(DateFormatUtils.INSTANCE.getDateFormat().format(game.getData().getTime()));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no rows.
        return games.size();
    }

    /**
     * Finds the row's views once when the row is inflated, so each bind reuses the stored
     * references instead of searching again.
     */
    public static class GameViewHolder extends RecyclerView.ViewHolder {
        public TextView leftClubName;
        public ImageView leftClubLogo;
        public TextView leftClubResult;
        public TextView rightClubResult;
        public ImageView rightClubLogo;
        public TextView rightClubName;
        public TextView futureGameDate;
        public TextView futureTime;
        public TextView liveFutureDate;
        public LinearLayout futureInfoContainer;
        public LinearLayout pastInfoContainer;
        public View divider;
        public LinearLayout resultContainer;
        public TextView playingDate;

        public GameViewHolder(View v) {
            super(v);
            leftClubName = v.findViewById(R.id.view_game_result_left_club_name);
            leftClubLogo = v.findViewById(R.id.view_game_result_left_club_logo);
            leftClubResult = v.findViewById(R.id.view_game_result_past_game_info_left_club_result);
            rightClubResult = v.findViewById(R.id.view_game_result_past_game_info_right_club_result);
            rightClubLogo = v.findViewById(R.id.view_game_result_right_club_logo);
            rightClubName = v.findViewById(R.id.view_game_result_right_club_name);
            futureGameDate = v.findViewById(R.id.view_game_result_future_game_info_date);
            futureTime = v.findViewById(R.id.view_livegame_game_result_future_game_info_time);
            liveFutureDate = v.findViewById(R.id.view_livegame_game_result_future_game_info_date);
            futureInfoContainer = v.findViewById(R.id.view_livegame_game_result_future_game_info_container);
            pastInfoContainer = v.findViewById(R.id.view_livegame_game_result_past_game_info_container);
            divider = v.findViewById(R.id.view_game_result_divider);
            resultContainer = v.findViewById(R.id.view_game_result_container);
            playingDate = v.findViewById(R.id.view_livegame_game_result_future_game_info_date_when_playing);
        }
    }
}
