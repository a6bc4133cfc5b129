/*
 * Declares an empty final class with no fields or methods.
 */
package com.jwplayer.ads.stub;

public final class EmptyAdsHolder {
}
