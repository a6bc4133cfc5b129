package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.SortedList;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.models.interfaces.GenericClickListener;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.base.BaseCarouselViewRecyclerViewAdapter;
import pt.iol.maisfutebol.android.utils.DateUtils;

/**
 * carousel of multimedia items that also shows each item's duration
 */
public class MultimediaCarouselViewRecyclerViewAdapter extends BaseCarouselViewRecyclerViewAdapter<MultimediaDTO> {

    public static class ItemViewHolder extends BaseCarouselViewRecyclerViewAdapter.ItemViewHolder<MultimediaDTO> {

        public ItemViewHolder(ViewGroup parent, GenericClickListener clickListener) {
            super(R.layout.view_carousel_item, parent, clickListener);
        }

        @Override
        public void setItem(MultimediaDTO item) {
            // super.bind(PublicationDTO), not bind: this class's bind calls setItem, and so does the
            // view holder base's bind(T), so either would recurse without end
            super.bind((PublicationDTO) item);

            this.duration.setText(DateUtils.formatDuration(item.getDuracao()));
        }

        /**
         * any item passed here must be a MultimediaDTO, or the cast throws
         */
        @Override
        public void bind(PublicationDTO item) {
            setItem((MultimediaDTO)item);
        }
    }

    public MultimediaCarouselViewRecyclerViewAdapter(GenericClickListener clickListener) {
        super(clickListener);
    }

    @Override
    public BaseCarouselViewRecyclerViewAdapter.ItemViewHolder createViewHolder(ViewGroup parent, GenericClickListener clickListener) {
        return new MultimediaCarouselViewRecyclerViewAdapter.ItemViewHolder(parent, clickListener);
    }

    @Override
    public SortedList createItemList() {
        // shares the sort callback with VideosRecyclerViewAdapter so both lists order items the
        // same way
        return new SortedList<MultimediaDTO>(MultimediaDTO.class, new VideosRecyclerViewAdapter.MultimediaDTOsSortedCallback());
    }

}
