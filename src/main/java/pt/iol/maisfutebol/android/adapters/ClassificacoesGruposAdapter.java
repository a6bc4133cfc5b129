/*
 * Shows group-stage tables. Each list item is a group name, and its row lists every team of that
 * group, taken from a map keyed by that same name. Each call inflates a fresh group row and then
 * one sub-row per Classificacao, which it appends to a container. Rows are never recycled, so the
 * work grows with the group size. Each name in the list needs an entry in the map, since the
 * lookup result is iterated without a check.
 */
package pt.iol.maisfutebol.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.model.maisfutebol.Classificacao;
import pt.iol.iolservice2.android.model.maisfutebol.Equipa;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.utils.Utils;

public class ClassificacoesGruposAdapter extends ArrayAdapter<String> {
	private ImageLoader imageLoader;

	private Context context;
	
	private Map<String, List<Classificacao>> classificacoesGrupos;
	
	private Typeface font;

	private IOLService2Volley serviceJogos;
	
	public ClassificacoesGruposAdapter(Context context, IOLService2Volley serviceJogos, ImageLoader imageLoader, List<String> grupos, Map<String, List<Classificacao>> classificacoesGrupos) {
		super(context, R.layout.jogosclassificacoes, grupos);
		this.context = context;
		this.imageLoader = imageLoader;
		this.serviceJogos = serviceJogos;
		this.classificacoesGrupos = classificacoesGrupos;
		this.font = Utils.getFont(context);
	}
	
	
	/**
	 * The lint warning is suppressed because convertView is ignored. Reusing it here would keep
	 * the previous group's sub-rows, since they are added with addView and never removed.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.jogosclassificacoes_grupo, parent, false);
		
        String grupoName = getItem(position);
		
		TextView classificacaoTV = (TextView) rowView.findViewById(R.id.jcg_classificacao);
		classificacaoTV.setText(grupoName);
		classificacaoTV.setTypeface(font);

		LinearLayout equipasLayout = (LinearLayout) rowView.findViewById(R.id.jcg_equipas);
		
		List<Classificacao> classificacoes = classificacoesGrupos.get(grupoName);
		// Sub-rows appear in the list's iteration order. Each entry must carry an Equipa, because
		// its crest id and name are read without a null check.
		for (Classificacao classificacao : classificacoes) {
			LinearLayout layoutRow = (LinearLayout) inflater.inflate(R.layout.jogosclassificacoes_rowgrupo, parent, false);
			Equipa equipa = classificacao.getEquipa();
			ImageView image = (ImageView) layoutRow.findViewById(R.id.jvr_tipo);
			TextView equipaTV = (TextView) layoutRow.findViewById(R.id.jvr_equipa);
			TextView pontos = (TextView) layoutRow.findViewById(R.id.jvr_pontos);
			imageLoader.loadImage(serviceJogos.getTeamUrlFromMaisFutebol(context, equipa.getTeamId()), image);
			equipaTV.setText(equipa.getNome());
			equipaTV.setTypeface(font);
			pontos.setText(classificacao.getPontos() + "");
			pontos.setTypeface(font);
			
			equipasLayout.addView(layoutRow);
		}
		
		return rowView;
	}


}
