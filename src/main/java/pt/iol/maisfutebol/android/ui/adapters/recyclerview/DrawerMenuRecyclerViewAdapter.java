/*
 * Drives a drawer menu list with three row kinds: normal items, a search box, and an optional
 * trailing progress row. Rows are described by IDrawerMenuListItem objects. getItemViewType picks
 * each row's kind from its position and tag, and onCreateViewHolder builds the matching holder.
 * Holders receive the adapter's forwarder lambdas rather than the listeners themselves, so the
 * listener fields can be changed after holders exist. Items with children draw them inline as
 * nested holders inside a container that clicking the parent row shows or hides.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.jakewharton.rxbinding4.widget.RxTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.managers.fonts.Font;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.ProgressBarViewHolder;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;

import timber.log.Timber;

/**
 * The RxBinding subscribe calls in the holders drop their returned Disposable; this silences
 * lint's CheckResult check on those calls.
 */
@SuppressLint("CheckResult")
public class DrawerMenuRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Holds the caller's list itself when one is given, not a copy, so outside edits change what
     * is shown and need a notify call; the field is never reassigned.
     */
    public final List items;
    public OnDrawerMenuItemClickListener itemClickListener;
    public OnDrawerMenuSearchClickListener searchClickListener;
    public OnDrawerMenuSearchFocusChangedListener searchFocusListener;
    /**
     * When true, one extra row is counted at position items.size(); change it through
     * setShowProgressBar so the list is refreshed.
     */
    public boolean showProgressBar = false;

    public DrawerMenuRecyclerViewAdapter(List rowItems,
                                         OnDrawerMenuItemClickListener itemClickListener,
                                         OnDrawerMenuSearchClickListener searchClickListener,
                                         OnDrawerMenuSearchFocusChangedListener searchFocusListener) {
        // A null list becomes an empty one, so later size and get calls never see null.
        if (rowItems != null) {
            items = rowItems;
        } else {
            items = new ArrayList<IDrawerMenuListItem>();
        }

        this.itemClickListener = itemClickListener;
        this.searchClickListener = searchClickListener;
        this.searchFocusListener = searchFocusListener;
    }

    /**
     * Returns null for any position at or past items.size(), such as the progress row; a negative
     * position still throws from List.get.
     */
    public IDrawerMenuListItem getItem(int position) {
        if (position < items.size()) {
            return (IDrawerMenuListItem)items.get(position);
        }
        return null;
    }

    /**
     * Returns -1 when absent; lookup uses equals, which none of the item classes shown here
     * override, so only the same instance matches.
     */
    public int indexOfItem(IDrawerMenuListItem item) {
        return items.indexOf(item);
    }

    /**
     * Only normal rows are bound; the search holder carries no item and the progress row has
     * nothing to show.
     */
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof DrawerMenuItemViewHolder) {
            holder.setItem(items.get(position));
        }

    }

    @Override
    public int getItemCount() {
        // For example, 5 items with the progress bar shown gives 6 rows.
        return items.size() + (showProgressBar ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // This check must come first: at position items.size() the get call below would throw.
        if (position == items.size() && showProgressBar) {
            // progress bar row
            return 1;
        }

        // Any item whose tag is 27 becomes the search row, whatever its class; a
        // DrawerMenuSearchItem built with another tag would be drawn as a normal row.
        if (((IDrawerMenuListItem)items.get(position)).getTag() == 27) {
            return SearchViewHolder.DRAWER_MENU_SEARCH_TYPE;
        }

        return DrawerMenuItemViewHolder.DRAWER_MENU_NORMAL_ITEM_TYPE;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are 0 for normal rows, 1 for the progress row and 2 for search; any other
        // value throws.
        switch (viewType) {
            case DrawerMenuItemViewHolder.DRAWER_MENU_NORMAL_ITEM_TYPE:
                return new DrawerMenuItemViewHolder(parent, itemClickForwarder);
            case 1:
                return new ProgressBarViewHolder(parent);
            case SearchViewHolder.DRAWER_MENU_SEARCH_TYPE:
                return new SearchViewHolder(parent, searchClickForwarder, searchFocusForwarder);
            default:
                throw new RuntimeException("Invalid viewType: " + viewType);
        }
    }

    /**
     * The row count changes by one, so the whole list is rebound.
     */
    public void setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
        this.notifyDataSetChanged();
    }

    /**
     * Binds one IDrawerMenuListItem to a menu row; bindChildren also builds instances of this
     * class for child rows, all sharing one listener.
     */
    public static class DrawerMenuItemViewHolder extends BaseViewHolder<IDrawerMenuListItem> {

        public static final int DRAWER_MENU_NORMAL_ITEM_TYPE = 0;
        public ImageView leftIcon;
        public TextView text;
        public ImageView rightIcon;
        public LinearLayout childrenContainer;
        public LinearLayout rowContainer;

        /**
         * May be null; each click checks it before calling.
         */
        public final OnDrawerMenuItemClickListener clickListener;

        public DrawerMenuItemViewHolder(ViewGroup viewGroup, OnDrawerMenuItemClickListener clickListener) {
            this(viewGroup, R.layout.view_drawer_menu_row_item, clickListener);
        }

        /**
         * Any layout used here must hold the view ids that setupViews looks up.
         */
        public DrawerMenuItemViewHolder(ViewGroup viewGroup, int layoutId, OnDrawerMenuItemClickListener clickListener) {
            super(viewGroup, layoutId);
            this.clickListener = clickListener;
        }

        @Override
        public void setupViews() {
            // Each click is mapped to getItem() at click time, so a recycled holder reports the
            // item it was last bound to. An error in the stream is logged by Timber, and by Rx
            // rules the subscription then ends, so that row stops reacting to clicks.
            rowContainer = itemView.findViewById(R.id.view_drawer_menu_row_item_row_container);
            leftIcon = itemView.findViewById(R.id.view_drawer_menu_row_item_left_icon);
            text = itemView.findViewById(R.id.view_drawer_menu_row_item_text);
            rightIcon = itemView.findViewById(R.id.view_drawer_menu_row_item_right_icon);
            childrenContainer = itemView.findViewById(R.id.view_drawer_menu_row_item_children_container);

            // binding click listener
            RxView.clicks(rowContainer)
                    .map(aVoid -> getItem())
                    .subscribe(item -> {
                        // Parent rows only expand or collapse and never reach the listener; the
                        // right icon is flipped 180 degrees around X while expanded and set back
                        // to 0 when collapsed.
                        if (item.hasChildren()) {
                            if(childrenContainer.getVisibility() == View.VISIBLE) {

                                childrenContainer.setVisibility(View.GONE);
                                rightIcon.setRotationX(0);
                            }
                            else {
                                childrenContainer.setVisibility(View.VISIBLE);
                                rightIcon.setRotationX(180);

                            }

                            return;
                        }

                        if (clickListener != null) {
                            clickListener.onItemClick(item);
                        }
                    }, Timber::e);
        }

        /**
         * Order matters: bindChildren applies the regular font before bindText runs, so bindText's
         * medium font for the matching label is the one that stays.
         */
        @Override
        public void setItem(IDrawerMenuListItem data) {
            super.setItem(data);
            bindLeftIcon(data.getLeftIconUri(leftIcon.getContext()));
            bindChildren(data.getChildren());
            bindText(data.getText(text.getContext()));
            bindRightIcon(data.getRightIconUri(rightIcon.getContext()));
        }

        /**
         * Null or empty children return early with the font set; the container is emptied and
         * hidden.
         */
        public final void bindChildren(List children){

            // A recycled row that had children comes back with the container emptied and hidden.
            if(children == null || children.size() <= 0) {
                childrenContainer.removeAllViews();
                childrenContainer.setVisibility(View.GONE);
             Font.ARCHIVO_REGULAR.applyToView(text);
                return;
            }

            // create click listener to use on children
            OnDrawerMenuItemClickListener listener = item -> {
                if (clickListener != null) {
                    clickListener.onItemClick(item);
                }
            };

            // Emptying first keeps a rebind from appending a second copy of each child; visibility
            // is not touched here, so the row keeps its current expanded or collapsed state.
            childrenContainer.removeAllViews();
            for (Object obj : children) {
                DrawerMenuItemViewHolder childHolder = new DrawerMenuItemViewHolder(childrenContainer, listener);
                // Each child must be an IDrawerMenuListItem, or this cast throws.
                childHolder.setItem((IDrawerMenuListItem) obj);
                childrenContainer.addView(childHolder.itemView);
            }
         Font.ARCHIVO_REGULAR.applyToView(text);
        }

        /**
         * Picasso loads the icon asynchronously; a null URI hides the view.
         */
        public final void bindLeftIcon(Uri leftIconUri) {
            if (leftIconUri != null) {
                leftIcon.setVisibility(View.VISIBLE);
                Picasso.get().load(leftIconUri).into(leftIcon);
            }
            else {
                leftIcon.setVisibility(View.GONE);
            }
        }

        /**
         * The text must not be null, since equals is called on it. Only a label equal to the
         * euro_2024 string gets the medium font; other labels keep the regular font applied in
         * bindChildren.
         */
        public final void bindText(String text) {
            if (text.equals(itemView.getContext().getString(R.string.euro_2024))) {
                Font.ARCHIVO_MEDIUM.applyToView(this.text);
            }

            this.text.setText(text);
        }

        public final void bindRightIcon(Uri rightIconUri) {
            if (rightIconUri != null) {
                rightIcon.setVisibility(View.VISIBLE);
                Picasso.get().load(rightIconUri).into(rightIcon);
            }
            else {
                rightIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads itemClickListener at click time, so a listener set after the holders were built still
     * receives clicks; a null listener drops the event.
     */
    public final OnDrawerMenuItemClickListener itemClickForwarder = item -> {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item);
        }
    };

    /**
     * Reads searchClickListener on each search, so it can be replaced at any time; when null the
     * term is dropped.
     */
    public final OnDrawerMenuSearchClickListener searchClickForwarder = searchTerm -> {
        if (searchClickListener != null) {
            searchClickListener.onSearch(searchTerm);
        }
    };

    /**
     * Passes both gaining and losing focus to searchFocusListener, if one is set at that moment.
     */
    public final OnDrawerMenuSearchFocusChangedListener searchFocusForwarder = searchFocus -> {
        if (searchFocusListener != null) {
            searchFocusListener.onFocusChanged(searchFocus);
        }
    };

    /**
     * Search row with no data of its own; it reports editor actions and focus changes to the
     * listeners it was built with.
     */
    public static class SearchViewHolder extends BaseViewHolder<Void> {

        public static final int DRAWER_MENU_SEARCH_TYPE = 2;
        public EditText searchInput;
        public OnDrawerMenuSearchClickListener clickListener;
        public OnDrawerMenuSearchFocusChangedListener focusListener;

        public SearchViewHolder(ViewGroup viewGroup,
                                OnDrawerMenuSearchClickListener clickListener,
                                OnDrawerMenuSearchFocusChangedListener focusListener) {
            super(viewGroup, R.layout.view_list_item_search);

            this.clickListener = clickListener;
            this.focusListener = focusListener;
        }

        @Override
        public void setupViews() {
            searchInput = itemView.findViewById(R.id.view_list_item_search_editText);
            // activate drawable padding
            searchInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0);
            // The padding value is in pixels, as setCompoundDrawablePadding takes it.
            searchInput.setCompoundDrawablePadding(10);

            // Fires on every editor action, such as the keyboard's search or done key. The text is
            // cleared after each valid search, even when no listener is set.
            RxTextView.editorActionEvents(searchInput)
                    .subscribe(textViewEditorActionEvent -> {
                        String searchTerm = textViewEditorActionEvent.getView().getText().toString();

                        // Null, empty or whitespace-only input is ignored and left in the field;
                        // for example "  " trims to length 0. Valid input is passed on untrimmed.
                        if (TextUtils.isEmpty(searchTerm) || searchTerm.trim().length() <= 0) {
                            // not a valid search term
                            return;
                        }

                        if (clickListener != null) {
                            clickListener.onSearch(
                                    textViewEditorActionEvent.getView().getText().toString());
                        }

                        textViewEditorActionEvent.getView().setText("");
                    });

            searchInput.setOnFocusChangeListener((v, hasFocus) -> {
                if (focusListener != null) {
                    focusListener.onFocusChanged(hasFocus);
                }
            });
        }

        public EditText getSearchInput() {
            return searchInput;
        }
    }

    /**
     * Data object used to describe an item in this list.
     */
    public interface IDrawerMenuListItem {
        /**
         * The tag of a row's view, used to identify generated events.
         * @return the tag assigned to this view
         */
        int getTag();
        /**
         * For normal rows this must not return null, because bindText calls equals on the result.
         */
        String getText(Context context);

        /**
         * Returns the URI to this items left icon
         * @param context a usable context
         * @return the URI to the left icon
         */
        Uri getLeftIconUri(Context context);

        /**
         * Returns the URI to this items right icon
         * @param context a usable context
         * @return the URI to the right icon
         */
        Uri getRightIconUri(Context context);

        /**
         * Elements must be IDrawerMenuListItem, since bindChildren casts each one; hasChildren
         * decides whether a click expands the row or reaches the listener.
         */
        List getChildren();
        boolean hasChildren();
    }

    /**
     * A data wrapper class that allows creation of elements of the list based on resources ids.
     */
    public static class DrawerMenuResListItem implements IDrawerMenuListItem {

        /**
         * Android resource ids; an icon id of 0 means that icon is hidden.
         */
        public int textRes;
        public int leftIconRes;
        public int rightIconRes;
        public int tag;
        public List children;

        public DrawerMenuResListItem(int tag,
                                     int leftIconRes,
                                     int textRes,
                                     int rightIconRes) {
            this(tag, leftIconRes, textRes, rightIconRes, null);
        }

        public DrawerMenuResListItem(int tag,
                                     int leftIconRes,
                                     int textRes,
                                     int rightIconRes, List children) {

            this.tag = tag;
            this.leftIconRes = leftIconRes;
            this.rightIconRes = rightIconRes;
            this.textRes = textRes;
            // The list is copied, so later changes to the passed list do not reach this item; null
            // stays null and hasChildren is then false.
            if(children != null) {
                this.children = new ArrayList(children);
            }
        }

        @Override
        public int getTag() {
            return tag;
        }

        @Override
        public String getText(Context context) {
            return context.getString(textRes);
        }

        @Override
        public Uri getLeftIconUri(Context context) {
            // Resource id 0 means no icon, which makes bindLeftIcon hide the view.
            if (leftIconRes == 0) {
                return null;
            }

            return resourceToUri(context, leftIconRes);
        }

        @Override
        public Uri getRightIconUri(Context context) {
            if (rightIconRes == 0) {
                return null;
            }
            return resourceToUri(context, rightIconRes);
        }

        @Override
        public List getChildren() {
            return children;
        }

        @Override
        public boolean hasChildren() {
            return children != null && children.size() > 0;
        }

        public static Uri resourceToUri(Context context, int resId) {
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                    context.getResources().getResourcePackageName(resId) + '/' +
                    context.getResources().getResourceTypeName(resId) + '/' +
                    context.getResources().getResourceEntryName(resId) );
        }
    }

    /**
     * Class encapsulating a simple drawer menu search item
     */
    public static class DrawerMenuSearchItem implements IDrawerMenuListItem {
        /**
         * Only the value 27 makes getItemViewType choose the search row for this item.
         */
        public int tag;

        public DrawerMenuSearchItem(int tag) {
            this.tag = tag;
        }

        @Override
        public int getTag() {
            return tag;
        }

        /**
         * Null text is only usable on the search row; bound as a normal row it would fail in
         * bindText.
         */
        @Override
        public String getText(Context context) {
            return null;
        }

        @Override
        public Uri getLeftIconUri(Context context) {
            return null;
        }

        @Override
        public Uri getRightIconUri(Context context) {
            return null;
        }

        @Override
        public List getChildren() {
            return null;
        }

        @Override
        public boolean hasChildren() {
            return false;
        }
    }

    /**
     * Item built from plain strings and icon URLs; unlike DrawerMenuResListItem, the children list
     * is kept as given, not copied.
     */
    public static class DrawerMenuStringListItem implements IDrawerMenuListItem {

        public String text;
        public String leftIconUrl;
        public String rightIconUrl;
        public int tag;
        public List children;

        public DrawerMenuStringListItem(int tag,
                                        String text,
                                        String leftIconUrl,
                                        String rightIconUrl,
                                        List children) {
            this.tag = tag;
            this.text = text;
            this.leftIconUrl = leftIconUrl;
            this.rightIconUrl = rightIconUrl;
            this.children = children;
        }

        @Override
        public int getTag() {
            return tag;
        }

        @Override
        public String getText(Context context) {
            return text;
        }

        @Override
        public Uri getLeftIconUri(Context context) {
            // A null or empty URL hides the icon; otherwise the string is parsed as given.
            if (TextUtils.isEmpty(leftIconUrl)) {
                return null;
            }

            return Uri.parse(leftIconUrl);
        }

        @Override
        public Uri getRightIconUri(Context context) {
            if (TextUtils.isEmpty(rightIconUrl)) {
                return null;
            }

            return Uri.parse(rightIconUrl);
        }

        @Override
        public List getChildren() {
            return children;
        }

        @Override
        public boolean hasChildren() {
            return this.children != null && this.children.size() > 0;
        }
    }

    /**
     * Interface definition for a callback to be invoked when a view is clicked.
     */
    public interface OnDrawerMenuItemClickListener {
        /**
         * Called only for rows without children; parent rows expand or collapse instead.
         */
        void onItemClick(IDrawerMenuListItem item);
    }

    /**
     * Interface definition to be implemented by listeners interested in search events from the drawer menu.
     */
    public interface OnDrawerMenuSearchClickListener {
        /**
         * The term is never blank, but it may carry leading or trailing spaces.
         */
        void onSearch(String term);
    }

    /**
     * Interface definition to be implemented by listeners interested in focus changed events from
     * the drawer menu search box.
     */
    public interface OnDrawerMenuSearchFocusChangedListener {
        /**
         * Called with true when the search box gains focus and with false when it loses it.
         */
        void onFocusChanged(boolean hasFocus);
    }
}
