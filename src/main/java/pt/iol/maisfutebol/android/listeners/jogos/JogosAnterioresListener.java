package pt.iol.maisfutebol.android.listeners.jogos;

//Interface do código do padrão observer

public interface JogosAnterioresListener {

    /**
     * Observer callback for previous games, handed a subtitle string.
     */
    void getJogos(String subtitulo);
}
