/*
 * Shows a live match summary: both teams' crests, names and goal counts, plus a status line. The
 * constructor injects the image loader and service through the view component. setupJogo then
 * fills every bound view from one Jogo. It builds each crest URL from the team id through the
 * service and hands that URL to the image loader.
 */
package pt.iol.maisfutebol.android.jogos;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import javax.inject.Inject;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.model.maisfutebol.Equipa;
import pt.iol.iolservice2.android.model.maisfutebol.Jogo;
import pt.iol.maisfutebol.android.BaseView;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.utils.Utils;

public class JogoAoVivoInfoView extends BaseView {

    @Inject ImageLoader imageLoader;
    @Inject IOLService2Volley service;

    @BindView(R.id.jogos_ao_vivo_info_equipaA_image) ImageView teamAImage;
    @BindView(R.id.jogos_ao_vivo_info_equipaB_image) ImageView teamBImage;
    @BindView(R.id.jogos_ao_vivo_info_equipaA_golo_text) TextView teamAGoalText;
    @BindView(R.id.jogos_ao_vivo_info_equipaB_golo_text) TextView teamBGoalText;
    @BindView(R.id.jogos_ao_vivo_info_equipaA_name) TextView teamATeamName;
    @BindView(R.id.jogos_ao_vivo_info_equipaB_name) TextView teamBTeamName;
    @BindView(R.id.jogos_ao_vivo_info_jogo_text) TextView jogoText;

    public JogoAoVivoInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Injection is skipped in the layout editor's preview mode, so the injected fields stay
        // null there and setupJogo must not be called in that mode.
        if (!isInEditMode()) {
            getViewComponent().inject(this);
        }
    }

    @Override protected int getLayoutRes() {
        return R.layout.view_jogos_ao_vivo_info;
    }

    public void setupJogo(Jogo jogo) {
        // A null match is only logged, and the views keep whatever they showed before.
        if (jogo == null) {
            Utils.log("Received an empty jogo when filling highlights");
        } else {
            Equipa equipaA = jogo.getEquipaA();
            Equipa equipaB = jogo.getEquipaB();
            teamAGoalText.setText(String.valueOf(jogo.getResultadoA()));
            teamBGoalText.setText(String.valueOf(jogo.getResultadoB()));
            teamATeamName.setText(equipaA.getNome());
            teamBTeamName.setText(equipaB.getNome());

            String teamAImageUrl = service.getTeamUrl(getContext(), equipaA.getTeamId(), 0);
            String teamBimageUrl = service.getTeamUrl(getContext(), equipaB.getTeamId(), 0);
            imageLoader.loadImage(teamAImageUrl, teamAImage);
            imageLoader.loadImage(teamBimageUrl, teamBImage);
            // The team name doubles as the crest's content description, so accessibility services
            // can announce the image.
            teamAImage.setContentDescription(equipaA.getNome());
            teamBImage.setContentDescription(equipaB.getNome());

            String jogoEstado = jogo.getEstado();
            jogoText.setText(jogoEstado);
            // The status is compared ignoring case, so "FINALIZADO" or "finalizado" also turn the
            // text red. Any other status, such as one for a match still in progress, turns it
            // green.
            int colorRes = jogoEstado.equalsIgnoreCase("Finalizado") ? R.color.vermelho_jogos_info : R.color.verde_jogos_info;
            jogoText.setTextColor(getResources().getColor(colorRes));
        }
    }
}
