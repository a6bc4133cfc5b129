// Stand-in for the ads SDK's error for a full-screen ad that could not be shown.
package com.google.android.libraries.ads.mobile.sdk.common;

public final class FullScreenContentError {

    public enum ErrorCode { INTERNAL_ERROR }

    private final ErrorCode code;
    private final String message;

    /** The stand-in has no mediation networks, so the third argument (their error) is not kept. */
    public FullScreenContentError(ErrorCode code, String message, Object mediationAdError) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "FullScreenContentError{code=" + code + ", message=" + message + "}";
    }
}
