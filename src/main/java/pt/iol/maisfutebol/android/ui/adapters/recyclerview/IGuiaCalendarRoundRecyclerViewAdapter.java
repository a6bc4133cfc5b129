/*
 * Shows a list of round names. A tap passes the tapped round's id through the fixed
 * internalClickListener to the outside listener. Rows come from the items list, and setItems
 * replaces that list by reference. setActiveRound sets each round's active flag, and the next bind
 * colours the active round orange and the others white. setActiveRound does not notify the adapter
 * itself, so callers must refresh the rows for the colours to change.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.models.iguia.CalendarRound;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;
import pt.iol.maisfutebol.android.ui.fragments.main.eurocup2024.Euro2024CalendarFragment;

public class IGuiaCalendarRoundRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnClickListener {
        void onRoundClick(int roundId);
    }

    /**
     * One forwarder is given to every holder. It looks up itemClickListener when a tap happens and
     * ignores the tap while that listener is null.
     */
    public final OnClickListener internalClickListener;

    public OnClickListener itemClickListener;

    /**
     * The displayed rows are read from this list.
     */
    public List<CalendarRound> items = new ArrayList<>();

    public SortedList<CalendarRound> rounds = new SortedList<>(CalendarRound.class, new Euro2024CalendarFragment.CalendarRoundSortedList());

    public IGuiaCalendarRoundRecyclerViewAdapter() {
        internalClickListener = new OnClickListener() {
            @Override
            public void onRoundClick(int roundId) {
                if(itemClickListener != null) {
                    itemClickListener.onRoundClick(roundId);
                }
            }
        };
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one row type, so viewType is ignored.
        return new ItemViewHolder(parent, internalClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            CalendarRound item = items.get(position);
            ((ItemViewHolder)holder).bind(item);
        } else {
            throw new RuntimeException("Invalid viewType!");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemClickListener(final OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setItems(List<CalendarRound> rounds) {
        // Keeps the caller's list itself, so later changes the caller makes to it show up here.
        this.items = rounds;
    }

    public void setRounds(SortedList<CalendarRound> rounds){
        this.rounds = rounds;
    }

    public static class ItemViewHolder extends BaseViewHolder<CalendarRound> {

        public OnClickListener clickListener;
        public FrameLayout nameContainer;
        public TextView nameText;

        public ItemViewHolder(@NonNull ViewGroup parent, @NonNull OnClickListener listener) {
            super(parent, R.layout.view_iguia_calendar_round_list_detailed_row);
            this.clickListener = listener;
        }

        @Override
        public void setupViews() {
            nameText = itemView.findViewById(R.id.view_calendar_round_row_name);
            nameContainer = itemView.findViewById(R.id.view_calendar_round_row_name_container);
        }

        @Override
        public void bind(@NonNull final CalendarRound round) {
            super.bind(round);

            // The colour follows the flag set by setActiveRound.
            if (round.isActive()) {
                nameText.setTextColor(nameText.getResources().getColor(R.color.mf_orange));
            } else {
                nameText.setTextColor(nameText.getResources().getColor(R.color.white));
            }

            // name is used first and nome is the fallback. If both are null, the text is left as
            // it was.
            if(round.getName() != null){
                nameText.setText(round.getName());
            }else if(round.getNome() != null){
                nameText.setText(round.getNome());
            }

            nameContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the id of the round bound at this moment.
                    clickListener.onRoundClick(round.getId());
                }
            });
        }
    }

    /**
     * Every round whose id matches becomes active and all others become inactive. An id that
     * matches no round leaves every round inactive.
     */
    public void setActiveRound(int roundId) {
        for(int i = 0; i < items.size(); i++) {
            CalendarRound round = items.get(i);
            round.setActive(roundId == round.getId());
        }
    }
}
