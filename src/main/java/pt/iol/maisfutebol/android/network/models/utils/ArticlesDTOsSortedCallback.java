/*
 * Uses the same ordering and matching rules as ArticlesDTOsSortedAdapterCallback, but for a
 * SortedList with no adapter behind it. Articles sort newest first by getData, are the same item
 * when ids are equal and have the same content when titles are equal. Every change notification is
 * ignored.
 */
package pt.iol.maisfutebol.android.network.models.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.SortedList;

import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;

public class ArticlesDTOsSortedCallback extends SortedList.Callback<ArticleDTO> {

/*
 *
 *                              <<<<< Default/Override Methods Here Below >>>>>
 *
 *
 */


	public ArticlesDTOsSortedCallback() {
		// noop
	}

	@Override
	public int compare(@NonNull final pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO o1, @NonNull final pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO o2) {
		return o2.getData().compareTo(o1.getData()); // from most recent to oldest
	}

	@Override
	public boolean areContentsTheSame(@NonNull final pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO oldItem, @NonNull final pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO newItem) {
		// An id match with a different title counts as a change; no other field is checked.
		return oldItem.getTitulo().equals(newItem.getTitulo());
	}

	@Override
	public boolean areItemsTheSame(@NonNull final pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO item1, @NonNull final pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO item2) {
		return item1.getId().equals(item2.getId());
	}

	/**
	 * The payload variant of onChanged is not overridden; SortedList.Callback's default forwards
	 * it here, so it is ignored too.
	 */
	@Override
	public void onChanged(final int position, final int count) {
		// noop
	}

	@Override
	public void onInserted(final int position, final int count) {
		// noop
	}

	@Override
	public void onRemoved(final int position, final int count) {
		// noop
	}

	@Override
	public void onMoved(final int fromPosition, final int toPosition) {
		// noop
	}

}
