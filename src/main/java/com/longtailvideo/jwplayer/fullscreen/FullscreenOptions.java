/*
 * Empty class; FullscreenHandlerFactory only stores an instance of it.
 */
package com.longtailvideo.jwplayer.fullscreen;

public final class FullscreenOptions {
}
