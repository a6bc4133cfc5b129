/*
 * String constants naming the kinds of event in a live game feed, plus a source-only annotation.
 * That annotation lets Android lint check that a String marked LiveGameEventTypeDef holds one of
 * the listed constants. Nothing is checked at run time, so any String still compiles and runs.
 */
package pt.iol.maisfutebol.android.network.models.utils;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LiveGameEventType {

    public static final String ARTIGOS = "ARTIGOS";
    public static final String COMENTARIO = "COMENTARIO";
    public static final String CRONICA = "CRONICA";
    public static final String DESTAQUES = "DESTAQUES";
    public static final String RED_CARD = "RED_CARD";
    /**
     * Compare against the value, not the constant name: this one holds "YELLOW_2CARD", and the
     * overtime and half markers below also use digits in their values.
     */
    public static final String SECOND_YELLOW_CARD = "YELLOW_2CARD";
    public static final String YELLOW_CARD = "YELLOW_CARD";
    public static final String GOAL = "GOAL";
    public static final String OWN_GOAL = "OWN_GOAL";
    public static final String PENALTY_GOAL = "PENALTY_GOAL";
    public static final String SUB_IN = "SUB_IN";
    public static final String SUB_OUT = "SUB_OUT";
    public static final String GENERAL = "GENERAL";
    public static final String BEGIN = "BEGIN";
    public static final String BEGIN_FIRST_OVERTIME = "BEGIN_1ST_OVERTIME";
    public static final String BEGIN_SECOND_OVERTIME = "BEGIN_2ND_OVERTIME";
    public static final String BEGIN_SECOND_HALF = "BEGIN_2ND_HALF";
    public static final String END_FIRST_OVERTIME = "END_1ST_OVERTIME";
    public static final String END_SECOND_HALF = "END_2ND_HALF";
    public static final String END_FIRST_HALF = "END_1ST_HALF";
    public static final String END = "END";
    public static final String OUTRO_EMBEDDED = "OUTRO_EMBEDDED";
    public static final String VIDEO_EMBEDDED = "VIDEO_EMBEDDED";
    public static final String PENALTY = "PENALTY";
    public static final String PENALTY_MISS = "PENALTY_MISS";
    public static final String PENALTY_SAVE = "PENALTY_SAVE";
    public static final String MULTIMEDIA_FOTO = "MULTIMEDIA_FOTO";
    public static final String MULTIMEDIA_VIDEO = "MULTIMEDIA_VIDEO";
    public static final String ASSIST = "ASSIST";

    /**
     * ARTIGOS, DESTAQUES and OUTRO_EMBEDDED are defined above but not listed here, so lint flags
     * them when they are passed where LiveGameEventTypeDef is expected. A new constant must also
     * be added to this list to be accepted there.
     */
    @StringDef({RED_CARD, SECOND_YELLOW_CARD, YELLOW_CARD, GOAL, OWN_GOAL, PENALTY_GOAL, SUB_IN, SUB_OUT, GENERAL,
            MULTIMEDIA_FOTO, MULTIMEDIA_VIDEO, COMENTARIO, VIDEO_EMBEDDED, CRONICA, BEGIN, END, BEGIN_SECOND_HALF, END_FIRST_HALF,
            PENALTY, PENALTY_SAVE, PENALTY_MISS, BEGIN_FIRST_OVERTIME, BEGIN_SECOND_OVERTIME, END_FIRST_OVERTIME, END_SECOND_HALF, ASSIST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LiveGameEventTypeDef {
    }
}
