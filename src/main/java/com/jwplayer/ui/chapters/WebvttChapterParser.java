/*
 * Turns WebVTT bytes into VttCue objects with times in seconds, keeping only each cue's text and
 * timing. The header is validated and its block skipped. The parser then repeatedly peeks at the
 * next block without consuming it. Cue blocks go to media3's WebvttCueParser, note and style
 * blocks are skipped, and reaching the end sorts and returns the list. The single buffer holds the
 * read position between helper calls and is reset at the start of each parse.
 */
package com.jwplayer.ui.chapters;

import android.text.TextUtils;

import androidx.media3.common.ParserException;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.text.webvtt.WebvttCssStyle;
import androidx.media3.extractor.text.webvtt.WebvttCueInfo;
import androidx.media3.extractor.text.webvtt.WebvttCueParser;
import androidx.media3.extractor.text.webvtt.WebvttParserUtil;

import com.jwplayer.pub.ui.models.VttCue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("all")
public final class WebvttChapterParser {
    /**
     * Reset with new bytes on every parseCues call.
     */
    public final ParsableByteArray buffer;

    public WebvttChapterParser() {
        this.buffer = new ParsableByteArray();
    }

    /**
     * A bad header returns an empty list instead of throwing, and cues that parseCue rejects with
     * null are dropped.
     */
    public final List<VttCue> parseCues(byte[] bytes) {
        List<VttCue> webvttCues = new ArrayList<>();
        this.buffer.reset(bytes, bytes.length);
        // No styles are collected, because style blocks are skipped.
        ArrayList<WebvttCssStyle> webvttCssStyles = new ArrayList<>();
        try {
            WebvttParserUtil.validateWebvttHeaderLine(this.buffer);
        } catch (ParserException e) {
            return webvttCues;
        }

        // Consumes the rest of the header block up to the first empty line.
        skipBlock(this.buffer);

        while(true) {
            while(true) {
                int blockType;
                do {
                    if ((blockType = peekBlockType(this.buffer)) == 0) {
                        // Sort cues by start position
                        Collections.sort(webvttCues);
                        return webvttCues;
                    }
                } while(blockType != 3 && blockType != 1 && blockType != 2);

                if (blockType == 3) {
                    WebvttCueInfo cueInfo = WebvttCueParser.parseCue(this.buffer, webvttCssStyles);
                    if (cueInfo != null) {
                        // Dividing as a double keeps fractions, so 12,500,000 µs becomes 12.5.
                        double startTime = cueInfo.startTimeUs / (double) TimeUnit.SECONDS.toMicros(1);
                        double endTime = cueInfo.endTimeUs / (double) TimeUnit.SECONDS.toMicros(1);
                        // A cue with no text is kept, with empty text.
                        String text = cueInfo.cue.text != null ? cueInfo.cue.text.toString() : "";
                        webvttCues.add(new VttCue(text, startTime, endTime));
                    }
                } else {
                    skipBlock(this.buffer);
                }
            }
        }
    }

    /**
     * Returns the type of the next block without consuming it:
     * 0 for end of input, 1 for a note, 2 for a style block and 3 for a cue.
     */
    public static int peekBlockType(ParsableByteArray parsableByteArray) {
        // The position is restored at the end, so the block's first line is read again by parseCue
        // or skipBlock.
        int position = parsableByteArray.getPosition();
        String line = parsableByteArray.readLine();
        int blockType;
        if (line == null) {
            blockType = 0;
        } else if ("STYLE".equals(line)) {
            blockType = 2;
        } else {
            // Any line that is neither STYLE nor starts with NOTE counts as a cue, including cue
            // identifier lines.
            blockType = line.startsWith("NOTE") ? 1 : 3;
        }

        parsableByteArray.setPosition(position);
        return blockType;
    }

    /**
     * Stops at an empty line or at the end, since isEmpty is true for a null line.
     */
    public static void skipBlock(ParsableByteArray parsableByteArray) {
        while(!TextUtils.isEmpty(parsableByteArray.readLine())) {
            // Required to read all lines in a block
        }

    }
}
