package pt.iol.maisfutebol.android.utils;

import pt.iol.maisfutebol.android.managers.UserManager;

/**
 * This class helps on deciding when to show ads in recycler views.
 */
public abstract class RecyclerAdsUtils {

    /**
     * Checks if an ad should be shown for a given position.
     */
    public static boolean shouldShowAd(int position, int minPosition, UserManager userManager) {
        // Ad-free users never get ads, whatever the position.
        if(userManager.isPremium()) {
            //Ads are disabled for this user, ads should not be shown
            return false;
        }
        // Ads go at every (minPosition + 1)-th position. For minPosition 2, that is positions 2, 5
        // and 8, the same slots countAdSlots assumes. The lower bound excludes position -1, where
        // 0 % n == 0. A minPosition of -1 divides by zero.
        return position >= minPosition && (position + 1) % (minPosition + 1) == 0;
    }

    /**
     * Counts how many ads should be displayed for the given amount of content.
     */
    public static int countAds(int totalItems, int adInterval, UserManager userManager) {
        if(userManager.isPremium()) {
            //Ads are disabled for this user, so counter should be 0.
            return 0;
        }

        // Integer division rounds down, so 7 items with an interval of 3 give 2 ads. An adInterval
        // of 0 throws ArithmeticException.
        return totalItems / adInterval;
    }

    /**
     * @return the content position for a list position, discounting the ad slots before it.
     */
    public static int adjustAdOffset(int position, int totalItems,
                                     int adInterval, UserManager userManager) {
        // No offset applies when the list is no longer than one interval or the user is ad-free.
        if(totalItems > adInterval && !userManager.isPremium()) {
            // For example, adInterval 2 at position 5 gives 5 - 1 = 4.
            return position - (countAdSlots(position, adInterval));
        }

        return position;
    }

    /**
     * Counts the amount of "almost" ad intervals, so the amount of ad slots that need to be
     * removed according to the position on the list before showing content for the correct item.
     *
     * For example: an adInterval of 2 means the following positions are used for ads: {2, 5, 8}
     *
     * So for an item at position 0 and 1, ads count is 0, for position 2, ad count is 0 (it will
     * be consumed by an ad), and item at position 3 only counts 1 (as 1 ad was before this item),
     * item at position 4 also only counts 1 and so on.
     */
    public static int countAdSlots(int position, int adInterval) {
        return position / (adInterval + 1);
    }
}
