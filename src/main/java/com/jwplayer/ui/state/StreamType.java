/*
 * Kinds of stream: live, DVR, on-demand, ads or unknown.
 */
package com.jwplayer.ui.state;

public enum StreamType {
    LIVE, DVR, VOD, ADS, UNKNOWN
}
