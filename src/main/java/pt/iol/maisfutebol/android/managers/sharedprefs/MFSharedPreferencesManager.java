/*
 * Keeps the user's notification switches and the ids of articles and videos already opened in a
 * private SharedPreferences file. The two read-id sets load lazily into fields on the first check
 * or mark, and later calls use those cached sets. Each mark adds to the cached set and writes the
 * whole set back with apply(). Both sets are capped at 300 ids. Notification flags read as true
 * until they are written.
 */
package pt.iol.maisfutebol.android.managers.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;

public enum MFSharedPreferencesManager {
    INSTANCE;
    /**
     * The single enum constant is built on first use of the class, so MFApp.getAppContext() must
     * already return a context at that point.
     */
    private final SharedPreferences sharedPreferences = MFApp.getAppContext().getSharedPreferences
            ("MFSharedPreferences", Context.MODE_PRIVATE);

    public boolean isArticleRead(String idArticle){
        // Loaded once from storage. Later calls only read the cached set, so its contents stay in
        // memory between calls.
        if(readArticles == null)
            readArticles = loadReadArticles();
        return readArticles.contains(idArticle);
    }

    public boolean isPublicationRead(PublicationDTO publication){
        return isArticleRead(publication.getId());
    }

    public boolean isVideoRead(String idVideo){
        if(readVideos == null)
            readVideos = loadReadVideos();
        return readVideos.contains(idVideo);
    }

    public boolean isMultimediaRead(MultimediaDTO multimedia){
        return isVideoRead(multimedia.getId());
    }

    public void setGameNotificationsEnabled(boolean enabled){
        sharedPreferences.edit().putBoolean("SHOW_NOTIFICATIONS_JOGOS",enabled).apply();
    }

    public void setNewsNotificationsEnabled(boolean enabled){
        sharedPreferences.edit().putBoolean("SHOW_NOTIFICATIONS_NOTICIAS",enabled).apply();
    }

    public void markArticleRead(String idArticle){
        // Loads the set first so the write below holds the stored ids as well as the new one.
        if(readArticles == null)
            readArticles = loadReadArticles();
        // In an insertion-ordered map, adding an id that is already present leaves it where it
        // was. It is not moved to the newest end, so an old id read again can still be evicted
        // first.
        readArticles.add(idArticle);
        // Writes the full cached set, capped at 300, under "read_articles". apply() queues the
        // write and returns without waiting for it.
        sharedPreferences.edit().putStringSet("read_articles",readArticles).apply();
    }

    public void markPublicationRead(PublicationDTO publication){
        markArticleRead(publication.getId());
    }

    public void markVideoRead(String idVideo){
        if(readVideos == null)
            readVideos = loadReadVideos();
        readVideos.add(idVideo);
        sharedPreferences.edit().putStringSet("read_videos",readVideos).apply();
    }

    public void markMultimediaRead(MultimediaDTO multimedia){
        markVideoRead(multimedia.getId());
    }

    public boolean isGameNotificationsEnabled(){
        // The default true means game notifications count as enabled until
        // setGameNotificationsEnabled(false) is called.
        return sharedPreferences.getBoolean("SHOW_NOTIFICATIONS_JOGOS",true);
    }

    public boolean isNewsNotificationsEnabled(){
        return sharedPreferences.getBoolean("SHOW_NOTIFICATIONS_NOTICIAS",true);
    }

    private Set readArticles;

    // Insertion-ordered set that keeps only the 300 most recently added ids
    public final Set loadReadArticles(){
        // With 300 ids held, adding a 301st makes size() 301, so removeEldestEntry returns true
        // and the first-inserted id is dropped, leaving 300.
        final Set set = Collections.newSetFromMap(new LinkedHashMap<String, Boolean>(){
            @Override
            public boolean removeEldestEntry(Map.Entry eldest) {
                return size() > 300;
            }
        });
        // Stored ids arrive in the stored set's own iteration order, so that order decides which
        // ids count as oldest after a load. On first run the empty default gives an empty set.
        set.addAll(sharedPreferences.getStringSet("read_articles",new HashSet<String>()));
        return set;
    }

    private Set readVideos;

    // Insertion-ordered set that keeps only the 300 most recently added ids
    public final Set loadReadVideos(){
        final Set set = Collections.newSetFromMap(new LinkedHashMap<String, Boolean>(){
            @Override
            public boolean removeEldestEntry(Map.Entry eldest) {
                return size() > 300;
            }
        });
        // Same cap and loading as for articles, but under the "read_videos" key.
        set.addAll(sharedPreferences.getStringSet("read_videos",new HashSet<String>()));
        return set;
    }
}
