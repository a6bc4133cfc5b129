/*
 * Event-type descriptors that pair each event name with the listener interface receiving it:
 * seekRange goes to SeekRangeListener, and playlistItemTransition goes to
 * PlaylistItemTransitionListener. getName and getListenerClass expose these pairs through
 * EventTypeDescriptor to code that registers listeners by type.
 */
package com.jwplayer.events.seek;

import com.jwplayer.pub.api.events.EventListener;
import com.longtailvideo.jwplayer.events.bus.types.EventTypeDescriptor;

public enum PlayerEventType implements EventTypeDescriptor {
    SEEK_RANGE("seekRange", SeekRangeListener.class),
    PLAYLIST_ITEM_TRANSITION("playlistItemTransition", PlaylistItemTransitionListener.class);
    
    private String eventName;
    private Class<? extends EventListener> listenerType;

    private PlayerEventType(String str, Class<? extends EventListener> cls) {
        this.eventName = str;
        this.listenerType = cls;
    }

    @Override
    public final String getName() {
        return this.eventName;
    }

    @Override
    public final Class getListenerClass() {
        return this.listenerType;
    }
}
