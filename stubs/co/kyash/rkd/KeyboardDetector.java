// Stand-in for the keyboard-detector library: watches the activity's visible frame for the soft keyboard.
package co.kyash.rkd;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import io.reactivex.rxjava3.core.Observable;

public final class KeyboardDetector {

    /** Part of the screen height that the hidden part must pass to count as a keyboard. */
    private static final float MIN_KEYBOARD_RATIO = 0.15f;

    private final Activity activity;

    public KeyboardDetector(Activity activity) {
        this.activity = activity;
    }

    /** Emits the keyboard state on each layout where it changed, starting with the current one. */
    public Observable<KeyboardStatus> observe() {
        return Observable.<KeyboardStatus>create(emitter -> {
            View root = activity.findViewById(android.R.id.content);
            if (root == null) {
                emitter.onComplete();
                return;
            }
            Rect visible = new Rect();
            ViewTreeObserver.OnGlobalLayoutListener listener = () -> {
                root.getWindowVisibleDisplayFrame(visible);
                int screenHeight = root.getRootView().getHeight();
                int hidden = screenHeight - visible.bottom;
                emitter.onNext(hidden > screenHeight * MIN_KEYBOARD_RATIO ? KeyboardStatus.OPENED : KeyboardStatus.CLOSED);
            };
            root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            emitter.setCancellable(() -> root.getViewTreeObserver().removeOnGlobalLayoutListener(listener));
        }).distinctUntilChanged();
    }
}
