package pt.iol.maisfutebol.android.listeners.jogos;

//Interface do código do padrão observer

public interface JogosSeguintesListener {

    /**
     * Same shape as JogosAnterioresListener, used for the following games.
     */
    void getJogos(String subtitulo);
}
