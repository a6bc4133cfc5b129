/*
 * Turns one Pagina.Destaque into calls on its view and, for game highlights, fetches the full Jogo
 * over the network before showing a live game panel. setDestaque fills title, subtitle and cover,
 * and for a game starts requestJogo. The asynchronous JogoListener answer stores the Jogo and
 * shows it. onDestaquesClick uses that stored state to choose a game click or an article click.
 * start must come before setDestaque, because every view call goes through the view field.
 */
package pt.iol.maisfutebol.android.destaques;

import android.content.Context;
import android.text.TextUtils;

import javax.inject.Inject;

import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.URLService;
import pt.iol.iolservice2.android.listeners.maisfutebol.JogoListener;
import pt.iol.iolservice2.android.model.Capa;
import pt.iol.iolservice2.android.model.Pagina;
import pt.iol.iolservice2.android.model.maisfutebol.Jogo;

import timber.log.Timber;

public class DestaquesPageViewPresenter implements DestaquesPageViewContract.Presenter {

    private final Context context;
    private final IOLService2Volley service;
    private DestaquesPageViewContract.View view;
    private Pagina.Destaque destaque;
    private Jogo jogo;

    @Inject
    public DestaquesPageViewPresenter(Context context, IOLService2Volley service) {
        this.context = context;
        this.service = service;
    }

    @Override
    public void start(DestaquesPageViewContract.View view) {
        this.view = view;
    }

    @Override
    public void setDestaque(Pagina.Destaque d) {
        // A null destaque is logged and ignored, which leaves any earlier destaque and view
        // content in place.
        if (d == null) {
            Timber.e("Received a null destaque");
            return;
        }

        destaque = d;
        view.setTitle(d.getTitulo());

        String texto = d.getTexto();
        // TextUtils.isEmpty treats both null and an empty string as empty, so either one hides the
        // subtitle.
        if (TextUtils.isEmpty(texto)) {
            view.hideSubtitle();
        } else {
            view.showSubtitle();
            view.setSubtitle(texto);
        }

        Capa capa = d.getCapa();
        if (capa == null) {
            view.setDefaultCover();
        } else {
            view.setCover(capa.getCaminho());
        }

        if (d.isJogo()) {
            view.centerTitle();
            requestJogo();
        }
    }

    private void requestJogo() {
        // With no path there is nothing to request, so the game panel never appears and clicks use
        // the article branch.
        if (destaque != null && destaque.getCaminho() != null) {
            URLService urlService = new URLService(context, "maisfutebol.Jogo", destaque.getCaminho());
            service.addRequest(urlService, new JogoListener() {
                @Override
                public void getJogo(Jogo jogo) {
                    // A null Jogo leaves the jogo field unset, so the page keeps its plain layout.
                    if (jogo != null) {
                        setupJogo(jogo);
                    }
                }
            });
        }
    }

    private void setupJogo(Jogo jogo) {
        this.jogo = jogo;
        view.showJogoAoVivo(jogo);
    }

    @Override
    public void onDestaquesClick() {
        // Until the game request answers, jogo is null. A tap on a game highlight then goes to the
        // article branch if there is an artigo, and otherwise does nothing. A successful
        // setDestaque must come first, because destaque is read here.
        if (destaque.isJogo() && jogo != null) {
            view.performJogoClick(jogo);
        } else if (destaque.getArtigo() != null) {
            view.performArtigoClick();
        }
    }
}
