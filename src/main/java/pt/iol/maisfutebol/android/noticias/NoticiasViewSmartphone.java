/*
 * Phone variant of the article page: it inflates the noticiasview layout, takes the image loader
 * and service from the hosting NoticiasVPActivity and reads the article from the ARTIGO argument,
 * so the base class's onViewCreated can build the layout.
 */
package pt.iol.maisfutebol.android.noticias;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import pt.iol.iolservice2.android.model.Artigo;
import pt.iol.maisfutebol.android.R;

public class NoticiasViewSmartphone extends NoticiasView {
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = (RelativeLayout) inflater.inflate(R.layout.noticiasview, container, false);
        
        NoticiasVPActivity activity = ((NoticiasVPActivity)getActivity());
        setActivity(activity);
        setVariables();
        
        this.service = activity.getService();
        this.imageLoader =  activity.getImageLoader();
     
        this.artigo = (Artigo) getArguments().getSerializable("ARTIGO");
              
        return view;
    }

}
