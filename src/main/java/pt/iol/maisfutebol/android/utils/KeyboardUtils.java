/*
 * Hides the soft keyboard for an activity, or for a fragment's host activity, using the focused
 * view's window token when there is one.
 */
package pt.iol.maisfutebol.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import timber.log.Timber;

public abstract class KeyboardUtils {

    public static void hideKeyboard(final Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // Does nothing unless the input method is currently accepting text.
            if (inputManager.isAcceptingText()) {
                View currentFocusedView = activity.getCurrentFocus();
                if (currentFocusedView != null) {
                    inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
                } else {
                    // With no focused view, the decor root's window token is used instead; any
                    // exception is logged and swallowed.
                    try {
                        inputManager.hideSoftInputFromWindow(activity.getWindow().getDecorView()
                                .getRootView().getWindowToken(), 0);
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
            }
        }
    }

    public static void hideKeyboardForFragment(final Fragment fragment) {
        // A fragment that is not added has no host activity, so the call is skipped.
        if (fragment.isAdded()) {
            hideKeyboard(fragment.getActivity());
        }
    }
}
