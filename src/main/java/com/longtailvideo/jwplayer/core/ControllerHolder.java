/*
 * Holds one PlayerController in a final field, set once at construction.
 */
package com.longtailvideo.jwplayer.core;

public final class ControllerHolder {
    public final PlayerController controller;

    public ControllerHolder(PlayerController playerController) {
        this.controller = playerController;
    }
}
