/*
 * Hosts a child player fragment below a toolbar whose navigation button returns to the previous
 * screen. The three factories store one of three argument sets: a tag with an optional selected
 * id, a list of multimedias with a start position, or an id to download. onReadArguments reads
 * back exactly one of them, in the order download, list, tag. createPlayerFragment repeats that
 * order when it builds the child. onInitViews reuses a child already in the container before
 * creating and adding a new one. setupActionBar styles the navigation button, which is cached in
 * toolbarView until the view is destroyed.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.videos;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.models.utils.SortedListUtils;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseToolbarFragment;
import pt.iol.maisfutebol.android.ui.helpers.ToolbarHelper;

import timber.log.Timber;

public class VideosListAndPlayerWithToolbarFragment extends BaseToolbarFragment {

    /**
     * Bundle keys: newInstanceForMultimedias always writes both the list and the position keys,
     * while the other factories write only their own.
     */
    private static final String EXTRA_TAG = "extra_tag";
    private static final String EXTRA_SELECTED_MULTIMEDIA_ID = "extra_selected_multimedia_id";
    private static final String EXTRA_MULTIMEDIA_ID_TO_DOWNLOAD = "extra_multimedia_id_to_download";
    private static final String EXTRA_MULTIMEDIAS = "extra_multimedias";
    private static final String EXTRA_POSITION = "extra_position";

    public String tag;
    public String selectedMultimediaId;
    public String multimediaIdToDownload;
    /**
     * After onReadArguments this holds only entries whose isVideo is true, because removeNonVideos
     * casts each entry to MultimediaDTO and drops the rest.
     */
    public List multimedias;
    public int position;
    public TextView toolbarBackTitle;
    public VideosListAndPlayerFragment playerFragment;
    public View toolbarView;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_videos_list_and_player_with_toolbar;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * The navigation button is looked up once and then cached. onDestroyView clears the cache so
     * that a new view's toolbar is searched again. The result is null when no matching button is
     * found.
     */
    private View getToolbarView() {
        if (toolbarView == null) {
            toolbarView = ToolbarHelper.findNavigationButton(getToolbar());
        }
        return toolbarView;
    }

    public static VideosListAndPlayerWithToolbarFragment newInstance(String tag, String selectedMultimediaId) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TAG, tag);
        // When the id is null or empty the key is left out, so onReadArguments reads null for the
        // selection.
        if (!TextUtils.isEmpty(selectedMultimediaId)) {
            args.putString(EXTRA_SELECTED_MULTIMEDIA_ID, selectedMultimediaId);
        }
        VideosListAndPlayerWithToolbarFragment fragment = new VideosListAndPlayerWithToolbarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static VideosListAndPlayerWithToolbarFragment newInstanceForMultimedia(String tag, MultimediaDTO multimediaDTO) {
        String mediaId = null;
        // A null DTO gives a null id, which newInstance leaves out of the arguments.
        if (multimediaDTO != null) {
            mediaId = multimediaDTO.getId();
        }
        return newInstance(tag, mediaId);
    }

    public static VideosListAndPlayerWithToolbarFragment newInstanceForMultimedias(Collection multimedias, int position) {
        Bundle args = new Bundle();
        if (multimedias != null) {
            // The collection is copied into an ArrayList, and the cast relies on its elements
            // being Parcelable. A null collection stores an empty list with position 0, which
            // createPlayerFragment treats as having no list.
            List array = new ArrayList(multimedias);
            args.putParcelableArrayList(EXTRA_MULTIMEDIAS, (ArrayList<? extends Parcelable>) array);
            args.putInt(EXTRA_POSITION, position);
        } else {
            args.putParcelableArrayList(EXTRA_MULTIMEDIAS, new ArrayList<Parcelable>());
            args.putInt(EXTRA_POSITION, 0);
        }
        VideosListAndPlayerWithToolbarFragment fragment = new VideosListAndPlayerWithToolbarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static VideosListAndPlayerWithToolbarFragment newInstanceForDownload(String multimediaIdToDownload) {
        Bundle args = new Bundle();
        args.putString(EXTRA_MULTIMEDIA_ID_TO_DOWNLOAD, multimediaIdToDownload);
        VideosListAndPlayerWithToolbarFragment fragment = new VideosListAndPlayerWithToolbarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null list and an empty list both count as having none.
     */
    private boolean hasNoMultimedias() {
        return SortedListUtils.isNullOrEmpty(multimedias);
    }

    private boolean hasDownloadId() {
        return !TextUtils.isEmpty(multimediaIdToDownload);
    }

    @Override
    public void onReadArguments(Bundle arguments) {
        super.onReadArguments(arguments);
        if (arguments != null) {
            // The presence of a key, not its value, picks the branch. Download arguments win even
            // when the stored id is null.
            if (arguments.containsKey(EXTRA_MULTIMEDIA_ID_TO_DOWNLOAD)) {
                multimediaIdToDownload = arguments.getString(EXTRA_MULTIMEDIA_ID_TO_DOWNLOAD);
            } else if (arguments.containsKey(EXTRA_MULTIMEDIAS)) {
                multimedias = arguments.getParcelableArrayList(EXTRA_MULTIMEDIAS);
                position = arguments.getInt(EXTRA_POSITION, 0);
                // removeNonVideos iterates multimedias, so it must run after the list is read.
                removeNonVideos();
            } else {
                tag = arguments.getString(EXTRA_TAG, "");
                selectedMultimediaId = arguments.getString(EXTRA_SELECTED_MULTIMEDIA_ID);
            }
        } else {
            // With no arguments the tag is empty and the selection is null, so the player is built
            // through the selection path.
            tag = "";
        }
    }

    @Override
    public void onInitViews(View view, Bundle savedInstanceState) {
        super.onInitViews(view, savedInstanceState);
        // Enabling the options menu is what routes the home item to onOptionsItemSelected.
        setHasOptionsMenu(true);
        toolbarBackTitle = view.findViewById(R.id.toolbar_back_title);
        // After recreation the child fragment manager puts the player back into the container.
        // Looking it up first avoids adding a second copy.
        if (playerFragment == null) {
            playerFragment = (VideosListAndPlayerFragment) getChildFragmentManager()
                    .findFragmentById(R.id.fragment_videos_list_and_player_with_toolbar_fragment_container);
        }
        if (playerFragment == null) {
            // addPlayerFragment reads the field, so the field must be assigned before that call.
            playerFragment = createPlayerFragment();
            addPlayerFragment();
        }
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
        // The cast fails unless the host activity is an AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbarBackTitle.setText(R.string.all_videos);
        getToolbarView().setBackground(new ColorDrawable(getResources().getColor(R.color.mf_orange)));
        // The width becomes the theme's action bar height in pixels, or 0 if that attribute does
        // not resolve.
        getToolbarView().getLayoutParams().width = ToolbarHelper.getActionBarHeight(getActivity());
    }

    public final void addPlayerFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_videos_list_and_player_with_toolbar_fragment_container, playerFragment);
        transaction.commit();
        // Running the pending transaction now attaches the child before this method returns,
        // instead of at some later point.
        fragmentManager.executePendingTransactions();
    }

    public final void removeNonVideos() {
        // Entries are removed in place through the iterator, and each removal is logged as an
        // error.
        for (Iterator iterator = multimedias.iterator(); iterator.hasNext(); ) {
            MultimediaDTO multimediaDTO = (MultimediaDTO) iterator.next();
            if (!multimediaDTO.isVideo()) {
                Timber.e(new RuntimeException("multimediaDTO.isVideo() == false and shouldn't be!"));
                iterator.remove();
            }
        }
    }

    public final VideosListAndPlayerFragment createPlayerFragment() {
        // A list that filtering has emptied falls through to the selection branch.
        if (hasDownloadId()) {
            return VideosListAndPlayerFragment.newInstanceForDownload(multimediaIdToDownload);
        } else if (hasNoMultimedias()) {
            return VideosListAndPlayerFragment.newInstanceWithSelection(tag, selectedMultimediaId);
        } else {
            return VideosListAndPlayerFragment.newInstanceWithMultimedias(multimedias, position);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached button belongs to the destroyed view and must not be reused with the next
        // one.
        toolbarView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow calls goBack and consumes the event; every other item goes to the
            // superclass.
            case android.R.id.home:
                goBack();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
