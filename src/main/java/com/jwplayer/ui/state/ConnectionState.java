/*
 * Four connection states: connecting, connected, error and disconnected.
 */
package com.jwplayer.ui.state;

public enum ConnectionState {
    CONNECTING, CONNECTED, ERROR, DISCONNECTED
}
