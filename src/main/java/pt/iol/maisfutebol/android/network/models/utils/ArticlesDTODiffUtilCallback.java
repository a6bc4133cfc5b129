package pt.iol.maisfutebol.android.network.models.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;

/**
 * DiffUtil callback for two ArticleDTO lists. Items are matched by id and compared by title only,
 * so a change to any other field is not reported as a content change.
 */
public class ArticlesDTODiffUtilCallback extends DiffUtil.Callback {
	private final List<ArticleDTO> oldList;
	private final List<ArticleDTO> newList;

	/**
	 * Both lists are kept by reference, not copied. They must not change while the diff runs.
	 */
	public ArticlesDTODiffUtilCallback(List<ArticleDTO> oldList, List<ArticleDTO> newList) {
		this.oldList = oldList;
		this.newList = newList;
	}

	private ArticleDTO getNew(int newItemPosition) {
		return newList.get(newItemPosition);
	}

	private ArticleDTO getOld(int oldItemPosition) {
		return oldList.get(oldItemPosition);
	}

	@Override
	public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
		// Positions are resolved here so the object-level methods below can be overridden without
		// handling indexes.
		return areContentsTheSame(getOld(oldItemPosition), getNew(newItemPosition));
	}

	@Override
	public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
		return areItemsTheSame(getOld(oldItemPosition), getNew(newItemPosition));
	}

	@Override
	public int getNewListSize() {
		return newList.size();
	}

	@Override
	public int getOldListSize() {
		return oldList.size();
	}


	/*
	 *
	 *
	 *                              <<<<< Extension Points Here Below >>>>>
	 *
	 *
	 */


	/**
	 * Called to check whether two items have the same contents.
	 *
	 * @param oldObject the old item representation
	 * @param newObject the new item representation
	 * @return true if the contents of the items are the same; false otherwise
	 */
	public boolean areContentsTheSame(@NonNull final ArticleDTO  oldObject, @NonNull final ArticleDTO newObject) {
		// Only the title is compared. A null title on the old item throws NullPointerException.
		return oldObject.getTitulo().equals(newObject.getTitulo());
	}

	/**
	 * Called to decide whether two objects represent the same Item.
	 * <p>
	 * For example, if your items have unique ids, this method should check their id equality.
	 *
	 * @param oldObject the old item representation
	 * @param newObject the new item representation
	 * @return true if the two items represent the same object or false if they are different.
	 */
	public boolean areItemsTheSame(@NonNull final ArticleDTO oldObject, @NonNull final ArticleDTO newObject) {
		// Identity is the id via equals(). A null id on the old item throws NullPointerException.
		return oldObject.getId().equals(newObject.getId());
	}

}
