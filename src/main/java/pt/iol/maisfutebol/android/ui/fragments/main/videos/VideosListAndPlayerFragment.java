/*
 * Shows a JWPlayer above a scrollable list of multimedia items, and takes the list from the
 * fragment arguments in one of three ways: a fixed list passed in, a single item fetched by id, or
 * pages loaded from the API by tag. setUpListeners wires the swipe refresh, list, share button and
 * player. It then shows the passed list or calls refreshVideos, which fetches allVideos and then
 * loads the single item or the first page. Playing an item goes through playMultimediaItem: it
 * sets ad tags and tracking, gets a cached or freshly fetched token from the shared preferences,
 * and calls player.setup with a one-item PlayerConfig. Player events keep the title, share button,
 * tag view and list selection matched to the current item, move to the next item on completion,
 * and retry with a new token after an HTTP 403; loadingCount is shared by every request and drives
 * all loading indicators.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.videos;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chartbeat.androidsdk.Tracker;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.jakewharton.rxbinding4.view.RxView;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.ads.ima.ImaAdvertisingConfig;
import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.license.LicenseUtil;
import com.jwplayer.pub.api.media.ads.AdBreak;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.view.JWPlayerView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.constants.AdTags;
import pt.iol.maisfutebol.android.events.ConsentReceivedEvent;
import pt.iol.maisfutebol.android.managers.sharedprefs.MFSharedPreferencesManager;
import pt.iol.maisfutebol.android.models.interfaces.OnMultimediaClickListener;
import pt.iol.maisfutebol.android.models.utils.SortedListUtils;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.VideosRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.interfaces.ScrollableToTopFragment;
import pt.iol.maisfutebol.android.ui.helpers.EndlessRecyclerViewScrollListener;
import pt.iol.maisfutebol.android.utils.EdgeToEdgeUtils;
import pt.iol.maisfutebol.android.utils.IntentUtils;
import pt.iol.maisfutebol.android.utils.JWPlayerTrackEventsHandler;
import pt.iol.maisfutebol.android.utils.KeepScreenOnHandler;

import timber.log.Timber;

/**
 * Registers itself with the player in setupPlayer for the six event types it implements. It is
 * also handed to JWPlayerTrackEventsHandler as the lookup that turns a playlist media id back into
 * a MultimediaDTO.
 */
public class VideosListAndPlayerFragment extends BaseFragment implements ScrollableToTopFragment, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnCompleteListener, VideoPlayerEvents.OnErrorListener, VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnFullscreenListener, AdvertisingEvents.OnAdPlayListener, OnMultimediaClickListener, JWPlayerTrackEventsHandler.MultimediaWithIdFinderListener {

    /**
     * Bundle keys read by onReadArguments. The download id key is checked first, then the
     * multimedia list, and only then tag and selection. A bundle carrying several of them uses
     * only the first match.
     */
    private static final String EXTRA_TAG = "extra_tag";
    private static final String EXTRA_MULTIMEDIAS = "extra_multimedias";
    private static final String EXTRA_SELECTED_MULTIMEDIA_ID = "extra_selected_multimedia_id";
    private static final String EXTRA_POSITION = "extra_position";
	private static final String EXTRA_MULTIMEDIA_ID_TO_DOWNLOAD = "extra_multimedia_id_to_download";

    /**
     * Read through getVideosTag. The download and list branches of onReadArguments leave it
     * untouched.
     */
    public String tag;
    /**
     * List passed through newInstanceWithMultimedias. When it is null or empty and there is no
     * download id, shouldLoadAll is true and the list comes from paged API calls instead.
     */
    public List<MultimediaDTO> multimedias;
	/**
	 * Result of getAllOnlivesM in refreshVideos. It becomes the adapter's base items when the
	 * first page loads, and it is passed again to replaceItems on each playlist item change.
	 */
	public List<MultimediaDTO> allVideos = new ArrayList<>();
	/**
	 * Most recent list received: the passed list, the single downloaded item, or the last page
	 * loaded. onPlaylistItem passes it to replaceItems together with allVideos.
	 */
	public List<MultimediaDTO> currentList;
    /**
     * Index of the passed item to start with; setUpListeners clamps it into the list bounds.
     */
    public int initialPosition;
	/**
	 * When not empty, hasDownloadId is true. This turns off paging, and refreshVideos then fetches
	 * only this item.
	 */
	public String downloadId;
	/**
	 * Set only when the fragment is built with a selection. loadVideosPage clears it once the item
	 * is found, so later pages don't play it again.
	 */
	public String selectedId = null;

	/**
	 * Number of requests in flight. Each request adds one when subscribed and removes one on
	 * result or error, and updateLoadingState reads the total. Example: refreshVideos plus the
	 * first page both pending gives 2, and the indicators stay on until both finish.
	 */
	public int loadingCount = 0;
    public JWPlayerView playerView;

    public TextView titleView;
    public TextView tagView;
    /**
     * Taken from playerView in onInitViews; setUpListeners and every event handler use it, so
     * onInitViews must run before them.
     */
    public JWPlayer player;
    public ImageButton shareButton;

    public RecyclerView recyclerView;
    public VideosRecyclerViewAdapter adapter;
    public EndlessRecyclerViewScrollListener scrollListener;

    /**
     * The larger of these two sizes is appended to the cover path when a playlist image is built.
     */
    public int imageWidth;
    public int imageHeight;
    /**
     * Filled by updateAdTags just before the config builders read them. They stay empty until then
     * and keep their last values when updateAdTags skips its branch.
     */
    public String preAdTag = "";
	public String postAdTag = "";
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressBar;

    /**
     * Created in setupPlayer only when an activity is attached. Every play path calls prepareClip
     * or prepareLive on it, so it must exist before the first playback.
     */
    public JWPlayerTrackEventsHandler trackEventsHandler;


    /**
     * Same as an empty tag with no selection, so the fragment loads pages from the API.
     */
    public static VideosListAndPlayerFragment newInstance() {
        return newInstanceWithTag("");
    }

    public static VideosListAndPlayerFragment newInstanceWithTag(String tag) {
		return newInstanceWithSelection(tag, null);
    }

	/**
	 * A null or empty selectedId is not stored, so onReadArguments later reads null for it.
	 */
	public static VideosListAndPlayerFragment newInstanceWithSelection(String tag, String selectedId) {
		Bundle args = new Bundle();

		args.putString(EXTRA_TAG, tag);

		if (!TextUtils.isEmpty(selectedId)) {
			args.putString(EXTRA_SELECTED_MULTIMEDIA_ID, selectedId);
		}

		VideosListAndPlayerFragment fragment = new VideosListAndPlayerFragment();

		fragment.setArguments(args);

		return fragment;
	}

    /**
     * The collection is copied into an ArrayList because putParcelableArrayList takes only that
     * type. With a non-empty list the fragment neither pages nor refreshes.
     */
    public static VideosListAndPlayerFragment newInstanceWithMultimedias(Collection<MultimediaDTO> multimedias, int initialPosition) {
        Bundle args = new Bundle();

        args.putParcelableArrayList(EXTRA_MULTIMEDIAS, new ArrayList<>(multimedias));
        args.putInt(EXTRA_POSITION, initialPosition);

        VideosListAndPlayerFragment fragment = new VideosListAndPlayerFragment();

        fragment.setArguments(args);

        return fragment;
    }

	/**
	 * Stores only the id, so onReadArguments takes its first branch and the fragment shows that
	 * single item.
	 */
	public static VideosListAndPlayerFragment newInstanceForDownload(String downloadId) {
		Bundle args = new Bundle();

		args.putString(EXTRA_MULTIMEDIA_ID_TO_DOWNLOAD, downloadId);

		VideosListAndPlayerFragment fragment = new VideosListAndPlayerFragment();

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_videos_list_and_player;
	}

	@Override
	public void onReadArguments(Bundle arguments) {
		super.onReadArguments(arguments);

		if (arguments != null) {
			if (arguments.containsKey(EXTRA_MULTIMEDIA_ID_TO_DOWNLOAD)) {
				downloadId = arguments.getString(EXTRA_MULTIMEDIA_ID_TO_DOWNLOAD);
			} else if (arguments.containsKey(EXTRA_MULTIMEDIAS)) {
				// Both fields point at the same list, so the passed list is also what
				// onPlaylistItem hands to replaceItems as the current list.
				currentList = multimedias = arguments.getParcelableArrayList(EXTRA_MULTIMEDIAS);
				initialPosition = arguments.getInt(EXTRA_POSITION, 0);
			} else {
				tag = arguments.getString(EXTRA_TAG, "");
				selectedId = arguments.getString(EXTRA_SELECTED_MULTIMEDIA_ID);
			}
		} else {
			// Without arguments only tag is set. multimedias stays null and downloadId stays
			// unset, so shouldLoadAll is true.
			tag = "";
		}
	}

	public String getVideosTag() {
		return tag;
	}

	@Override
	public void onInitViews(View mainView, Bundle savedInstanceState) {
		imageWidth = getResources().getDimensionPixelSize(R.dimen.view_home_news_with_date_item_image_width);
		imageHeight = getResources().getDimensionPixelSize(R.dimen.view_home_news_with_date_item_image_height);

		playerView = mainView.findViewById(R.id.view_video);
		EdgeToEdgeUtils.applyLeftRightInsets(playerView, false, true, true);
		// The player obtained here is used by everything after this, so setUpListeners must run
		// after this method.
		player = playerView.getPlayer(this);

		titleView = mainView.findViewById(R.id.fragment_videos_list_and_player_title);
		tagView = mainView.findViewById(R.id.fragment_videos_list_and_player_tag);
		shareButton = mainView.findViewById(R.id.fragment_videos_list_and_player_share);
		recyclerView = mainView.findViewById(R.id.fragment_videos_list_and_player_recyclerview);
		swipeRefresh = mainView.findViewById(R.id.fragment_videos_list_and_player_swiperefreshlayout);
		progressBar = mainView.findViewById(R.id.fragment_videos_list_and_player_progressbar);
	}

	@Override
	public void setUpListeners(Bundle savedInstanceState) {
		setupSwipeRefresh();

		setupRecyclerView();

		setupShareButton();

		setupPlayer();

		if (!shouldLoadAll() && !hasDownloadId()) { // we shouldn't load more pages so we display the list we got in the arguments
			if (adapter != null) {
				adapter.appendItems(multimedias);
			}

			// Playback starts only while the player is IDLE, so an item already set up is not
			// replaced when listeners are set up again.
			if (multimedias != null && !multimedias.isEmpty() && player.getState() == PlayerState.IDLE) {
				// Example: initialPosition 7 with three items clamps to 2, and −1 clamps to 0, so
				// get never goes out of range.
				int initialPos = MathUtils.clamp(initialPosition, 0, multimedias.size() - 1);

				playMultimediaItem(false, multimedias.get(initialPos));
			}
		} else { // we should load more pages so we get a new list
			refreshVideos();
		}
	}

	@Override
	public void onBecomeVisible() {
		MFApp.getAnalyticsManager().trackScreen("Todos os vídeos");
		MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent("Todos os vídeos", FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));

        if (getActivity() != null) {
            Tracker.trackView(getActivity().getBaseContext(),"Todos os vídeos", "Todos os vídeos");
        }

		MFApp.trackSection("Todos os vídeos");
	}

	/**
	 * Used on first setup and by swipe to refresh. Inline players are released before and after
	 * the request, and then either the single item or the first page is loaded.
	 */
	public final void refreshVideos() {
		if (adapter != null) {
			adapter.releasePlayers();
		}

		addDisposable(APIClient.INSTANCE.getAllOnlivesM()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(disposable -> {
					// Runs when subscribe is called, before the request ends, so the progress bar
					// or swipe indicator appears right away.
					loadingCount++;

					updateLoadingState();
				})
				.subscribe(
						multimedias -> {
							if (adapter != null) {
								adapter.releasePlayers();
							}

							// Replaced even when empty; loadVideosPage will then give the adapter
							// an empty base list on the first page.
							allVideos = multimedias;

							loadingCount--;

							updateLoadingState();

							// The download id takes priority over paging. With a passed list
							// neither branch runs, although swipe refresh is disabled in that case
							// anyway.
							if (hasDownloadId()) { // if we're to download one
								loadVideoById();
							} else if (shouldLoadAll()) { // if we have to load pages
								loadInitialVideos();
							}
						},
						throwable -> {
							// On failure only the counter goes down, so the adapter keeps whatever
							// it showed before.
							Timber.e(throwable, "getAllVideos onError");

							loadingCount--;

							updateLoadingState();
						}
				)
		);
	}

    @Override
    public void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        PlaylistItem playlistItem = playlistItemEvent.getPlaylistItem();

        titleView.setText(playlistItem.getTitle());

        MultimediaDTO multimedia = findMultimedia(playlistItem.getMediaId());

        if (multimedia != null) {
            if (adapter != null) {
                adapter.setSelectedItem(multimedia);
            }

            // Items with urlVideo show the tag view and hide share, which matches playVideo. The
            // others show share and are marked read in the shared preferences.
            if (multimedia.getUrlVideo() != null) {

                if (shareButton != null) shareButton.setVisibility(View.GONE);
                if (tagView != null) tagView.setVisibility(View.VISIBLE);
            } else {

                if (shareButton != null) shareButton.setVisibility(View.VISIBLE);
                if (tagView != null) tagView.setVisibility(View.GONE);

                MFSharedPreferencesManager.INSTANCE.markMultimediaRead(multimedia);
            }

            if (null != adapter) {
                adapter.notifyDataSetChanged();
                // Scrolling needs a context, which exists only while the fragment is added.
                if (isAdded()) {
                    LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getContext());
                    smoothScroller.setTargetPosition(adapter.indexOfItem(multimedia));
                    recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
                }
            }
        }

        // After each item change the adapter is rebuilt from allVideos plus currentList. Inline
        // players are released first. This happens only when allVideos has content.
        if (allVideos != null && !allVideos.isEmpty()) {
            if (adapter != null) {
                adapter.releasePlayers();

                adapter.replaceItems(allVideos, currentList);
            }
        }
    }

	/**
	 * Also called after consent arrives; an existing adapter keeps its items and is only notified
	 * again. The endless scroll listener is attached only when pages come from the API.
	 */
	private void setupRecyclerView() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(linearLayoutManager);

		if (adapter == null) {
			adapter = new VideosRecyclerViewAdapter(getContext(), userManager);
		} else {
			adapter.notifyDataSetChanged();
		}

		adapter.setClickListener(this);

		recyclerView.setAdapter(adapter);

        if (shouldLoadAll()) {
			scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                @Override
                public int getItemCount() {
                    return adapter.getItemCount();
                }

                @Override
                public int getLoadingItemCount() {
                    // The loading row counts as one item, so the listener can exclude it when it
                    // judges how close the user is to the end.
                    return adapter.isLoading() ? 1 : 0;
                }

                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
					// The next page is requested relative to the last item shown; with an empty
					// adapter nothing is loaded.
					MultimediaDTO lastMultimedia = adapter.getLastItem();

					if (lastMultimedia != null) {
						loadVideosPage(lastMultimedia);
					}
                }
            };

            recyclerView.addOnScrollListener(scrollListener);
        }
	}

	public final void setupSwipeRefresh() {
		// Refresh is possible only when the list comes from the API, that is when paging or a
		// download id is set; a passed list cannot be refreshed.
		swipeRefresh.setEnabled(shouldLoadAll() || hasDownloadId());
		swipeRefresh.setColorSchemeResources(R.color.mf_orange, R.color.mf_blue);
		swipeRefresh.setOnRefreshListener(this::refreshVideos);
	}

    public final void setupShareButton() {
        shareButton.setImageResource(R.drawable.ic_share_white);

        // Each click reads the player's current playlist item, maps its media id back to a list
        // item, and shares that item.
        addDisposable(RxView.clicks(shareButton)
                .map(o -> player.getPlaylistItem(player.getPlaylistIndex()))
                .map(item -> findMultimedia(item.getMediaId()))
                .subscribe(multimedia -> IntentUtils.sharePublication(getContext(), multimedia, 1), Timber::e));
    }


    /**
     * Items with urlVideo go through playVideo. The others take the clip path here and are played
     * through buildConfigFromVideoUrl. fromPlaylist decides whether play is called after setup.
     */
    public final void playMultimediaItem(boolean fromPlaylist, MultimediaDTO multimedia) {
        if (multimedia.getUrlVideo() != null) {
            playVideo(fromPlaylist, multimedia);
        } else {
            if (shareButton != null) {
                shareButton.setVisibility(View.VISIBLE);
            }
            if (tagView != null) {
                tagView.setVisibility(View.GONE);
            }
            updateAdTags(multimedia, false);

            trackEventsHandler.prepareClip(multimedia);

            // With no valid cached token, playback waits for fetchNewWmsToken, which calls the
            // matching play method when the token arrives; otherwise it plays right away.
            String wmstoken = getWmsToken();
            if (wmstoken == null || wmstoken.isEmpty())
                fetchNewWmsToken(fromPlaylist, multimedia, false);
            else
                playWithToken(fromPlaylist, multimedia, wmstoken);
        }
    }

	/**
	 * Used only for items whose urlVideo is set; both its token paths end in buildConfigFromUrl.
	 */
	public final void playVideo(boolean fromPlaylist, MultimediaDTO multimedia) {
        if (shareButton != null) shareButton.setVisibility(View.GONE);
        if (tagView != null) tagView.setVisibility(View.VISIBLE);

        updateAdTags(multimedia, true);
        trackEventsHandler.prepareLive(multimedia);

        String wmstoken = getWmsToken();
        if (wmstoken == null || wmstoken.isEmpty())
            fetchNewWmsToken(fromPlaylist, multimedia, false);
        else
            playVideoWithToken(fromPlaylist, multimedia, wmstoken);
    }

    public final void retryPlayback(boolean fromPlaylist, MultimediaDTO multimedia) {
        trackEventsHandler.prepareClip(multimedia);

        // The cached token was rejected, so its timestamp is reset and a new one is fetched.
        if (preferences != null) {
            preferences.edit().putLong("videowmsts", 0).commit();
        }

        // With the timestamp at zero, the delta in getWmsToken equals the current time, which is
        // far above the limit. So it returns "", and fetchNewWmsToken runs with playPath true and
        // ends in playPathWithToken.
        String wmstoken = getWmsToken();
        if (wmstoken == null || wmstoken.isEmpty())
            fetchNewWmsToken(fromPlaylist, multimedia, true);
        else
            playPathWithToken(fromPlaylist, multimedia, wmstoken);
    }

    public final boolean hasDownloadId() {
		return !TextUtils.isEmpty(downloadId);
	}

	/**
	 * Example: no download id and multimedias null or empty gives true. A download id or a passed
	 * list with items gives false.
	 */
	public final boolean shouldLoadAll() {
		return !hasDownloadId() && SortedListUtils.isNullOrEmpty(multimedias);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reapplies the current fullscreen state, passing the same second flag as
		// onConfigurationChanged.
		player.setFullscreen(player.getFullscreen(), true);

		// Updates the title and button visibility for the item still loaded in the player. It uses
		// the same urlVideo rule as onPlaylistItem but does not change the selection or scroll.
		PlaylistItem playlistItem = player.getCurrentPlaylistItem();

		if (playlistItem != null) {
			titleView.setText(playlistItem.getTitle());

			PublicationDTO multimedia = findMultimedia(playlistItem.getMediaId());

            if (multimedia != null) {
                if (multimedia.getUrlVideo() != null) {
                    if (shareButton != null) shareButton.setVisibility(View.GONE);
                    if (tagView != null) tagView.setVisibility(View.VISIBLE);
                } else {
                    if (shareButton != null) {
                        shareButton.setVisibility(View.VISIBLE);
                    }
                    if (tagView != null) {
                        tagView.setVisibility(View.GONE);
                    }
                }
            } 
		}
	}

    @Override
    public void onPause() {
        // Inline players are released, fullscreen is left, and playback is paused before the
        // orientation is locked to portrait.
        super.onPause();

        if (adapter != null) {
            adapter.releasePlayers();
        }

        player.setFullscreen(false, false);
        player.pause();

        //noinspection ConstantConditions
        if (isAdded()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDestroy() {
		if (adapter != null) {
			adapter.releasePlayers();
		}
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

		super.onDestroy();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (player != null && !player.isPlayingAd()) {
            boolean lansdcape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

            player.setFullscreen(lansdcape, true);
        }

        super.onConfigurationChanged(newConfig);
    }

	@Override
	public void onMultimediaClick(MultimediaDTO multimedia) {
        // Writes 0 under the analyticsScreen key before playback; commit writes synchronously.
        if (getContext() != null && preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();

            editor.putLong("analyticsScreen", 0);
            editor.commit();
        }

        if (multimedia.getUrlVideo() != null) {
            if (shareButton != null) shareButton.setVisibility(View.GONE);
            if (tagView != null) tagView.setVisibility(View.VISIBLE);
        }
        else {
            if (shareButton != null) shareButton.setVisibility(View.VISIBLE);
            if (tagView != null) tagView.setVisibility(View.GONE);
        }

        // A click passes true, so play is called right after setup once a token is available.
        playMultimediaItem(true, multimedia);
	}

	@Override
	public MultimediaDTO findMultimedia(String multimediaId) {
		if (multimediaId != null && adapter != null) {
			List<MultimediaDTO> items = adapter.getItems();

			for (int i = 0; i < items.size(); ++i) {
				MultimediaDTO item = items.get(i);

				if (item != null && ((item.getUrlVideo() != null && multimediaId.equals(item.getMediaId())) || (item.getUrlVideo() == null && multimediaId.equals(item.getId())))) {
					return item;
				}
			}
		}

		return null;
	}

	/**
	 * Matches on id only and is used for selectedId. The id must not be null; loadVideosPage
	 * checks that it is not empty first.
	 */
	public MultimediaDTO findMultimediaById(String id) {
		if (adapter != null) {
			List<MultimediaDTO> items = adapter.getItems();

			for (int i = 0; i < items.size(); ++i) {
				MultimediaDTO item = items.get(i);

				if (item != null && id.equals(item.getId())) {
					return item;
				}
			}
		}

		return null;
	}

    @Override
    public void onError(ErrorEvent errorEvent) {
        if ( isUnauthorizedError(errorEvent) ) {
            Timber.e("Unauthorized Error Event in JWPlayer");

            PlaylistItem item = player.getPlaylistItem(player.getPlaylistIndex());
            if (item != null) {
                MultimediaDTO playedItem = findMultimedia(item.getMediaId());

                if (playedItem != null) {
                    retryPlayback(false, playedItem);
                }
            }
        }
    }

    @Override
    public void onAdPlay(AdPlayEvent adPlayEvent) {
        // Pauses an ad that starts from buffering or playing while the fragment is hidden.
        if ((adPlayEvent.getOldState() == PlayerState.BUFFERING || adPlayEvent.getOldState() == PlayerState.PLAYING)) {
            if (!isVisible() || !getUserVisibleHint()) {
                Timber.e("JWPlayer is trying to play an ad when fragment is not visible");
                player.pause();
            }
        }
    }

	@Override
	public void onPlay(PlayEvent playEvent) {
        // Same visibility rule as onAdPlay, applied to normal playback.
        if ( (playEvent.getOldState() == PlayerState.PLAYING || playEvent.getOldState() == PlayerState.BUFFERING) ) {
            if (!isVisible() || !getUserVisibleHint()) {
                Timber.e("JWPlayer is trying to play a video when fragment is not visible");
                player.pause();
            }
        }
	}

    @Override
    public void onComplete(CompleteEvent completeEvent) {
        MultimediaDTO multimedia = findMultimedia(player.getPlaylistItem(player.getPlaylistIndex()).getMediaId());
        int indexOfPlayed = adapter.getItems().indexOf(multimedia);
        int nextMultimediaIndex = indexOfPlayed + 1;

        if (adapter.getMultimediaCount() > nextMultimediaIndex) {
            MultimediaDTO nextMultimedia = adapter.getItems().get(nextMultimediaIndex);
            playMultimediaItem(false, nextMultimedia);
        }
    }

	@Override
	public void scrollToTop() {
        // Example: at 480 dpi the speed is 5/480, about 0.0104 ms per pixel, so 1000 px takes
        // about 10 ms. SNAP_TO_START aligns item 0 with the top.
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
            private static final float SPEED = 5f;

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return SPEED / displayMetrics.densityDpi;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        smoothScroller.setTargetPosition(0);

        recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
	}


    @Override
    public void onFullscreen(FullscreenEvent fullscreenEvent) {
        if (getActivity() != null && getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null) {
                if (fullscreenEvent.getFullscreen()) {
                    actionBar.hide();
                } else {
                    actionBar.show();
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if (player != null && player.getFullscreen()) {
            player.setFullscreen(false, false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public boolean isAtTop() {
        // True only when the list has no vertical scroll offset.
        return recyclerView.computeVerticalScrollOffset() == 0;
    }

    /**
     * Three cases: requests pending with items shown adds a loading row at the bottom; requests
     * pending with no items shows the central progress bar; no requests pending hides every
     * indicator. Example: a first load into an empty list gives the progress bar, and a next page
     * gives the loading row.
     */
    public final void updateLoadingState() {
        if (loadingCount > 0) {
            if (adapter.getMultimediaCount() > 0) {
                adapter.setLoading(true);

                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);

                adapter.setLoading(false);
                swipeRefresh.setRefreshing(false);
            }
        } else {
            adapter.setLoading(false);
            swipeRefresh.setRefreshing(false);

            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Sets the license, then registers this fragment for six player events, then creates the
     * screen and tracking helpers when an activity is attached.
     */
    public final void setupPlayer() {
        if (getContext() != null) {
            LicenseUtil licenseUtil = new LicenseUtil();
            licenseUtil.setLicenseKey(getContext(), "YOUR_JWPLAYER_LICENSE_KEY");
        }

        player.addListener(EventType.PLAYLIST_ITEM, this);
        player.addListener(EventType.COMPLETE, this);
        player.addListener(EventType.AD_PLAY, this);
        player.addListener(EventType.PLAY, this);
        player.addListener(EventType.ERROR, this);
        player.addListener(EventType.FULLSCREEN, this);

        if (player != null && getActivity() != null) {
            // The handler is not kept in a field; it works from the player and the window it is
            // given.
            new KeepScreenOnHandler(player, getActivity().getWindow());

            // Passes this fragment as the lookup the tracker uses to find the MultimediaDTO for a
            // media id.
            trackEventsHandler = new JWPlayerTrackEventsHandler(getActivity(), player, this, null);
        }
    }

    public final void loadInitialVideos() {
		// A null anchor tells loadVideosPage that this is the first page.
		loadVideosPage(null);
	}

	public final void loadVideoById() {
		// The single result is wrapped in a list so the append and play code below works on a
		// list.
		addDisposable(APIClient.INSTANCE.getFirstMultimedia(downloadId)
				.subscribeOn(Schedulers.io())
				.map(multimedia -> {
					List<MultimediaDTO> list = new ArrayList<>();

					list.add(multimedia);

					return list;
				})
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(disposable -> {
					loadingCount++;

					updateLoadingState();
				})
				.doFinally(() -> {
					// doFinally lowers the counter on success and on error, so the indicators
					// clear in both cases.
					loadingCount--;

					updateLoadingState();
				})
				.subscribe(multimedias -> {
					currentList = multimedias;

					if (adapter != null) {
						adapter.appendItems(multimedias);
					}

					// The downloaded item is played automatically only when nothing is set up in
					// the player.
					if (!multimedias.isEmpty() && player.getState() == PlayerState.IDLE) {
						playMultimediaItem(false, multimedias.get(0));
					}
				})
		);
	}

    /**
     * Requests a token for this device's ANDROID_ID, saves the token and the time it was fetched,
     * then plays. playPath picks the path config first; otherwise urlVideo picks the URL or
     * video-URL config. An empty token or an exception plays nothing, and without a context
     * nothing is requested.
     */
    public final void fetchNewWmsToken(boolean fromPlaylist, MultimediaDTO multimedia, boolean playPath) {
        if (getContext() != null) {
            String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            addDisposable(APIClient.INSTANCE.getWmsToken(androidId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> {
                                            if (response != null) {
                                                try {
                                                    // Reading the response body can throw; the catch
                                                    // below logs it and skips playback.
                                                    String newToken = response.string();
                                                    if (newToken != null && !newToken.isEmpty()) {

                                                        if (preferences != null) {
                                                            SharedPreferences.Editor editor = preferences.edit();
                                                            editor.putString("videowmstk", newToken);
                                                            editor.putLong("videowmsts", new Date().getTime());
                                                            editor.commit();
                                                        }
                                                        if (playPath) playPathWithToken(fromPlaylist, multimedia, newToken);
                                                        else if (multimedia.getUrlVideo() != null) playVideoWithToken(fromPlaylist, multimedia, newToken);
                                                        else playWithToken(fromPlaylist, multimedia, newToken);
                                                    }
                                                } catch (Exception e) {
                                                    Log.e("getNewWMSToken", "Exception catch error", e);
                                                }
                                            }

                                        },
                                        throwable -> {
                                            Log.e("getNewWMSToken", "Exception request error", throwable);

                                        }
                            )
            );
        }
    }

    public final boolean isUnauthorizedError(ErrorEvent errorEvent) {
        // True only for a 403 response code carried as the cause of an ExoPlaybackException.
        return (errorEvent.getException() instanceof ExoPlaybackException &&
                errorEvent.getException().getCause() instanceof HttpDataSource.InvalidResponseCodeException &&
                ((HttpDataSource.InvalidResponseCodeException)errorEvent.getException().getCause()).responseCode == 403);
    }

    @Subscribe
    public void onConsentReceivedEvent(ConsentReceivedEvent event) {
        setupRecyclerView();
    }

    public final String getWmsToken() {
        // Tokens are reused for 72,000,000 ms, which is 20 hours. Example: fetched 19 hours ago it
        // is returned; fetched 21 hours ago, or never (timestamp 0), it returns "". The method
        // also returns "" without a context or preferences.
        long expirationDelta = 72000000;

        if (getContext() != null && preferences != null) {
            long currentTimeStamp = new Date().getTime();
            long emmitedTimeStamp = preferences.getLong("videowmsts",0);
            long delta = currentTimeStamp - emmitedTimeStamp;

            if (delta < expirationDelta) return preferences.getString("videowmstk","");
        }
        return "";
    }

	public final void loadVideosPage(MultimediaDTO multimedia) {
		// Pages hold 30 items and each page is requested relative to the given item; null asks for
		// the first page.
		addDisposable(APIClient.INSTANCE.getAllVideosByDto(tag, 30, multimedia)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(disposable -> {
					loadingCount++;

					updateLoadingState();
				})
				.subscribe(arrivedMultimedias -> {
							currentList = arrivedMultimedias;

							// A short page means the end was reached. Example: 12 items turn
							// endless loading off, while 30 leaves it on.
							if (arrivedMultimedias.size() < 30) {
								scrollListener.setEnabled(false);
							}

							if (null == multimedia) { // first page
								if (adapter != null) {
									// On the first page the adapter is reset to allVideos, and the
									// page is appended after them.
									adapter.assignItems(allVideos);
								}
							}

							if (adapter != null) {
								adapter.appendItems(arrivedMultimedias);
							}

							// Autoplay happens only when the page has items and the player is
							// IDLE. The selected id is searched across every adapter item, not
							// only this page, and when it is absent the first item of this page
							// plays.
							if (arrivedMultimedias.size() > 0 && player.getState() == PlayerState.IDLE) {
								if (!TextUtils.isEmpty(selectedId)) {
									MultimediaDTO selected = findMultimediaById(selectedId);

									if (selected != null) { // we found the multimedia in the list
										selectedId = null; // so we set it to null to avoid trying playing it again

										playMultimediaItem(false, selected); // then we play it
									} else { // we didn't find it so we just play the first element of the current coming list
										playMultimediaItem(false, arrivedMultimedias.get(0));
									}
								} else { // we don't have a selected ID so we just play the first element of the current coming list
									playMultimediaItem(false, arrivedMultimedias.get(0));
								}
							}

							// The counter is lowered after items are appended, so
							// updateLoadingState sees the new item count.
							loadingCount--;

							updateLoadingState();
						},
						error -> {
							Timber.e(error, "getAllVideos onError");

							loadingCount--;

							updateLoadingState();
						}
				)
		);
	}

    /**
     * Builds a one-item config from getVideoUrl. Everything from the delimiter on is replaced by
     * the new token. Example: "a/b.mp4?wmsAuthSign=old" becomes "a/b.mp4?wmsAuthSign=<token>", and
     * "a/b.mp4" becomes "a/b.mp4?wmsAuthSign=<token>".
     */
    public final PlayerConfig buildConfigFromVideoUrl(MultimediaDTO multimedia, String wmstoken) {
        ImaAdvertisingConfig imaAdConfig;
        PlaylistItem playlistItem;

        String videoUrl = multimedia.getVideoUrl();

        String delimiter = "wmsAuthSign=";
        String[] splittedUrl = videoUrl.split(delimiter);

        if (splittedUrl.length > 0) {
            String urlPrefix = splittedUrl[0];
            if (!urlPrefix.endsWith("?")) {
                urlPrefix += "?";
            }

            videoUrl = urlPrefix + delimiter;
            videoUrl += wmstoken;
        }

        List<AdBreak> myAdSchedule = new ArrayList<>();

        // Ads are scheduled only with consent and a non-premium user; otherwise the schedule stays
        // empty and no ad breaks run.
        if (preferences.getBoolean("consent", false) && !userManager.isPremium()) {
            AdBreak preRoll = new AdBreak.Builder().tag(preAdTag).offset("pre").build();
            AdBreak postRoll = new AdBreak.Builder().tag(postAdTag).offset("post").build();
            myAdSchedule.add(preRoll);
            myAdSchedule.add(postRoll);
        }

        imaAdConfig = new ImaAdvertisingConfig.Builder()
                .schedule(myAdSchedule)
                .build();

        PlaylistItem.Builder playlistItemBuilder = new PlaylistItem.Builder()
                .file(videoUrl)
                .title(multimedia.getTitulo())
                .description(multimedia.getTexto())
                .mediaId(multimedia.getId());

        PublicationDTO capa = multimedia.getCapa();

        if (capa != null) {
            String path = capa.getCaminhoAbsoluto();

            if (!TextUtils.isEmpty(path)) {
                // Example: width 300 and height 200 append "/300" to the cover path.
                int size = Math.max(imageWidth, imageHeight);

                playlistItemBuilder.image(path + "/" + size);
            }
        }

        playlistItem = playlistItemBuilder.build();

        List<PlaylistItem> playlistItems = new ArrayList<>();
        playlistItems.add(playlistItem);


        PlayerConfig playerConfig = new PlayerConfig.Builder()
                .playlist(playlistItems)
                .advertisingConfig(imaAdConfig)
                .build();

        return playerConfig;
    }

    /**
     * Same as buildConfigFromVideoUrl but uses getCaminhoAbsoluto. A null path becomes "", and
     * split leaves one empty element, so the file is "?wmsAuthSign=<token>".
     */
    public final PlayerConfig buildConfigFromPath(MultimediaDTO multimedia, String wmstoken) {
        ImaAdvertisingConfig imaAdConfig;
        PlaylistItem playlistItem;

        String videoUrl = multimedia.getCaminhoAbsoluto() != null ? multimedia.getCaminhoAbsoluto() : "";

        String delimiter = "wmsAuthSign=";
        String[] splittedUrl = videoUrl.split(delimiter);

        if (splittedUrl.length > 0) {
            String urlPrefix = splittedUrl[0];
            if (!urlPrefix.endsWith("?")) {
                urlPrefix += "?";
            }

            videoUrl = urlPrefix + delimiter;
            videoUrl += wmstoken;
        }

        List<AdBreak> myAdSchedule = new ArrayList<>();

        if (preferences.getBoolean("consent", false) && !userManager.isPremium()) {
            AdBreak preRoll = new AdBreak.Builder().tag(preAdTag).offset("pre").build();
            AdBreak postRoll = new AdBreak.Builder().tag(postAdTag).offset("post").build();
            myAdSchedule.add(preRoll);
            myAdSchedule.add(postRoll);
        }

        imaAdConfig = new ImaAdvertisingConfig.Builder()
                .schedule(myAdSchedule)
                .build();

        PlaylistItem.Builder playlistItemBuilder = new PlaylistItem.Builder()
                .file(videoUrl)

                .title(multimedia.getTitulo())
                .description(multimedia.getTexto())
                .mediaId(multimedia.getId());

        PublicationDTO capa = multimedia.getCapa();

        if (capa != null) {
            String path = capa.getCaminhoAbsoluto();

            if (!TextUtils.isEmpty(path)) {
                int size = Math.max(imageWidth, imageHeight);

                playlistItemBuilder.image(path + "/" + size);
            }
        }



        playlistItem = playlistItemBuilder.build();

        List<PlaylistItem> playlistItems = new ArrayList<>();
        playlistItems.add(playlistItem);


        PlayerConfig playerConfig = new PlayerConfig.Builder()
                .playlist(playlistItems)

                .advertisingConfig(imaAdConfig)
                .build();

        return playerConfig;
    }

    /**
     * Used for items with urlVideo. It sets mediaId from getMediaId, which matches how
     * findMultimedia finds these items. It sets no cover image and an empty description.
     */
    public final PlayerConfig buildConfigFromUrl(MultimediaDTO lastMultimedia, String wmstoken) {
        ImaAdvertisingConfig imaAdConfig;
        PlaylistItem playlistItem;

        String videoUrl = lastMultimedia.getUrlVideo();

        String delimiter = "wmsAuthSign=";
        String[] splittedUrl = videoUrl.split(delimiter);

        if (splittedUrl.length > 0) {
            String urlPrefix = splittedUrl[0];
            if (!urlPrefix.endsWith("?")) {
                urlPrefix += "?";
            }

            videoUrl = urlPrefix + delimiter;
            videoUrl += wmstoken;
        }

        List<AdBreak> myAdSchedule = new ArrayList<>();

        if (getContext() != null && preferences.getBoolean("consent", false) && !userManager.isPremium()) {
            AdBreak preRoll = new AdBreak.Builder().tag(preAdTag).offset("pre").build();
            AdBreak postRoll = new AdBreak.Builder().tag(postAdTag).offset("post").build();
            myAdSchedule.add(preRoll);
            myAdSchedule.add(postRoll);
        }

        imaAdConfig = new ImaAdvertisingConfig.Builder()
                .schedule(myAdSchedule)
                .build();

        PlaylistItem.Builder playlistItemBuilder = new PlaylistItem.Builder()
                .file(videoUrl)
                .file(videoUrl)

                .title(lastMultimedia.getTitulo())
                .description("")
                .mediaId(lastMultimedia.getMediaId());

        playlistItem = playlistItemBuilder.build();

        List<PlaylistItem> playlistItems = new ArrayList<>();
        playlistItems.add(playlistItem);


        PlayerConfig playerConfig = new PlayerConfig.Builder()
                .playlist(playlistItems)

                .advertisingConfig(imaAdConfig)
                .build();

        return playerConfig;
    }

    public final void playWithToken(boolean fromPlaylist, MultimediaDTO multimedia, String wmstoken) {
        // isAdded guards setup. Without fromPlaylist only setup is called and play is never
        // requested here.
        trackEventsHandler.prepareClip(multimedia);

        if (isAdded()) {
            PlayerConfig config = buildConfigFromVideoUrl(multimedia, wmstoken);
            player.setup(config);

            if (fromPlaylist) {
                player.play();
            }
        }
    }

    public final void playPathWithToken(boolean fromPlaylist, MultimediaDTO multimedia, String wmstoken) {
        // Same flow as playWithToken but builds from the path; retryPlayback uses it.
        trackEventsHandler.prepareClip(multimedia);

        if (isAdded()) {
            PlayerConfig config = buildConfigFromPath(multimedia, wmstoken);
            player.setup(config);

            if (fromPlaylist) {
                player.play();
            }
        }
    }

    public final void playVideoWithToken(boolean fromPlaylist, MultimediaDTO multimedia, String wmstoken) {
        // Calls prepareLive instead of prepareClip before building from urlVideo.
        trackEventsHandler.prepareLive(multimedia);

        if (isAdded()) {
            PlayerConfig config = buildConfigFromUrl(multimedia, wmstoken);

            player.setup(config);

            if (fromPlaylist) {
                player.play();
            }
        }
    }

    /**
     * Chooses the ad tags before playback. The pre-roll is first picked by isLive and the
     * post-roll is set. Then both are replaced by the fallback pair for items with urlVideo, or
     * for items whose keywords include "euro2024" or "euro 2024" in any letter case. Since
     * playVideo passes true only for items with urlVideo, those items end with the fallback pair.
     */
    public final void updateAdTags(MultimediaDTO multimedia, boolean isLive) {
        if (getContext() != null) {
            boolean consentPreference = preferences.getBoolean("consent", false);
            if (consentPreference && !userManager.isPremium()) {
                String url = "";

                if (multimedia != null) {
                    url = IntentUtils.getVideoUrl(multimedia);
                }

                if (isLive && multimedia != null) {
                    preAdTag = AdTags.liveStreamAdUrl(url, multimedia.getAdUnit());
                } else {
                    preAdTag = AdTags.prerollVideoAdUrl(url);
                }

                postAdTag = AdTags.postrollVideoAdUrl(url);

                if ((multimedia != null && multimedia.getUrlVideo() != null)) {
                    preAdTag = AdTags.prerollVideoAdUrlFallback(url);
                    postAdTag = AdTags.postrollVideoAdUrlFallback(url);
                } else if ((multimedia != null && multimedia.getPalavrasChave() != null)) {
                    for (String palavra : multimedia.getPalavrasChave()) {
                        if (palavra != null && ("euro2024".equals(palavra.toLowerCase()) || "euro 2024".equals(palavra.toLowerCase()))) {
                            preAdTag = AdTags.prerollVideoAdUrlFallback(url);
                            postAdTag = AdTags.postrollVideoAdUrlFallback(url);
                            break;
                        }
                    }
                }

                // The tracker receives the final tags only when this branch runs; without consent,
                // or for premium users, it keeps its previous values.
                trackEventsHandler.setPreRollId(preAdTag);
                trackEventsHandler.setPostRollId(postAdTag);
            }
        }
    }
}
