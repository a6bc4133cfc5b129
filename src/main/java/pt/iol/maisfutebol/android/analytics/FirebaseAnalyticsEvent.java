/*
 * Models one analytics event as a name plus a Bundle of string parameters, which
 * FirebaseAnalyticsManager logs. Nested enums hold fixed label strings, read through getLabel or
 * getValue. The constructors fill the page-view fields, the share fields or the full player set.
 * getName picks the event name from category and socialAction. toBundle turns every other
 * non-empty field into a parameter, cut to MAX_VALUE_LENGTH characters. Category, action, label,
 * adUnit and programFlag have setters, so one instance can be changed and logged again; the other
 * fields have no setters.
 */
package pt.iol.maisfutebol.android.analytics;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * One Firebase Analytics event. A screen or content view is logged as "page_view", a share as
 * its social action ("share"), and a player event under its category. Only non-empty fields
 * become parameters. The setters let one event be re-sent with new category, action and label.
 */
public class FirebaseAnalyticsEvent {

    /** Firebase keeps at most 100 characters of a parameter value. */
    public static final int MAX_VALUE_LENGTH = 100;

    public enum ContentType {
        LIST("lista"), INFO("info"), ARTICLE("artigo"), GALLERY("galeria"), VIDEO("video");

        private final String label;

        ContentType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    public enum Screen {
        AO_MINUTO("Ao Minuto");

        private final String label;

        Screen(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    public enum SocialNetworkType {
        NATIVE("native");

        private final String label;

        SocialNetworkType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    public enum SocialActionType {
        SHARE("share");

        private final String label;

        SocialActionType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /** Event names: letters, digits and underscores only. */
    public enum Category {
        /**
         * When one of these strings is stored as the category, getName returns it as the event
         * name, so each must keep to the rule above.
         */
        PLAYER_PLAYS("player_plays"), PLAY_PROGRAMA("play_programa"), PLAYER_COMPLETES("player_completes"),
        PLAYER_ERROR("player_error"), PLAYER_AD_IMPRESSION("player_ad_impression"),
        PLAYER_AD_COMPLETE("player_ad_complete"), PLAYER_AD_ERROR("player_ad_error"),
        PLAYER_AD_CLICK("player_ad_click");

        private final String value;

        Category(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum Action {
        /**
         * ERROR's value ends in a colon and a space, unlike the others, so it reads as a prefix
         * for appended text; formatAction can then cap the joined string at 100 characters.
         */
        PLAY("Play"), COMPLETE("Complete"), IMPRESSION("Impression"), CLICK("Click"), ERROR("Error: ");

        private final String value;

        Action(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum Label {
        VIDEO("Video");

        private final String value;

        Label(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum VideoType {
        CLIP("clip"), LIVE("live");

        private final String value;

        VideoType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum LiveType {
        VOD("vod"), ONLIVE("onlive");

        private final String value;

        LiveType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Only the constructors set these; the three-argument constructor is the base that every other
     * constructor calls first.
     */
    private final String screenName;
    private final String title;
    private final String contentType;
    /**
     * Player fields, set through the fourteen-argument constructor; category, action, label,
     * adUnit and programFlag can also be changed later by the setters.
     */
    private String videoTitle;
    private String category;
    private String action;
    private String label;
    private String program;
    private String videoId;
    private String adUnit;
    private String videoType;
    private String liveType;
    private String programFlag;
    private String playerVersion;
    /**
     * Share fields from the five-argument constructor: socialNetwork becomes a parameter, while
     * socialAction never does and only names the event when category is empty.
     */
    private String socialNetwork;
    private String socialAction;

    public FirebaseAnalyticsEvent(String screenName, String contentType) {
        // Leaves title null, which toBundle then skips.
        this(screenName, null, contentType);
    }

    /**
     * @param screenName the screen, or the content's URL (see formatUrl)
     */
    public FirebaseAnalyticsEvent(String screenName, String title, String contentType) {
        this.screenName = screenName;
        this.title = title;
        this.contentType = contentType;
    }

    public FirebaseAnalyticsEvent(String screenName, String title, String contentType,
                                  String socialNetwork, String socialAction) {
        // The base constructor runs first, so a share event keeps screen, title and content type
        // and leaves every player field null.
        this(screenName, title, contentType);
        this.socialNetwork = socialNetwork;
        this.socialAction = socialAction;
    }

    public FirebaseAnalyticsEvent(String screenName, String title, String contentType,
                                  String videoTitle, String category, String action, String label,
                                  String program, String videoId, String adUnit, String videoType,
                                  String liveType, String programFlag, String playerVersion) {
        this(screenName, title, contentType);
        this.videoTitle = videoTitle;
        this.category = category;
        this.action = action;
        this.label = label;
        this.program = program;
        this.videoId = videoId;
        this.adUnit = adUnit;
        this.videoType = videoType;
        this.liveType = liveType;
        this.programFlag = programFlag;
        this.playerVersion = playerVersion;
    }

    /**
     * Changing category renames the event at the next getName, since category is checked before
     * socialAction.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    public void setProgramFlag(String programFlag) {
        this.programFlag = programFlag;
    }

    /**
     * The category when set, otherwise the social action, otherwise "page_view".
     */
    public String getName() {
        // TextUtils.isEmpty treats null and "" alike, so an empty category falls through: category
        // "" with socialAction "share" gives "share", and both empty give "page_view".
        if (!TextUtils.isEmpty(category)) {
            return category;
        }
        return TextUtils.isEmpty(socialAction) ? "page_view" : socialAction;
    }

    public Bundle toBundle() {
        // Each call builds a new Bundle, so a setter change shows up in the next call and leaves
        // Bundles handed out earlier untouched.
        Bundle bundle = new Bundle();
        // Keys are written in a fixed order; category and socialAction are left out because they
        // only decide getName.
        put(bundle, "screen_name", screenName);
        put(bundle, "title", title);
        put(bundle, "content_type", contentType);
        put(bundle, "video_title", videoTitle);
        put(bundle, "action", action);
        put(bundle, "label", label);
        put(bundle, "program", program);
        put(bundle, "video_id", videoId);
        put(bundle, "ad_unit", adUnit);
        put(bundle, "video_type", videoType);
        put(bundle, "live_type", liveType);
        put(bundle, "program_flag", programFlag);
        put(bundle, "player_version", playerVersion);
        put(bundle, "social_network", socialNetwork);
        return bundle;
    }

    private static void put(Bundle bundle, String key, String value) {
        // A null or empty value adds no key at all rather than an empty string, and a longer value
        // is cut, e.g. a 130-character title keeps its first 100.
        if (!TextUtils.isEmpty(value)) {
            bundle.putString(key, limit(value));
        }
    }

    /**
     * Drops the scheme and keeps the first 100 characters; null gives "".
     * For example "https://site.example/a" gives "site.example/a".
     */
    public static String formatUrl(String url) {
        return url == null ? "" : limit(url.replaceFirst("^https?://", ""));
    }

    public static String formatAction(String action) {
        // Unlike formatUrl, no prefix is removed; null becomes "" through limit.
        return limit(action);
    }

    public static String formatAdUnit(String adUnit) {
        return limit(adUnit);
    }

    /**
     * Shared by put and the format methods: a string of exactly 100 characters comes back
     * unchanged, and one of 101 loses its last character.
     */
    private static String limit(String value) {
        if (value == null) {
            return "";
        }
        return value.length() > MAX_VALUE_LENGTH ? value.substring(0, MAX_VALUE_LENGTH) : value;
    }
}
