/*
 * Contract for turning playlist tag lines into timed metadata events, given a player, a start
 * offset in seconds and a result callback.
 */
package com.longtailvideo.jwplayer.metadata.parser;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.InPlaylistTimedMetadataEvent;

import java.util.List;

public interface MetadataParser {
    void parseMetadata(List<String> list, JWPlayer jWPlayer, double d, HlsTagParser.ResultCallback<List<InPlaylistTimedMetadataEvent>> resultCallback);
}
