// Stand-in for the ads SDK's load error; the stand-in's only answer to a load is "no fill".
package com.google.android.libraries.ads.mobile.sdk.common;

public final class LoadAdError {

    public enum ErrorCode { NO_FILL }

    private final ErrorCode code;
    private final String message;

    public LoadAdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
