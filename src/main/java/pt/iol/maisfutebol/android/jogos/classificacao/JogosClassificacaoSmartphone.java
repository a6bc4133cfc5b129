/*
 * Phone version of the standings fragment. It inflates the shared layout and takes the image
 * loader and request service from the hosting JogosActivity. The back button is wired to the
 * activity's normal back handling, and the activity's publicity view is appended only while the
 * device is online. It then starts loading through the base class.
 */
package pt.iol.maisfutebol.android.jogos.classificacao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.jogos.JogosActivity;
import pt.iol.maisfutebol.android.utils.Utils;

/**
 *  Class used only by smartphone.
 *  Extends {@link JogosClassificacao} and initialize the view and global variables
 * 
 */
public class JogosClassificacaoSmartphone extends JogosClassificacao {
	/**
	 * The activity that holds this fragment
	 */
	private JogosActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = (LinearLayout) inflater.inflate(R.layout.jogosclassificacoes, container, false);
		activity = (JogosActivity) getActivity();
		setActivity(activity);
		imageLoader = activity.getImageLoader();

		final Button back = (Button) view.findViewById(R.id.jc_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});

		if (Utils.isOnline(activity)) {
			view.addView(activity.getPublicity());
		}

		serviceJogos = activity.getService();
		// This must run last. initVariables reads view, the activity passed to setActivity,
		// imageLoader and serviceJogos, and uses them to build the title and send the standings
		// request, so all of them must already be assigned.
		initVariables();

		return view;
	}
}
