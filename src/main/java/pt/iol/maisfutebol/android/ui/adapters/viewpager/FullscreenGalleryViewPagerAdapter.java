/*
 * Pages a list of multimedia items in a full-screen ViewPager, one zoomable image per page.
 * instantiateItem builds an inner ViewHolder for the position, binds it, tags the page view with
 * the holder and asks the SavingViewStateViewPager to restore any state saved for that position.
 * destroyItem reverses this: it cancels Picasso work tagged with the holder's multimedia, saves
 * the view state and removes the view. Clicks on an image pass from the holder through
 * itemClickListener to whichever listener is set at that moment, and each page's spinner is hidden
 * by callbacks handed to the Picasso-based decoders.
 */
package pt.iol.maisfutebol.android.ui.adapters.viewpager;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jakewharton.rxbinding4.view.RxView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.models.interfaces.OnMultimediaClickListener;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;
import pt.iol.maisfutebol.android.network.utils.PicassoDecoder;
import pt.iol.maisfutebol.android.network.utils.PicassoRegionDecoder;
import pt.iol.maisfutebol.android.ui.views.SavingViewStateViewPager;

import timber.log.Timber;

public class FullscreenGalleryViewPagerAdapter extends PagerAdapter {

    public List<MultimediaDTO> items = new ArrayList<>();
    public OnMultimediaClickListener clickListener;

    /**
     * Holders keep this wrapper rather than clickListener itself, so a later setClickListener also
     * applies to pages that already exist, and a click with no listener set is simply dropped.
     */
    public final OnMultimediaClickListener itemClickListener = multimediaDTO -> {
        if(clickListener != null) {
            clickListener.onMultimediaClick(multimediaDTO);
        }
    };

    /**
     * Keeps per-position view state as pages are destroyed and recreated, through saveViewState in
     * destroyItem and restoreViewState in instantiateItem.
     */
    public SavingViewStateViewPager viewPager;

    public FullscreenGalleryViewPagerAdapter(SavingViewStateViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @NonNull
    public MultimediaDTO getItemAt(int position) {
        return items.get(position);
    }

    public void setClickListener(OnMultimediaClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Appends rather than replaces. A null argument is ignored and no change is notified. Because
     * getItemPosition is not overridden, PagerAdapter's default keeps existing pages at their
     * positions, so only new pages at the end are built.
     */
    public void addItems(List<MultimediaDTO> items) {
        if (this.items != null && items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the page view returned by instantiateItem, and its tag is the ViewHolder
        // stored there.
        final View view = (View)object;
        final ViewHolder viewHolder = (ViewHolder)view.getTag();
        // Cancels pending Picasso requests tagged with this page's multimedia object, so a page
        // that has scrolled away stops loading.
        Picasso.get().cancelTag(viewHolder.getMultimedia());
        // The state is saved before the view is removed, keyed by position, so that
        // instantiateItem can apply it again when the same position is rebuilt.
        viewPager.saveViewState(position, view);
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final MultimediaDTO multimediaDTO = items.get(position);
        // A new holder and layout are inflated for every page. Pages are not recycled.
        final ViewHolder viewHolder = new ViewHolder(container, itemClickListener);
        viewHolder.bind(multimediaDTO);
        final View view = viewHolder.getView();
        view.setTag(viewHolder);
        // This runs after bind and before addView, so any state saved for this position is applied
        // to the fully bound view before it is attached.
        viewPager.restoreViewState(position, view);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == o;
    }

    /**
     * Holds one page's views and the item bound to it. The decoders and the click stream set up in
     * setupListeners read multimedia only when they run, so bind must set it before the image is
     * decoded or clicked.
     */
    public class ViewHolder {
        public View view;
        public SubsamplingScaleImageView image;
        public ImageView playIcon;
        public ProgressBar progressBar;
        public MultimediaDTO multimedia;
        public OnMultimediaClickListener clickListener;

        public ViewHolder(ViewGroup container, OnMultimediaClickListener clickListener) {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_fullscreen_gallery_item, container, false);
            image = view.findViewById(R.id.view_fullscreen_gallery_item_image);
            playIcon = view.findViewById(R.id.view_fullscreen_gallery_item_play);
            progressBar = view.findViewById(R.id.view_fullscreen_gallery_item_progressbar);
            this.clickListener = clickListener;
            setupListeners();
        }

        public void bind(MultimediaDTO multimediaDTO) {
            multimedia = multimediaDTO;
            // Photos show their own image with zoom on. Videos show the image of their cover
            // publication, with zoom off and the play icon shown.
            if(!multimediaDTO.isVideo()) {
                image.setImage(ImageSource.uri(multimediaDTO.getCaminhoAbsoluto()));
                image.setZoomEnabled(true);
                playIcon.setVisibility(View.GONE);
            }else {
                final PublicationDTO publicationDTO = multimediaDTO.getCapa();
                image.setImage(ImageSource.uri(publicationDTO.getCaminhoAbsoluto()));
                image.setZoomEnabled(false);
                playIcon.setVisibility(View.VISIBLE);
            }
            // The spinner is shown on every bind. It goes away only when a decoder invokes
            // hideProgressBar.
            progressBar.setVisibility(View.VISIBLE);
        }

        public final void hideProgressBar() {
            // The change is posted with runOnUiThread because the decoder callback may not arrive
            // on the main thread. If the progress bar's context is not itself an Activity, nothing
            // is changed.
            final Context context = progressBar.getContext();
            if(context instanceof Activity) {
                ((Activity)context).runOnUiThread(() -> progressBar.setVisibility(View.GONE));
            }
        }

        public View getView() {
            return view;
        }

        public Object getMultimedia() {
            return multimedia;
        }

        public void setupListeners() {
            image.setMaxScale(4.0F);
            // The factories run when the view starts decoding, so getMultimedia returns the item
            // bound at that time. Both the whole-image decoder and the tiled region decoder get
            // the hide callback. The region decoder reuses the shared HTTP client from APIClient.
            image.setBitmapDecoderFactory(() -> new PicassoDecoder(ViewHolder.this.getMultimedia(), () -> ViewHolder.this.hideProgressBar()));
            image.setRegionDecoderFactory(() -> new PicassoRegionDecoder(APIClient.INSTANCE.getHttpClient(), () -> ViewHolder.this.hideProgressBar()));
            // Each tap emits the currently bound item. The filter drops taps while no listener is
            // set, and any error in the stream is logged by Timber.
            RxView.clicks(image)
                    .map(o -> multimedia)
                    .filter(multimediaDTO -> clickListener != null)
                    .subscribe(multimediaDTO -> clickListener.onMultimediaClick(multimediaDTO), e -> Timber.e(e));
        }
    }
}
