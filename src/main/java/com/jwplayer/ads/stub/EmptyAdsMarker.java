/*
 * Declares an empty final class that carries no state or behavior.
 */
package com.jwplayer.ads.stub;

public final class EmptyAdsMarker {
}
