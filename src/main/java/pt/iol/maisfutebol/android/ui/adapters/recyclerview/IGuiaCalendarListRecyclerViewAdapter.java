/*
 * Shows a day-by-day list of games, with a date header row before each day's games. setItems walks
 * the incoming games in order, adds a made-up header row whenever the formatted day changes, and
 * stores everything in a SortedList whose callback is bound to this adapter. A row with a null or
 * empty date string is a game and is drawn by ItemViewHolder; a row carrying a date string is a
 * header and is drawn by DateViewHolder. Each call to getItemCount recomputes every row's colour
 * index, and onBindViewHolder reads that index to alternate game backgrounds within a day. A tap
 * on a game row goes through internalClickListener to whatever listener was last set.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.constants.LiveGamesConstants;
import pt.iol.maisfutebol.android.network.client.APIUrls;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.network.models.utils.CalendarElemSortedListAdapterCallback;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;
import pt.iol.maisfutebol.android.utils.DateFormatUtils;
import pt.iol.maisfutebol.android.utils.DateUtils;

public class IGuiaCalendarListRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Receives the game whose row was tapped; the holders and outside callers use this same shape.
     */
    public interface OnClickListener {
        void onGameClick(LiveGameElemDTO game);
    }

    /**
     * One forwarder, built in the constructor, is handed to every ItemViewHolder. It reads
     * itemClickListener only when a tap happens, so holders created earlier pick up a listener set
     * later.
     */
    public final OnClickListener internalClickListener;

    /**
     * May be null; while it is, taps are dropped by the forwarder.
     */
    public OnClickListener itemClickListener;

    /**
     * Holds both games and date headers, so adapter positions count headers too. setItems swaps in
     * a new SortedList object rather than reusing this one.
     */
    public SortedList<LiveGameElemDTO> items = new SortedList<>(LiveGameElemDTO.class, new CalendarElemSortedListAdapterCallback(this));

    public IGuiaCalendarListRecyclerViewAdapter() {
        internalClickListener = new OnClickListener() {
            @Override
            public void onGameClick(LiveGameElemDTO item) {
                if(itemClickListener != null) {
                    itemClickListener.onGameClick(item);
                }
            }
        };
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType: 0 for a game, 1 for a date header.
        switch (viewType) {
            case 0:
                return new ItemViewHolder(parent, internalClickListener);
            case 1:
                return new DateViewHolder(parent);
            default:
                // Reached only if getItemViewType returns a value this switch does not handle.
                throw new RuntimeException("Invalid viewType!");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            LiveGameElemDTO item = items.get(position);
            ((ItemViewHolder)holder).bind(item);
            // The index is set in getItemCount and counts from the header. For example, a header
            // takes 0, its first game 1 (odd, grey) and its second game 2 (even, white).
            if(item.getColorIndex()%2 == 0){
                ((ItemViewHolder)holder).setDateLayoutBackground(R.color.white);
            }else{
                ((ItemViewHolder)holder).setDateLayoutBackground(R.color.gray_calendar_odd);
            }
        } else if (holder instanceof DateViewHolder) {
            LiveGameElemDTO item = items.get(position);
            ((DateViewHolder)holder).bind(item);
        } else {
            throw new RuntimeException("Invalid viewType!");
        }
    }

    @Override
    public int getItemCount() {
        // Date rows restart the alternating row colour count
        int colorIndex = 0;
        // Walks the rows in their current sorted order on every call, so the indices follow any
        // reordering made by the SortedList since the last call.
        for(int i = 0; i < items.size(); i++) {
            LiveGameElemDTO item = items.get(i);
            // A game row continues the current day's run.
            if(item.getDate() == null || item.getDate().isEmpty()){
                item.setColorIndex(colorIndex);
                colorIndex++;
            }else{
                // A header resets the run and takes index 0 itself, so the first game under it
                // gets 1.
                colorIndex = 0;
                item.setColorIndex(colorIndex);
                colorIndex++;
            }
        }
        // The count includes the header rows.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        LiveGameElemDTO liveGameElem = items.get(position);
        // This uses the same test as getItemCount: a non-empty date string marks a header.
        if (liveGameElem.getDate() == null || liveGameElem.getDate().isEmpty()) {
            return 0;
        }
        return 1;
    }

    public void setItemClickListener(final OnClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * A header is added only when a game's day differs from the game just before it. The input
     * therefore needs to be in date order to get one header per day; unsorted input can produce
     * repeated headers for the same day.
     */
    public void setItems(List<LiveGameElemDTO> items) {
        this.items.clear();
        // The new list gets its own callback, bound to this adapter.
        this.items = new SortedList<>(LiveGameElemDTO.class, new CalendarElemSortedListAdapterCallback(this));
        String lastDate = "";
        // Date header rows get negative ids so they don't clash with games
        int autoIncId = -1;
        for(LiveGameElemDTO game : items) {
            // Formatting with the Portuguese locale gives Portuguese month abbreviations. The
            // string is used both to group games by day and as the header text.
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", DateUtils.getPortugueseLocale());
            // Every game must have a date object and time set here, because this line has no null
            // check.
            String dateStr = format.format(game.getData().getTime());
            if(!lastDate.equals(dateStr)) {
                LiveGameElemDTO dateElem = new LiveGameElemDTO(autoIncId--);
                dateElem.setDate(dateStr);
                // The header keeps the date object of the first game of its day.
                dateElem.setData(game.getData());
                this.items.add(dateElem);
                lastDate = dateStr;
            }
            this.items.add(game);
        }
    }

    /**
     * Header row that shows the date string built in setItems.
     */
    public static class DateViewHolder extends BaseViewHolder<LiveGameElemDTO> {

        public TextView dateText;

        public DateViewHolder(@NonNull ViewGroup parent) {
            super(parent, R.layout.view_iguia_calendar_list_date_row);
        }

        @Override
        public void setupViews() {
            dateText = (TextView) itemView.findViewById(R.id.view_calendar_list_row_date);
        }

        @Override
        public void bind(@NonNull final LiveGameElemDTO game) {
            super.bind(game);

            // The date string is the text produced by the "dd MMM yyyy" format in setItems.
            dateText.setText(game.getDate());
        }
    }

    /**
     * Game row that shows both team names and logos, then either the kickoff time, a status word
     * or the score.
     */
    public static class ItemViewHolder extends BaseViewHolder<LiveGameElemDTO> {

        public OnClickListener clickListener;

        public RelativeLayout dateLayout;
        public LinearLayout resultContainer;
        public LinearLayout resultLayout;
        public TextView teamAResult;
        public TextView teamBResult;
        public TextView dateText;
        public TextView teamAName;
        public ImageView teamALogo;
        public TextView teamBName;
        public ImageView teamBLogo;

        public ItemViewHolder(@NonNull ViewGroup parent, @NonNull OnClickListener listener) {
            super(parent, R.layout.view_iguia_calendar_list_detailed_row);
            this.clickListener = listener;
        }

        @Override
        public void setupViews() {
            dateLayout = itemView.findViewById(R.id.view_calendar_item_date_layout);
            resultContainer = itemView.findViewById(R.id.view_calendar_item_result_container);
            resultLayout = itemView.findViewById(R.id.view_calendar_item_result);
            teamAResult = itemView.findViewById(R.id.view_calendar_item_team_a_result);
            teamBResult = itemView.findViewById(R.id.view_calendar_item_team_b_result);
            dateText = itemView.findViewById(R.id.view_calendar_item_date);
            teamAName = itemView.findViewById(R.id.view_calendar_item_team_a_name);
            teamALogo = itemView.findViewById(R.id.view_calendar_item_team_a_logo);
            teamBName =  itemView.findViewById(R.id.view_calendar_item_team_b_name);
            teamBLogo =  itemView.findViewById(R.id.view_calendar_item_team_b_logo);
        }

        @Override
        public void bind(@NonNull final LiveGameElemDTO game) {
            super.bind(game);
            // The image is square: its width and height are both the pixel size of the row image
            // dimension. These values are passed to the team image URL builder.
            Resources resources = teamALogo.getResources();
            final int imageWidth = resources.getDimensionPixelSize(R.dimen.view_iguia_game_row_image_size);
            final int imageHeight = imageWidth;

            // The listener is replaced on every bind, so a reused row reports the game it shows
            // now. Only the date area responds to taps.
            dateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onGameClick(game);
                }
            });

            // The name is cleared and any pending image load is cancelled before anything else.
            // Without this, a reused row could keep the previous team's name or receive a previous
            // game's image after it finishes loading.
            teamAName.setText("");
            Picasso.get().cancelRequest(teamALogo);
            teamALogo.setImageDrawable(null);
            if(game.getEquipaA() != null) {
                if(game.getEquipaA().getNome() != null){
                    teamAName.setText(game.getEquipaA().getNome());
                }
                // In featured competitions, a team with a country code gets a round flag image
                // named after that code. In every other case the team image is used.
                if(game.getCompeticao() != null && LiveGamesConstants.isFeaturedCompetition(game.getCompeticao().getId()) && game.getEquipaA().getCountry() != null && game.getEquipaA().getCountry().getCodigoPais() != null) {
                    String url = "https://sports.example/img/flags/round/" + game.getEquipaA().getCountry().getCodigoPais() + ".png";
                    Picasso.get().load(url).resizeDimen(R.dimen.view_iguia_game_row_image_size, R.dimen.view_iguia_game_row_image_size).centerInside().into(teamALogo);
                }else {
                    // This team's logo is bundled with the app
                    if (game.getEquipaA().getId() == 1001123) {
                        Picasso.get().load(R.drawable.avs_logo).resizeDimen(R.dimen.view_iguia_game_row_image_size, R.dimen.view_iguia_game_row_image_size).centerInside().into(teamALogo);
                    }else {
                        // Loads the remote team image, sized to the row's pixel dimensions.
                        String url = APIUrls.getTeamImageUrl(imageWidth, imageHeight, game.getEquipaA());
                        Picasso.get().load(url).resizeDimen(R.dimen.view_iguia_game_row_image_size, R.dimen.view_iguia_game_row_image_size).centerInside().into(teamALogo);
                    }
                }
            }else{
                // With no team A, only a competition with exactly this name (case-insensitive)
                // shows the to-be-determined text. Otherwise the name stays empty.
                if(game.getCompeticao() != null && game.getCompeticao().getNome() != null && game.getCompeticao().getNome().equalsIgnoreCase("Euro 2024")){
                    teamAName.setText(teamAName.getResources().getString(R.string.eurocup2024_ranking_to_be_determined));
                    teamALogo.setImageDrawable(null);
                }
            }


            // Team B goes through the same steps as team A.
            teamBName.setText("");
            Picasso.get().cancelRequest(teamBLogo);
            teamBLogo.setImageDrawable(null);
            if(game.getEquipaB() != null) {
                if(game.getEquipaB().getNome() != null){
                    teamBName.setText(game.getEquipaB().getNome());
                }
                if(game.getCompeticao() != null && LiveGamesConstants.isFeaturedCompetition(game.getCompeticao().getId()) && game.getEquipaB().getCountry() != null && game.getEquipaB().getCountry().getCodigoPais() != null) {
                    String url = "https://sports.example/img/flags/round/" + game.getEquipaB().getCountry().getCodigoPais() + ".png";
                    Picasso.get().load(url).resizeDimen(R.dimen.view_iguia_game_row_image_size, R.dimen.view_iguia_game_row_image_size).centerInside().into(teamBLogo);
                }else {
                    if (game.getEquipaB().getId() == 1001123) {
                        Picasso.get().load(R.drawable.avs_logo).resizeDimen(R.dimen.view_iguia_game_row_image_size, R.dimen.view_iguia_game_row_image_size).centerInside().into(teamBLogo);
                    }else {
                        String url = APIUrls.getTeamImageUrl(imageWidth, imageHeight, game.getEquipaB());
                        Picasso.get().load(url).resizeDimen(R.dimen.view_iguia_game_row_image_size, R.dimen.view_iguia_game_row_image_size).centerInside().into(teamBLogo);
                    }
                }
            }else{
                if(game.getCompeticao() != null && game.getCompeticao().getNome() != null && game.getCompeticao().getNome().equalsIgnoreCase("Euro 2024")) {
                    teamBName.setText(teamBName.getResources().getString(R.string.eurocup2024_ranking_to_be_determined));
                    teamBLogo.setImageDrawable(null);
                }
            }


            // The status checks run in this order. A fixture therefore wins over postponed,
            // suspended and cancelled, and only a game that matches none of them shows the score.
            if (game.isFixture()) {
                resultLayout.setVisibility(View.GONE);
                dateText.setVisibility(View.VISIBLE);
                if (game.getData() != null && game.getData().getTime() != null) {
                    dateText.setText(DateFormatUtils.INSTANCE.getSimpleTimeFormat().format(game.getData().getTime()));
                } else {
                    // Shown as the time when the game has no date.
                    dateText.setText("00:00");
                }
                dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if(game.isPostponed()) {
                resultLayout.setVisibility(View.GONE);
                dateText.setVisibility(View.VISIBLE);
                dateText.setText(R.string.postponed);
                dateText.setAllCaps(true);
            } else if(game.isSuspended()) {
                resultLayout.setVisibility(View.GONE);
                dateText.setVisibility(View.VISIBLE);
                dateText.setText(R.string.suspended);
                dateText.setAllCaps(true);
            } else if(game.isCancelled()) {
                resultLayout.setVisibility(View.GONE);
                dateText.setVisibility(View.VISIBLE);
                dateText.setText(R.string.canceled);
                dateText.setAllCaps(true);
            } else {
                resultLayout.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.GONE);
                // The score views are shown only in this last branch; every other branch hides
                // them and shows the text view.
                teamAResult.setText(String.valueOf(game.getResultadoA()));
                teamBResult.setText(String.valueOf(game.getResultadoB()));
            }

            // Live games get a green result background and all others grey, whichever status
            // branch ran above.
            if(game.isPlaying()) {
                setResultBackground(R.color.livegame_ranking_green_light);
            } else {
                setResultBackground(R.color.gray_calendar);
            }
        }

        /**
         * onBindViewHolder calls this after bind to set the alternating background.
         */
        public void setDateLayoutBackground(int res) {
            dateLayout.setBackgroundResource(res);
        }

        public void setResultBackground(int res) {
            resultContainer.setBackgroundResource(res);
        }
    }
}
