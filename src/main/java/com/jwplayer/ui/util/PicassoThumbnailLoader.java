/*
 * Loads thumbnail images into ImageViews with Picasso, falling back to bundled drawables for empty
 * paths and failed loads. Relative paths are rewritten to point into the app's assets. The
 * interface methods post the load to the view's message queue instead of running it at once.
 */
package com.jwplayer.ui.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.longtailvideo.jwplayer.R;
import com.squareup.picasso.Picasso;

public final class PicassoThumbnailLoader implements ControlsAnimator {
    /**
     * Uses the playlist placeholder both for an empty path and on error, with no placeholder while
     * loading.
     */
    public static void loadPlaylistThumbnail(String str, ImageView imageView) {
        if (str == null) {
            str = "";
        }
        if (TextUtils.isEmpty(str)) {
            Picasso.get().load(R.drawable.bg_jw_playlist_placeholder_image).noPlaceholder().error(R.drawable.bg_jw_playlist_placeholder_image).into(imageView);
            return;
        }
        // Relative paths are resolved against the app's assets
        if (!str.startsWith("/") && !str.contains("//")) {
            str = "file:///android_asset/".concat(str);
        }
        // Only this path makes the view visible; the empty-path branch leaves visibility
        // unchanged.
        imageView.setVisibility(View.VISIBLE);
        Picasso.get()
                .load(str)
                .error(R.drawable.bg_jw_playlist_placeholder_image)
                .noPlaceholder()
                .into(imageView);
    }

    public static void loadThumbnail(String str, ImageView imageView) {
        if (str == null) {
            str = "";
        }
        if (TextUtils.isEmpty(str)) {
            // Unlike the playlist variant, an empty path uses the no-image drawable and keeps
            // Picasso's default placeholder.
            Picasso.get().load(R.drawable.bg_jw_no_image).into(imageView);
            return;
        }
        // Relative paths are resolved against the app's assets
        if (!str.startsWith("/") && !str.contains("//")) {
            str = "file:///android_asset/".concat(str);
        }
        imageView.setVisibility(View.VISIBLE);
        Picasso.get()
                .load(str)
                .error(R.drawable.bg_jw_no_image)
                .noPlaceholder()
                .into(imageView);
    }

    @Override
    public final void showThumbnail(ImageView imageView, String str) {
        // Runs the load later from the view's message queue rather than inside this call.
        imageView.post(() -> {
            PicassoThumbnailLoader.loadThumbnail(str, imageView);
        });

    }

    @Override
    public final void showPlaylistThumbnail(ImageView imageView, String str) {
        imageView.post(() -> {
            PicassoThumbnailLoader.loadPlaylistThumbnail(str, imageView);
        });

    }
}
