/*
 * Lists live games grouped by competition, each group opened by a competition header row that the
 * sticky-headers library pins while its games scroll. setGames turns the grouped map from
 * LiveGameUtils into a flat listItems of HeaderListItem rows (type 0) and ItemListItem rows (type
 * 1). getAdapterData exposes that same list to the sticky-header handling. onCreateViewHolder
 * builds a holder per type, and onBindViewHolder fills it according to the holder's class. Header
 * and game clicks pass through forwarders that read the listener fields at click time, so
 * listeners can be set before or after rows exist.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.iol.maisfutebol.android.models.utils.LiveGameUtils;
import pt.iol.maisfutebol.android.network.models.responses.livegames.CompetitionDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.base.ListItem;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.LiveGameItemViewHolder;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;
import pt.iol.maisfutebol.android.ui.views.LiveGameCompetitionHeaderView;

public class LiveGamesGeneralRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> implements StickyHeaderHandler {

    public static interface OnClickListener {
        void onHeaderClick(CompetitionDTO auxCompetition);
        void onHeaderButtonClick(CompetitionDTO auxCompetition);
    }

    /**
     * Flat rows in display order, returned as is by getAdapterData, so it is the same list the
     * sticky-header layout inspects.
     */
    private List<ListItem> listItems;

    @Override
    public List<ListItem> getAdapterData() {
        return listItems;
    }

    private OnClickListener headerClickListener;
    /**
     * Given to every HeaderViewHolder; it forwards to headerClickListener only when one is set.
     */
    private final OnClickListener headerClickForwarder = new OnClickListener() {
        @Override
        public void onHeaderClick(CompetitionDTO auxCompetition) {
            if (headerClickListener != null) {
                headerClickListener.onHeaderClick(auxCompetition);
            }
        }

        @Override
        public void onHeaderButtonClick(CompetitionDTO competition) {
            if (headerClickListener != null) {
                headerClickListener.onHeaderButtonClick(competition);
            }
        }
    };

    private LiveGameItemViewHolder.OnLiveGameClickListener gameClickListener;

    public void setGameClickListener(LiveGameItemViewHolder.OnLiveGameClickListener gameClickListener) {
        this.gameClickListener = gameClickListener;
    }

    private final LiveGameItemViewHolder.OnLiveGameClickListener gameClickForwarder = new LiveGameItemViewHolder.OnLiveGameClickListener() {
        @Override
        public void onLiveGameClick(LiveGameElemDTO game) {

            if (gameClickListener != null) {
                gameClickListener.onLiveGameClick(game);
            }
        }
    };

    public LiveGamesGeneralRecyclerViewAdapter() {
        listItems = new ArrayList<>();
    }

    public void setHeaderClickListener(OnClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    public void setGames(List<LiveGameElemDTO> listGames) {
        this.listItems.clear();

        final Map<CompetitionDTO, List<LiveGameElemDTO>> gamesGroupedByCompetition = LiveGameUtils.splitLiveGamesByCompetition(listGames);

        // count includes competitions with no games, and i advances for them too, so the divider
        // rule compares against the map's last entry even when that entry is empty.
        int count = gamesGroupedByCompetition.entrySet().size();
        int i = 0;
        // Example: groups of 2, 1 and 3 games give the rows H G G H G H G G G. The last game of
        // the first and second groups has its divider highlighted; the third group's last game
        // does not.
        for (Map.Entry<CompetitionDTO, List<LiveGameElemDTO>> entry : gamesGroupedByCompetition.entrySet()) {
            CompetitionDTO competition = entry.getKey();
            List<LiveGameElemDTO> games = entry.getValue();

            // A competition with no games produces no header row.
            if (games.size() > 0) {
                this.listItems.add(new HeaderListItem(competition));

                for (int idx = 0; idx < games.size(); ++idx) {
                    final LiveGameElemDTO game = games.get(idx);
                    // the last game of every competition except the last one gets the divider
                    this.listItems.add(new ItemListItem(game, idx == games.size() - 1 && i < count - 1));
                }
            }

            ++i;
        }

        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.listItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return listItems.get(position).getType();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // The row is chosen by holder class, which follows the view type mapping in
        // onCreateViewHolder. Type 0 rows are HeaderListItem and type 1 rows are ItemListItem, so
        // both casts hold.
        if (holder instanceof HeaderViewHolder) {
            final HeaderListItem item = (HeaderListItem) listItems.get(position);
            ((HeaderViewHolder)holder).setItem((CompetitionDTO) item.getPayload());
        }
        else if (holder instanceof LiveGameItemViewHolder) {
            final ItemListItem item = (ItemListItem) listItems.get(position);
            LiveGameItemViewHolder itemContentViewHolder = (LiveGameItemViewHolder) holder;
            itemContentViewHolder.bind((LiveGameElemDTO)item.getPayload());
            itemContentViewHolder.setDividerHighlighted(item.getShowDivider());
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These numbers must match the types passed to the ListItem constructor by HeaderListItem
        // and ItemListItem.
        switch (viewType) {
            case 0: return new HeaderViewHolder(parent, headerClickForwarder);
            case 1: return new LiveGameItemViewHolder(parent, gameClickForwarder);
            default: throw new RuntimeException("Invalid viewType: " + viewType);
        }
    }

    /**
     * Wraps a LiveGameCompetitionHeaderView created in code as the itemView, which is why
     * getHeaderView can cast itemView.
     */
    public static class HeaderViewHolder extends BaseViewHolder<CompetitionDTO> {

        private OnClickListener headerClickListener;

        public HeaderViewHolder(@NonNull ViewGroup parent, OnClickListener headerClickListener) {
            super(new LiveGameCompetitionHeaderView(parent.getContext()));

            this.headerClickListener = headerClickListener;
        }

        @Override
        public void setupViews() {
            // The listener reads headerClickListener when a click happens, not when setupViews
            // runs; the adapter always passes its non-null forwarder.
            getHeaderView().setOnHeaderClickListener(new OnClickListener() {
                @Override
                public void onHeaderClick(CompetitionDTO auxCompetition) {
                    headerClickListener.onHeaderClick(auxCompetition);
                }

                @Override
                public void onHeaderButtonClick(CompetitionDTO auxCompetition) {
                    headerClickListener.onHeaderButtonClick(auxCompetition);
                }
            });
        }

        @Override
        public void setItem(CompetitionDTO item) {
            super.setItem(item);

            getHeaderView().bindCompetition(item);
        }

        public final LiveGameCompetitionHeaderView getHeaderView() {
            return (LiveGameCompetitionHeaderView)itemView;
        }
    }

    /**
     * StickyHeader marks this row as one the sticky-headers library keeps pinned.
     */
    public static class HeaderListItem extends ListItem<CompetitionDTO> implements StickyHeader {

        public HeaderListItem(CompetitionDTO item) {
            super(0, item);
        }
    }

    public static class ItemListItem extends ListItem<LiveGameElemDTO> {

        /**
         * Set once by setGames when the row is built, and applied through setDividerHighlighted on
         * bind.
         */
        private boolean showDivider;

        public ItemListItem(LiveGameElemDTO payload, boolean showDivider) {
            super(1, payload);

            this.showDivider = showDivider;
        }

        public boolean getShowDivider() {
            return showDivider;
        }
    }
}
