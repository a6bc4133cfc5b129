package pt.iol.maisfutebol.android.models.iguia;

import com.google.gson.annotations.SerializedName;

/**
 * A round or phase of a competition's calendar: from the guide's phases feed (nome, data, dataFim)
 * or built locally for a league's numbered rounds (name).
 */
public class CalendarRound {

    @SerializedName("id")
    private int id;

    @SerializedName("nome")
    private String nome;

    @SerializedName("data")
    private long data;

    @SerializedName("dataFim")
    private long dataFim;

    private String name;

    private boolean active;

    public CalendarRound(int id, String name, boolean active) {
        this.id = id;
        this.name = name;
        this.active = active;
    }

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getName() {
        return name;
    }

    public long getData() {
        return data;
    }

    public long getDataFim() {
        return dataFim;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
