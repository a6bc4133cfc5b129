/*
 * Listener contract that receives a SeekRangeEvent through onSeekRange.
 */
package com.jwplayer.events.seek;

import com.jwplayer.pub.api.events.EventListener;

public interface SeekRangeListener extends EventListener {
    void onSeekRange(SeekRangeEvent seekRangeEvent);
}
