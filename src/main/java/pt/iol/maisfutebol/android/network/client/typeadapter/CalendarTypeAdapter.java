/*
 * Gson adapter that writes a Calendar as its epoch-millisecond instant and rebuilds it in the
 * default time zone.
 */
package pt.iol.maisfutebol.android.network.client.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Calendar;

public class CalendarTypeAdapter extends TypeAdapter<Calendar> {

    @Override
    public void write(JsonWriter out, Calendar value) throws IOException {
        if (value != null) {
            out.value(value.getTimeInMillis());
        } else {
            out.nullValue();
        }
    }

    @Override
    public Calendar read(JsonReader in) throws IOException {
        // A JSON null is consumed and returned as null, and a number of zero or below also gives
        // null: 0 reads as null, while 1000 gives a Calendar one second after the epoch.
        if (in.peek() != JsonToken.NULL) {
            long l = in.nextLong();
            if (l > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(l);
                return calendar;
            }
        } else {
            in.nextNull();
        }
        return null;
    }

}
