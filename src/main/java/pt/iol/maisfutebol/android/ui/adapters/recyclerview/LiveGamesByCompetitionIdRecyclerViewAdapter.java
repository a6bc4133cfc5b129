/*
 * Shows one competition's live games as a date-sorted list, optionally framed by a loading spinner
 * row at the top and at the bottom. Games live in a SortedList whose callback ignores change
 * events. Every mutation instead rebuilds listItems, the flat list of rows the RecyclerView reads,
 * and then calls notifyDataSetChanged. Row type 0 is a game and type 1 is a spinner, and
 * onCreateViewHolder maps them to holders. findRecentPastGame and indexOfRecentPastGame pick a
 * past game near the present from the sorted order.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.base.ListItem;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.LiveGameItemViewHolder;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.ProgressBarViewHolder;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;

public class LiveGamesByCompetitionIdRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Sorted ascending by game date through LiveGameElemDTOSortedListCallback; indexes here are
     * game indexes, not adapter positions.
     */
    private SortedList<LiveGameElemDTO> games;
    /**
     * Rows actually shown: the optional top spinner, every game in sorted order, then the optional
     * bottom spinner. getItemCount, getItemViewType and onBindViewHolder read only this list, so
     * it must be rebuilt after any change to games or to the loader flags.
     */
    private List<ListItem> listItems;
    private boolean showTopLoader;
    private boolean showBottomLoader;
    private LiveGameItemViewHolder.OnLiveGameClickListener gameClickListener;
    /**
     * Holders get this forwarder rather than the listener, so a listener set or replaced later
     * still reaches holders already created; with no listener set, clicks do nothing.
     */
    private final LiveGameItemViewHolder.OnLiveGameClickListener gameClickForwarder = new LiveGameItemViewHolder.OnLiveGameClickListener() {
        @Override
        public void onLiveGameClick(LiveGameElemDTO game) {

            if (gameClickListener != null) {
                gameClickListener.onLiveGameClick(game);
            }
        }
    };

    public LiveGamesByCompetitionIdRecyclerViewAdapter() {
        super();

        games = new SortedList<>(LiveGameElemDTO.class, new LiveGameElemDTOSortedListCallback(this));
        listItems = new ArrayList<>();
        showTopLoader = false;
        showBottomLoader = false;
    }

    public void setGames(List<LiveGameElemDTO> listGames) {
        // Clearing first replaces the whole set, whereas appendGames merges new games into the
        // existing sorted order.
        games.clear();
        games.addAll(listGames);
        rebuildListItems();
        notifyDataSetChanged();
    }

    public void appendGames(List<LiveGameElemDTO> listGames) {
        games.addAll(listGames);
        rebuildListItems();
        notifyDataSetChanged();
    }

    public LiveGameElemDTO findRecentPastGame() {

        Calendar cal = Calendar.getInstance();

        // third most recent game that already took place, or the oldest past game when there are fewer than three
        LiveGameElemDTO lastPassedGame = null;
        int remainingScrolls = 3;
        // Walks from the latest date back. Example with dates ascending past, past, future: the
        // future game is skipped, the next one drops remainingScrolls to 2, and the first to 1.
        // The loop then ends and the oldest past game is returned; with no past game the result is
        // null.
        for (int index = games.size() - 1; index >= 0; --index) {

            LiveGameElemDTO newerGame = games.get(index);
            if (newerGame.getData().before(cal)) {
                if (--remainingScrolls == 0) {
                    return newerGame;
                }
                lastPassedGame = newerGame;
            }
        }

        return lastPassedGame;
    }

    public int indexOfRecentPastGame() {

        LiveGameElemDTO lastPassedGame = findRecentPastGame();
        // The index is in games, not listItems: when the top spinner is shown, that game's adapter
        // position is one higher.
        return games.indexOf(lastPassedGame);
    }

    private void rebuildListItems() {
        listItems.clear();

        if (showTopLoader) {
            // Spinner rows carry a null payload, which onBindViewHolder hands to the
            // ProgressBarViewHolder's bind.
            listItems.add(new ListItem(1, null));
        }

        for (int i = 0; i < games.size(); i++) {
            listItems.add(new ListItem(0, games.get(i)));
        }

        if (showBottomLoader) {
            listItems.add(new ListItem(1, null));
        }
    }

    public int getGamesCount() { return games.size(); }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return listItems.get(position).getType();
    }

    public boolean isShowBottomLoader() {
        return showBottomLoader;
    }

    public boolean isShowTopLoader() {
        return showTopLoader;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(listItems.get(position).getPayload());
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {

            case 1: return new ProgressBarViewHolder(parent);
            case 0: return new LiveGameItemViewHolder(parent, gameClickForwarder);
            default: throw new RuntimeException("Invalid viewType: " + viewType);
        }
    }

    public void setShowBottomLoader(boolean showBottomLoader) {
        // Rebuilding only on an actual change avoids a full refresh when the flag is set to the
        // value it already has.
        if (this.showBottomLoader != showBottomLoader) {
            this.showBottomLoader = showBottomLoader;
            rebuildListItems();
            notifyDataSetChanged();
        }
    }

    public void setGameClickListener(LiveGameItemViewHolder.OnLiveGameClickListener gameClickListener) {
        this.gameClickListener = gameClickListener;
    }

    public void setShowTopLoader(boolean showTopLoader) {
        if (this.showTopLoader != showTopLoader) {
            this.showTopLoader = showTopLoader;
            rebuildListItems();
            notifyDataSetChanged();
        }
    }

    /**
     * Orders games by date, and its empty onInserted, onRemoved, onMoved and onChanged keep
     * SortedList from notifying the adapter itself. SortedList positions would not match adapter
     * positions while the top spinner is shown, so the adapter notifies after rebuilding rows
     * instead.
     */
    public static class LiveGameElemDTOSortedListCallback extends SortedListAdapterCallback<LiveGameElemDTO> {

        public LiveGameElemDTOSortedListCallback(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        @Override
        public int compare(LiveGameElemDTO o1, LiveGameElemDTO o2) {

            // Null games sort before all others, and two nulls compare equal.
            if (o1 == null) {
                return o2 == null ? 0 : -1;
            }
            if (o2 == null) {
                return 1;
            }

            return o1.getData().compareTo(o2.getData());
        }

        @Override
        public void onInserted(int position, int count) {}

        @Override
        public void onRemoved(int position, int count) {}

        @Override
        public void onMoved(int fromPosition, int toPosition) {}

        @Override
        public void onChanged(int position, int count) {}

        @Override
        public boolean areContentsTheSame(LiveGameElemDTO oldItem, LiveGameElemDTO newItem) {
            if (oldItem == null || newItem == null) {
                return false;
            }
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(LiveGameElemDTO item1, LiveGameElemDTO item2) {
            // Two games count as the same item when their ids match; a null never matches.
            return item1 != null && item2 != null && item1.getId() == item2.getId();
        }
    }
}
