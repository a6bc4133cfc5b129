// Stand-in for the User Messaging Platform (consent) SDK entry point: no consent service or form can be had here.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * Hands back a form whose show() plays a user who answers at once: the answer is stored, then the form is
     * dismissed.
     */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> successListener.onConsentFormLoadSuccess((activity, dismissedListener) -> {
            getConsentInformation(activity).storeAnswer();
            main.post(() -> dismissedListener.onConsentFormDismissed(null));
        }));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
