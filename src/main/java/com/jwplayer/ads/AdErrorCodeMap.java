/*
 * Maps each IMA AdErrorCode to a small case number from 1 to 7, indexed by the enum's ordinal;
 * codes not listed keep 0. Each assignment sits in its own try, so a constant missing from the SDK
 * at run time fails only its own entry with NoSuchFieldError and the rest still get filled.
 */
package com.jwplayer.ads;

import com.google.ads.interactivemedia.v3.api.AdError;

// Case indices of IMA error codes, used when switching over them
abstract class AdErrorCodeMap {
  /**
   * Sized from the enum when the class loads, so every ordinal is a valid index.
   */
  public static final int[] AD_ERROR_CODE_CASES = new int[AdError.AdErrorCode.values().length];

  static {
    try {
      AD_ERROR_CODE_CASES[AdError.AdErrorCode.ADS_REQUEST_NETWORK_ERROR.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      AD_ERROR_CODE_CASES[AdError.AdErrorCode.FAILED_TO_REQUEST_ADS.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      AD_ERROR_CODE_CASES[AdError.AdErrorCode.UNKNOWN_AD_RESPONSE.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      AD_ERROR_CODE_CASES[AdError.AdErrorCode.INTERNAL_ERROR.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      AD_ERROR_CODE_CASES[AdError.AdErrorCode.UNKNOWN_ERROR.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      AD_ERROR_CODE_CASES[AdError.AdErrorCode.INVALID_ARGUMENTS.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      AD_ERROR_CODE_CASES[AdError.AdErrorCode.PLAYLIST_NO_CONTENT_TRACKING.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
  }
}
