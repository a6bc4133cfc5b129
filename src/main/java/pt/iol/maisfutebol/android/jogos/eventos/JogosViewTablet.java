/*
 * Tablet version of the game fragment: it hosts inside MainActivity, routes back presses to
 * onBackPressedTabletView and adds competition and phase labels to the header.
 */
package pt.iol.maisfutebol.android.jogos.eventos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.model.maisfutebol.Fase;
import pt.iol.maisfutebol.android.MainActivity;
import pt.iol.maisfutebol.android.R;

public class JogosViewTablet extends JogosView {

    private MainActivity activity;

    @Override
    public void setVariables(ImageLoader imageLoader) {
        // Runs first because the base method sets `font` and `jogo`, which the lines below read.
        super.setVariables(imageLoader);

        TextView ligaTV = (TextView) view.findViewById(R.id.jv_liganome);
        TextView jornadaTV = (TextView) view.findViewById(R.id.jv_ligajornada);
        jornadaTV.setTypeface(font);
        ligaTV.setText(jogo.getCompeticao().getNome());
        ligaTV.setTypeface(font);
        Fase fase = jogo.getFase();
        // A JORNADA phase shows "Jornada " plus the round number, and a CUP phase shows the phase
        // name. A null phase or any other type leaves jornadaTV as it is.
        if (fase != null) {
            if (fase.getTipo().equals(Fase.Tipo.JORNADA.getLabel())) {
                jornadaTV.setText("Jornada " + jogo.getJornada());
            } else if (fase.getTipo().equals(Fase.Tipo.CUP.getLabel())) {
                jornadaTV.setText(fase.getNome());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (LinearLayout) inflater.inflate(R.layout.jogosview, container, false);
        activity = (MainActivity) getActivity();

        setActivity(activity);

        Button back = (Button) view.findViewById(R.id.jv_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.onBackPressedTabletView();
            }
        });

        // Dispatches to the override above, so the tablet labels get filled.
        setVariables(activity.getImageLoader());

        return view;
    }
}
