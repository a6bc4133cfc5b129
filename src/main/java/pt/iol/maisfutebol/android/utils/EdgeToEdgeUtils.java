/*
 * Pads views so their content clears the system bars, the display cutout and, in one case, the
 * keyboard, by installing window-insets listeners. Most helpers first store the view's layout
 * padding in a view tag through saveOriginalPadding. Their listener then recomputes the padding
 * from that stored value plus the current insets on every dispatch. applySystemBarInsets instead
 * replaces the padding with the insets outright, and applyStatusBarHeight resizes the view to the
 * status bar height. Every listener returns the insets unconsumed, so child views still receive
 * them.
 */
package pt.iol.maisfutebol.android.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import pt.iol.maisfutebol.android.R;

public abstract class EdgeToEdgeUtils {

    public static void applyLeftRightInsets(View viewToApplyInsets, boolean enableClipToPadding, boolean addLeftPadding, boolean addRightPadding) {
        if (viewToApplyInsets instanceof ViewGroup) {
            ((ViewGroup) viewToApplyInsets).setClipToPadding(enableClipToPadding);
        }
        // The padding is saved before the listener is installed, so the listener starts from the
        // layout padding and not from a value that already includes insets.
        saveOriginalPadding(viewToApplyInsets);
        ViewCompat.setOnApplyWindowInsetsListener(viewToApplyInsets, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.displayCutout() |
                            WindowInsetsCompat.Type.statusBars() |
                            WindowInsetsCompat.Type.navigationBars()
            );
            int[] myOriginalPadding = getOriginalPadding(v);
            // Side padding is rebuilt from the saved padding on each dispatch, so it never
            // accumulates. For example, with a saved left of 16 and a left inset of 48, the result
            // is 64 every time, not 112 on the second pass.
            int finalPaddingLeft = myOriginalPadding[0] + (addLeftPadding ? insets.left : 0);
            int finalPaddingRight = myOriginalPadding[2] + (addRightPadding ? insets.right : 0);
            v.setPadding(finalPaddingLeft, myOriginalPadding[1], finalPaddingRight, myOriginalPadding[3]);
            return windowInsets;
        });
    }

    public static void applyBottomInsets(View viewToApplyInsets, boolean enableClipToPadding) {
        if (viewToApplyInsets instanceof ViewGroup) {
            ((ViewGroup) viewToApplyInsets).setClipToPadding(enableClipToPadding);
        }
        saveOriginalPadding(viewToApplyInsets);
        ViewCompat.setOnApplyWindowInsetsListener(viewToApplyInsets, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.navigationBars()
            );
            int[] myOriginalPadding = getOriginalPadding(v);
            // Only the bottom gets the navigation bar inset; the other sides keep their saved
            // values.
            v.setPadding(myOriginalPadding[0], myOriginalPadding[1], myOriginalPadding[2], myOriginalPadding[3] + insets.bottom);
            return windowInsets;
        });
    }

    public static void applyTopAndSideInsets(View viewToApplyInsets, boolean enableClipToPadding) {
        if (viewToApplyInsets instanceof ViewGroup) {
            ((ViewGroup) viewToApplyInsets).setClipToPadding(enableClipToPadding);
        }
        saveOriginalPadding(viewToApplyInsets);
        ViewCompat.setOnApplyWindowInsetsListener(viewToApplyInsets, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.statusBars() |
                            WindowInsetsCompat.Type.displayCutout() |
                            WindowInsetsCompat.Type.navigationBars()
            );
            int[] myOriginalPadding = getOriginalPadding(v);
            // Left, top and right get the combined status bar, cutout and navigation insets, while
            // the bottom keeps its saved padding.
            v.setPadding(myOriginalPadding[0] + insets.left, myOriginalPadding[1] + insets.top, myOriginalPadding[2] + insets.right, myOriginalPadding[3]);
            return windowInsets;
        });
    }

    public static void applySystemBarInsets(View viewToApplyInsets, boolean enableClipToPadding) {
        if (viewToApplyInsets instanceof ViewGroup) {
            ((ViewGroup) viewToApplyInsets).setClipToPadding(enableClipToPadding);
        }
        ViewCompat.setOnApplyWindowInsetsListener(viewToApplyInsets, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.systemBars() |
                            WindowInsetsCompat.Type.displayCutout() |
                            WindowInsetsCompat.Type.ime()
            );
            // No padding is saved here, so any layout padding is lost and the padding equals the
            // insets, including the keyboard height while the IME is shown.
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return windowInsets;
        });
    }

    public static void saveOriginalPadding(View view) {
        // Saving happens only once per view, so a second call after insets were applied keeps the
        // first recorded values.
        if (view.getTag(R.id.tag_original_padding) == null) {
            int[] padding = new int[]{
                    view.getPaddingLeft(),
                    view.getPaddingTop(),
                    view.getPaddingRight(),
                    view.getPaddingBottom()
            };
            view.setTag(R.id.tag_original_padding, padding);
        }
    }

    public static int[] getOriginalPadding(View view) {
        Object tag = view.getTag(R.id.tag_original_padding);

        if (tag instanceof int[]) {
            return (int[]) tag;
        } else {
            // Without a saved tag, zeros are used and the padding becomes the bare insets.
            return new int[]{0, 0, 0, 0};
        }
    }

    public static void setLightStatusBars(Window window, boolean shouldUseDarkIcons) {
        WindowInsetsControllerCompat windowInsetsControllerCompat = WindowCompat.getInsetsController(
                window, window.getDecorView());
        // Passing true gives dark status bar icons, for use over light backgrounds.
        windowInsetsControllerCompat.setAppearanceLightStatusBars(shouldUseDarkIcons);
    }

    public static void applyStatusBarHeight(View viewToApplyInsets){
        ViewCompat.setOnApplyWindowInsetsListener(viewToApplyInsets, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.statusBars() |
                            WindowInsetsCompat.Type.displayCutout()
            );
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // A view without layout params, such as one not yet added to a parent, keeps its
            // height unchanged.
            if(layoutParams != null) {
                layoutParams.height = insets.top;
                v.setLayoutParams(layoutParams);
            }
            return windowInsets;
        });
    }
}
