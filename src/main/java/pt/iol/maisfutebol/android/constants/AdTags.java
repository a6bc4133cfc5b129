/*
 * Builds ad unit paths and video ad request URLs as plain strings. formatAdUnitId joins three
 * fixed leading segments with a normalized tag, a lowercased subcategory and a size token. The
 * banner, MPU and interstitial helpers only choose that token. Each video helper fills a fixed
 * request template with a correlator built from the current time and a random number, then appends
 * the content URL when one is given. Nothing is stored between calls, so every call returns a new
 * string.
 */
package pt.iol.maisfutebol.android.constants;

import android.util.Log;

import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.Random;

import pt.iol.maisfutebol.android.utils.StringUtils;

public abstract class AdTags {
    /**
     * tag and subCategory must be non-null or toLowerCase throws. Example: tag "Benfica",
     * subCategory "Home", size "MPU" gives ".../app/" + StringUtils.normalize("benfica") +
     * "/home/MPU". size is used as given, so the upper-case tokens stay upper-case.
     */
    public static String formatAdUnitId(String tag, String subCategory, String size) {
        String adUnitId = String.format(Locale.US, "/%s/%s/%s/%s/%s/%s", "130294768", "maisfutebol", "app", StringUtils.normalize(tag.toLowerCase()), subCategory.toLowerCase(), size);
        Log.d("formatAdUnitId", adUnitId);
        return adUnitId;
    }

    /**
     * isFirst true picks "BANNER" and false picks "BANNER2"; mpuAdUnitId follows the same rule
     * with "MPU" and "MPU2".
     */
    public static String bannerAdUnitId(String tag, String subcategory, boolean isFirst) {
        return formatAdUnitId(tag, subcategory, isFirst ? "BANNER" : "BANNER2");
    }

    public static String interstitialAdUnitId(String tag, String subCategory) {
        return formatAdUnitId(tag, subCategory, "INTER");
    }

    public static String mpuAdUnitId(String tag, String subcategory, boolean isFirst) {
        return formatAdUnitId(tag, subcategory, isFirst ? "MPU" : "MPU2");
    }

    public static String postrollVideoAdUrl(@Nullable String contentUrl) {
        // %d%d writes the two numbers back to back with no separator, so millis 123 and random 45
        // give correlator=12345. nextInt(999999) + 10 ranges from 10 to 1000008.
        String tag = "https://pubads.g.doubleclick.net/gampad/ads?ad_rule=0&sz=720x576&iu=/130294768/maisfutebol/app/videos/video/VIDEO&ciu_szs&impl=s&gdfp_req=1&env=vp&output=xml_vast3&unviewed_position_start=1&vpos=postroll&correlator=%d%d";
        String targeting = String.format(tag, System.currentTimeMillis(), (new Random()).nextInt(999999) + 10);
        // A null or empty contentUrl leaves the contenturl parameter off entirely.
        if (contentUrl != null && !contentUrl.isEmpty()) {
            targeting += "&contenturl=" + contentUrl;
        }
        return targeting;
    }

    public static String postrollVideoAdUrlFallback(@Nullable String contentUrl) {
        // Uses the same template and correlator as postrollVideoAdUrl, so both return URLs of the
        // same shape.
        String tag = "https://pubads.g.doubleclick.net/gampad/ads?ad_rule=0&sz=720x576&iu=/130294768/maisfutebol/app/videos/video/VIDEO&ciu_szs&impl=s&gdfp_req=1&env=vp&output=xml_vast3&unviewed_position_start=1&vpos=postroll&correlator=%d%d";
        String targeting = String.format(tag, System.currentTimeMillis(), (new Random()).nextInt(999999) + 10);
        if (contentUrl != null && !contentUrl.isEmpty()) {
            targeting += "&contenturl=" + contentUrl;
        }
        return targeting;
    }

    public static String prerollVideoAdUrl(@Nullable String contentUrl) {
        // Differs from the postroll template only in vpos=preroll.
        String tag = "https://pubads.g.doubleclick.net/gampad/ads?ad_rule=0&sz=720x576&iu=/130294768/maisfutebol/app/videos/video/VIDEO&ciu_szs&impl=s&gdfp_req=1&env=vp&output=xml_vast3&unviewed_position_start=1&vpos=preroll&correlator=%d%d";
        String targeting = String.format(tag, System.currentTimeMillis(), (new Random()).nextInt(999999) + 10);
        if (contentUrl != null && !contentUrl.isEmpty()) {
            targeting += "&contenturl=" + contentUrl;
        }
        return targeting;
    }

    public static String prerollVideoAdUrlFallback(@Nullable String contentUrl) {
        String tag = "https://pubads.g.doubleclick.net/gampad/ads?ad_rule=0&sz=720x576&iu=/130294768/maisfutebol/app/videos/video/VIDEO&ciu_szs&impl=s&gdfp_req=1&env=vp&output=xml_vast3&unviewed_position_start=1&vpos=preroll&correlator=%d%d";
        String targeting = String.format(tag, System.currentTimeMillis(), (new Random()).nextInt(999999) + 10);
        if (contentUrl != null && !contentUrl.isEmpty()) {
            targeting += "&contenturl=" + contentUrl;
        }
        return targeting;
    }

    public static String liveStreamAdUrl(@Nullable String contentUrl, String liveSlug) {
        // %s sits between "onlive" and "VIDEO". Slug "abc" gives ".../onlive/abc/VIDEO", and a
        // null or empty slug gives ".../onlive/VIDEO".
        String tag = "https://pubads.g.doubleclick.net/gampad/ads?ad_rule=0&sz=720x576&iu=/130294768/maisfutebol/app/onlive%sVIDEO&ciu_szs&impl=s&gdfp_req=1&env=vp&output=xml_vast3&unviewed_position_start=1&vpos=preroll&correlator=%d%d";
        String targeting;
        int random = (new Random()).nextInt(999999) + 10;
        if (liveSlug != null && !liveSlug.isEmpty()) {
            targeting = String.format(tag, "/" + liveSlug + "/", System.currentTimeMillis(), random);
        } else {
            targeting = String.format(tag, "/", System.currentTimeMillis(), random);
        }
        if (contentUrl != null && !contentUrl.isEmpty()) {
            targeting += "&contenturl=" + contentUrl;
        }
        return targeting;
    }
}
