package pt.iol.maisfutebol.android.listeners.jogos;

//Interface do código do padrão observer

public interface JogoEventosLoading {

    /**
     * Observer callback with no arguments, fired for a game's events.
     */
    void getEventos();
}
