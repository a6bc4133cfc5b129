/*
 * Delivers audio track events to VideoPlayerEvents listeners, choosing the interface by the
 * AudioEventType constant. The list of audio tracks goes to OnAudioTracksListener, and a change of
 * the selected track goes to OnAudioTrackChangedListener. Each case casts the event once, then
 * calls every listener in the passed set in its iteration order; the class holds no state.
 */
package com.longtailvideo.jwplayer.event.dispatch;

import android.os.Handler;

import com.jwplayer.pub.api.events.AudioTrackChangedEvent;
import com.jwplayer.pub.api.events.AudioTracksEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.core.bridge.types.AudioEventType;

import java.util.Set;

public final class AudioEventDispatcher extends BaseEventDispatcher<AudioEventType> {

    public AudioEventDispatcher(Handler uiHandler) {
        super(uiHandler);
    }

    @Override
    public final void dispatchEvent(Enum eventType, Set listeners, Event event) {
        switch ((AudioEventType) eventType) {
            case AUDIO_TRACKS:
                AudioTracksEvent audioTracksEvent = (AudioTracksEvent) event;
                // If a listener throws or does not implement OnAudioTracksListener, the loop stops
                // there and the rest of the set gets no call. An empty set makes no call.
                for (EventListener eventListener : (Set<EventListener>) listeners) {
                    VideoPlayerEvents.OnAudioTracksListener audioTracksListener = (VideoPlayerEvents.OnAudioTracksListener) eventListener;
                    audioTracksListener.onAudioTracks(audioTracksEvent);
                }
                break;
            case AUDIO_TRACK_CHANGED:
                AudioTrackChangedEvent audioTrackChangedEvent = (AudioTrackChangedEvent) event;
                for (EventListener eventListener : (Set<EventListener>) listeners) {
                    VideoPlayerEvents.OnAudioTrackChangedListener audioTrackChangedListener = (VideoPlayerEvents.OnAudioTrackChangedListener) eventListener;
                    audioTrackChangedListener.onAudioTrackChanged(audioTrackChangedEvent);
                }
                break;
            default:
                break;
        }
    }
}
