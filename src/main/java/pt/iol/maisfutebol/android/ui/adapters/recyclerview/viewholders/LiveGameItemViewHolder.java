/*
 * Shows one live game result row and forwards taps on the result view to an optional listener. The
 * list can switch the divider color to mark a highlighted row.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jakewharton.rxbinding4.view.RxView;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;
import pt.iol.maisfutebol.android.ui.views.LiveGameResultView;

import timber.log.Timber;

@SuppressLint("CheckResult")
public class LiveGameItemViewHolder extends BaseViewHolder<LiveGameElemDTO> {

    public LiveGameResultView resultView;
    public ImageView divider;
    public OnLiveGameClickListener clickListener;

    public LiveGameItemViewHolder(ViewGroup parent, OnLiveGameClickListener clickListener) {
        super(parent, R.layout.view_livegame_game_row);
        this.clickListener = clickListener;
    }

    @Override
    public void setupViews() {
        this.resultView = itemView.findViewById(R.id.view_livegame_game_row_resultview);
        this.divider = itemView.findViewById(R.id.view_livegame_game_row_divider);

        // Only taps on the result view count, and each is mapped to the game bound at click time.
        // With no listener the click is dropped rather than failing.
        RxView.clicks(this.resultView)
                .map(unit -> getItem())
                .filter(livegamesDTO -> this.clickListener != null)
                .subscribe(
                        livegamesDTO -> this.clickListener.onLiveGameClick(livegamesDTO),
                        Timber::e
                );
    }

    @Override
    public void bind(LiveGameElemDTO data) {
        super.bind(data);
        this.resultView.setLiveGameElemDTO(data);
    }

    /**
     * Orange marks a highlighted row and medium gray any other. The color is set in both cases, so
     * a reused holder does not keep its old state.
     */
    public void setDividerHighlighted(boolean highlighted) {
        if (highlighted) {
            divider.setImageResource(R.color.mf_orange);
        } else {
            divider.setImageResource(R.color.gray_medium);
        }
    }

    public interface OnLiveGameClickListener {
        void onLiveGameClick(LiveGameElemDTO livegamesDTO);
    }

}
