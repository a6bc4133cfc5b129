package pt.iol.maisfutebol.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * Once a touch reaches the web view, ancestors stop intercepting the gesture, so scrolling parents
 * cannot take over its drags.
 */
public class TouchWebView extends WebView {

    public TouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disallow the touch request for parent scroll on touch of child view
        requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }
}
