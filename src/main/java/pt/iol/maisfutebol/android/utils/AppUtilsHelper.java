package pt.iol.maisfutebol.android.utils;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Small checks shared by the auth screens.
 */
public abstract class AppUtilsHelper {

    /**
     * True for a non-empty address that matches the platform e-mail pattern.
     */
    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
