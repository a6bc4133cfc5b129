// Stand-in for the video player SDK's player view: a plain container that hands out one player (no video is drawn).
package com.jwplayer.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.jwplayer.pub.api.JWPlayer;

public class JWPlayerView extends FrameLayout {
    private JWPlayer player;

    public JWPlayerView(Context context) {
        super(context);
    }

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The same player on every call; the owner's pause and destroy are left to the caller. */
    public JWPlayer getPlayer(LifecycleOwner owner) {
        if (player == null) {
            player = new JWPlayer();
        }
        return player;
    }
}
