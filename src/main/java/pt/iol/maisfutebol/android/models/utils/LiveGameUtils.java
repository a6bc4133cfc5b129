/*
 * Groups live games by competition id into an ordered map, keyed by the first CompetitionDTO seen
 * for each id.
 */
package pt.iol.maisfutebol.android.models.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.iol.maisfutebol.android.network.models.responses.livegames.CompetitionDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;

public class LiveGameUtils {
    /**
     * Linear scan by id, so grouping scans every competition found so far once for each game.
     */
    private static boolean containsCompetition(Collection<CompetitionDTO> list, int id){
        for(CompetitionDTO element : list){
            if(element.getCompetitionId()==id)
                return true;
        }

        return false;
    }

    /**
     * Games with a null competition are dropped, and games keep their input order within a group.
     * Example: games g1 to g4 with competitions A, B, A, C give the list [A, B, C], and after
     * reversal the map C to [g4], B to [g2], A to [g1, g3].
     */
    public static Map<CompetitionDTO, List<LiveGameElemDTO>> splitLiveGamesByCompetition(List<LiveGameElemDTO>livePubList){
        Map<CompetitionDTO, List<LiveGameElemDTO>> res = new LinkedHashMap<>();
        Map<Integer, List<LiveGameElemDTO>> allGamesByCompetition = new LinkedHashMap<>();

        List<CompetitionDTO>competitions = new ArrayList<>();

        for(LiveGameElemDTO element : livePubList){
            CompetitionDTO competition = element.getCompeticao();
            if(competition !=null){

                if(!containsCompetition(competitions, competition.getCompetitionId())){
                    competitions.add(competition);
                    allGamesByCompetition.put(competition.getCompetitionId(), new ArrayList<>());
                }
                allGamesByCompetition.get(competition.getCompetitionId()).add(element);
            }
        }

        // Reversal puts the competition seen last at the head of the LinkedHashMap, which keeps
        // insertion order.
        Collections.reverse(competitions);

        for(CompetitionDTO dto: competitions)
            res.put(dto, allGamesByCompetition.get(dto.getCompetitionId()));

        return res;
    }
}
