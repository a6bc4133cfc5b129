/*
 * Shows a publication's multimedia items in a carousel built on BaseCarouselView, which holds the
 * adapter that createAdapter supplies. setPublicationDTO collects the publication's videos,
 * placing an article's own video first. It then hands them to setMultimediasDTOs, which either
 * clears the adapter or adds the items to it.
 */
package pt.iol.maisfutebol.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import java.util.List;

import pt.iol.maisfutebol.android.models.interfaces.GenericClickListener;
import pt.iol.maisfutebol.android.models.utils.SortedListUtils;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.MultimediaCarouselViewRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.base.BaseCarouselViewRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.views.base.BaseCarouselView;

public class MultimediaCarouselView extends BaseCarouselView<MultimediaDTO> {

    public MultimediaCarouselView(Context context) {
        super(context);
    }

    public MultimediaCarouselView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BaseCarouselViewRecyclerViewAdapter createAdapter(Context context, GenericClickListener listener) {
        return new MultimediaCarouselViewRecyclerViewAdapter(listener);
    }

    public List<MultimediaDTO> getMultimediasDTOs() {
        return SortedListUtils.convertToList(adapter.getItems());
    }

    public void setMultimediasDTOs(List<MultimediaDTO> items) {
        // A null or empty list clears the carousel, so items from an earlier publication do not
        // linger.
        if (items == null || items.size() <= 0) {
            adapter.clearItems();
            return;
        }
        adapter.addItems(items);
    }

    public void setPublicationDTO(PublicationDTO publication) {
        List<MultimediaDTO> videos = publication.getMultimediasVideos();
        if (publication instanceof ArticleDTO) {
            ArticleDTO article = (ArticleDTO) publication;
            if (article.getVideo() != null) {
                // Inserted at index 0 so the article's own video is the first item.
                videos.add(0, article.getVideo());
            }
        }
        setMultimediasDTOs(videos);
    }
}
