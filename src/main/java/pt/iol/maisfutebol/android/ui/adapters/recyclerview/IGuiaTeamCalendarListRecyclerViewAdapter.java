/*
 * Lists one team's games as a calendar, showing scores, status, date and time, and win or loss
 * colours. The games sit in a SortedList ordered by TeamGameElemSortedListAdapterCallback and are
 * filled by replaceItems. Each call to getItemCount stores a colour index on every game, and
 * onBindViewHolder reads that index to stripe the date column. ItemViewHolder.bind fills a row and
 * bolds the team whose id equals the activeTeamId the holder got at creation. Win and loss colours
 * instead compare against the "iGuiaActiveTeam" value in shared preferences. Taps on a row's date
 * area go to the listener from setOnItemClickListener, if any.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import java.util.List;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.network.models.utils.TeamGameElemSortedListAdapterCallback;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;
import pt.iol.maisfutebol.android.utils.DateFormatUtils;

public class IGuiaTeamCalendarListRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder>  {
    /**
     * Replaced wholesale by replaceItems. The position passed to onBindViewHolder indexes this
     * sorted order.
     */
    private SortedList<LiveGameElemDTO> items;
    private OnClickListener onItemClickListener;
    /**
     * Shared by every holder and reads onItemClickListener only at click time, so a listener set
     * later still works. With no listener set, taps are ignored.
     */
    private final OnClickListener adapterClickListener = new OnClickListener(){
        @Override
        public void onItemClick(LiveGameElemDTO liveGameElemDTO) {
            if (onItemClickListener!=null){
                onItemClickListener.onItemClick(liveGameElemDTO);
            }
        }
    };
    /**
     * Copied into each holder in onCreateViewHolder. setActiveTeamId changes only what later
     * holders receive, and existing holders keep their copy.
     */
    private int activeTeamId;


    public IGuiaTeamCalendarListRecyclerViewAdapter(int filter) {
        items = new SortedList<>(LiveGameElemDTO.class, new TeamGameElemSortedListAdapterCallback(this));
        this.activeTeamId = filter;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType always returns 0, so only ItemViewHolder is built. Any other type
        // throws.
        switch (viewType) {
            case 0:
                return new ItemViewHolder(parent, adapterClickListener, activeTeamId);
            default:
                throw new RuntimeException("Invalid viewType!");
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            LiveGameElemDTO liveGameElemDTO = items.get(position);
            ((ItemViewHolder) holder).bind(liveGameElemDTO);
            // Reads the colour index that getItemCount last stored. Even indices get
            // gray_calendar_odd and odd ones white.
            if (liveGameElemDTO.getColorIndex() % 2 == 0) {
                ((ItemViewHolder) holder).setDateBackgroundColor(R.color.gray_calendar_odd);

            } else {
                ((ItemViewHolder) holder).setDateBackgroundColor(R.color.white);
            }
        } else {
            throw new RuntimeException("Invalid viewType!");
        }
    }

    @Override
    public int getItemCount() {
        // Walks the games in sorted order. A game with a non-empty getDate resets lastMonth to 0
        // and gets index 0. Each following game with a null or empty date gets the next number.
        // For dates x, "", "", y, "" the indices are 0, 1, 2, 0, 1, which gives gray, white, gray,
        // gray, white. Games before the first dated one count up from 0.
        int lastMonth = 0;
        for (int i = 0; i< items.size(); i++)
        {
            LiveGameElemDTO object = items.get(i);
            if (object.getDate()==null || object.getDate().isEmpty()){
                object.setColorIndex(lastMonth++);
            }
            else {
                lastMonth=0;
                object.setColorIndex(lastMonth++);
            }
        }
        return items.size();
    }

    public void setActiveTeamId(int activeTeamId) {
        this.activeTeamId = activeTeamId;
    }

    public interface OnClickListener{
        void onItemClick(LiveGameElemDTO item);
    }

    public void setOnItemClickListener(OnClickListener listener){
        this.onItemClickListener = listener;
    }

    /**
     * Counts games that are not fixture, postponed, suspended or cancelled. It then returns that
     * count minus 5, never below 0: 12 played games give 7, and 3 give 0.
     */
    public int countPlayedGames(){
        int nrPlayedGames = 0;
        for (int i=0; i<items.size(); i++){
            LiveGameElemDTO gameDTO = items.get(i);
            if (!gameDTO.isFixture() && !gameDTO.isPostponed() && !gameDTO.isSuspended() && !gameDTO.isCancelled()){
                nrPlayedGames++;
            }
        }
        int nrPlayedGamesToScroll = nrPlayedGames - 5;
        return nrPlayedGamesToScroll<0? 0 : nrPlayedGamesToScroll;
    }

    /**
     * Builds a new SortedList and callback instead of clearing the old one. The new items are
     * therefore sorted alone, with nothing merged from earlier calls.
     */
    public void replaceItems(List<LiveGameElemDTO> items) {
        this.items = new SortedList<>(LiveGameElemDTO.class, new TeamGameElemSortedListAdapterCallback(this));
        this.items.addAll(items);
    }

    //
    // ItemViewHolder
    //
    public static class ItemViewHolder extends BaseViewHolder<LiveGameElemDTO> {
        private RelativeLayout dateLayout;
        private TextView teamANameText;
        private TextView dateText;
        private TextView dayText;
        private TextView teamBNameText;
        private TextView teamAResultText;
        private TextView teamBResultText;
        private LinearLayout resultLayout;
        private LinearLayout resultContainer;
        private int activeTeamId;
        private OnClickListener clickListener;




        /**
         * activeTeamId is fixed for the life of this holder and decides which team name is bolded.
         */
        public ItemViewHolder(ViewGroup parent, OnClickListener clickListener, int activeTeamId) {
            super(parent, R.layout.view_iguia_team_calendar_list_detailed_row);
            this.activeTeamId = activeTeamId;
            this.clickListener = clickListener;
        }

        @Override
        public void setupViews() {
            // Finds the row's child views by id. bind and the background setters depend on these
            // fields.
            dateLayout = (RelativeLayout) itemView.findViewById(R.id.view_calendar_item_date_layout);
            dayText = (TextView) itemView.findViewById(R.id.view_calendar_item_day);
            resultContainer = (LinearLayout) itemView.findViewById(R.id.view_calendar_item_result_container);
            resultLayout = (LinearLayout) itemView.findViewById(R.id.view_calendar_item_result);
            teamAResultText = (TextView) itemView.findViewById(R.id.view_calendar_item_team_a_result);
            teamBResultText = (TextView) itemView.findViewById(R.id.view_calendar_item_team_b_result);
            dateText = (TextView) itemView.findViewById(R.id.view_calendar_item_date);
            teamANameText = (TextView) itemView.findViewById(R.id.view_calendar_item_team_a_name);
            teamBNameText = (TextView) itemView.findViewById(R.id.view_calendar_item_team_b_name);
        }

        @Override
        public void bind(final LiveGameElemDTO liveGameElemDTO) {
            super.bind(liveGameElemDTO);

            // Only the date area is clickable. The new listener captures this bind's game, so a
            // recycled row reports its current game.
            dateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(liveGameElemDTO);
                }
            });

            // Resets both names to normal weight and empty text first. A recycled row could
            // otherwise keep a bold name or a team from its previous game.
            teamANameText.setTypeface(null, Typeface.NORMAL);
            teamBNameText.setTypeface(null, Typeface.NORMAL);
            teamANameText.setText("");
            teamBNameText.setText("");
            if (liveGameElemDTO.getEquipaA() != null) {
                // The name is bolded when its team id equals the holder's activeTeamId. A team
                // with a null name stays blank but can still be bold.
                if (activeTeamId == liveGameElemDTO.getEquipaA().getId()) {
                    teamANameText.setTypeface(teamANameText.getTypeface(), Typeface.BOLD);
                }
                if (liveGameElemDTO.getEquipaA().getNome() != null) {
                    teamANameText.setText(liveGameElemDTO.getEquipaA().getNome());
                }
            }
            if (liveGameElemDTO.getEquipaB() != null) {
                if (activeTeamId == liveGameElemDTO.getEquipaB().getId()) {
                    teamBNameText.setTypeface(teamBNameText.getTypeface(), Typeface.BOLD);
                }
                if (liveGameElemDTO.getEquipaB().getNome() != null) {
                    teamBNameText.setText(liveGameElemDTO.getEquipaB().getNome());
                }
            }

            // Without a date or time, the day text is cleared so a recycled row does not show an
            // old day.
            if (liveGameElemDTO.getData() != null && liveGameElemDTO.getData().getTime() != null) {
                dayText.setText(DateFormatUtils.INSTANCE.getTeamDateFormat().format(liveGameElemDTO.getData().getTime()));
            } else {
                dayText.setText("");
            }
            // Both score cells start gray. A draw keeps this colour, because the win and loss
            // checks below colour a cell only when the scores differ.
            teamAResultText.setBackgroundResource(R.color.gray_calendar);
            teamBResultText.setBackgroundResource(R.color.gray_calendar);

            // Checked in order, so a game marked both fixture and postponed is shown as a fixture.
            // Only games with none of the four flags show scores.
            if (liveGameElemDTO.isFixture()) {
                resultLayout.setVisibility(View.GONE);
                dateText.setVisibility(View.VISIBLE);
                if (liveGameElemDTO.getData()!= null && liveGameElemDTO.getData().getTime()!= null){
                    dateText.setText(DateFormatUtils.INSTANCE.getSimpleTimeFormat().format(liveGameElemDTO.getData().getTime()));
                } else {
                    // A fixture with no kick-off time shows "00:00". Every fixture's time is shown
                    // at 14sp.
                    dateText.setText("00:00");
                }
                dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            } else if (liveGameElemDTO.isPostponed()) {
                resultLayout.setVisibility(View.GONE);
                dateText.setVisibility(View.VISIBLE);
                dateText.setText(R.string.postponed);
                dateText.setAllCaps(true);

            } else if (liveGameElemDTO.isSuspended()) {
                resultLayout.setVisibility(View.GONE);
                dateText.setVisibility(View.VISIBLE);
                dateText.setText(R.string.suspended);
                dateText.setAllCaps(true);

            } else if (liveGameElemDTO.isCancelled()) {
                resultLayout.setVisibility(View.GONE);
                dateText.setVisibility(View.VISIBLE);
                dateText.setText(R.string.canceled);
                dateText.setAllCaps(true);
            } else {
                // Played games hide the date text and show both scores as numbers.
                resultLayout.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.GONE);
                teamAResultText.setText(String.valueOf(liveGameElemDTO.getResultadoA()));
                teamBResultText.setText(String.valueOf(liveGameElemDTO.getResultadoB()));
            }



            // A game in progress gets light green on the result area and day text. The score cells
            // become transparent so that green shows through, and no win or loss colour is
            // applied.
            if (liveGameElemDTO.isPlaying()) {
                teamAResultText.setBackgroundResource(R.color.transparent);
                teamBResultText.setBackgroundResource(R.color.transparent);
                resultLayout.setBackgroundResource(R.color.livegame_ranking_green_light);
                dayText.setBackgroundResource(R.color.livegame_ranking_green_light);
            }
            else {
                // Outside a live game, the result container is gray and the layout and day text go
                // transparent, undoing any live-game colours left on a recycled row.
                setResultBackgroundColor(R.color.gray_calendar);
                resultLayout.setBackgroundResource(R.color.transparent);
                dayText.setBackgroundResource(R.color.transparent);
                // Uses the team id stored as "iGuiaActiveTeam" in "MFSharedPreferences", default
                // 0, not the holder's activeTeamId. If team A matches, A's cell shows the result
                // from A's side, so 2-1 marks it as a win.
                if (liveGameElemDTO.getEquipaA() != null && MFApp.getAppContext().getSharedPreferences("MFSharedPreferences", Context.MODE_PRIVATE).getInt("iGuiaActiveTeam", 0) == liveGameElemDTO.getEquipaA().getId()) {
                    if (liveGameElemDTO.getResultadoA() > liveGameElemDTO.getResultadoB()) {
                        teamAResultText.setBackgroundResource(R.color.livegame_game_win);
                    }
                    if (liveGameElemDTO.getResultadoA() < liveGameElemDTO.getResultadoB()) {
                        teamAResultText.setBackgroundResource(R.color.livegame_game_loss);
                    }
                } else {
                    // Reached whenever team A is absent or does not match the stored id. Team B's
                    // cell is then coloured from B's side, so 2-1 marks B's cell as a loss and 1-2
                    // as a win.
                    if (liveGameElemDTO.getResultadoA() > liveGameElemDTO.getResultadoB()) {
                        teamBResultText.setBackgroundResource(R.color.livegame_game_loss);
                    }
                    if (liveGameElemDTO.getResultadoA() < liveGameElemDTO.getResultadoB()) {
                        teamBResultText.setBackgroundResource(R.color.livegame_game_win);
                    }
                }
            }
        }


        /**
         * Both setters take a colour resource id, applied with setBackgroundResource.
         */
        public void setDateBackgroundColor(int color){
            dateLayout.setBackgroundResource(color);
        }

        public void setResultBackgroundColor(int color){
            resultContainer.setBackgroundResource(color);
        }
    }
}
