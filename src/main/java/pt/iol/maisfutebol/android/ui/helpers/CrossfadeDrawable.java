/*
 * Draws two drawables over each other so that their alphas add up to the overall alpha, fading
 * from a closed state to an open state as setProgress moves. Each setter stores its value and
 * invalidates. The alpha and colour filter reach the children only at draw time, and bounds reach
 * them on bounds change.
 */
package pt.iol.maisfutebol.android.ui.helpers;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Blends two drawables by a progress value: 0 shows only the closed drawable, 1 only the open
 * one, and values between draw both, each with its share of the alpha.
 */
public class CrossfadeDrawable extends Drawable {

    @Nullable
    public Drawable closedDrawable;
    @Nullable
    public Drawable openDrawable;
    public float progress = 0f;
    public int alpha = 255;
    @Nullable
    public ColorFilter colorFilter;

    public void setClosedDrawable(@Nullable Drawable closedDrawable) {
        this.closedDrawable = prepare(closedDrawable);
        invalidateSelf();
    }

    public void setOpenDrawable(@Nullable Drawable openDrawable) {
        this.openDrawable = prepare(openDrawable);
        invalidateSelf();
    }

    /**
     * Values outside 0..1 are clamped.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The closed drawable goes first so the open one paints over it; at progress 0.25 with
        // alpha 255 they get round(191.25)=191 and round(63.75)=64.
        drawWithAlpha(canvas, closedDrawable, 1f - progress);
        drawWithAlpha(canvas, openDrawable, progress);
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        if (closedDrawable != null) closedDrawable.setBounds(bounds);
        if (openDrawable != null) openDrawable.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the blended layers can let what lies behind show
        // through.
        return PixelFormat.TRANSLUCENT;
    }

    private Drawable prepare(@Nullable Drawable drawable) {
        if (drawable != null) {
            // mutate() gives the drawable its own state, so the alpha and filter set at draw time
            // do not leak to other uses of the same resource. The current bounds are copied here
            // because onBoundsChange only reaches drawables already set.
            drawable = drawable.mutate();
            drawable.setBounds(getBounds());
        }
        return drawable;
    }

    private void drawWithAlpha(Canvas canvas, @Nullable Drawable drawable, float fraction) {
        // A fraction of 0 skips drawing altogether, so at progress 0 or 1 only one drawable is
        // painted.
        if (drawable == null || fraction <= 0f) {
            return;
        }
        drawable.setAlpha(Math.round(alpha * fraction));
        drawable.setColorFilter(colorFilter);
        drawable.draw(canvas);
    }
}
