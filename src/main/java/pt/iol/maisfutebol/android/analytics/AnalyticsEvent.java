/*
 * An immutable event record: AnalyticsManager passes it unchanged to every tracker, which reads
 * the four values through the getters.
 */
package pt.iol.maisfutebol.android.analytics;

/**
 * A player or ad event for the AnalyticsManager trackers: category, action, label and an optional
 * value.
 */
public class AnalyticsEvent {

    /**
     * Each category carries the text trackers send, e.g. PLAYER_AD_CLICK as "Player Ad Click".
     */
    public enum Category {
        PLAYER_PLAYS("Player Plays"), PLAYER_PLAYS_LIVE("Player Plays Live"),
        PLAYER_COMPLETES("Player Completes"), PLAYER_ERROR("Player Error"),
        PLAYER_AD_IMPRESSION("Player Ad Impression"), PLAYER_AD_COMPLETE("Player Ad Complete"),
        PLAYER_AD_ERROR("Player Ad Error"), PLAYER_AD_CLICK("Player Ad Click");

        private final String label;

        Category(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    private final Category category;
    private final String action;
    private final String label;
    /**
     * Kept as text, not a number, and stored as given with no parsing.
     */
    private final String value;

    public AnalyticsEvent(Category category, String action, String label) {
        // Events without a value carry null, so trackers must allow a null getValue().
        this(category, action, label, null);
    }

    public AnalyticsEvent(Category category, String action, String label, String value) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    public Category getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
