/*
 * Formats second counts as clock strings, and as spelled-out durations using unit labels from an
 * ad config.
 */
package com.jwplayer.ui.util;

import com.longtailvideo.jwplayer.config.ads.AdConfig;

import java.util.concurrent.TimeUnit;

public abstract class TimeFormatter {
    /**
     * Fractional seconds are truncated. For example, 3725.9 becomes 3725, which is 1 h, 2 min and
     * 5 s and gives "01:02:05", while 125 gives "02:05" because the hours field is dropped when
     * zero.
     */
    public static String formatTime(double time) {
        long longTime = (long) time;
        long hours = TimeUnit.SECONDS.toHours(longTime);
        long minutes = TimeUnit.SECONDS.toMinutes(longTime) - hours * 60;
        long seconds = longTime - (3600 * hours) - (60 * minutes);

        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds);
        } else {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    /**
     * Formats a duration in seconds as hours, minutes and seconds using the unit labels of the given
     * config, followed by the given message.
     */
    public static String formatDuration(final int seconds, final String adMessage, final AdConfig adConfig) {
        // The part count tells whether hours are present, so this relies on formatTime's two
        // layouts.
        String[] units = formatTime(seconds).split(":"); //will be hh:mm:ss or mm:ss
        int hours = 0;
        int minutes;
        int secs;
        //Format time string
        if (units.length == 3) { //hh:mm:ss
            hours = Integer.parseInt(units[0]);
            minutes = Integer.parseInt(units[1]);
            secs = Integer.parseInt(units[2]);
        } else {  //mm:ss
            minutes = Integer.parseInt(units[0]);
            secs = Integer.parseInt(units[1]);
        }
        StringBuilder builder = new StringBuilder();
        // Zero units are left out, and the singular label is used when a count is exactly 1. For
        // example, 61 seconds gives " 1 <minute>  1 <second>  " followed by the message, and 0
        // seconds gives just a space and the message.
        if (hours > 0) {
            builder.append(String.format(" %1$d %2$s ", hours, hours == 1 ? adConfig.getHour() : adConfig.getHours()));
        }
        if (minutes > 0) {
            builder.append(String.format(" %1$d %2$s ", minutes, minutes == 1 ? adConfig.getMinute() : adConfig.getMinutes()));
        }
        if (secs > 0) {
            builder.append(String.format(" %1$d %2$s ", secs, secs == 1 ? adConfig.getSecond() : adConfig.getSeconds()));
        }
        return builder.append(" ").append(adMessage).toString();
    }
}
