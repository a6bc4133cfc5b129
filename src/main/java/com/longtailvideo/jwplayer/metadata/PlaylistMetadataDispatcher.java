/*
 * Holds the player from initialization and a set of listeners; dispatchMetadata wraps the given
 * metadata list in an EventMessageMetadataEvent for that player before walking the listeners.
 */
package com.longtailvideo.jwplayer.metadata;

import stubs.MissingListenerHandler;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.EventMessageMetadataEvent;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class PlaylistMetadataDispatcher implements JWPlayer.PlayerInitializationListener {

    public JWPlayer player;

    /**
     * Copy-on-write: iteration sees a snapshot, so listeners can be added or removed during a
     * dispatch, and adding an equal listener twice has no effect.
     */
    public Set listeners = new CopyOnWriteArraySet();

    public final void dispatchMetadata(List metadata) {
        // Uses the player stored by onPlayerInitialized, which is null before that call.
        new EventMessageMetadataEvent(this.player, metadata);
        Iterator it = this.listeners.iterator();
        // Reaching a registered listener always ends in a NullPointerException.
        if (it.hasNext()) {
            MissingListenerHandler.handle(it.next());
            throw null;
        }
    }

    @Override
    public final void onPlayerInitialized(JWPlayer player) {
        this.player = player;
    }
}
