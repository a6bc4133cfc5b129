/*
 * Turns a list of LiveGameElemDTO games into RecyclerView rows built from the
 * guia_game_detail_row_view layout. onCreateViewHolder inflates a row, and GameViewHolder finds
 * its child views once. onBindViewHolder then picks one display state from the game's status
 * flags: playing, fixture, postponed, suspended, cancelled, or else finished. It hands the date
 * text for playing and fixture games to bindDateStatus, loads both team logos with Picasso, and
 * wires taps to OnGameClickListener. The list and listener are public fields that are read again
 * on every bind.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.network.client.APIUrls;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.TeamDTO;
import pt.iol.maisfutebol.android.utils.DateFormatUtils;
import pt.iol.maisfutebol.android.utils.DateUtils;

public class GamesAdapter extends RecyclerView.Adapter<GamesAdapter.GameViewHolder> {
    /**
     * Backing list for getItemCount and onBindViewHolder. It is kept as the reference passed in,
     * so changes made through the caller's reference show up on the next bind.
     */
    public List<LiveGameElemDTO> games;
    /**
     * May be null. Every click lambda checks it at tap time, so rows stay tappable but do nothing
     * when no listener is set.
     */
    public OnGameClickListener listener;

    /**
     * onGameClick receives the row's game when the gameResult view is tapped. onTeamClick receives
     * equipaA or equipaB from the left or right club view, and that team is passed as is, even
     * when null.
     */
    public interface OnGameClickListener {
        void onGameClick(LiveGameElemDTO game);
        void onTeamClick(TeamDTO team);
    }

    public GamesAdapter(List<LiveGameElemDTO> games, OnGameClickListener listener) {
        this.games = games;
        this.listener = listener;
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself. The view type i is unused
     * because every row uses the same layout.
     */
    @Override
    public GamesAdapter.GameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.guia_game_detail_row_view, viewGroup, false);
        return new GameViewHolder(v);
    }

    /**
     * Sets the date area for playing and fixture games by comparing the game date with the current
     * day. For a playing game, only today changes anything; on other days the row keeps what
     * onBindViewHolder already set. For a fixture, today or tomorrow shows the time with a green
     * label, a later day shows the full date in black at size 10, and a past date switches to the
     * score view with final results.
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
                // Only the hour goes in futureTime, because the day itself is given by the today
                // label.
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
                    holder.liveFutureDate.setTextColor(holder.liveFutureDate.getResources().getColor(R.color.green_ok));
                    holder.liveFutureDate.setAllCaps(true);
                } else if (!DateUtils.isPast(game.getData())) {
                    holder.futureInfoContainer.setVisibility(View.VISIBLE);
                    holder.pastInfoContainer.setVisibility(View.GONE);
                    holder.liveFutureDate.setText(DateFormatUtils.INSTANCE.getDateFormat().format(game.getData().getTime()));
                    holder.futureTime.setText(DateFormatUtils.INSTANCE.getSimpleTimeFormat().format(game.getData().getTime()));
                    // Colour, caps, typeface and size are all set here because a reused row may
                    // still carry the green capitalised label from an earlier today or tomorrow
                    // binding.
                    holder.liveFutureDate.setTextColor(holder.liveFutureDate.getResources().getColor(R.color.black));
                    holder.liveFutureDate.setAllCaps(false);
                    holder.liveFutureDate.setTypeface(null, Typeface.NORMAL);
                    holder.liveFutureDate.setTextSize(10);
                } else {
                    // A fixture whose date has already passed is shown like a finished game, with
                    // final scores and the date under the score view.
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
    public void onBindViewHolder(GamesAdapter.GameViewHolder viewHolder, int i) {
        final LiveGameElemDTO game = games.get(i);
        // These visibilities are reset before the status branches because holders are reused. A
        // row bound earlier as a game playing today would otherwise keep playingDate shown and
        // futureGameDate hidden, and a postponed row would keep futureTime hidden.
        viewHolder.playingDate.setVisibility(View.GONE);
        viewHolder.futureGameDate.setVisibility(View.VISIBLE);
        viewHolder.futureTime.setVisibility(View.VISIBLE);
        // The first true flag wins, so order matters. A game with none of these flags falls to the
        // last branch and is shown as finished.
        if (game.isPlaying()) {
            viewHolder.resultContainer.setBackgroundResource(R.color.livegame_ranking_green_light);
            viewHolder.futureInfoContainer.setVisibility(View.GONE);
            viewHolder.pastInfoContainer.setVisibility(View.VISIBLE);
            // Live games show the running score from getResultadoA and getResultadoB, not the
            // final-score getters used for finished games.
            viewHolder.leftClubResult.setText(String.valueOf(game.getResultadoA()));
            viewHolder.rightClubResult.setText(String.valueOf(game.getResultadoB()));
            bindDateStatus(game, viewHolder, true);
        } else if (game.isFixture()) {
            viewHolder.resultContainer.setBackgroundResource(R.color.gray_light);
            bindDateStatus(game, viewHolder, false);
        } else if (game.isPostponed()) {
            viewHolder.resultContainer.setBackgroundResource(R.color.gray_light);
            viewHolder.futureInfoContainer.setVisibility(View.VISIBLE);
            viewHolder.pastInfoContainer.setVisibility(View.GONE);
            viewHolder.liveFutureDate.setText(R.string.postponed);
            viewHolder.liveFutureDate.setTextColor(viewHolder.liveFutureDate.getResources().getColor(R.color.red_error));
            viewHolder.liveFutureDate.setAllCaps(true);
            viewHolder.futureTime.setVisibility(View.GONE);
        } else if (game.isSuspended()) {
            viewHolder.resultContainer.setBackgroundResource(R.color.gray_light);
            viewHolder.futureInfoContainer.setVisibility(View.VISIBLE);
            viewHolder.pastInfoContainer.setVisibility(View.GONE);
            viewHolder.liveFutureDate.setText(R.string.suspended);
            viewHolder.liveFutureDate.setTextColor(viewHolder.liveFutureDate.getResources().getColor(R.color.red_error));
            viewHolder.liveFutureDate.setAllCaps(true);
            viewHolder.futureTime.setVisibility(View.GONE);
        } else if (game.isCancelled()) {
            viewHolder.resultContainer.setBackgroundResource(R.color.gray_light);
            viewHolder.futureInfoContainer.setVisibility(View.VISIBLE);
            viewHolder.pastInfoContainer.setVisibility(View.GONE);
            viewHolder.liveFutureDate.setText(R.string.canceled);
            viewHolder.liveFutureDate.setTextColor(viewHolder.liveFutureDate.getResources().getColor(R.color.red_error));
            viewHolder.liveFutureDate.setAllCaps(true);
            viewHolder.futureTime.setVisibility(View.GONE);
        } else {
            viewHolder.resultContainer.setBackgroundResource(R.color.gray_light);
            viewHolder.futureInfoContainer.setVisibility(View.GONE);
            viewHolder.pastInfoContainer.setVisibility(View.VISIBLE);
            viewHolder.leftClubResult.setText(String.valueOf(game.getResultadoFinalA()));
            viewHolder.rightClubResult.setText(String.valueOf(game.getResultadoFinalB()));
            // Finished games show the full date under the score view.
            viewHolder.futureGameDate.setText(DateFormatUtils.INSTANCE.getDateFormat().format(game.getData().getTime()));
        }

        // Download the club logos and put them in the ImageView
        int imageSize = viewHolder.leftClubLogo.getResources().getDimensionPixelSize(R.dimen.view_livegame_game_row_image_size);
        // The same pixel size goes into the image URL and into resizeDimen, so the requested image
        // and the decoded bitmap match. centerInside keeps the logo's aspect ratio inside that
        // square. When a team is null, its name and logo are cleared.
        if (game.getEquipaA() != null) {
            viewHolder.leftClubName.setText(game.getEquipaA().getNome());
            Picasso.get().load(APIUrls.getTeamImageUrl(imageSize, imageSize, game.getEquipaA())).
                    resizeDimen(R.dimen.view_livegame_game_row_image_size, R.dimen.view_livegame_game_row_image_size)
                    .centerInside().into(viewHolder.leftClubLogo);
        } else {
            viewHolder.leftClubName.setText(null);
            // Cancelling matters on a reused row: a load started for an earlier game could finish
            // later and put that game's logo into this view.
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

        // Only the final row loses its divider. For example, with 5 games, position 4 hides it and
        // positions 0 to 3 show it. Both branches set visibility because holders are reused.
        if (i == games.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else viewHolder.divider.setVisibility(View.VISIBLE);

        // Listeners are set on every bind so each captures the game at this position. The listener
        // field is read when the tap happens, not when the row is bound.
        viewHolder.gameResult.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onGameClick(game);
            }
        });
        viewHolder.leftClub.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onTeamClick(game.getEquipaA());
            }
        });
        viewHolder.rightClub.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onTeamClick(game.getEquipaB());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list gives no rows and onBindViewHolder is
        // never called.
        return games.size();
    }

    /**
     * Keeps references to the row's child views, found once per inflated row so that binding never
     * searches the view tree. leftClub, rightClub and gameResult are the tap targets.
     */
    public static class GameViewHolder extends RecyclerView.ViewHolder {
        public TextView leftClubName;
        public ImageView leftClubLogo;
        public TextView leftClubResult;
        public TextView rightClubResult;
        public ImageView rightClubLogo;
        public TextView rightClubName;
        public TextView futureGameDate;
        public View divider;
        public TextView liveFutureDate;
        public LinearLayout futureInfoContainer;
        public LinearLayout pastInfoContainer;
        public TextView futureTime;
        public LinearLayout resultContainer;
        public FrameLayout gameResult;
        public TextView playingDate;
        public LinearLayout leftClub,rightClub;

        public GameViewHolder(View v) {
            super(v);
            leftClubName = v.findViewById(R.id.view_game_result_left_club_name);
            leftClubLogo = v.findViewById(R.id.view_game_result_left_club_logo);
            leftClubResult = v.findViewById(R.id.view_game_result_past_game_info_left_club_result);
            rightClubResult = v.findViewById(R.id.view_game_result_past_game_info_right_club_result);
            rightClubLogo = v.findViewById(R.id.view_game_result_right_club_logo);
            rightClubName = v.findViewById(R.id.view_game_result_right_club_name);
            futureGameDate = v.findViewById(R.id.view_game_result_future_game_info_date);
            divider = v.findViewById(R.id.view_game_result_divider);
            liveFutureDate = v.findViewById(R.id.view_livegame_game_result_future_game_info_date);
            futureInfoContainer = v.findViewById(R.id.view_livegame_game_result_future_game_info_container);
            pastInfoContainer = v.findViewById(R.id.view_livegame_game_result_past_game_info_container);
            futureTime = v.findViewById(R.id.view_livegame_game_result_future_game_info_time);
            resultContainer = v.findViewById(R.id.view_game_result_container);
            gameResult = v.findViewById(R.id.view_game_result);
            playingDate = v.findViewById(R.id.view_livegame_game_result_future_game_info_date_when_playing);
            leftClub = v.findViewById(R.id.view_game_result_left_club);
            rightClub = v.findViewById(R.id.view_game_result_right_club);
        }
    }
}
