/*
 * Shows multimedia items as an inline ViewPager of 16:9 images, with a play icon over videos.
 * setItems replaces the whole list. Because getItemPosition always returns POSITION_NONE, every
 * existing page is then destroyed and rebuilt by instantiateItem. Each page gets a static
 * ImageViewHolder that loads its picture with Picasso. Taps on the page or on the play icon go
 * through internalClickListener, which forwards them to the listener set on the adapter at that
 * moment.
 */
package pt.iol.maisfutebol.android.ui.adapters.viewpager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.jakewharton.rxbinding4.view.RxView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.ui.views.TopCropImageView;

import timber.log.Timber;

public class GalleryPagerViewPagerAdapter extends PagerAdapter {

    /**
     * Two callbacks let a tap on the play icon be handled apart from a tap anywhere else on the
     * page.
     */
    public interface OnMultimediaClickListener {
        void onPlayClick(MultimediaDTO multimediaDTO);
        void onMultimediaClick(MultimediaDTO multimediaDTO);
    }

    public List<MultimediaDTO> items = new ArrayList<>();

    public OnMultimediaClickListener clickListener;
    /**
     * Every holder gets this wrapper instead of clickListener, so replacing or clearing the
     * adapter's listener affects pages already built. With no listener set, both callbacks do
     * nothing.
     */
    public final OnMultimediaClickListener internalClickListener = new OnMultimediaClickListener() {
        @Override
        public void onPlayClick(MultimediaDTO multimediaDTO) {
            if (clickListener != null) {
                clickListener.onPlayClick(multimediaDTO);
            }
        }

        @Override
        public void onMultimediaClick(MultimediaDTO multimediaDTO) {
            if (clickListener != null) {
                clickListener.onMultimediaClick(multimediaDTO);
            }
        }
    };

    public List<MultimediaDTO> getItems() {
        return items;
    }

    public void setClickListener(OnMultimediaClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Clears the list and then copies into it, so the adapter keeps its own list. Passing that
     * same list back in would leave it empty, and a null argument throws from addAll.
     */
    public void setItems(List<MultimediaDTO> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh holder is inflated for each page and tagged onto its view. Nothing is recycled.
        final ImageViewHolder holder = new ImageViewHolder(container, internalClickListener);
        final MultimediaDTO multimedia = items.get(position);
        holder.bind(multimedia);
        holder.getView().setTag(holder);
        container.addView(holder.getView());
        return holder.getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager drop every page after notifyDataSetChanged, so pages are
        // recreated from the new items instead of keeping old bindings.
        return POSITION_NONE;
    }

    public static class ImageViewHolder {
        public TopCropImageView imageView;
        public ImageView playIcon;
        public View view;
        public OnMultimediaClickListener listener;
        public MultimediaDTO multimedia;

        public ImageViewHolder(ViewGroup container, OnMultimediaClickListener listener) {
            this.view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_gallery_pager_image_item, container, false);
            this.imageView = view.findViewById(R.id.view_gallery_pager_image_item_image);
            this.playIcon = view.findViewById(R.id.view_gallery_pager_image_item_play);
            this.listener = listener;
            setupListeners();
        }

        /**
         * Both streams read multimedia at tap time, so they follow later binds. The filter is
         * checked on every tap. In this adapter, listener is always the adapter's
         * internalClickListener.
         */
        public final void setupListeners() {
            RxView.clicks(view)
                    .filter(o -> listener != null)
                    .map(o -> multimedia)
                    .subscribe(listener::onMultimediaClick, Timber::e);

            RxView.clicks(playIcon)
                    .filter(o -> listener != null)
                    .map(o -> multimedia)
                    .subscribe(listener::onPlayClick, Timber::e);
        }

        public void bind(MultimediaDTO multimedia) {
            this.multimedia = multimedia;
            // The target is the full screen width by a 16:9 height. For example, 1080 px wide
            // gives 1080 / 1.777… = 607.5, which is cast down to 607, and maxSize is the larger
            // side, 1080.
            final int width = imageView.getResources().getDisplayMetrics().widthPixels;
            // 16:9
            final int height = (int) (width / (16d/9d));
            final int maxSize = Math.max(width, height);

            // Portrait originals, where height exceeds width, turn top crop off. Square or
            // landscape ones turn it on.
            if(multimedia.getAltura() > multimedia.getLargura()) {
                imageView.setTopCropEnabled(false);
            }else {
                imageView.setTopCropEnabled(true);
            }
            // A video shows its cover image instead. If the cover is missing, the error is only
            // logged and the freshly inflated image view stays empty, while the play icon is still
            // shown.
            if(!multimedia.isVideo()) {
                loadImage(multimedia, width, height, maxSize);
                playIcon.setVisibility(View.GONE);
            }else {
                MultimediaDTO capa = multimedia.getCapa();
                if(capa != null) {
                    loadImage(capa, width, height, maxSize);
                } else {
                    Timber.e("multimediaDTO.getCapa() == null! multimediaId : %s", multimedia.getId());
                }
                playIcon.setVisibility(View.VISIBLE);
            }
        }

        public final void loadImage(MultimediaDTO multimedia, int width, int height, int maxSize) {
            String absoluteUrl = multimedia.getCaminhoAbsoluto();
            // maxSize is appended as the last path segment, adding a slash only when the URL lacks
            // one. For example, "a/b" becomes "a/b/1080". Picasso then fits the result inside
            // width by height while keeping its aspect ratio.
            String image = (absoluteUrl.endsWith("/")) ? absoluteUrl + maxSize : absoluteUrl + "/" + maxSize;
            Picasso.get()
                    .load(image)
                    .centerInside()
                    .resize(width, height)
                    .into(imageView);
        }

        public ImageView getImageView() {
            return imageView;
        }

        public View getView() {
            return view;
        }
    }
}
