/*
 * Displays one article row in a list, with date, title, cover image and video or gallery badges,
 * and tints the title once the article has been read. setupViews looks up the views, wires the row
 * click and builds the date formatter. bind then fills them for each article, clearing the image
 * first because the holder can be reused for another article. A click marks the item read in the
 * shared preferences manager, recolors the title at once and passes the article to the listener.
 * bind reads the same read flag back, so the color survives rebinding.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding4.view.RxView;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.managers.sharedprefs.MFSharedPreferencesManager;
import pt.iol.maisfutebol.android.models.interfaces.OnPublicationClickListener;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;
import pt.iol.maisfutebol.android.utils.DateUtils;

import timber.log.Timber;

@SuppressLint("CheckResult")
public class ArticleWithDateViewHolder extends BaseViewHolder<ArticleDTO> {

    public ImageView image;
    public ImageView playIcon;
    public ImageView galleryIcon;
    public TextView dateView;
    public TextView titleView;
    public DateFormat dateFormat;
    public OnPublicationClickListener clickListener;

    public ArticleWithDateViewHolder(ViewGroup parent, OnPublicationClickListener clickListener) {
        super(parent, R.layout.view_home_news_with_date_item);
        this.clickListener = clickListener;
    }

    @Override
    public void setupViews() {
        image = itemView.findViewById(R.id.view_home_news_with_date_item_image);
        playIcon = itemView.findViewById(R.id.view_home_news_with_date_item_image_play);
        galleryIcon = itemView.findViewById(R.id.view_home_news_with_date_item_image_gallery);
        dateView = itemView.findViewById(R.id.view_home_news_with_date_item_date);
        titleView = itemView.findViewById(R.id.view_home_news_with_date_item_title);

        // Clicks on the whole row are mapped to the item bound at that moment, so a reused holder
        // reports its latest article. The lambda reads clickListener when the click arrives, not
        // when it subscribes, and errors are logged through Timber.
        RxView.clicks(itemView)
                .map(unit -> getItem())
                .subscribe(articleDTO -> {
                    MFSharedPreferencesManager.INSTANCE.markPublicationRead(articleDTO);
                    titleView.setTextColor(titleView.getResources().getColor(R.color.article_video_text_read));
                    this.clickListener.onPublicationClick(articleDTO);
                }, Timber::e);

        // The pattern gives an abbreviated weekday, two-digit day, abbreviated month, four-digit
        // year and 24-hour time, with names in the Portuguese locale.
        this.dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy, HH:mm", DateUtils.getPortugueseLocale());
    }

    /**
     * Every visible property is set on each path, so nothing from a previously bound article
     * remains.
     */
    @Override
    public void bind(ArticleDTO data) {
        super.bind(data);

        dateView.setText(dateFormat.format(data.getData().getTime()));

        PublicationDTO capaDTO = data.getCapa();

        // Image URLs take the requested size as their last path segment
        int imageSize = Math.max(
                image.getResources().getDimensionPixelSize(R.dimen.view_home_news_with_date_item_image_width),
                image.getResources().getDimensionPixelSize(R.dimen.view_home_news_with_date_item_image_height)
        );

        // Image source order is thumbnail, then cover, then video cover. If none is present, the
        // image view is cleared.
        Picasso.get().cancelRequest(image);
        // Cancelling the pending load and clearing the drawable stops a slow request for the
        // previous article from landing here. It also leaves the view blank when no source is
        // found.
        image.setImageDrawable(null);
        // Only a null thumbnail falls through to the cover. An empty thumbnail string still takes
        // this branch and loads nothing.
        if (data.getThumbnail() != null) {
            String url = data.getThumbnail();
            if (!TextUtils.isEmpty(url)) {
                // imageSize is the larger item dimension, so a width of 320 px and a height of 180
                // px give 320. A slash is added only when missing, so both img and img/ become
                // img/320.
                url = url.endsWith("/") ? url + imageSize : url + "/" + imageSize;
                Picasso.get().load(url)
                        .placeholder(R.color.mf_blue)
                        .centerCrop()
                        .resizeDimen(R.dimen.view_home_news_with_date_item_image_width, R.dimen.view_home_news_with_date_item_image_height)
                        .into(image);
            }
        } else if (capaDTO != null) {
            String url = capaDTO.getCaminhoAbsoluto();
            if (!TextUtils.isEmpty(url)) {
                url = url.endsWith("/") ? (url + imageSize) : (url + "/" + imageSize);
                Picasso.get().load(url)
                        .placeholder(R.color.mf_blue)
                        .centerCrop()
                        .resizeDimen(R.dimen.view_home_news_with_date_item_image_width, R.dimen.view_home_news_with_date_item_image_height)
                        .into(image);
            }
        } else if (data.getVideo() != null && data.getVideo().getCapa() != null) {
            String url = data.getVideo().getCapa().getCaminhoAbsoluto();
            if (!TextUtils.isEmpty(url)) {
                url = url.endsWith("/") ? (url + imageSize) : (url + "/" + imageSize);
                Picasso.get().load(url)
                        .placeholder(R.color.mf_blue)
                        .centerCrop()
                        .resizeDimen(R.dimen.view_home_news_with_date_item_image_width, R.dimen.view_home_news_with_date_item_image_height)
                        .into(image);
            }
        }

        this.titleView.setText(data.getTitulo());
        // GONE removes the badge from the layout, so its space is freed as well.
        this.playIcon.setVisibility(data.hasVideos() ? View.VISIBLE : View.GONE);
        this.galleryIcon.setVisibility(data.hasGallery() ? View.VISIBLE : View.GONE);

        // Both colors are set explicitly because a reused holder may still carry the read color
        // from an earlier article.
        if (MFSharedPreferencesManager.INSTANCE.isPublicationRead(data)) {
            titleView.setTextColor(titleView.getResources().getColor(R.color.article_video_text_read));
        } else {
            titleView.setTextColor(titleView.getResources().getColor(R.color.black));
        }

    }
}
