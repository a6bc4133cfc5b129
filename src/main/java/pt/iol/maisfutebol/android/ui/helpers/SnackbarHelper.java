/*
 * Shows an indefinite snackbar with the internet-error text on the given view. A retry action is
 * added only when a listener is given. A null view is logged as an error and nothing is shown.
 */
package pt.iol.maisfutebol.android.ui.helpers;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import pt.iol.maisfutebol.android.R;

import timber.log.Timber;

public abstract class SnackbarHelper {

    public static void showInternetError(View rootView, View.OnClickListener internetErrorOnClickListener) {
        if (rootView != null) {
            // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or replaced.
            final Snackbar snackbar = Snackbar.make(rootView, R.string.internet_error, Snackbar.LENGTH_INDEFINITE);
            if (internetErrorOnClickListener != null) {
                snackbar.setAction(R.string.try_again, internetErrorOnClickListener);
            }
            snackbar.show();
        } else {
            Timber.e("rootView is null!");
        }
    }
}
