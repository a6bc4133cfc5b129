/*
 * Runs an article carousel in which a card whose article has a video URL shows a muted live HLS
 * preview in place of the static video layout. setItems creates one player per article, and the
 * players and listeners lists are both indexed by adapter position. bindArticle sizes the card and
 * chooses the layout, and on Wi-Fi it starts playback through setupPlayerView and startPlayback.
 * startPlayback uses a token cached in SharedPreferences or fetches one through APIClient, then
 * playHlsStream signs the URL and prepares the player. releasePlayer and releaseAllPlayers stop,
 * release and null player slots, and clearItems and setItems call them before the lists are
 * dropped.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.SortedList;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.models.interfaces.GenericClickListener;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.base.BaseCarouselViewRecyclerViewAdapter;

public class ArticleCarouselViewRecyclerViewAdapter extends BaseCarouselViewRecyclerViewAdapter<ArticleDTO> {

    /**
     * One slot per adapter position, holding a SimpleExoPlayer or null after releasePlayer has
     * freed it.
     */
    public List players = new ArrayList();
    /**
     * Parallel to players: the PlaybackStateListener attached to the player at the same index,
     * padded with nulls by playHlsStream.
     */
    public List listeners = new ArrayList();
    public List articles = new ArrayList();
    /**
     * Must be an Activity when a section has exactly one item, because bindArticle casts it to
     * read the window width.
     */
    public Context context;
    public List sectionItems = new ArrayList();

    public ArticleCarouselViewRecyclerViewAdapter(Context context, GenericClickListener clickListener) {

        super(clickListener);

        this.context = context;
    }

    @Override
    public SortedList createItemList() {
        return new SortedList<>(ArticleDTO.class, new SortedListCallback(this));
    }

    @Override
    public void clearItems() {

        // Players are stopped and released before the lists are cleared, so none is dropped while
        // still holding its resources.
        releaseAllPlayers();

        articles.clear();
        players.clear();
        listeners.clear();

        super.clearItems();
    }

    public void setItems(List newArticles, List items) {

        // The old players are released first because the lists are replaced below and nothing
        // would reach them afterwards.
        releaseAllPlayers();

        articles = new ArrayList();
        // sectionItems only decides the card width in bindArticle; one item fills the screen.
        sectionItems = items;
        players = new ArrayList();
        listeners = new ArrayList();

        for (ArticleDTO dto : (List<ArticleDTO>)newArticles) {

            articles.add(dto);
            // players grows by one per entry of newArticles; bindArticle reads it by adapter
            // position and checks the bounds first.
            players.add(new SimpleExoPlayer.Builder(this.context).build());
        }

        super.addItems(items);
    }

    @Override
    public BaseCarouselViewRecyclerViewAdapter.ItemViewHolder createViewHolder(ViewGroup parent, GenericClickListener clickListener) {
        return new ItemViewHolder(parent, clickListener);
    }

    public class ItemViewHolder extends BaseCarouselViewRecyclerViewAdapter.ItemViewHolder<ArticleDTO> {

        public LinearLayout videoViewLayout2;
        public ImageView videoPlayButton;
        public View videoDurationGroup;

        public LinearLayout liveViewLayout;
        public ImageView liveImage;
        public PlayerView livePlayerView;
        public ImageView livePlayButton;
        public View liveDurationGroup;
        public TextView liveDescription;

        public ItemViewHolder(ViewGroup parent, GenericClickListener clickListener) {

            super(R.layout.view_carousel_item, parent, clickListener);
        }

        @Override
        public void setupViews() {

            super.setupViews();

            videoViewLayout2 = itemView.findViewById(R.id.video_view_layout);
            videoPlayButton = itemView.findViewById(R.id.view_video_carousel_play_button);
            livePlayButton = itemView.findViewById(R.id.view_onlive_carousel_play_button);
            this.videoDurationGroup = itemView.findViewById(R.id.view_video_carousel_item_duration_group);

            this.videoViewLayout2.setBackgroundColor(videoViewLayout2.getResources().getColor(R.color.mf_blue));

            liveViewLayout = itemView.findViewById(R.id.onlive_view_layout);
            liveImage = itemView.findViewById(R.id.view_onlive_carousel_item_image);
            livePlayerView = itemView.findViewById(R.id.view_onlive_carousel_item_video);
            liveDescription = itemView.findViewById(R.id.view_onlive_carousel_item_description);
            liveDurationGroup = itemView.findViewById(R.id.view_onlive_carousel_item_duration_group);
        }

        @Override
        public void bind(PublicationDTO item) {
            // Items handed to this holder must be ArticleDTO; any other PublicationDTO subtype
            // fails the cast.
            bindArticle((ArticleDTO)item);
        }

        public void bindArticle(ArticleDTO item) {

            super.bind((PublicationDTO) item);

            // Holders are recycled, so the overlays are reset on every bind instead of keeping the
            // previous row's visibility.
            this.videoPlayButton.setVisibility(View.GONE);
            this.videoDurationGroup.setVisibility(View.GONE);
            livePlayButton.setVisibility(View.GONE);
            liveDurationGroup.setVisibility(View.GONE);

            if (sectionItems.size() == 1) {

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) liveViewLayout.getLayoutParams();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                params.width = displayMetrics.widthPixels;

                liveViewLayout.setLayoutParams(params);

            } else {

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) liveViewLayout.getLayoutParams();
                // 295 dp is converted with the screen density, so at a density of 3.0 the card is
                // 885 px wide.
                params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 295, liveViewLayout.getResources().getDisplayMetrics());
                liveViewLayout.setLayoutParams(params);
            }

            // The static layout is the default, and the live layout replaces it only when
            // getUrlVideo is non-null.
            liveViewLayout.setVisibility(View.GONE);
            videoViewLayout.setVisibility(View.VISIBLE);

            if (item.getUrlVideo() != null) {

                liveViewLayout.setVisibility(View.VISIBLE);
                videoViewLayout.setVisibility(View.GONE);

                Glide.with(liveImage.getContext())
                        .asDrawable()
                        .load(R.drawable.onlive_placeholder)
                        .into(liveImage);

                // The bounds check is needed because players is sized from setItems' article list
                // while positions come from the base adapter's list.
                if (players != null && getAdapterPosition() < players.size()) {

                    SimpleExoPlayer player = (SimpleExoPlayer) players.get(getAdapterPosition());

                    // Live video only autoplays on Wi-Fi
                    if (checkWifiConnected(context)) {

                        // A slot emptied by releasePlayer gets a fresh player here.
                        if (player == null) {
                            player = new SimpleExoPlayer.Builder(context).build();
                            players.set(getAdapterPosition(), player);
                        }

                        // A player that is already running is left alone, so rebinding the same
                        // row does not restart its stream.
                        if (!player.isPlaying()) {
                            setupPlayerView(player, liveImage, livePlayerView, item, getAdapterPosition());
                        }
                    } else {
                        // Off Wi-Fi every player is released, not just this row's, and the emptied
                        // slots are rebuilt on a later bind over Wi-Fi.
                        releaseAllPlayers();
                    }
                }
            }

            // A missing title is set to empty text so a recycled holder does not show the previous
            // article's title.
            if (item.getTitulo() != null) {
                liveDescription.setText(item.getTitulo());
            } else {
                liveDescription.setText("");
            }
        }
    }

    /**
     * Returns true only when Wi-Fi network info exists, is available and is in the CONNECTED
     * state; a null context or manager gives false.
     */
    private boolean checkWifiConnected(Context context) {

        if (context != null) {

            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connManager != null) {

                NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                return mWifi != null
                        && mWifi.isAvailable()
                        && mWifi.getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
            }
        }

        return false;
    }

    public final void setupPlayerView(final SimpleExoPlayer simpleExoPlayer, ImageView playbackImage, PlayerView playerView, final ArticleDTO item, final int position) {

        // Without a view or player there is nothing to show, so the token is neither read nor
        // fetched.
        if (playerView == null || simpleExoPlayer == null) {
            return;
        }

        playerView.setVisibility(View.VISIBLE);
        // The preview is muted and its controls are hidden, so it plays silently inside the card.
        simpleExoPlayer.setVolume(0f);
        playerView.setPlayer(simpleExoPlayer);
        playerView.hideController();

        // Playback uses getUrlPopin, while getUrlVideo only decided whether the live layout is
        // shown.
        startPlayback(simpleExoPlayer, playbackImage, item.getUrlPopin(), position);
    }

    public void releasePlayer(int position) {

        // position must be below players.size(), as releaseAllPlayers ensures; a null slot makes a
        // repeated release do nothing.
        SimpleExoPlayer exoPlayer = (SimpleExoPlayer) players.get(position);

        // The listener is only removed when an entry exists at this index, because listeners only
        // grows inside playHlsStream.
        if (exoPlayer != null) {

            if (listeners != null && position < listeners.size()) {
                PlaybackStateListener listener = (PlaybackStateListener) listeners.get(position);

                if (listener != null) {
                    exoPlayer.removeListener(listener);
                }
            }

            exoPlayer.stop();
            exoPlayer.release();
            // Nulling the slot marks the player as released; the list keeps its size, so indices
            // still match adapter positions.
            players.set(position, null);
        }
    }

    public void releaseAllPlayers() {

        for (int position = 0; position < players.size(); position++) {
            releasePlayer(position);
        }
    }

    /**
     * Hides the placeholder image while the stream is ready and shows it again in every other
     * state.
     */
    public class PlaybackStateListener implements Player.Listener {

        public ImageView playbackImage;

        public PlaybackStateListener(ImageView imageView) {
            this.playbackImage = imageView;
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            switch (playbackState) {
                case Player.STATE_READY:
                    if (this.playbackImage != null) {
                        // INVISIBLE rather than GONE keeps the image's space in the layout while
                        // the video plays over it.
                        this.playbackImage.setVisibility(View.INVISIBLE);
                    }
                    return;

                default:
                    break;
            }
            if (this.playbackImage != null) {
                this.playbackImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void playHlsStream(SimpleExoPlayer simpleExoPlayer, ImageView playbackImage, String url, String videoToken, int position) {

        if (url == null || this.context == null) {
            return;
        }

        // Drop any existing signature and append the current token
        String[] urlParts = url.split("wmsAuthSign=");

        // split drops trailing empty strings, so a url equal to "wmsAuthSign=" yields an empty
        // array and nothing is played.
        if (urlParts.length <= 0) {
            return;
        }

        String baseUrl = urlParts[0];
        // For "live.m3u8?wmsAuthSign=old", split gives "live.m3u8?", and since it already ends in
        // "?" the result is "live.m3u8?wmsAuthSign=" followed by the new token; "live.m3u8" gains
        // "?" first.
        String validUrl = (!baseUrl.endsWith("?") ? baseUrl + "?" : baseUrl) + "wmsAuthSign=";

        Uri videoUri = Uri.parse(validUrl + videoToken);

        // The previous listener is detached and the player stopped before the new source is set,
        // so the old stream cannot keep changing this row's placeholder.
        if (position < listeners.size() && listeners.get(position) != null) {
            simpleExoPlayer.removeListener((PlaybackStateListener) listeners.get(position));
        }
        simpleExoPlayer.stop();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this.context, "exoplayer-codelab");

        MediaItem mediaItem = MediaItem.fromUri(videoUri);
        // The source is built as HLS whatever the URL holds.
        HlsMediaSource videoSource =
                new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem);

        PlaybackStateListener listener = new PlaybackStateListener(playbackImage);
        // Each listener is stored at the row's position, so releasePlayer finds the right one.
        while (listeners.size() <= position) {
            listeners.add(null);
        }
        listeners.set(position, listener);
        simpleExoPlayer.addListener(listener);
        // playWhenReady is set before prepare, so playback starts as soon as enough of the stream
        // is buffered.
        simpleExoPlayer.setPlayWhenReady(true);
        simpleExoPlayer.prepare(videoSource, false, false);

    }

    private void startPlayback(SimpleExoPlayer simpleExoPlayer, ImageView playbackImage, String url, int position) {
        // getCachedWmsToken returns "" for an expired or missing token, and the empty string
        // triggers a fetch.
        String token = getCachedWmsToken();

        if(token != null && !token.isEmpty()) {
            playHlsStream(simpleExoPlayer, playbackImage, url, token, position);
        } else {
            // The fetch is asynchronous, so playback starts later, from its callback.
            fetchWmsToken(simpleExoPlayer, playbackImage, url, position);
        }
    }

    private void fetchWmsToken(SimpleExoPlayer simpleExoPlayer, ImageView playbackImage, String url, int position) {
        if (this.context != null) {
            // The device's ANDROID_ID is the only argument sent with the token request.
            String android_id = Settings.Secure.getString(this.context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // The request runs on the io scheduler and the result is handled on the main thread,
            // because playHlsStream touches views and the player.
            APIClient.INSTANCE.getWmsToken(android_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(wmsToken -> {
                        try {
                            if(wmsToken != null) {
                                // The response body is read as text and used as the token.
                                String token = wmsToken.string();

                                if(token != null && !token.isEmpty()) {
                                    SharedPreferences prefs = this.context.getSharedPreferences("MFSharedPreferences",
                                            Context.MODE_PRIVATE);

                                    if (prefs != null) {
                                        SharedPreferences.Editor editor = prefs.edit();
                                        // Token and save time are written together;
                                        // getCachedWmsToken reads both keys to decide whether the
                                        // token is still fresh.
                                        editor.putString("videowmstk", token);
                                        editor.putLong("videowmsts", new Date().getTime());
                                        editor.commit();
                                    }

                                    // A null or empty token leaves the preview unstarted, with its
                                    // placeholder still showing.
                                    playHlsStream(simpleExoPlayer, playbackImage, url, token, position);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("getNewWMSToken", "Exception catch error", e);
                        }
                    }, throwable -> {
                        // A failed request is only logged; this row gets no retry until it is
                        // bound again.
                        Log.e("getNewWMSToken", "Exception request error", throwable);
                    });
        }
    }

    private String getCachedWmsToken() {
        SharedPreferences prefs = this.context.getSharedPreferences("MFSharedPreferences",
                Context.MODE_PRIVATE);

        // Cached token is reused for 20 hours
        final long tokenTTL = 1000l * 60 * 60 * 20;

        if(prefs != null) {
            // A missing timestamp defaults to 0, so timeSince is the whole epoch time and far
            // beyond the limit, which forces a fetch.
            final long timeSince = new Date().getTime() - prefs.getLong("videowmsts", 0);

            // The limit is 72,000,000 ms, so a token saved 19 hours (68,400,000 ms) ago is reused
            // and one saved 21 hours ago is not.
            if(timeSince < tokenTTL) {
                // A missing token string also comes back as "", and startPlayback treats it as
                // absent.
                return prefs.getString("videowmstk", "");
            }
        }

        return "";
    }
}
