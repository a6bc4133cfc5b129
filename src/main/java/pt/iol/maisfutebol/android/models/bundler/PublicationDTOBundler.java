/*
 * Puts a PublicationDTO into an Android Bundle as a Parcelable under a caller-chosen key and reads
 * it back. get returns null when the key is absent.
 */
package pt.iol.maisfutebol.android.models.bundler;

import android.os.Bundle;

import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;

public class PublicationDTOBundler{

    public PublicationDTO get(String key, Bundle bundle){
        return bundle.getParcelable(key);
    }

    public void put(String key, PublicationDTO dto, Bundle bundle){
        bundle.putParcelable(key,dto);
    }

}
