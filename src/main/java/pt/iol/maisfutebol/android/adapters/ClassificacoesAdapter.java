/*
 * Fills a league table list: each Classificacao becomes one row showing the team crest, its
 * position with the grau suffix, the team name and the points. A row is inflated once and then
 * recycled by the list, with a private ViewHolder kept in the row's tag so later binds skip the
 * findViewById lookups. The image loader and the service that builds crest URLs come from the
 * caller and are shared by all rows.
 */
package pt.iol.maisfutebol.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.model.maisfutebol.Classificacao;
import pt.iol.iolservice2.android.model.maisfutebol.Equipa;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.utils.Utils;

public class ClassificacoesAdapter extends ArrayAdapter<Classificacao> {
	private ImageLoader imageLoader;
	
	private Context context;
	
	private Typeface font;

	private IOLService2Volley serviceJogos;

	public ClassificacoesAdapter(Context context, IOLService2Volley serviceJogos, ImageLoader imageLoader, List<Classificacao> classificacoes) {
		// getView inflates its own row layout and never calls the superclass view, so the layout
		// id passed here is not used for rows.
		super(context, R.layout.jogosclassificacoes, classificacoes);
		this.context = context;
		this.imageLoader = imageLoader;
		this.serviceJogos = serviceJogos;
		// The typeface is fetched once here and reused on every bind instead of being loaded per
		// row.
		this.font = Utils.getFont(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder viewHolder;
		
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// child views are cached in a holder; otherwise the holder stored in the tag is reused.
		if (rowView == null) {
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.jogosclassificacoes_row, parent, false);
			
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) rowView.findViewById(R.id.jcr_image);
			viewHolder.posicaoTV = (TextView) rowView.findViewById(R.id.jcr_posicao);
			viewHolder.equipaTV = (TextView) rowView.findViewById(R.id.jcr_equipa);
			viewHolder.pontosTV = (TextView) rowView.findViewById(R.id.jcr_pontos);
			
			rowView.setTag(viewHolder);
			
		} else
			
			viewHolder = (ViewHolder) rowView.getTag();
		
		
		Classificacao classificacao = getItem(position);
		
		Equipa equipa = classificacao.getEquipa();
		
		
		// A Classificacao with no Equipa gets a blanked row, so nothing from a recycled row remains.
		if (equipa != null) {
			
			imageLoader.loadImage(serviceJogos.getTeamUrlFromMaisFutebol(context, equipa.getTeamId()), viewHolder.image);
						
			// Position 3 is shown as "3" followed by the grau string resource.
			viewHolder.posicaoTV.setText(classificacao.getPosicao() + context.getString(R.string.grau));
			viewHolder.posicaoTV.setTypeface(font);
			
			viewHolder.equipaTV.setText(equipa.getNome());
			viewHolder.equipaTV.setTypeface(font);
			
			viewHolder.pontosTV.setText(classificacao.getPontos() + "");
			viewHolder.pontosTV.setTypeface(font);
			
			// Odd positions get the medium grey and even ones the light grey, so rows 0, 1, 2 come
			// out light, medium, light. The colour is set on every bind, so a recycled row never
			// keeps the colour of the row it showed before.
			if (position % 2 != 0) rowView.setBackgroundResource(R.color.cinzaMedio); else rowView.setBackgroundResource(R.color.cinzaClaro);
		} else {
			viewHolder.image.setImageDrawable(null);
			viewHolder.posicaoTV.setText("");
			viewHolder.equipaTV.setText("");
			viewHolder.pontosTV.setText("");
			if (position % 2 != 0) rowView.setBackgroundResource(R.color.cinzaMedio); else rowView.setBackgroundResource(R.color.cinzaClaro);
		}
		
		return rowView;
	}
	
	
	private static class ViewHolder {
		
		ImageView image;
		TextView posicaoTV;
		TextView equipaTV;
		TextView pontosTV;
		
	}

}
