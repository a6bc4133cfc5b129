/*
 * Tracks whether the player is fullscreen and forwards changes to a FullscreenHandler by posting
 * enter or exit calls to a Handler. Nothing happens until fullscreenHandler is assigned.
 */
package com.longtailvideo.jwplayer.fullscreen;

import android.os.Handler;

import com.jwplayer.pub.api.fullscreen.FullscreenHandler;

public final class FullscreenController {

    public FullscreenHandler fullscreenHandler;

    public boolean fullscreenEnabled = true;

    public boolean fullscreen = false;

    public Handler handler;

    public boolean suspended = false;

    public boolean allowed = true;

    public FullscreenController(Handler handler) {
        this.handler = handler;
    }

    public final void setFullscreen(boolean fullscreen) {
        // Requests that repeat the current state are dropped.
        if (!(this.fullscreenHandler == null) && fullscreen != this.fullscreen) {
            // The flag is updated before posting, so a second identical request made before the
            // runnable runs is dropped too.
            this.fullscreen = fullscreen;
            this.handler.post(new Runnable() {
                public final void run() {
                    FullscreenController.this.applyFullscreen(fullscreen);
                }
            });
        }
    }

    public final void applyFullscreen(boolean z) {
        if (z) {
            this.fullscreenHandler.enterFullscreen();
        } else {
            this.fullscreenHandler.exitFullscreen();
        }
    }

}
