/*
 * Builds a DataCache from the given Context, creating a new one on each call.
 */
package pt.iol.maisfutebol.android.modules;

import android.content.Context;

import pt.iol.maisfutebol.android.cache.DataCache;

public class CacheModule {

    public DataCache createDataCache(Context context){
        return new DataCache(context);
    }

}
