/*
 * Puts a list of RankingElemDTO into a Bundle as a parcelable ArrayList and reads it back under
 * the same key.
 */
package pt.iol.maisfutebol.android.models.bundler;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.network.models.responses.livegames.RankingElemDTO;

public class RankingElemDTOListBundler{

    public List<RankingElemDTO> get(String key, Bundle bundle){
        return bundle.getParcelableArrayList(key);
    }

    public void put(String key, List<RankingElemDTO> dtos, Bundle bundle){
        // A null list is stored as an empty one, so get later returns an empty list for that key
        // rather than null.
        if(dtos == null)
            dtos = new ArrayList<RankingElemDTO>();

        // Bundle only takes an ArrayList here, so any other List is copied into a new one first.
        if(dtos instanceof ArrayList)
            bundle.putParcelableArrayList(key,(ArrayList<RankingElemDTO>) dtos);
        else
            bundle.putParcelableArrayList(key,new ArrayList<RankingElemDTO>(dtos));
    }

}
