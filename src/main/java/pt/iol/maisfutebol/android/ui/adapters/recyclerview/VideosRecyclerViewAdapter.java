/*
 * Feeds a RecyclerView with multimedia rows, inserts an ad row after every six items for
 * non-premium users, and adds a progress row while loading. Live items play a muted HLS stream
 * inline. replaceItems, assignItems and appendItems fill the multimedia list, and rebuildListItems
 * turns it into typed rows that onCreateViewHolder and onBindViewHolder use. Binding a live row
 * runs playInline, then startStream, which uses a cached token or fetches one through
 * fetchWmsToken, then startHlsStream. The lists multimedia, players and playbackListeners are
 * parallel and indexed by position in multimedia, not by adapter row, so old players are released
 * before these lists are replaced.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.jakewharton.rxbinding4.view.RxView;
import com.squareup.picasso.Picasso;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.managers.UserManager;
import pt.iol.maisfutebol.android.managers.sharedprefs.MFSharedPreferencesManager;
import pt.iol.maisfutebol.android.models.interfaces.OnMultimediaClickListener;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.base.ListItem;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.AdViewHolder;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.ProgressBarViewHolder;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;
import pt.iol.maisfutebol.android.utils.DateUtils;

import timber.log.Timber;

/**
 * Row type codes are 0 for a multimedia item, 1 for the loading row and 2 for an ad.
 * rebuildListItems, onCreateViewHolder and indexOfItem all depend on these same numbers.
 */
public class VideosRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Source items in display order. Ad and progress rows are not counted here, so an index into
     * this list is also the index into players and playbackListeners.
     */
    public List multimedia = new ArrayList<>();
    public List listItems;
    /**
     * One SimpleExoPlayer slot per item passed to replaceItems or assignItems. A slot becomes null
     * once its player is released, and setItem rebuilds it on the next Wi-Fi bind.
     */
    public List players = new ArrayList<>();
    /**
     * Holds the listener attached to the player at the same index. startHlsStream pads it with
     * nulls, so its size can differ from players.
     */
    public List playbackListeners = new ArrayList<>();
    public boolean consentGiven;
    public Context context;
    public boolean loading = false;
    public OnMultimediaClickListener clickListener;
    /**
     * Compared with equals in onBindViewHolder to dim the matching row. Each AdViewHolder also
     * receives whatever value this field holds when that holder is created.
     */
    public MultimediaDTO selectedItem = null;
    public UserManager userManager;

    public VideosRecyclerViewAdapter(Context context, UserManager userManager) {
        this.listItems = new ArrayList<ListItem>();
        this.context = context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MFSharedPreferences", Context.MODE_PRIVATE);
        // Read once here, so later changes to the stored preference do not reach an adapter that
        // already exists.
        this.consentGiven = sharedPreferences.getBoolean("consent", false);
        this.userManager = userManager;
    }

    /**
     * Example: 13 items for a non-premium user give items 0 to 5, an ad, items 6 to 11, an ad and
     * item 12, which is 15 rows. A 16th row is the progress row while loading. Premium users get
     * no ad rows. Callers must call notifyDataSetChanged afterwards.
     */
    private void rebuildListItems() {
        this.listItems.clear();
        for (int i = 0; i < multimedia.size(); i++) {
            // Skipping i == 0 means no ad can come before the first item, and no ad follows the
            // last item unless another item comes after it.
            if (i != 0 && i % 6 == 0) {
                if (!userManager.isPremium()) {
                    listItems.add(new ListItem(2, null));
                }
            }
            listItems.add(new ListItem(0, ((MultimediaDTO) multimedia.get(i))));
        }
        if (loading) {
            listItems.add(new ListItem(1, null));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder multimediaViewHolder, int position) {
        if(multimediaViewHolder instanceof AdViewHolder){
            ((AdViewHolder)multimediaViewHolder).loadAd(position);
        } else {
            // Ad rows are handled above. Multimedia and progress rows receive their payload here,
            // which is null for the progress row.
            multimediaViewHolder.setItem(((ListItem) listItems.get(position)).getPayload());
        }

        // Only multimedia rows reach this point, and their payload is never null, so calling
        // equals on it cannot hit a null item. A null selectedItem just means no row is dimmed.
        if (multimediaViewHolder instanceof MultimediaViewHolder) {
            ((MultimediaViewHolder) multimediaViewHolder).setDimmed(((ListItem)listItems.get(position)).getPayload().equals(selectedItem));
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case 0:
                // Holders receive clickForwarder rather than clickListener. The forwarder reads
                // the adapter's current listener at click time, so setClickListener also works for
                // holders that already exist.
                return new MultimediaViewHolder(parent, clickForwarder);
            case 1:
                return new ProgressBarViewHolder(parent);
            case 2:
                return new AdViewHolder(parent, "videos", "", 6, "listagem", selectedItem);
            default:
                throw new RuntimeException("Invalid viewType: " + viewType);
        }
    }

    /**
     * Creates players only for items, one per entry and in the same order. The entries of
     * onLiveItems follow them in multimedia, at indices of players.size() or higher, and setItem's
     * bounds check gives them no inline player.
     */
    public void replaceItems(List items, List onLiveItems) {
        // Old players must be stopped and released before the lists are replaced, or they would
        // keep running with no reference left to them.
        releasePlayers();
        multimedia = new ArrayList<>();
        players = new ArrayList<>();
        playbackListeners = new ArrayList<>();

        for (Object m : items) {
            multimedia.add(m);
            players.add(new SimpleExoPlayer.Builder(context).build());
        }
        multimedia.addAll(onLiveItems);
        rebuildListItems();
        notifyDataSetChanged();
    }

    /**
     * Adds no player slots, so appended items sit past the end of players and bind without inline
     * playback.
     */
    public void appendItems(List items) {
        multimedia.addAll(items);
        rebuildListItems();
        notifyDataSetChanged();
    }

    /**
     * Same reset as replaceItems, but listItems is not rebuilt and the view is not notified. The
     * new items only appear after a later call that rebuilds the rows, such as appendItems or a
     * setLoading call that changes the flag.
     */
    public void assignItems(List items) {
        releasePlayers();
        multimedia = new ArrayList<>();
        players = new ArrayList<>();
        playbackListeners = new ArrayList<>();

        for (Object m : items) {
            multimedia.add(m);
            players.add(new SimpleExoPlayer.Builder(context).build());
        }
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((ListItem)listItems.get(position)).getType();
    }

    /**
     * players keeps its size and each slot becomes null. The listener list is emptied because each
     * listener has already been detached from its player in releasePlayer.
     */
    public void releasePlayers() {
        for (int i = 0; i < players.size(); i++) {
            releasePlayer(i);
        }
        playbackListeners = new ArrayList<>();
    }

    /**
     * The player is always stopped and released, and its slot is left empty for the next bind to
     * refill. Its listener is removed first when playbackListeners has an entry at this index.
     */
    public void releasePlayer(int position) {
        SimpleExoPlayer exoPlayer = (SimpleExoPlayer) players.get(position);
        if (exoPlayer != null) {
            if (playbackListeners!= null && position < playbackListeners.size()) {
                PlaybackStateListener playbackListener = (PlaybackStateListener) playbackListeners.get(position);
                if (playbackListener != null) {
                    exoPlayer.removeListener(playbackListener);
                }
            }
            exoPlayer.stop();
            exoPlayer.release();
            players.set(position, null);
        }
    }

    /**
     * Returns the cached token only while it is less than 20 hours old (72,000,000 ms). If it was
     * saved at time T, a read at T plus 19 hours returns it and a read at T plus 21 hours returns
     * "". When nothing has been saved, the timestamp defaults to 0, so the age is the whole epoch
     * time and "" is returned.
     */
    public final String getWmsToken() {
        String videowmstk = "";

        SharedPreferences sharedPreferences = context.getSharedPreferences("MFSharedPreferences", 0);

        if (sharedPreferences != null) {
            long videowmstk_timestamp = sharedPreferences.getLong("videowmsts", 0);

            long currentTimestamp = new Date().getTime();
            long tokenAge = currentTimestamp - videowmstk_timestamp;
            if (tokenAge < 20*60*60*1000) {
                videowmstk = sharedPreferences.getString("videowmstk", "");
            }
        }

        return videowmstk;
    }

    @SuppressLint("CheckResult")
    public final void fetchWmsToken(final SimpleExoPlayer exoPlayer, final ImageView placeholderImageView, final String videoURLUnprocessed, final int itemPosition) {
        if(context != null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            APIClient.INSTANCE.getWmsToken(androidId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseBody -> {
                        // An empty or missing token ends the flow silently, and the player at
                        // itemPosition stays unprepared until the row is bound again.
                        if (responseBody == null) {
                            return;
                        }
                        try {
                            String token = responseBody.string();

                            if (token == null || token.isEmpty()) {
                                return;
                            }

                            SharedPreferences sharedPref = context.getSharedPreferences("MFSharedPreferences", 0);
                            if (sharedPref != null) {
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("videowmstk", token);
                                editor.putLong("videowmsts", new Date().getTime());
                                // commit writes synchronously, so getWmsToken sees the new token
                                // and timestamp as soon as this callback moves on.
                                editor.commit();
                            }

                            startHlsStream(exoPlayer, placeholderImageView, videoURLUnprocessed, token, itemPosition);
                        } catch (Exception e) {
                            Log.e("getNewWMSToken", "Exception catch error", e);
                        }

                    }, throwable -> Log.e("getNewWMSToken", "Exception request error", throwable));
        }
    }

    /**
     * Counts as connected only if the Wi-Fi network is both available and in the CONNECTED
     * detailed state. A null context or a missing ConnectivityManager gives false.
     */
    public final boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connManager != null) {
            NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the adapter row position, with ad rows counted, not the index in multimedia.
     * Matching is by reference, not equals. A null argument or an item that is not found gives -1.
     */
    public int indexOfItem(MultimediaDTO multimedia) {
        int index = -1;
        if (multimedia != null) {
            for (int i = 0; i < listItems.size(); i++) {
                ListItem item = (ListItem) listItems.get(i);
                if (item.getType() == 0 && item.getPayload() == multimedia) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Returns the adapter's own list, not a copy, so changing it changes the adapter's data
     * without rebuilding the rows.
     */
    public List<MultimediaDTO> getItems() {
        return multimedia;
    }

    public int getMultimediaCount() {
        return multimedia.size();
    }

    public MultimediaDTO getLastItem() {
        return multimedia.size() > 0 ? (MultimediaDTO) multimedia.get(multimedia.size()-1) : null;
    }

    /**
     * Mutes the player, binds it to the view and hides the controls before streaming. The stream
     * address comes from getUrlPopin, even though setItem chose this path because getUrlVideo is
     * non-null.
     */
    public final void playInline(final SimpleExoPlayer exoPlayer, final ImageView placeholderImageView, final PlayerView videoPlayerView, final MultimediaDTO multimedia, final int itemPosition) {
        if (videoPlayerView == null || exoPlayer == null) {
            return;
        }

        videoPlayerView.setVisibility(View.VISIBLE);
        exoPlayer.setVolume(0f);
        videoPlayerView.setPlayer(exoPlayer);
        videoPlayerView.hideController();

        startStream(exoPlayer, placeholderImageView, multimedia.getUrlPopin(), itemPosition);
    }

    /**
     * Uses the cached token when there is one. Otherwise it hands off to fetchWmsToken, which
     * calls startHlsStream itself once the token arrives.
     */
    public final void startStream(SimpleExoPlayer exoPlayer, ImageView placeholderImageView, String videoURLUnprocessed, int itemPosition) {
        String rtstToken = getWmsToken();

        if (rtstToken == null || rtstToken.isEmpty()) {
            fetchWmsToken(exoPlayer, placeholderImageView, videoURLUnprocessed, itemPosition);
            return;
        }

        startHlsStream(exoPlayer, placeholderImageView, videoURLUnprocessed, rtstToken, itemPosition);
    }

    /**
     * Example: "a/b.m3u8?wmsAuthSign=old" splits to "a/b.m3u8?", which already ends in "?", so the
     * result is "a/b.m3u8?wmsAuthSign=" followed by the token. "a/b.m3u8" has no marker, so split
     * returns the whole string and the result is "a/b.m3u8?wmsAuthSign=" followed by the token. If
     * the URL is exactly the marker, split returns an empty array and nothing is started.
     */
    public final void startHlsStream(SimpleExoPlayer exoPlayer, ImageView placeholderImageView, String videoURLUnprocessed, String rtstToken, int itemPosition) {
        if (videoURLUnprocessed == null || context == null) {
            return;
        }

        String regexAuth = "wmsAuthSign=";
        String[] urlNoAuthSignTestURL = videoURLUnprocessed.split(regexAuth);
        if (urlNoAuthSignTestURL.length > 0) {
            String authURLPart1 = urlNoAuthSignTestURL[0]; //URL until "?wmsAuthSign="

            if (!authURLPart1.endsWith("?")) { //append question mark if is missing
                authURLPart1 = authURLPart1 + "?";
            }

            authURLPart1 = authURLPart1 + regexAuth; //join everything again

            String videoURL = authURLPart1 + rtstToken; //append token to URL

            // Without this step, a rebind would leave the earlier listener attached, and two
            // listeners would change the same placeholder.
            if (itemPosition < playbackListeners.size() && playbackListeners.get(itemPosition) != null) { //detach previous listener if any
                exoPlayer.removeListener((PlaybackStateListener) playbackListeners.get(itemPosition));
            }

            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, "exoplayer-codelab");
            HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(Uri.parse(videoURL)));

            PlaybackStateListener listener = new PlaybackStateListener(placeholderImageView);
            // Listeners are stored at the index of their player.
            while (playbackListeners.size() <= itemPosition) {
                playbackListeners.add(null);
            }
            playbackListeners.set(itemPosition, listener);
            exoPlayer.addListener(listener);
            exoPlayer.setPlayWhenReady(true);
            // Passing false for both reset flags keeps the player's existing position and state
            // when the new source is prepared.
            exoPlayer.prepare(mediaSource, false, false);
        }
    }

    /**
     * Rows are rebuilt only when the flag actually changes, so repeated calls with the same value
     * cause no refresh.
     */
    public void setLoading(boolean loading) {
        if(loading != this.loading) {
            this.loading = loading;
            rebuildListItems();
            notifyDataSetChanged();
        }
    }

    public final OnMultimediaClickListener clickForwarder = new OnMultimediaClickListener() {
        @Override
        public void onMultimediaClick(MultimediaDTO multimedia) {
            if (clickListener != null) {
                clickListener.onMultimediaClick(multimedia);
            }
        }
    };

    public void setClickListener(OnMultimediaClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Does not notify the adapter. The new selection is applied to rows as they are bound next,
     * and AdViewHolders that already exist keep the value they were given.
     */
    public void setSelectedItem(MultimediaDTO selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * Orders items newest first by comparing getData in reverse. Two items count as the same by
     * id, and as having the same contents by title alone. The insert, remove, move and change
     * callbacks have empty bodies, so any SortedList using this class reports its changes to
     * nothing.
     */
    public static class MultimediaDTOsSortedCallback extends SortedList.Callback<MultimediaDTO> {

        @Override
        public int compare(MultimediaDTO o1, MultimediaDTO o2) {
            return o2.getData().compareTo(o1.getData());
        }

        @Override
        public void onInserted(int position, int count) {

        }

        @Override
        public void onRemoved(int position, int count) {

        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {

        }

        @Override
        public void onChanged(int position, int count) {

        }

        @Override
        public boolean areContentsTheSame(MultimediaDTO oldItem, MultimediaDTO newItem) {
            return oldItem.getTitulo().equals(newItem.getTitulo());
        }

        @Override
        public boolean areItemsTheSame(MultimediaDTO item1, MultimediaDTO item2) {
            return item1.getId().equals(item2.getId());
        }
    }

    /**
     * Shows the placeholder image in every state except STATE_READY, so the image covers the video
     * while it buffers, after it ends and while it is idle.
     */
    public class PlaybackStateListener implements Player.Listener {
        public ImageView placeholderImageView;

        public PlaybackStateListener(ImageView placeholderImageView) {
            this.placeholderImageView =  placeholderImageView;
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState){
                case Player.STATE_READY: //Playing
                    if (placeholderImageView != null) {
                        placeholderImageView.setVisibility(View.INVISIBLE);
                    }
                    break;

                case Player.STATE_ENDED: //Ended
                case Player.STATE_BUFFERING:
                case Player.STATE_IDLE:
                default:
                    if (placeholderImageView != null) {
                        placeholderImageView.setVisibility(View.VISIBLE);
                    }
                    break;
            }

        }
    }

    /**
     * Renders one multimedia item in one of two layouts. Items with a non-null getUrlVideo use the
     * live container with an inline player, and all others use the regular card with a date,
     * thumbnail, title and duration.
     */
    public class MultimediaViewHolder extends BaseViewHolder<MultimediaDTO> {
        public LinearLayout contentContainer;
        public ImageView imageView;
        public TextView dateView;
        public TextView titleView;
        public TextView durationView;

        public LinearLayout liveContainer;

        public View liveOverlay;
        public ImageView liveImage;
        public PlayerView livePlayer;
        public TextView liveTag;
        public TextView liveTitle;

        public DateFormat dateFormat;
        public OnMultimediaClickListener clickListener;

        public MultimediaViewHolder(ViewGroup parent, OnMultimediaClickListener clickListener) {
            super(parent, R.layout.view_multimedia_item);
            this.clickListener = clickListener;
        }

        @Override
        public void setupViews() {
            contentContainer = itemView.findViewById(R.id.view_multimedia_item_container);
            imageView = itemView.findViewById(R.id.view_multimedia_item_image);
            dateView = itemView.findViewById(R.id.view_multimedia_item_date);
            titleView = itemView.findViewById(R.id.view_multimedia_item_title);
            durationView = itemView.findViewById(R.id.view_multimedia_lbl_video_duration);

            liveContainer = itemView.findViewById(R.id.view_onlive_item_container);
            liveOverlay = itemView.findViewById(R.id.view_onlive_item_view);
            liveImage = itemView.findViewById(R.id.view_onlive_item_image);
            livePlayer = itemView.findViewById(R.id.view_onlive_item_video);
            liveTag = itemView.findViewById(R.id.view_onlive_item_tag);
            liveTitle = itemView.findViewById(R.id.view_onlive_item_title);

            // Each click is mapped to the item bound at that moment, so recycled holders report
            // their current item. Only non-video items are marked read here, and the title turns
            // to the read colour right away, without waiting for a rebind.
            RxView.clicks(itemView)
                    .map(unit -> getItem())
                    .subscribe(multimedia -> {
                        if (multimedia.getUrlVideo() == null) {
                            MFSharedPreferencesManager.INSTANCE.markMultimediaRead(multimedia);
                            titleView.setTextColor(titleView.getResources().getColor(R.color.article_video_text_read));
                        }
                        clickListener.onMultimediaClick(multimedia);
                    }, Timber::e);

            // Uses a Portuguese locale, so day and month names appear in Portuguese. An example
            // output has the form "seg, 05 jan 2015".
            dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy", DateUtils.getPortugueseLocale());
        }

        @Override
        public void setItem(MultimediaDTO multimedia) {
            super.setItem(multimedia);
            // The player is looked up by the item's index in multimedia, not counting ad rows. It starts only on
            // Wi-Fi and only if not already playing, so a rebind does not restart it. Off Wi-Fi,
            // every player is released, not just this one.
            if (multimedia.getUrlVideo() != null) {
                // Both containers are always set, because a recycled holder may have shown the
                // other layout last.
                contentContainer.setVisibility(View.GONE);
                liveContainer.setVisibility(View.VISIBLE);

                Glide.with(liveImage.getContext())
                        .asDrawable()
                        .load(R.drawable.onlive_placeholder)
                        .into(liveImage);
                liveTitle.setText(multimedia.getTitulo());
                liveTitle.setTextColor(liveTitle.getResources().getColor(R.color.white));

                // indexOf matches with equals. When an item appears twice, the first index is
                // used, and both rows share the same player.
                int itemIndex = getItems().indexOf(multimedia);
                if (players != null && itemIndex >= 0 && itemIndex < players.size()) {
                    SimpleExoPlayer exoPlayer = (SimpleExoPlayer) players.get(itemIndex);

                    if (isWifiConnected(VideosRecyclerViewAdapter.this.context)) {
                        if (exoPlayer == null) {
                            exoPlayer = new SimpleExoPlayer.Builder(VideosRecyclerViewAdapter.this.context).build();
                            players.set(itemIndex, exoPlayer);
                        }
                        if (!exoPlayer.isPlaying()) {
                            playInline(exoPlayer,liveImage, livePlayer, multimedia, itemIndex);
                        }
                    } else {
                        releasePlayers();
                    }
                }
            } else {
                liveContainer.setVisibility(View.GONE);
                contentContainer.setVisibility(View.VISIBLE);

                dateView.setText(dateFormat.format(multimedia.getData().getTime()));

                // Cancelling first stops an unfinished load from the holder's earlier item from
                // finishing into this view after it is recycled.
                Picasso.get().cancelRequest(imageView);
                imageView.setImageResource(R.color.mf_blue);
                PublicationDTO capa = multimedia.getCapa();

                if (capa != null) {
                    String url = capa.getCaminhoAbsoluto();
                    // The server image is requested at the larger of the two dimension values in
                    // pixels, added as a final path segment. For example, with a width of 300 and
                    // a height of 200, "x/img" becomes "x/img/300" and "x/img/" becomes
                    // "x/img/300". Picasso then crops it to the exact size.
                    int target_size = imageView.getResources().getDimensionPixelSize(R.dimen.view_home_news_with_date_item_image_width);
                    target_size = Math.max(target_size, imageView.getResources().getDimensionPixelSize(R.dimen.view_home_news_with_date_item_image_height));
                    if(!TextUtils.isEmpty(url)) {
                        if (url.endsWith("/")) {
                            url = url + String.valueOf(target_size);
                        } else {
                            url = url + "/" + String.valueOf(target_size);
                        }
                        Picasso.get()
                                .load(url)
                                .placeholder(R.color.mf_blue)
                                .centerCrop()
                                .resizeDimen(
                                        R.dimen.view_home_news_with_date_item_image_width,
                                        R.dimen.view_home_news_with_date_item_image_height
                                )
                                .into(imageView);
                    }
                }

                titleView.setText(multimedia.getTitulo());
                durationView.setText(DateUtils.formatDuration(multimedia.getDuracao()));

                // Both branches set a colour, so a recycled view never keeps the read colour from
                // a different item.
                if (MFSharedPreferencesManager.INSTANCE.isMultimediaRead(multimedia)) {
                    titleView.setTextColor(titleView.getResources().getColor(R.color.article_video_text_read));
                } else {
                    titleView.setTextColor(titleView.getResources().getColor(R.color.white));
                }
            }
        }

        /**
         * Dims both layouts at once, because the holder cannot tell which one is visible. The live
         * overlay is shown only while dimmed and hidden otherwise.
         */
        public void setDimmed(boolean dimmed) {
            if (dimmed) {
                contentContainer.setAlpha(0.25f);
                liveOverlay.setVisibility(View.VISIBLE);
                liveImage.setAlpha(0.25f);
                liveTag.setAlpha(0.25f);
                liveTitle.setAlpha(0.25f);
            } else {
                contentContainer.setAlpha(1f);
                liveOverlay.setVisibility(View.GONE);
                liveImage.setAlpha(1f);
                liveTag.setAlpha(1f);
                liveTitle.setAlpha(1f);
            }

        }
    }

}
