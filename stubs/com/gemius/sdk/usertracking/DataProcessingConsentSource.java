// Stand-in for the Gemius SDK's source of data-processing consent.
package com.gemius.sdk.usertracking;

public enum DataProcessingConsentSource {
    CMP
}
