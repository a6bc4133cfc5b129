/*
 * Pairs a color resource and a string resource with table row indexes, counted from the top or
 * from the bottom. The static getColor maps a row position to the color of the first label in a
 * list that claims that row.
 */
package pt.iol.maisfutebol.android.models.ranking;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.utils.ArrayUtils;

public class RankingLabel {

    @ColorRes
    private int colorResId;


    @StringRes
    private int title;

    /**
     * Row indexes this label claims. They are zero-based from the top, or zero-based from the last
     * row when areIndexesFromBottom is set.
     */
    private int[] indexes;

    private boolean areIndexesFromBottom;


    public RankingLabel(@ColorRes int colorResId, @StringRes int title, int index,
                        boolean areIndexesFromBottom) {
        this.colorResId = colorResId;
        this.title = title;
        this.indexes = new int[]{index};
        this.areIndexesFromBottom = areIndexesFromBottom;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array change which rows match.
     */
    public RankingLabel(@ColorRes int colorResId, @StringRes int title, int[] indexes,
                        boolean areIndexesFromBottom) {
        this.colorResId = colorResId;
        this.title = title;
        this.indexes = indexes;
        this.areIndexesFromBottom = areIndexesFromBottom;
    }

    /**
     * Labels are tried in list order and the first match wins. For labels counted from the bottom,
     * position becomes size-(position+1): with size 18, position 17 gives 0 and position 16 gives
     * 1. A null or empty list, or a position no label claims, gives transparent.
     */
    @ColorRes
    public static int getColor(List<RankingLabel> labels, int position, int size) {

        if (labels != null && labels.size() > 0)
            for (RankingLabel label : labels) {

                if (!label.areIndexesFromBottom()) {

                    if (ArrayUtils.contains(label.getIndexes(), position)) {
                        return label.getColorResId();
                    }

                } else {

                    // index counted from the end of the table
                    if (ArrayUtils.contains(label.getIndexes(), size-(position+1))) {
                        return label.getColorResId();
                    }

                }
            }

        return android.R.color.transparent;
    }

    public static List<RankingLabel> generateRankingLabelsToPrimeiraLiga() {
        List<RankingLabel> l = new ArrayList<>();

        return l;
    }

    public static List<RankingLabel> generateRankingLabelsToLigaDeHonra() {
        List<RankingLabel> l = new ArrayList<>();

        return l;
    }

    public boolean areIndexesFromBottom() {
        return areIndexesFromBottom;
    }

    @ColorRes
    public int getColorResId() {
        return colorResId;
    }

    public int[] getIndexes() {
        return indexes;
    }

    @StringRes
    public int getTitle() {
        return title;
    }
}
