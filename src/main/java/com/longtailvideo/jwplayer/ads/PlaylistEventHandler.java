/*
 * Keeps a list that is emptied each time a new playlist item event arrives, and stops listening
 * for those events when the lifecycle reports destroy. It registers itself with both dispatchers
 * in its constructor.
 */
package com.longtailvideo.jwplayer.ads;

import com.jwplayer.lifecycle.LifecycleEvent;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.lifecycle.OnDestroyListener;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnPlaylistItemListener;
import com.longtailvideo.jwplayer.event.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.player.events.type.PlaylistEventType;

import java.util.ArrayList;
import java.util.List;

public final class PlaylistEventHandler implements OnDestroyListener, VideoPlayerEvents$OnPlaylistItemListener {

    public PlaylistDispatcher playerEvents;

    /**
     * Reset on every playlist item, so it only ever holds entries for the current item.
     */
    public List items = new ArrayList();

    public PlaylistEventHandler(LifecycleEventDispatcher lifecycleEventDispatcher, PlaylistDispatcher playlistDispatcher) {
        this.playerEvents = playlistDispatcher;
        lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_DESTROY, this);
        playlistDispatcher.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        this.items.clear();
    }

    @Override
    public final void onDestroy() {
        // Only the playlist listener is removed here; the destroy observer added in the
        // constructor stays registered.
        this.playerEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
    }

}
