package pt.iol.maisfutebol.android.destaques;

import pt.iol.iolservice2.android.model.Pagina;
import pt.iol.iolservice2.android.model.maisfutebol.Jogo;

/**
 * performArtigoClick and performJogoClick report a click outcome chosen by the presenter. Call
 * start before any other presenter method, because they all talk to the view.
 */
public class DestaquesPageViewContract {
    public interface View {
        void setTitle(String s);

        void hideSubtitle();

        void showSubtitle();

        void setSubtitle(String s);

        void setCover(String coverPath);

        void setDefaultCover();

        void centerTitle();

        void showJogoAoVivo(Jogo jogo);

        void performArtigoClick();

        void performJogoClick(Jogo jogo);
    }

    public interface Presenter {
        void start(View view);

        void setDestaque(Pagina.Destaque destaque);

        void onDestaquesClick();
    }
}
