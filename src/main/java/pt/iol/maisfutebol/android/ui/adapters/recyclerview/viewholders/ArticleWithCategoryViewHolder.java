/*
 * Binds an article to a news row: category from the first keyword, a cover image sized by a width
 * appended to its URL, the title, video and gallery icons, and a title color that marks read
 * articles. A click marks the article read in MFSharedPreferencesManager, recolors the title at
 * once, and forwards the item through publicationClickListener, which drops it when clickListener
 * is null. setItem resets the color first, so a null item leaves a black title and the rest of the
 * view unchanged.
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

import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.managers.sharedprefs.MFSharedPreferencesManager;
import pt.iol.maisfutebol.android.models.interfaces.OnPublicationClickListener;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;

import timber.log.Timber;

@SuppressLint("CheckResult")
public class ArticleWithCategoryViewHolder extends BaseViewHolder<ArticleDTO> {

	public ImageView image;
	public ImageView playIcon;
	public ImageView galleryIcon;
	public TextView categoryText;
	public TextView titleText;
	public TextView sponsorText;

	public OnPublicationClickListener clickListener;

	public ArticleWithCategoryViewHolder(ViewGroup parent, OnPublicationClickListener clickListener) {
		super(parent, R.layout.view_home_news_item);

		this.clickListener = clickListener;
	}

	@Override
	public void setupViews() {
		image = itemView.findViewById(R.id.view_home_news_item_image);
		playIcon = itemView.findViewById(R.id.view_home_news_item_image_play);
		galleryIcon = itemView.findViewById(R.id.view_home_news_item_image_gallery);
		categoryText = itemView.findViewById(R.id.view_home_news_item_category);
		titleText = itemView.findViewById(R.id.view_home_news_item_title);
		sponsorText = itemView.findViewById(R.id.view_home_news_item_sponsor);
		// Marking read and recoloring happen before forwarding, so the row looks read even when no
		// listener is set.
		RxView.clicks(itemView).map(unit -> getItem()).subscribe((item) -> {
			MFSharedPreferencesManager.INSTANCE.markPublicationRead(item);
			titleText.setTextColor(titleText.getResources().getColor(R.color.article_video_text_read));
			publicationClickListener.onPublicationClick(item);
		}, Timber::e);
	}

	@Override
	public void setItem(ArticleDTO item) {
		super.setItem(item);
		// Reset before the null check, so a recycled row never keeps a read color from an earlier
		// item.
		titleText.setTextColor(titleText.getResources().getColor(R.color.black));

		// With a null item, the image, texts and icons keep the previous item's content.
		if (item == null) {
			return;
		}

		List<String> keywords = item.getPalavrasChave();
		// The first keyword becomes the category. A null or empty list clears the text.
		if (keywords != null && keywords.size() > 0) {
			categoryText.setText(keywords.get(0));
		} else {
			categoryText.setText(null);
		}

		// Cancelling and clearing stops an older load, or an older image, from showing on this
		// reused row when there is no cover URL.
		Picasso.get().cancelRequest(image);
		image.setImageDrawable(null);
		PublicationDTO multimediaCapa = item.getCapa();
		if (multimediaCapa != null) {
			String url = multimediaCapa.getCaminhoAbsoluto();

			if (!TextUtils.isEmpty(url)) {
				int width = image.getResources().getDimensionPixelSize(R.dimen.view_home_news_item_image_width);

				// With a width of 200 pixels, "a/b" becomes "a/b/200" and "a/b/" becomes
				// "a/b/200".
				if (url.endsWith("/")) {
					url += width;
				} else {
					url += "/" + width;
				}

				Picasso.get().load(url).placeholder(R.color.mf_blue).centerCrop().resizeDimen(R.dimen.view_home_news_item_image_width, R.dimen.view_home_news_item_image_height).into(image);
			}
		}

		titleText.setText(item.getTitulo());
		playIcon.setVisibility(item.hasVideos() ? View.VISIBLE : View.GONE);
		galleryIcon.setVisibility(item.hasGallery() ? View.VISIBLE : View.GONE);
		// The read state in shared preferences picks the final title color.
		if (MFSharedPreferencesManager.INSTANCE.isPublicationRead(item)) {
			titleText.setTextColor(titleText.getResources().getColor(R.color.article_video_text_read));
		} else {
			titleText.setTextColor(titleText.getResources().getColor(R.color.black));
		}
	}

	/**
	 * Forwards to clickListener only when it is set; the click stream in setupViews goes through
	 * this field.
	 */
	public final OnPublicationClickListener publicationClickListener = new OnPublicationClickListener<ArticleDTO>() {
		@Override
		public void onPublicationClick(ArticleDTO item) {
			if (clickListener != null) {
				clickListener.onPublicationClick(item);
			}
		}
	};
}
