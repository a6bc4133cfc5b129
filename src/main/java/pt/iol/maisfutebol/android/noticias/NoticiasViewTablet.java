/*
 * Builds the tablet version of the article screen. It inflates the article layout and takes the
 * service and image loader from the hosting MainActivity. It reads the Artigo passed in the
 * fragment arguments, shows its first keyword as a label, and wires the share and back buttons to
 * that activity.
 */
package pt.iol.maisfutebol.android.noticias;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pt.iol.iolservice2.android.model.Artigo;
import pt.iol.maisfutebol.android.MainActivity;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.utils.Utils;

public class NoticiasViewTablet extends NoticiasView{
	private MainActivity activity;	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=(RelativeLayout)inflater.inflate(R.layout.noticiasview,container,false);
		// The cast throws ClassCastException if the fragment is hosted by anything other than
		// MainActivity.
		activity=(MainActivity)getActivity();
	    setActivity(activity);
		setVariables();
		service=activity.getService();
		imageLoader=activity.getImageLoader();
		// The caller must put a serializable Artigo under the key "ARTIGO". With no arguments set,
		// getArguments() returns null and this line throws.
		artigo=(Artigo)getArguments().getSerializable("ARTIGO");
		TextView tipoNoticia=getTextView(R.id.nv_tiponotica);
		// Any exception here, such as a null artigo or a missing keyword, just leaves the label
		// empty.
		try{
			tipoNoticia.setText(artigo.getPrimeiraPalavraChave());
		}catch(Exception e){
			tipoNoticia.setText("");
		}
		Button share=(Button)view.findViewById(R.id.nv_bt_share);
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.shareButton(activity,activity.getService(),artigo);
				analyticsManager.trackScreen("Share - "+artigo.getTitulo());
			}
		});
		Button back=(Button)view.findViewById(R.id.nv_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back navigation is handed to the activity instead of being handled by the
				// fragment.
				activity.onBackPressedTabletView();
				
			}
		});
		return view;
	}
}
