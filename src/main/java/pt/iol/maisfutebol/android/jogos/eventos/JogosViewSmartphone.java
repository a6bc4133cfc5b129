/*
 * Phone version of the game fragment: it inflates the layout, connects the back button to the
 * activity's back handling and adds an advert view when a network is available. It follows the
 * base order of setting `view`, then setActivity, then setVariables.
 */
package pt.iol.maisfutebol.android.jogos.eventos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.jogos.JogosActivity;
import pt.iol.maisfutebol.android.utils.Utils;

public class JogosViewSmartphone extends JogosView {
    private JogosActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // `view` has to be set first, because setActivity's presenter start and setVariables both
        // read it.
        view = (LinearLayout) inflater.inflate(R.layout.jogosview, container, false);
        // Assumes the host activity is a JogosActivity, which supplies the advert view and the
        // image loader.
        activity = (JogosActivity) getActivity();

        setActivity(activity);

        Button back= (Button) view.findViewById(R.id.jv_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        // The advert view is added only when Utils.isOnline reports a connection.
        if (Utils.isOnline(activity)) {
            view.addView(activity.getPublicity());
        }

        setVariables(activity.getImageLoader());

        return view;
    }


}
