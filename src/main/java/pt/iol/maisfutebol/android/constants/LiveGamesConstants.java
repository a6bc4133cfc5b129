/*
 * Holds fixed competition id lists and helpers that test membership, join ids into a pipe string,
 * rename two country names and reorder competition lists by a given id order. The arrays are
 * public static and not final, so code elsewhere can replace or edit them, and the
 * ArrayUtils-based checks then follow the change.
 */
package pt.iol.maisfutebol.android.constants;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.CompetitionDTO;
import pt.iol.maisfutebol.android.utils.ArrayUtils;

public abstract class LiveGamesConstants {

    public static int[] liveCompetitionIds = {
            71, 128, 291,   1930, 373, 600, 582, 107,
            53, 131, 143,   88,   144, 316, 399, 1890};

    public static int[] featuredCompetitionIds = {
            71, 1002, 240, 235};

    public static int[] secondaryCompetitionIds = {
            128, 291, 53, 88, 107, 271, 131, 309, 143, 144
    };

    public static int[] primaryCompetitionIds = {
            71,1002,399,71,316,235,240, 1890,1930,373
    };

    /**
     * Each id is followed by a pipe, including the last: {71, 128} gives "71|128|", and an empty
     * array gives "".
     */
    public static String toPipeSeparatedString(int[] array) {
        StringBuilder ids = new StringBuilder();
        for (int competitionId : array) {
            ids.append(competitionId).append("|");
        }
        return ids.toString();
    }

    public static String localizeCountryName(String name) {
        // Matching uses the lowercased name, so "HOLANDA" maps too. Unmatched names come back with
        // their original case, and a null name throws.
        String lowerCaseName = name.toLowerCase();
        switch (lowerCaseName) {
            case "holanda":
                return "Países Baixos";
            case "catar":
                return "Qatar";
        }
        return name;
    }

    public static boolean isPrimaryCompetition(int competitionId) {
        return ArrayUtils.contains(primaryCompetitionIds, competitionId);
    }

    public static boolean isSecondaryCompetition(int competitionId) {
        return ArrayUtils.contains(secondaryCompetitionIds, competitionId);
    }

    public static boolean isFeaturedCompetition(int competitionId) {
        // Tests the same four ids as featuredCompetitionIds but as literals, so editing that array
        // does not change this result.
        return 71 == competitionId || 1002 == competitionId || 240 == competitionId || 235 == competitionId;
    }

    public static boolean isCompetition128(int competitionId) {
        return 128 == competitionId;
    }

    public static boolean isPrimaryOrSecondaryCompetition(int competitionId) {
        return isSecondaryCompetition(competitionId) || isPrimaryCompetition(competitionId);
    }

    public static boolean isCompetition291(int competitionId) {
        return 291 == competitionId;
    }

    // Reorders the competitions in place following the given id order, dropping ids not listed
    public static List groupCompetitionsById(List competitions, int[] order) {
        // Every ordered id gets an empty bucket first, so the output loop never gets null back. An
        // id listed twice in order has its group added twice.
        SparseArray<List> dictionary = new SparseArray<>(order.length);
        for (int id : order) {
            dictionary.put(id, new ArrayList());
        }

        // Elements must be CompetitionDTO or the cast throws, and items in one bucket keep their
        // input order. Example: order {71, 128} with input [128a, 99b, 71c] ends as [71c, 128a].
        for (BaseGameDTO competitionDTO : (List<CompetitionDTO>) competitions) {
            List competitionsList;
            if ((competitionsList = dictionary.get(competitionDTO.getId())) != null)
                competitionsList.add(competitionDTO);
        }

        // The caller's list object is cleared and refilled, so it must be mutable.
        competitions.clear();

        for (int competitionId : order) {
            competitions.addAll(dictionary.get(competitionId));
        }

        return competitions;
    }
}
