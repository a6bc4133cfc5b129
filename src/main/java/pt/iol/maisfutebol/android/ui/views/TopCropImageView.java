/*
 * An ImageView that, while top crop is enabled, scales its drawable uniformly so it covers the
 * padded content area, anchored at the top-left so any overflow on the bottom or right is cut off.
 * The scale is recomputed in both setFrame and onLayout. setTopCropEnabled switches between the
 * matrix scale type this needs and FIT_CENTER.
 */
package pt.iol.maisfutebol.android.ui.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TopCropImageView extends AppCompatImageView {

    public boolean topCropEnabled = true;

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScaleType();
    }

    private void initScaleType() {
        setScaleType(ScaleType.MATRIX);
    }

    public final void applyTopCrop() {
        Drawable drawable = this.getDrawable();
        if (drawable == null) {
            return;
        }

        Matrix matrix = this.getImageMatrix();
        float scaleFactor;

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        // Compares aspect ratios by cross-multiplying: a drawable wider than the view is scaled to
        // fill the height, otherwise it is scaled to fill the width. Example: a 1000x500 view with
        // an 800x800 drawable gives 400000 against 800000, so the scale is 1000/800 = 1.25 and the
        // 1000-pixel-tall image loses its bottom half.
        if (drawableWidth * height > drawableHeight * width) {
            scaleFactor = (float) height / (float) drawableHeight;
        } else {
            scaleFactor = (float) width / (float) drawableWidth;
        }

        // setScale discards any translation, which keeps the image pinned to the top-left.
        matrix.setScale(scaleFactor, scaleFactor);
        this.setImageMatrix(matrix);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (topCropEnabled) {
            applyTopCrop();
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable state = super.onSaveInstanceState();
        return state;
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        if (topCropEnabled) {
            applyTopCrop();
        }
        return super.setFrame(l, t, r, b);
    }

    public void setTopCropEnabled(boolean enabled) {
        this.topCropEnabled = enabled;
        if (topCropEnabled) {
            setScaleType(ScaleType.MATRIX);
        } else {
            setScaleType(ScaleType.FIT_CENTER);
        }
    }
}
