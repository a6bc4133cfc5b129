/*
 * Builds team image URLs. The requested size picks one of three fixed image folders, and the file
 * name is the team's id plus ".png", or "generic.png" when no team is given.
 */
package pt.iol.maisfutebol.android.network.client;

import pt.iol.maisfutebol.android.models.iguia.Team;
import pt.iol.maisfutebol.android.network.models.responses.livegames.TeamDTO;

public abstract class APIUrls {
    /**
     * The larger side decides. Width 40 and height 60 give 60, which falls in the 75x75 folder; 30
     * or less uses 30x30, and anything above 75 uses 150x150.
     */
    public static String getTeamImageBaseUrl(int width, int height) {
        int maxDimension = Math.max(width, height);
        String baseUrl = "http://cache.images.globalsportsmedia.com/soccer/teams/";
        if (maxDimension <= 30) {
            baseUrl = baseUrl + "30x30/";
        } else if (maxDimension <= 75) {
            baseUrl = baseUrl + "75x75/";
        } else {
            baseUrl = baseUrl + "150x150/";
        }
        return baseUrl;
    }

    public static String getTeamImageUrl(int width, int height, Team team) {
        String baseUrl = getTeamImageBaseUrl(width, height);
        if (team != null) {
            return baseUrl + team.getTeamId() + ".png";
        } else {
            return baseUrl + "generic.png";
        }
    }

    /**
     * Same rule as the Team overload, applied to the livegames TeamDTO type.
     */
    public static String getTeamImageUrl(int width, int height, TeamDTO team) {
        String baseUrl = getTeamImageBaseUrl(width, height);
        if (team != null) {
            return baseUrl + team.getTeamId() + ".png";
        } else {
            return baseUrl + "generic.png";
        }
    }
}
