/*
 * Tablet version of the standings fragment. It inflates the same layout and gets the image loader
 * and request service from MainActivity. Back goes through onBackPressedTabletView instead of
 * normal back handling, and no publicity view is added.
 */
package pt.iol.maisfutebol.android.jogos.classificacao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import pt.iol.maisfutebol.android.MainActivity;
import pt.iol.maisfutebol.android.R;

/**
 *  Class used only by tablet.
 *  Extends {@link JogosClassificacao} and initialize the view and global variables
 * 
 */

public class JogosClassificacaoTablet extends JogosClassificacao {

	/**
	 * The activity that holds this fragment
	 */

	private MainActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = (LinearLayout) inflater.inflate(R.layout.jogosclassificacoes, container, false);
		activity = (MainActivity) getActivity();
		setActivity(activity);
		imageLoader = activity.getImageLoader();

		final Button back = (Button) view.findViewById(R.id.jc_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.onBackPressedTabletView();
			}
		});

		serviceJogos = activity.getService();

		// This is called after all fields are set, because initVariables uses view, imageLoader
		// and serviceJogos straight away to fill the title and request data.
		initVariables();

		return view;
	}
}
