/*
 * Offers static calendar checks against the current device time, a Portugal locale and an
 * hours:minutes:seconds duration formatter.
 */
package pt.iol.maisfutebol.android.utils;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public abstract class DateUtils {

    // // // // // // // // // // // // //
    // Auxiliary methods //
    // // // // // // // // // // // // //

    public static Locale getPortugueseLocale() {
        return new Locale("pt", "PT");
    }


    public static boolean isPast(Calendar date) {
        Calendar now = Calendar.getInstance();
        // A date exactly equal to now is not past, because after() is strict.
        return now.after(date);
    }

    public static boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        // Only year and day of year are compared, so times within the same calendar day count as
        // equal days.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(Calendar date) {
        Calendar today = Calendar.getInstance();
        return isSameDay(today, date);
    }

    public static boolean isTomorrow(Calendar date) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        return isSameDay(tomorrow, date);
    }
    public static String formatDuration(int durationInSeconds) {
        // Each field is taken from what remains after the larger units. For example, 3725 seconds
        // gives 1 hour, 62-60=2 minutes and 3725-3600-120=5 seconds, so "01:02:05".
        return String.format("%02d:%02d:%02d",
                TimeUnit.SECONDS.toHours(durationInSeconds),
                TimeUnit.SECONDS.toMinutes(durationInSeconds)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(durationInSeconds)),
                durationInSeconds
                        - TimeUnit.HOURS.toSeconds(TimeUnit.SECONDS.toHours(durationInSeconds))
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(durationInSeconds)
                                - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(durationInSeconds))));
    }

}
