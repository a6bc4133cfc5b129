/*
 * Acts as a Timber logging tree that lets only INFO and higher priorities through, and whose log
 * method sends no message anywhere.
 */
package pt.iol.maisfutebol.android.utils;

import android.text.TextUtils;
import android.util.Log;

import pt.iol.maisfutebol.android.MFApp;

import timber.log.Timber;

public class CrashlyticsTree extends Timber.Tree {
    @Override
    public boolean isLoggable(String tag, int priority) {
        // Timber checks this before calling log, so VERBOSE and DEBUG calls are dropped.
        return priority >= Log.INFO;
    }

    @Override
    public void log(int priority, String tag, String message, Throwable t) {
        if (t == null || priority != Log.ERROR) {
            // No message is forwarded anywhere from here
            if(MFApp.isDebug()) {
                TextUtils.isEmpty(tag);
            }
        }
    }

   public static class QAException extends Exception {
    }

}
