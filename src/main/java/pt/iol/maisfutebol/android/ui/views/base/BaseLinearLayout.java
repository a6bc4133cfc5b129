package pt.iol.maisfutebol.android.ui.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * Base of the compound views that inflate their own layout into themselves. Subclasses inflate
 * in their constructors and look up their children in onFinishInflate or right after inflating.
 */
public abstract class BaseLinearLayout extends LinearLayout {

    public BaseLinearLayout(Context context) {
        super(context);
    }

    public BaseLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
