/*
 * Parses HLS playlist tag lines into date-range and program-date-time events with start and end
 * times in seconds. parseTags walks the tags once, adding each #EXTINF duration to a running time
 * that begins at the supplied offset, so an event starts at the total duration of the segments
 * before it; its end comes from the next #EXTINF after the tag. Dates are read by trying several
 * SimpleDateFormat patterns in UTC. Results are handed to the callback through a handler on the
 * main looper, and parseInBackground runs the whole parse on a new thread.
 */
package com.longtailvideo.jwplayer.metadata.parser;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.DateRangeEvent;
import com.jwplayer.pub.api.events.InPlaylistTimedMetadataEvent;
import com.jwplayer.pub.api.events.ProgramDateTimeEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class HlsTagParser {
    /**
     * Captures the number after #EXTINF:, so "#EXTINF:6.006," yields 6.006; a value with a sign in
     * front does not match.
     */
    public static final Pattern extinfPattern = Pattern.compile("#EXTINF:([\\d\\.]+)\\b");
    public static final Pattern dateRangePattern = Pattern.compile("#EXT-X-DATERANGE:(.+)");
    public static final Pattern programDateTimePattern = Pattern.compile("#EXT-X-PROGRAM-DATE-TIME:(.+)");

    public static final TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");

    /**
     * Keeps exactly three fraction digits and drops the rest, accepting "." or ",":
     * "00:00:05,123456" becomes "00:00:05.123", while fewer than three digits are left unchanged.
     */
    public static String fractionalSecondsRegex = "[.,]([\\d]{3})[\\d]*";

    public static String zuluSuffixRegex = "Z$";

    public static String zeroOffsetText = "+0000";

    public static String offsetRegex = "([-+][\\d]{2}):([\\d]{2})";

    public interface ResultCallback<T> {
        void onResult(T t);
    }

    // End of the segment from the next #EXTINF duration, or one second past the start if there is none.
    public static double nextSegmentEnd(List<String> hlsTagArray, int inputIndex, double segmentStartTime) {
        double endTime = segmentStartTime + 1.0d;
        // The search starts at the tag's own index and stops at the first #EXTINF line found.
        int i = inputIndex;
        while (true) {
            if (i >= hlsTagArray.size()) {
                break;
            }
            String tag = hlsTagArray.get(i);
            if (!tag.startsWith("#EXTINF")) {
                i++;
            } else {
                Matcher match = extinfPattern.matcher(tag);
                if (match.find()) {
                    double segmentDuration = Double.parseDouble(match.group(1));
                    endTime = segmentStartTime + segmentDuration;
                } else {
                    // An #EXTINF whose duration cannot be read gives a zero-length segment, not
                    // the one-second default.
                    endTime = segmentStartTime + 0.0d;
                }
                break;
            }
        }
        return endTime;
    }

    public static DateRangeEvent parseDateRange(String tag, List<String> hlsTagArray, int inputIndex, double segmentStartTime, JWPlayer player) {
        // Stays the current time when there is no START-DATE attribute; a START-DATE that cannot
        // be read makes it null instead, because parseDate returns null.
        Date startDate = new Date();
        Map<String, String> parsedPairs = new HashMap<>();
        String id = "";
        // Also stays -1 when there is no PLANNED-DURATION attribute.
        double plannedDuration = -1.0d;
        Matcher match = dateRangePattern.matcher(tag);
        if (match.find()) {
            String dateRangeData = match.group(1);
            // Splits on commas outside double quotes: the lookahead needs an even number of quotes
            // after the comma, so ID="a",X-LIST="b,c" gives two attributes.
            String[] dateRangeAttributes = dateRangeData.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
            for (String kvpBuffer : dateRangeAttributes) {
                String[] kvp = kvpBuffer.split("=(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
                String key = kvp[0];
                // A pair without "=" gets an empty value; one leading and one trailing quote are
                // stripped.
                String value = kvp.length > 1 ? kvp[1].replaceAll("^\"", "").replaceAll("\"$", "") : "";
                // A repeated key keeps its last value, and the same holds for id and startDate.
                parsedPairs.put(key, value);
                if (key.equals("ID")) {
                    id = value;
                }
                if (key.equals("START-DATE")) {
                    startDate = parseDate(value);
                }
                if (key.equals("PLANNED-DURATION")) {
                    // A non-numeric value leaves the planned duration at -1.
                    try {
                        plannedDuration = Double.parseDouble(value);
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
        // The event starts at the running segment time passed in and ends at the next #EXTINF
        // after the tag.
        double endTime = nextSegmentEnd(hlsTagArray, inputIndex, segmentStartTime);
        DateRangeEvent event = new DateRangeEvent(player, parsedPairs, tag, segmentStartTime, endTime, id, startDate, plannedDuration);
        return event;
    }

    public static Date parseDate(String dateString) {
        String dateString2 = dateString.replaceAll(fractionalSecondsRegex, ".$1");
        // New formatters are built on each call because SimpleDateFormat instances are not
        // thread-safe and this runs on background threads.
        ArrayList<SimpleDateFormat> formats = new ArrayList<>();
        formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"));
        formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX"));
        formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"));
        formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));
        for (SimpleDateFormat format : formats) {
            // Every format uses UTC, so a string with no offset is read as UTC.
            format.setTimeZone(utcTimeZone);
        }
        // The first pattern that parses wins; null is returned if none does.
        for (SimpleDateFormat format2 : formats) {
            try {
                Date result = format2.parse(dateString2);
                return result;
            } catch (ParseException e) {
            }
        }
        return null;
    }

    public static void deliverResult(ResultCallback<List<InPlaylistTimedMetadataEvent>> callback, List<InPlaylistTimedMetadataEvent> events) {
        callback.onResult(events);
    }

    public static void parseInBackground(List<String> tags, JWPlayer player, double providedInitialTime, ResultCallback<List<InPlaylistTimedMetadataEvent>> callback) {
        // Each call starts a new thread, so the results of two calls can arrive in either order.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                HlsTagParser.parseTags(tags, player, providedInitialTime, callback);
            }
        }).start();
    }

    public static void parseTags(List<String> tags, JWPlayer player, double providedInitialTime, ResultCallback<List<InPlaylistTimedMetadataEvent>> callback) {
        List<InPlaylistTimedMetadataEvent> events = new ArrayList<>();
        double initialTime = providedInitialTime;
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            if (tag.startsWith("#EXTINF")) {
                Matcher match = extinfPattern.matcher(tag);
                if (match.find()) {
                    double segmentDuration = Double.parseDouble(match.group(1));
                    // Durations before a DATERANGE or PROGRAM-DATE-TIME tag move its start: with
                    // offset 0 and two earlier #EXTINF:6 lines, the next such tag starts at 12.0.
                    initialTime += segmentDuration;
                }
            }
            if (tag.startsWith("#EXT-X-DATERANGE")) {
                events.add(parseDateRange(tag, tags, i, initialTime, player));
            }
            if (tag.startsWith("#EXT-X-PROGRAM-DATE-TIME")) {
                // Falls back to the current time when the date cannot be matched or parsed.
                Date startDate = new Date();
                Matcher match2 = programDateTimePattern.matcher(tag);
                if (match2.find()) {
                    Date parsedDate = parseDate(match2.group(1));
                    if (parsedDate != null) {
                        startDate = parsedDate;
                    }
                }
                double startTime = initialTime;
                // End is the start plus the next #EXTINF duration: start 12 and #EXTINF:6 give 18.
                double endTime = nextSegmentEnd(tags, i, initialTime);
                ProgramDateTimeEvent event = new ProgramDateTimeEvent(player, tag, startTime, endTime, startDate);
                initialTime = startTime;
                events.add(event);
            }
        }
        // Posted to the main looper after all tags are read, so the callback runs there even when
        // parsing ran on another thread.
        HandlerProvider.obtainMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                HlsTagParser.deliverResult(callback, events);
            }
        });
    }
}
