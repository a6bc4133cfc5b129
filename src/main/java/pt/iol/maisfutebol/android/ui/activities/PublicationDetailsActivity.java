/*
 * Opens a pager of publications, starting at a chosen one. Callers fill the intent in one of two
 * ways: a parcelable list of id-only PublicationDTOs with a position, or a JSON array of ids with
 * the current id. setupViews decodes whichever form is present into publications and
 * currentPosition. getInitialFragment then passes both to the pager fragment. Every opening counts
 * toward the interstitial counter.
 */
package pt.iol.maisfutebol.android.ui.activities;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.events.InterstitialCounterIncremented;
import pt.iol.maisfutebol.android.models.utils.SortedListUtils;
import pt.iol.maisfutebol.android.network.models.responses.publications.HighlightDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.activities.base.BaseFragmentActivity;
import pt.iol.maisfutebol.android.ui.fragments.main.home.PublicationDetailsPagerFragment;

public class PublicationDetailsActivity extends BaseFragmentActivity<PublicationDetailsPagerFragment> {
    /**
     * Filled by setupViews from the intent; getInitialFragment must run after that to see them.
     */
    public List<PublicationDTO> publications = new ArrayList<>();
    public int currentPosition = 0;

    public static Intent createIntentForPublication(Context context, String postId, @Nullable String notifId) {
        // A single publication, opened at position 0.
        return createIntentForPublications(context, Collections.singletonList(new PublicationDTO(postId)), 0, notifId);
    }

    public static Intent createIntentForPublications(Context context, Collection<PublicationDTO> posts, int currentPosition, @Nullable String notifId) {
        Intent intent = new Intent(context, PublicationDetailsActivity.class);
        return putPublicationsExtras(intent, posts, currentPosition, notifId);
    }

    public static Intent putPublicationsExtras(Intent intent, Collection<PublicationDTO> posts, int currentPosition, @Nullable String notifId) {
        // Only the ids are put in the intent
        ArrayList<PublicationDTO> list = new ArrayList<>();
        // A highlight that links an article is opened by that article's id, otherwise by its own
        // id.
        for (PublicationDTO post : posts) {
            String postId;
            if (post instanceof HighlightDTO) {
                HighlightDTO highlight = (HighlightDTO) post;
                postId = highlight.getArtigo() != null ? highlight.getArtigo().getId() : post.getId();
            } else {
                postId = post.getId();
            }
            // Only the ids are sent, which keeps the intent small; the pager loads the rest from
            // these ids.
            list.add(new PublicationDTO(postId));
        }
        intent.putParcelableArrayListExtra("extra_publications_list", list);
        intent.putExtra("extra_current_position", currentPosition);
        if (notifId != null && !notifId.isEmpty()) {
            intent.putExtra("NOTIF_ID", notifId);
        }
        return intent;
    }

    public static Intent putPublicationIdsExtras(Intent intent, List<? extends PublicationDTO> posts, @NonNull String postId, @Nullable String notifId) {
        // Only the ids are put in the intent
        List<String> listOfIds = new ArrayList<>();
        for (PublicationDTO post : posts) {
            listOfIds.add(post.getId());
        }

        // Ids travel as a JSON string array, with the current id in its own extra so setupViews
        // can locate its position.
        String listJson = new Gson().toJson(listOfIds);
        intent.putExtra("extra_publication_id", postId);
        intent.putExtra("extra_publications_list_json", listJson);
        if (notifId != null && !notifId.isEmpty()) {
            intent.putExtra("NOTIF_ID", notifId);
        }
        return intent;

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_publication_details;
    }

    @Override
    public void setupViews() {
        super.setupViews();

        // increment interstitial counter
        Publicity.incrementCounter();
        // Each time the details screen is set up, the counter goes up and an event is posted so
        // listeners can react.
        eventBus.post(new InterstitialCounterIncremented());

        Intent intent = getIntent();
        if (intent != null) {
            publications = intent.getParcelableArrayListExtra("extra_publications_list");
            // The parcelable list wins; the JSON form is used only when that list is null or empty
            // and a current id was supplied.
            if (SortedListUtils.isNullOrEmpty(publications) && intent.hasExtra("extra_publication_id")) {
                // Dont have publications, only IDs
                String currentId = intent.getStringExtra("extra_publication_id");

                Gson gson = new Gson();
                String listJson = intent.getStringExtra("extra_publications_list_json");
                // Gson fills the raw ArrayList with Strings, since the JSON holds an array of
                // strings.
                List<String> listOfIds = gson.fromJson(listJson, ArrayList.class);

                publications = new ArrayList<>();
                for (String id : listOfIds) {
                    publications.add(new PublicationDTO(id));
                }

                // For ids ["a","b","c"] and current "b" this gives 1; an id missing from the list
                // gives -1.
                currentPosition = listOfIds.indexOf(currentId);
            } else {
                // Defaults to the first page when no position was supplied.
                currentPosition = intent.getIntExtra("extra_current_position", 0);
            }
        }
    }

    @Override
    public int getContainerId() {
        return R.id.activity_publication_details_rootview;
    }

    @Override
    public PublicationDetailsPagerFragment getInitialFragment() {
        // Relies on fields set by setupViews, which runs first.
        return PublicationDetailsPagerFragment.newInstance(publications, currentPosition);
    }
}
