/*
 * Supplies date and time formatters in the Portuguese locale through a single enum instance. Each
 * getter builds its SimpleDateFormat on first use, stores it in a field and returns that same
 * object afterwards. The static formatTimestamp instead builds a new formatter from any given
 * pattern on every call.
 */
package pt.iol.maisfutebol.android.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public enum DateFormatUtils {

    INSTANCE;

    private static final String PATTERN_PLAYER_DOB_SIMPLETIMEFORMAT = "dd MMM yyy";
    private static final String PATTERN_DATE_AND_TIME_NOTIFICATIONS_SUBTEXT = "dd/MM HH:mm";
    private static final String PATTERN_SIMPLEDATEFORMAT = "dd MMM";
    private static final String PATTERN_SIMPLEGAMETIMEFORMAT = "d MMM HH:mm";
    private static final String PATTERN_TEAMGAME_SIMPLETIMEFORMAT = "dd MMM";
    private static final String PATTERN_SIMPLETIMEFORMAT = "HH:mm";

    private SimpleDateFormat simpleDobFormat;
    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat simpleGameDateFormat;
    private SimpleDateFormat simpleTimeFormat;
    private SimpleDateFormat simpleDateTimeFormat;

    /**
     * A new formatter is built on every call, and Calendar.getInstance applies the default time
     * zone. For example, with pattern "dd/MM HH:mm" a timestamp becomes text such as "05/03
     * 20:45".
     */
    public static String formatTimestamp(long timestamp, String pattern) {
        Calendar calendar;
        DateFormat notificationDateFormat;
        notificationDateFormat = new SimpleDateFormat(pattern, new Locale("PT"));
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return notificationDateFormat.format(calendar.getTime());
    }

    public SimpleDateFormat getDobFormat(){
        if (simpleDobFormat == null) {
            simpleDobFormat = new SimpleDateFormat(PATTERN_PLAYER_DOB_SIMPLETIMEFORMAT, DateUtils.getPortugueseLocale());
        }
        return simpleDobFormat;
    }

    public SimpleDateFormat getDateFormat(){
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat(PATTERN_SIMPLEDATEFORMAT, DateUtils.getPortugueseLocale());
        }
        return simpleDateFormat;
    }

    public SimpleDateFormat getGameDateFormat(){
        if (simpleGameDateFormat == null) {
            simpleGameDateFormat = new SimpleDateFormat(PATTERN_SIMPLEGAMETIMEFORMAT, DateUtils.getPortugueseLocale());
        }
        return simpleGameDateFormat;
    }

    public SimpleDateFormat getSimpleTimeFormat(){
        // The HH:mm formatter is stored in simpleDateTimeFormat. BaseListWidgetProvider uses it to
        // print the widget header time.
        if (simpleDateTimeFormat == null) {
            simpleDateTimeFormat = new SimpleDateFormat(PATTERN_SIMPLETIMEFORMAT, DateUtils.getPortugueseLocale());
        }
        return simpleDateTimeFormat;
    }

    public SimpleDateFormat getTeamDateFormat(){
        // The "dd MMM" team-game formatter is stored in simpleTimeFormat, so the field names do
        // not match the patterns they hold.
        if (simpleTimeFormat == null) {
            simpleTimeFormat = new SimpleDateFormat(PATTERN_TEAMGAME_SIMPLETIMEFORMAT, DateUtils.getPortugueseLocale());
        }
        return simpleTimeFormat;
    }


}
