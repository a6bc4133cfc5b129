package com.taboola.android.utils;

public enum TBLDemandAdType {
    IMAGE_LINK("image_link"), CAROUSEL("carousel");

    /**
     * Lowercase value passed to the constructor; a() matches on name() and does not read it.
     */
    private String mAdType;
    private static final String TEST_TYPE_IMAGE_AD_PREFIX = "IMG_16_9_LINK#";
    private static final String TEST_TYPE_IMAGE_CAROUSEL_PREFIX = "CAROUSEL_IMG_SQUARE_LINK#";

    TBLDemandAdType(String adType) {
        mAdType = adType;
    }

    /** Returns the ad type whose constant name matches the given name, ignoring case, or null. */
    public static TBLDemandAdType a(String name) {
        for (TBLDemandAdType adType : TBLDemandAdType.values()) {
            // Compares constant names such as "CAROUSEL", not mAdType values like "carousel". A
            // null name throws NullPointerException.
            if (adType.name().toLowerCase().equals(name.toLowerCase())) {
                return adType;
            }
        }

        return null;
    }
}
