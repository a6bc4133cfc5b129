/*
 * Base for timeline items, holding an id, a title, a cover and a date kept both as epoch
 * milliseconds and as formatted text. setData is the only path that sets the date. It fills
 * longDate and, when the value is non-zero, the display string. getDataISO8601 reformats longDate
 * in UTC.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ItemBase implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Static, so all instances share these formatters. The time zone of sdf is the device default.
     */
    @SuppressLint("SimpleDateFormat")
    protected static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", new Locale("PT"));
    /**
     * The Z is quoted, so it is written as a literal letter. The time itself is formatted in
     * UTC to match it.
     */
    protected static SimpleDateFormat sdfISO8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", new Locale("PT"));

    static {
        sdfISO8601.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private String id;
    private String titulo;
    private Capa capa;
    private String data;
    /**
     * Epoch milliseconds; 0 until setData is given a value.
     */
    private long longDate;

    public ItemBase() {

    }

    public boolean containsCapa() {
        return capa != null;
    }

    public Capa getCapa() {
        return capa;
    }

    public String getData() {
        return data;
    }

    /**
     * With longDate at 0 this formats the epoch instant rather than failing.
     */
    public String getDataISO8601() {
        Date date = new Date(longDate);
        return sdfISO8601.format(date);
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the title's first character in upper case, so "golo" gives "G". titulo must be
     * non-null and non-empty, or this throws.
     */
    @SuppressLint("DefaultLocale")
    public String getIndicator() {
        return Character.toString(titulo.charAt(0)).toUpperCase();
    }

    public long getLongDate() {
        return this.longDate;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setCapa(Capa capa) {
        this.capa = capa;
    }

    public void setData(long data) {
        this.longDate = data;
        // A zero value sets longDate to 0 but leaves the text date untouched, which is null if it
        // was never set.
        if (data != 0) {
            Date date = new Date(data);
            this.data = sdf.format(date);
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

}
