// Stand-in for the ads SDK's initialization-complete listener.
package com.google.android.libraries.ads.mobile.sdk.initialization;

public interface OnAdapterInitializationCompleteListener {

    void onAdapterInitializationComplete(InitializationStatus initializationStatus);
}
