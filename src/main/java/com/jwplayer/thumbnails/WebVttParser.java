/*
 * Parses a WebVTT thumbnails track into ThumbnailCue objects. parseCues repeatedly finds the next
 * timing line and converts both of its timestamps with parseTimestamp. It reads the single line
 * that follows as an image reference, optionally splitting off a #xywh crop. It resolves relative
 * image names against the track URL, then consumes that text and continues.
 */
package com.jwplayer.thumbnails;

import java.util.List;

public final class WebVttParser {
    private static String resolveImageUrl(String vttUrl, String image) {
        if (image.contains("://")) {
            return image;
        }
        return vttUrl.substring(0, vttUrl.lastIndexOf(47)) + "/" + image;
    }

    /**
     * Accepts h:m:s or m:s. For example, 01:02:03.5 gives 3600 + 120 + 3.5 = 3723.5 seconds, and
     * 02:03.5 gives 123.5. A value with no colon makes parts[i + 1] out of range.
     */
    public static double parseTimestamp(String timestamp) {
        double total;
        String[] parts = timestamp.split(":");
        int length = parts.length;
        int i = 0;
        if (length == 3) {
            total = 0.0d + (Double.parseDouble(parts[0]) * 3600.0d);
            i = 1;
        } else {
            total = 0.0d;
        }
        return total + (Double.parseDouble(parts[i]) * 60.0d + Double.parseDouble(parts[i + 1]));
    }

    public static void parseCues(String vtt, String vttUrl, List<ThumbnailCue> cues) {
        while (true) {
            int arrowIndex = vtt.indexOf("-->");
            if (arrowIndex != -1) {
                // Char 10 is the newline. The timing line starts at the newline before the arrow,
                // or at the start of the text, so header lines before it are excluded.
                int lineStart = vtt.lastIndexOf(10, arrowIndex);
                if (lineStart == -1) {
                    lineStart = 0;
                }
                // The timing line must end with a newline, because lineEnd is passed straight to
                // substring.
                int lineEnd = vtt.indexOf(10, arrowIndex);
                String startText = vtt.substring(lineStart, arrowIndex);
                String endText = vtt.substring(arrowIndex + 3, lineEnd);
                double startTime = parseTimestamp(startText.trim());
                double endTime = parseTimestamp(endText.trim());
                // Only the one line after the timing line becomes the cue text; if there is no
                // further newline, that line runs to the end of the input.
                int textEnd = vtt.indexOf(10, lineEnd + 1);
                if (textEnd == -1) {
                    textEnd = vtt.length();
                }
                String cueText = vtt.substring(lineEnd, textEnd).trim();
                // A "#xywh=" fragment selects a region of a sprite image
                int fragmentIndex = cueText.indexOf("#xywh=");
                if (fragmentIndex == -1) {
                    // Character 47 is the slash. Relative image names resolve against the VTT URL's
                    // directory, so a/b/t.vtt with img.jpg gives a/b/img.jpg; absolute URLs are kept.
                    cues.add(new ThumbnailCue(startTime, endTime, (CropRect) null, resolveImageUrl(vttUrl, cueText)));
                } else {
                    CropRect cropRect = new CropRect();
                    int fragmentEnd = cueText.indexOf(10, fragmentIndex);
                    if (fragmentEnd == -1) {
                        fragmentEnd = cueText.length();
                    }
                    // Example: sprite.jpg#xywh=0,68,120,68 gives x=0, y=68, width=120, height=68
                    // and the image name sprite.jpg. Fewer than four numbers throws.
                    String[] values = cueText.substring(fragmentIndex + 6, fragmentEnd).split(",");
                    cropRect.x = Integer.parseInt(values[0]);
                    cropRect.y = Integer.parseInt(values[1]);
                    cropRect.width = Integer.parseInt(values[2]);
                    cropRect.height = Integer.parseInt(values[3]);
                    String beforeFragment = cueText.substring(0, fragmentIndex);
                    String imageName = beforeFragment.substring(beforeFragment.lastIndexOf(10) + 1, fragmentIndex).trim();
                    cues.add(new ThumbnailCue(startTime, endTime, cropRect, resolveImageUrl(vttUrl, imageName)));
                }
                // Consumes the input up to the end of the cue text so that the next search finds
                // the following arrow; the loop ends when no arrow remains.
                vtt = vtt.substring(vtt.indexOf(cueText) + cueText.length());
            } else {
                return;
            }
        }
    }
}
