// Stand-in for the User Messaging Platform's consent information: no consent service can be had here.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays a first install: until an answer is stored, the update leaves the status REQUIRED with a form available;
 * the form's show() stores the user's answer (OBTAINED), kept in preferences as the real SDK keeps it, and from
 * then on no form is available.
 */
public final class ConsentInformation {

    private static final String PREFERENCES = "consent_information";
    private static final String STATUS = "consent_status";

    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public int getConsentStatus() {
        return preferences.getInt(STATUS, ConsentStatus.UNKNOWN);
    }

    public boolean isConsentFormAvailable() {
        return getConsentStatus() == ConsentStatus.REQUIRED;
    }

    /** Answers later on the main thread, as the real update is answered after its network request. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getConsentStatus() != ConsentStatus.OBTAINED) {
                preferences.edit().putInt(STATUS, ConsentStatus.REQUIRED).commit();
            }
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    /** The user's answer on the form; the real SDK reports OBTAINED for any answer given. */
    void storeAnswer() {
        preferences.edit().putInt(STATUS, ConsentStatus.OBTAINED).commit();
    }

    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
