/*
 * Implements StringProvider by returning an empty string for both primary and secondary values.
 */
package com.longtailvideo.jwplayer.core;

public final class EmptyStringProvider implements StringProvider {
    @Override
    public final String getPrimary() {
        return "";
    }

    @Override
    public final String getSecondary() {
        return "";
    }
}
