/*
 * Implements MetadataParser by handing the tags to HlsTagParser.parseInBackground, so parsing runs
 * on a new thread and the callback is posted to the main looper.
 */
package com.longtailvideo.jwplayer.metadata.parser;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.InPlaylistTimedMetadataEvent;

import java.util.List;

public final class ThreadedMetadataParser implements MetadataParser {
    @Override
    public final void parseMetadata(List<String> tags, JWPlayer player, double initialTime, HlsTagParser.ResultCallback<List<InPlaylistTimedMetadataEvent>> callback) {
        HlsTagParser.parseInBackground(tags, player, initialTime, callback);
    }
}
