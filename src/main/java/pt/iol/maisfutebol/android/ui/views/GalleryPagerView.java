/*
 * Shows a publication's cover and gallery images in a swiping pager, with photo and video counters
 * beside it. The constructor inflates the layout, and onFinishInflate then binds the child views
 * and wires the pager, its adapter, a parallax page transformer and the forwarding listeners.
 * setPublication builds the item list, sets the counters' visibility and text, and hands the items
 * to the adapter. Callers register their listeners through setters. The internal listeners are
 * installed once and forward each event to whatever is registered at that moment, so outer
 * listeners can be set or swapped after setup.
 */
package pt.iol.maisfutebol.android.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.GalleryDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;
import pt.iol.maisfutebol.android.ui.adapters.viewpager.GalleryPagerViewPagerAdapter;

public class GalleryPagerView extends PercentFrameLayout {

    public ViewPager viewPager;
    public FrameLayout photosContainer;
    public TextView photosCountText;
    public FrameLayout videosContainer;
    public TextView videosCountText;

    public GalleryPagerViewPagerAdapter.OnMultimediaClickListener multimediaClickListener;
    public ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Registered on the pager once, in setupViewPager. Each callback reads pageChangeListener when
     * it fires, so a listener set later still gets events, and while it is null the events are
     * dropped.
     */
    public final ViewPager.OnPageChangeListener internalPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    /**
     * Given to the adapter in setupViewPager. It forwards play and item clicks to
     * multimediaClickListener if one is set at click time.
     */
    public final GalleryPagerViewPagerAdapter.OnMultimediaClickListener internalMultimediaClickListener = new GalleryPagerViewPagerAdapter.OnMultimediaClickListener() {
        @Override
        public void onPlayClick(MultimediaDTO item) {
            if (multimediaClickListener != null) {
                multimediaClickListener.onPlayClick(item);
            }
        }

        @Override
        public void onMultimediaClick(MultimediaDTO item) {
            if (multimediaClickListener != null) {
                multimediaClickListener.onMultimediaClick(item);
            }
        }
    };

    /**
     * Created in setupViewPager only if it is still null, so an adapter assigned before then is
     * kept.
     */
    public GalleryPagerViewPagerAdapter pagerAdapter;

    /**
     * Only inflates here; the view fields stay null until onFinishInflate binds them.
     */
    public GalleryPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    /**
     * Assumes the adapter list holds an item at the pager's current position.
     */
    public MultimediaDTO getCurrentMultimedia() {
        return getMultimediaDTOList().get(viewPager.getCurrentItem());
    }

    public List<MultimediaDTO> getMultimediaDTOList() {
        return pagerAdapter.getItems();
    }

    public final void inflateLayout() {
        // Inflate layout
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_gallery_pager, this);
    }

    public final void bindViews() {
        // Bind views
        viewPager = findViewById(R.id.view_gallery_pager_viewpager);
        photosContainer = findViewById(R.id.view_gallery_pager_numberofphotos_container);
        photosCountText = findViewById(R.id.view_gallery_pager_numberofphotos);
        videosContainer = findViewById(R.id.view_gallery_pager_numberofvideos_container);
        videosCountText = findViewById(R.id.view_gallery_pager_numberofvideos);
    }

    public final void setupViewPager() {
        // Setup viewpager
        viewPager.setSaveEnabled(true);

        // Page margin
        int marginPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2,
                viewPager.getContext().getResources().getDisplayMetrics()
        );
        // 2 dp converted to pixels for this display; at density 3.0 that gives 6 px. The gap
        // between pages is painted black.
        viewPager.setPageMargin(marginPx);
        viewPager.setPageMarginDrawable(android.R.color.black);

        // Page transformer
        viewPager.setPageTransformer(false, (view, position) -> {
            // Expects each page view's tag to be an ImageViewHolder; any other tag fails the cast.
            GalleryPagerViewPagerAdapter.ImageViewHolder holder = (GalleryPagerViewPagerAdapter.ImageViewHolder) view.getTag();
            View imageView = holder.getImageView();

            // Parallax effect
            if (imageView != null) {
                // Only pages partly on screen, with position strictly between -1 and 1, are moved.
                // The image shifts against the swipe by 30% of its width: position 0.5 with a
                // width of 1000 px gives -150 px. Pages outside that range keep their last offset.
                if (position > -1 && position < 1) {
                    float translationModifier = 0.3f;
                    float translationX = -(position * imageView.getWidth()) * translationModifier;
                    imageView.setTranslationX(translationX);
                }
            }
        });

        // Page change listener
        viewPager.addOnPageChangeListener(internalPageChangeListener);

        // Create adapter if necessary
        if (pagerAdapter == null) {
            pagerAdapter = new GalleryPagerViewPagerAdapter();
        }

        // Set adapter
        viewPager.setAdapter(pagerAdapter);

        // Setup listener
        pagerAdapter.setClickListener(internalMultimediaClickListener);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        // bindViews must run first, because setupViewPager uses viewPager.
        setupViewPager();
    }

    public void setCurrentMultimedia(MultimediaDTO item) {
        // The lookup uses indexOf, so matching relies on MultimediaDTO.equals. An item not in the
        // list leaves the current page unchanged.
        int index = getMultimediaDTOList().indexOf(item);

        if (index != -1) {
            viewPager.setCurrentItem(index);
        }
    }

    public void setOnMultimediaClickListener(GalleryPagerViewPagerAdapter.OnMultimediaClickListener multimediaClickListener) {
        this.multimediaClickListener = multimediaClickListener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * Counts the items whose isVideo is false; three images and one video give 3.
     */
    public final int countPhotos(List<MultimediaDTO> multimedias) {
        int photos = 0;
        for (MultimediaDTO multimedia : multimedias) {
            if (!multimedia.isVideo()) {
                photos++;
            }
        }
        return photos;
    }

    /**
     * Counts the videos from getMultimediasVideos that have a non-empty path. It adds one for an
     * ArticleDTO's own video when present, and that video skips the path check. The list is used
     * only for its size.
     */
    public final int countVideos(PublicationDTO publication) {
        List<MultimediaDTO> videos = new ArrayList<>();

        List<MultimediaDTO> multimediasVideos = publication.getMultimediasVideos();
        if (multimediasVideos != null && multimediasVideos.size() > 0) {
            for (MultimediaDTO video : multimediasVideos) {
                if (!TextUtils.isEmpty(video.getCaminhoAbsoluto())) {
                    videos.add(video);
                }
            }
        }

        if (publication instanceof ArticleDTO) {
            MultimediaDTO video = ((ArticleDTO) publication).getVideo();
            if (video != null) {
                videos.add(0, video);
            }
        }

        return videos.size();
    }

    /**
     * A null publication is ignored, leaving the previous items and counters in place.
     */
    public void setPublication(PublicationDTO publication) {
        if (publication != null) {
            List<MultimediaDTO> multimedias = new ArrayList<>();

            // The cover is added only when it has a path and hasGallery is false.
            if (publication.getCapa() != null && !TextUtils.isEmpty(publication.getCapa().getCaminhoAbsoluto())) {
                if (!publication.hasGallery()) {
                    multimedias.add(publication.getCapa());
                }
            }

            List<GalleryDTO> galleries = publication.getGalleries();

            int galleriesCount = galleries != null ? galleries.size() : 0;

            // The photo counter is shown whenever the galleries list is non-empty, even if no item
            // passes the filter, in which case it shows zero photos.
            if (galleriesCount > 0) {
                for (GalleryDTO gallery : galleries) {
                    List<MultimediaDTO> galleryMultimedias = gallery.getMultimedias();
                    if (galleryMultimedias != null && !galleryMultimedias.isEmpty()) {
                        // Add multimedias
                        for (MultimediaDTO image : galleryMultimedias) {
                            // Null items and items without a path are skipped.
                            if (image != null && !TextUtils.isEmpty(image.getCaminhoAbsoluto())) {
                                multimedias.add(image);
                            }
                        }
                    }
                }

                // Count photos
                int photos = countPhotos(multimedias);
                photosContainer.setVisibility(VISIBLE);
                photosCountText.setText(photosCountText.getResources().getQuantityString(R.plurals.numberOfPhotos, photos, photos));
            } else {
                photosContainer.setVisibility(GONE);
            }

            // Count videos
            int videos = countVideos(publication);
            if (videos > 0) {
                videosContainer.setVisibility(VISIBLE);
                videosCountText.setText(videosCountText.getResources().getQuantityString(R.plurals.numberOfVideos, videos, videos));
            } else {
                videosContainer.setVisibility(GONE);
            }

            // Set items
            pagerAdapter.setItems(multimedias);
        }
    }

    @Override
    public void setTranslationY(float translationY) {
        // Overridden to move only the pager, so the photo and video counters stay where they are.
        viewPager.setTranslationY(translationY);
    }
}
