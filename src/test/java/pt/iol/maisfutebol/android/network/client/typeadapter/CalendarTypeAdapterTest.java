/*
 * Checks CalendarTypeAdapter through Gson on ArticleDTO's data field. An epoch-millisecond number
 * becomes a Calendar holding that same instant, while 0 and JSON null both leave the field null.
 */
package pt.iol.maisfutebol.android.network.client.typeadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Calendar;

import org.junit.Test;

import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;

public class CalendarTypeAdapterTest {

    /**
     * Registered on a plain Gson, so only this adapter handles Calendar fields here.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(Calendar.class, new CalendarTypeAdapter()).create();

    @Test
    public void readsEpochMillisAndTreatsZeroAndNullAsNoDate() {
        assertEquals(1700000000000L, gson.fromJson("{\"data\":1700000000000}", ArticleDTO.class).getData().getTimeInMillis());
        assertNull(gson.fromJson("{\"data\":0}", ArticleDTO.class).getData());
        assertNull(gson.fromJson("{\"data\":null}", ArticleDTO.class).getData());
    }
}
