/*
 * Feeds a horizontal carousel of publications from a SortedList that each subclass builds through
 * createItemList, which the constructor calls. onCreateViewHolder asks the subclass for a holder
 * and hands it the adapter's forwarding itemClickListener; onBindViewHolder passes the item at
 * that position to ItemViewHolder.bind. bind fills a reused row: it resets the layout visibility,
 * loads a cover image through Picasso and sets the title. SortedListCallback lets the SortedList
 * report its changes to an adapter, and it matches items by id.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview.base;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.jakewharton.rxbinding4.view.RxView;
import com.squareup.picasso.Picasso;

import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.models.interfaces.GenericClickListener;
import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;

import timber.log.Timber;

@SuppressLint("CheckResult")
public abstract class BaseCarouselViewRecyclerViewAdapter<T extends PublicationDTO> extends RecyclerView.Adapter<BaseCarouselViewRecyclerViewAdapter.ItemViewHolder> {
	/**
	 * Built once in the constructor and never replaced, so clearItems and addItems both work on
	 * this same list.
	 */
	public SortedList<T> items;
	public GenericClickListener clickListener;

	public BaseCarouselViewRecyclerViewAdapter() {
		// The superclass constructor runs createItemList before a subclass's field initializers
		// run, so an override must not depend on the subclass's own instance fields.
		items = createItemList();
	}

	public BaseCarouselViewRecyclerViewAdapter(GenericClickListener clickListener) {
		this();
		// Set after this() has built the list; itemClickListener reads this field at click time,
		// so a value assigned later still takes effect.
		this.clickListener = clickListener;
	}

	public abstract SortedList<T> createItemList();

	public abstract ItemViewHolder createViewHolder(ViewGroup parent, GenericClickListener itemClickListener);

	/**
	 * Holders keep this wrapper rather than clickListener itself, so replacing or clearing
	 * clickListener changes every existing holder; when it is null, clicks are dropped.
	 */
	public final GenericClickListener itemClickListener = new GenericClickListener<T>() {
		@Override
		public void onClick(PublicationDTO item) {
			if (clickListener != null) {
				clickListener.onClick(item);
			}

		}
	};

	public void clearItems() {
		this.items.clear();
	}

	public SortedList<T> getItems() {
		return items;
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		holder.bind(items.get(position));
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createViewHolder(parent, itemClickListener);
	}

	public void addItems(List<T> items) {
		// SortedList.addAll inserts the whole batch together; the full notifyDataSetChanged then
		// redraws every row.
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public static abstract class ItemViewHolder<T extends PublicationDTO> extends BaseViewHolder<T> {

		public LinearLayout videoViewLayout;
		public ImageView image;
		public TextView description;
		public TextView duration;
		public LinearLayout onliveViewLayout;

		public GenericClickListener clickListener;

		public ItemViewHolder(@LayoutRes int layoutResId, ViewGroup parent, GenericClickListener clickListener) {
			super(parent, layoutResId);
			this.clickListener = clickListener;
		}

		public void bind(PublicationDTO item) {
			// Unchecked cast: the item must really be of the holder's type T.
			super.setItem((T) item);

			// Rows are recycled, so both layouts are reset on every bind, whatever the previous
			// item showed.
			onliveViewLayout.setVisibility(View.GONE);
			videoViewLayout.setVisibility(View.VISIBLE);

			// Cancelling first stops an earlier load for a recycled view from replacing this
			// item's image.
			Picasso.get().cancelRequest(image);
			image.setImageResource(R.color.mf_blue);
			PublicationDTO capa = item.getCapa();
			if (capa != null) {
				String url = capa.getCaminhoAbsoluto();
				// The larger of the two carousel dimensions, in pixels, becomes the width segment
				// of the URL.
				int width = Math.max(image.getResources().getDimensionPixelSize(R.dimen.view_video_carousel_image_width),
						image.getResources().getDimensionPixelSize(R.dimen.view_video_carousel_image_height));

				if (!TextUtils.isEmpty(url)) {
					// Adds the width as the last path segment: with width 300, ".../img/" and
					// ".../img" both become ".../img/300".
					if (url.endsWith("/")) {
						url += width;
					} else {
						url += "/" + width;
					}

					Picasso.get().load(url).placeholder(R.color.mf_blue).centerCrop().resizeDimen(R.dimen.view_home_news_with_date_item_image_width, R.dimen.view_home_news_with_date_item_image_height).into(image);
				}
			}

			// A null title clears whatever text the reused view showed before.
			if (item.getTitulo() != null) {
				description.setText(item.getTitulo());
			} else {
				description.setText(null);
			}
		}

		@Override
		public void setupViews() {
			videoViewLayout = itemView.findViewById(R.id.video_view_layout);
			image = itemView.findViewById(R.id.view_video_carousel_item_image);
			description = itemView.findViewById(R.id.view_video_carousel_item_description);
			duration = itemView.findViewById(R.id.view_video_carousel_item_duration);
			onliveViewLayout = itemView.findViewById(R.id.onlive_view_layout);
			// getItem is read when the click happens, so the click reports the item bound at that
			// moment; errors go to Timber instead of ending the stream.
			RxView.clicks(itemView).map(unit -> getItem()).filter(publicationDTO -> clickListener != null).subscribe(publicationDTO -> {
				clickListener.onClick(publicationDTO);
			}, Timber::e);
		}
	}

	/**
	 * The adapter passed in receives the insert, remove and change notifications that the
	 * SortedList produces.
	 */
	public static class SortedListCallback<T extends PublicationDTO> extends SortedListAdapterCallback<T> {

		public SortedListCallback(RecyclerView.Adapter adapter) {
			super(adapter);
		}

		@Override
		public int compare(PublicationDTO t0, PublicationDTO t1) {
			// Every pair compares as equal, so the list imposes no order based on content.
			return 0;
		}

		@Override
		public boolean areContentsTheSame(PublicationDTO oldItem, PublicationDTO newItem) {
			return oldItem.equals(newItem);
		}

		@Override
		public boolean areItemsTheSame(PublicationDTO item1, PublicationDTO item2) {
			// Identity is the id alone, and getId must not return null for the first item.
			return item1.getId().equals(item2.getId());
		}
	}
}
