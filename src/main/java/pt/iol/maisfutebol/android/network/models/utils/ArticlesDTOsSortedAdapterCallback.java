/*
 * Drives a SortedList of ArticleDTO tied to a RecyclerView adapter: items are ordered newest first
 * by getData, matched by id, and treated as unchanged when their titles are equal. All change
 * notifications are overridden to do nothing, so the SortedList never passes inserts, removals,
 * moves or changes to the adapter given to the constructor; refreshing that adapter has to happen
 * elsewhere.
 */
package pt.iol.maisfutebol.android.network.models.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;

public class ArticlesDTOsSortedAdapterCallback extends SortedListAdapterCallback<ArticleDTO> {


/*
 *
 *                              <<<<< Default/Override Methods Here Below >>>>>
 *
 *
 */


	public ArticlesDTOsSortedAdapterCallback(@NonNull final RecyclerView.Adapter adapter) {
		super(adapter);
	}

	@Override
	public int compare(@NonNull final pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO o1, @NonNull final pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO o2) {
		// Swapping o1 and o2 reverses the natural order of getData, so a later date sorts to a
		// lower index.
		return o2.getData().compareTo(o1.getData()); // from most recent to oldest
	}

	@Override
	public boolean areContentsTheSame(@NonNull final pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO oldItem, @NonNull final pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO newItem) {
		// Only titles are compared, so an article whose other fields change while its title stays
		// the same is not reported as changed.
		return oldItem.getTitulo().equals(newItem.getTitulo());
	}

	@Override
	public boolean areItemsTheSame(@NonNull final pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO item1, @NonNull final pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO item2) {
		return item1.getId().equals(item2.getId());
	}

	/**
	 * This override and the four after it replace the SortedListAdapterCallback behaviour that
	 * would notify the adapter.
	 */
	@Override
	public void onChanged(final int position, final int count) {
		// noop
	}

	@Override
	public void onChanged(final int position, final int count, final Object payload) {
		// noop
	}

	@Override
	public void onInserted(final int position, final int count) {
		// noop
	}

	@Override
	public void onMoved(final int fromPosition, final int toPosition) {
		// noop
	}

	@Override
	public void onRemoved(final int position, final int count) {
		// noop
	}

}
