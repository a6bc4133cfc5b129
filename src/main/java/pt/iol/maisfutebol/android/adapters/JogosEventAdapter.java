/*
 * Shows one match as a pinned-section list, picking a row layout for each ItemJogoEvent.Tipo: a
 * loading spinner, a pinned section title, the match description (competition, date, channel,
 * stadium, referee), tactics, pairs of starters and substitutes, and event rows with icon, minute
 * and description. View types are Tipo ordinals, so a recycled row always comes from the same kind
 * of item. Binding rows also has side effects. Section and event rows tell JogosEventListener
 * which button text to show, and they send an analytics screen hit when the "Ficha"/"Jogo" mode
 * stored in Utils differs from the row being drawn. The match and referee can be replaced later
 * through notifyDataSetChanged(Jogo) and setArbitroNome.
 */
package pt.iol.maisfutebol.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pt.iol.iolservice2.android.model.maisfutebol.Convocado;
import pt.iol.iolservice2.android.model.maisfutebol.Evento;
import pt.iol.iolservice2.android.model.maisfutebol.Fase;
import pt.iol.iolservice2.android.model.maisfutebol.Jogo;
import pt.iol.maisfutebol.android.MaisFutebolApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.AnalyticsManager;
import pt.iol.maisfutebol.android.model.ItemJogoEvent;
import pt.iol.maisfutebol.android.utils.Utils;

public class JogosEventAdapter extends ArrayAdapter<ItemJogoEvent> implements PinnedSectionListView.PinnedSectionListAdapter
{
	private Activity activity;
	private Typeface font;
	private LayoutInflater inflater;
	/**
	 * Static, so every adapter instance shares it; it formats as day, full Portuguese month name,
	 * " - ", then 24-hour time.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("d MMMM - HH:mm", new Locale("pt"));

	//Ficha Técnica
	private Jogo jogo;
	/**
	 * Kick-off time in epoch milliseconds; 0 means no date is written into the calendar field.
	 */
	private long dateLong;
	/**
	 * A null value hides the whole referee line in the description row.
	 */
	private String arbitroNome;
	/**
	 * In tablet mode the competition title line of the description row is hidden.
	 */
	private boolean isTabletMode;
	private final AnalyticsManager analyticsManager;
	private JogosEventListener jogoEventListener;
	/**
	 * Callback to the hosting screen: the adapter passes R.string.verjogo with true from section
	 * rows, and R.string.verficha with false from event rows.
	 */
	public interface JogosEventListener
	{
		void setTextView(int id, boolean isVisible);
	}
	
	public JogosEventAdapter(Activity activity, List<ItemJogoEvent> items, Jogo jogo, long dateLong, String arbitroNome, boolean isTabletMode, JogosEventListener jogoEventListener)
	{
		// getView is overridden for every row, so this layout resource is never what the list
		// actually shows.
		super(activity, R.layout.jogoslistrow, items);
		this.activity = activity;
		this.dateLong = dateLong;
		this.arbitroNome = arbitroNome;
		this.isTabletMode = isTabletMode;
		this.jogoEventListener = jogoEventListener;
		this.jogo = jogo;
		
		// The font, analytics manager and inflater are looked up once here and reused on every
		// bind.
		font = Utils.getFont(this.activity);
		analyticsManager = MaisFutebolApp.get(activity).getAnalyticsManager();
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setArbitroNome(String arbitroNome)
	{
		this.arbitroNome = arbitroNome;
	}
	
	/**
	 * Swaps the match and redraws the list; the item list itself is not changed, so the rows pick
	 * up the new Jogo fields on rebind.
	 */
	public void notifyDataSetChanged(Jogo jogo)
	{
		this.jogo = jogo;
		super.notifyDataSetChanged();
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ItemJogoEvent item = getItem(position);
		View rowView = convertView;
		
		// Recycled views only ever come from the same view type, because getItemViewType returns
		// the Tipo ordinal. So a non-null convertView already has this branch's layout, except a
		// hidden player row (an empty LinearLayout), which the player branches inflate again.
		if (item.getTipo() == ItemJogoEvent.Tipo.ATUALIZAR)
		{
			if (rowView == null)
				rowView = inflater.inflate(R.layout.progressbar, parent, false);
		} 
		else if (item.getTipo() == ItemJogoEvent.Tipo.SECTION)
		{
			if (rowView == null)
			{
				rowView = inflater.inflate(R.layout.jogosview_fichatitle, parent, false);
				((TextView) rowView.findViewById(R.id.jv_ft_title)).setTypeface(Utils.getFont(activity));
			}
			// The button switch and Ficha tracking only happen when the list has more than 3
			// items; with 3 or fewer rows the listener is not called from here.
			if (this.getCount() > 3)
			{
				if(Utils.getAllow())
				{
					// The screen is sent only when the stored mode is not already "Ficha".
					// Repeated rebinds of the pinned header therefore send one hit per switch, not
					// one per redraw.
					if(!Utils.getJogoFicha().equals("Ficha"))
						analyticsManager.trackScreen("Ficha" + " - " + jogo.getEquipaA().getNome() + " x " + jogo.getEquipaB().getNome());
					Utils.setJogoFicha("Ficha");
				}
				jogoEventListener.setTextView(R.string.verjogo, true);
			}
		}
		else if (item.getTipo() == ItemJogoEvent.Tipo.FICHADESC)
		{
			// Unlike the section branch, this tracking does not depend on the item count, only on
			// Utils.getAllow().
			if(Utils.getAllow())
			{
				if(!Utils.getJogoFicha().equals("Ficha"))
					analyticsManager.trackScreen("Ficha" + " - " + jogo.getEquipaA().getNome() + " x " + jogo.getEquipaB().getNome());
				Utils.setJogoFicha("Ficha");
			}

			if (rowView == null)
				rowView = inflater.inflate(R.layout.jogosview_fichadesc, parent, false);
			rowView = getRowFichaDesc(rowView);
		}
		else if (item.getTipo() == ItemJogoEvent.Tipo.FICHATATICA)
		{
			if (rowView == null)
				rowView = inflater.inflate(R.layout.jogosview_jogadores, parent, false);
			rowView = getRowFichaTatica(rowView, item);
		}
		else if (item.getTipo() == ItemJogoEvent.Tipo.FICHAJOGADORES)
		{
			// The missing-camisola check catches the empty LinearLayout returned for a hidden
			// player row, which has to be replaced by a real row layout.
			if (rowView == null || rowView.findViewById(R.id.jvjr_camisolaA) == null)
				rowView = inflater.inflate(R.layout.jogosview_jogadores_row, parent, false);

			Convocado jogadorA = item.getJogadorA();
			Convocado jogadorB = item.getJogadorB();

			// Starters are drawn in black; the substitutes branch below uses the same row layout
			// in dark grey.
			rowView = getRowFichaJogadores(rowView, jogadorA, jogadorB, R.color.preto);
		}
		else if (item.getTipo() == ItemJogoEvent.Tipo.FICHASUPLENTES)
		{
			if (rowView == null || rowView.findViewById(R.id.jvjr_camisolaA) == null)
				rowView = inflater.inflate(R.layout.jogosview_jogadores_row, parent, false);

			Convocado jogadorA = item.getSuplenteA();
			Convocado jogadorB = item.getSuplenteB();
			rowView = getRowFichaJogadores(rowView, jogadorA, jogadorB, R.color.cinzaEscuro);
		}
		else
		{
			if (rowView == null)
				rowView = inflater.inflate(R.layout.jogosviewrow, parent, false);
			rowView = getRowEventos(rowView, parent, position, item);
		}
			
		return rowView;
	}
	
	// Estas 3 funções são precisas para o PinnedSectionListView (seção fixa)
	@Override
	public int getViewTypeCount()
	{
		// Must stay greater than every ItemJogoEvent.Tipo ordinal, because getItemViewType returns
		// those ordinals directly and ListView only accepts types from 0 to count-1.
		return 7;
	}
	@Override
	public int getItemViewType(int position)
	{
		return getItem(position).getTipo().ordinal();
	}
	@Override
	public boolean isItemViewTypePinned(int viewType)
	{
		// Only the section title row stays pinned at the top while scrolling.
		return (viewType == ItemJogoEvent.Tipo.SECTION.ordinal());
	}
	
	private View getRowFichaDesc(View rowView)
	{
		TextView ligaTV = getTextView(rowView, R.id.jv_fichadesc_liga);
		TextView calendarioTV = getTextView(rowView, R.id.jv_fichadesc_calendario);
		TextView canalTV = getTextView(rowView, R.id.jv_fichadesc_canal);
		TextView estadioTV = getTextView(rowView, R.id.jv_fichadesc_estadio);
		TextView arbitroTV = getTextView(rowView, R.id.jv_fichadesc_arbitro);

		// On phones the first line becomes, for a league round, the competition name + " - Jornada
		// " + round number, or, for a cup phase, the competition name + " - " + phase name.
		if (!isTabletMode)
		{
			String title = jogo.getCompeticao().getNome();
			Fase fase = jogo.getFase();
			if(fase != null){
				// Any exception while appending the phase part, such as a null phase type, leaves
				// the plain competition name as the title.
				try {
					if (fase.getTipo().equals(Fase.Tipo.JORNADA.getLabel())) {
						title += " - Jornada " + jogo.getJornada();
					} else if (fase.getTipo().equals(Fase.Tipo.CUP.getLabel())) {
						title += " - " + fase.getNome();
					}
				}catch (Exception e){
					//Manter titulo da competicao
				}

			}

			ligaTV.setText(title);
		}
		else
		{
			ligaTV.setVisibility(View.GONE);
		}

		if (dateLong != 0)
		{
			Date date = new Date(dateLong);
			calendarioTV.setText(sdf.format(date));
		}

		// Visibility is set in both branches because recycled rows may carry the previous state;
		// the same pattern applies to the stadium and referee lines.
		if (jogo.getCanal() != null)
		{
			canalTV.setText(jogo.getCanal());
			rowView.findViewById(R.id.jv_fichadesc_layout_canal).setVisibility(View.VISIBLE);
		}
		else
		{
			rowView.findViewById(R.id.jv_fichadesc_layout_canal).setVisibility(View.GONE);
		}

		if (jogo.getEstadio() != null)
		{
			estadioTV.setText(jogo.getEstadio().getNome());
			rowView.findViewById(R.id.jv_fichadesc_layout_estadio).setVisibility(View.VISIBLE);
		}
		else
		{
			rowView.findViewById(R.id.jv_fichadesc_layout_estadio).setVisibility(View.GONE);
		}

		if (arbitroNome != null)
		{
			arbitroTV.setText(arbitroNome);
			rowView.findViewById(R.id.jv_fichadesc_layout_arbitro).setVisibility(View.VISIBLE);
		}
		else
		{
			rowView.findViewById(R.id.jv_fichadesc_layout_arbitro).setVisibility(View.GONE);
		}

		return rowView;
	}
	
	private View getRowFichaTatica(View rowView, ItemJogoEvent item)
	{
		TextView taticaATV = getTextView(rowView, R.id.jv_jogadores_taticaA);
		TextView taticaBTV = getTextView(rowView, R.id.jv_jogadores_taticaB);

		// Each team's tactic is shown only when present, so one side can be visible while the
		// other is hidden.
		if (jogo.getTacticaA() != null)
		{
			taticaATV.setText(jogo.getTacticaA());
			taticaATV.setVisibility(View.VISIBLE);
		}
		else
		{
			taticaATV.setVisibility(View.GONE);
		}

		if (jogo.getTacticaB() != null)
		{
			taticaBTV.setText(jogo.getTacticaB());
			taticaBTV.setVisibility(View.VISIBLE);
		}
		else
		{
			taticaBTV.setVisibility(View.GONE);
		}

		return rowView;
	}

	private View getRowFichaJogadores(View rowView, Convocado jogadorA, Convocado jogadorB, int cor)
	{
		// With no player on either side, a bare LinearLayout replaces the row so it takes no
		// visible space; getView re-inflates a proper row when this view is recycled.
		if (jogadorA == null && jogadorB == null)
		{
			// Esconde a linha
			rowView = new LinearLayout(activity);
		}
		else
		{
			if (jogadorA != null)
			{
				setTextViewJogador(rowView, R.id.jvjr_camisolaA, jogadorA.getNumeroCamisola(), cor);
				setTextViewJogador(rowView, R.id.jvjr_nomeJogadorA, jogadorA.getPessoa().getNome(), cor);
			}
			else
			{
				// An absent player on one side gets empty strings so a recycled row does not keep
				// the previous player's name and number.
				setTextViewJogador(rowView, R.id.jvjr_camisolaA, "", cor);
				setTextViewJogador(rowView, R.id.jvjr_nomeJogadorA, "", cor);
			}

			if (jogadorB != null)
			{
				setTextViewJogador(rowView, R.id.jvjr_camisolaB, jogadorB.getNumeroCamisola(), cor);
				setTextViewJogador(rowView, R.id.jvjr_nomeJogadorB, jogadorB.getPessoa().getNome(), cor);
			}
			else
			{
				setTextViewJogador(rowView, R.id.jvjr_camisolaB, "", cor);
				setTextViewJogador(rowView, R.id.jvjr_nomeJogadorB, "", cor);
			}

		}

		return rowView;
	}

	private void setTextViewJogador(View rowView, int id, String text, int cor)
	{
		TextView textView = getTextView(rowView, id);
		textView.setText(text);
		// The color argument is a resource id and is resolved to an actual color here.
		textView.setTextColor(activity.getResources().getColor(cor));
	}

	private View getRowEventos(View rowView, ViewGroup parent, int position, ItemJogoEvent item)
	{
		// The holder cached in the tag avoids repeating findViewById lookups on recycled event
		// rows.
		EventoViewHolder viewHolder = (EventoViewHolder) rowView.getTag();

		if (viewHolder == null)
		{
			viewHolder = new EventoViewHolder();
			viewHolder.tipoTV = (ImageView) rowView.findViewById(R.id.jvr_tipo);
			viewHolder.minutoTV = getTextView(rowView, R.id.jvr_minuto);
			viewHolder.descricaoTV = getTextView(rowView, R.id.jvr_descricao);
			viewHolder.linearLayout = (LinearLayout) rowView.findViewById(R.id.jvr_background);
			viewHolder.shareBT = (ImageButton) rowView.findViewById(R.id.jvr_sharegolo);

			rowView.setTag(viewHolder);
		}

		// Every bound event row hides the "ver ficha" button text and sends a "Jogo" screen hit
		// when the stored mode was something else; this path does not check Utils.getAllow().
		jogoEventListener.setTextView(R.string.verficha, false);
		if(!Utils.getJogoFicha().equals("Jogo"))
			analyticsManager.trackScreen("Jogo" + " - " + jogo.getEquipaA().getNome() + " x " + jogo.getEquipaB().getNome());
		Utils.setJogoFicha("Jogo");

		
		Evento evento = item.getEvento();
		int imageType = evento.getImageType();
		String descricao = evento.getDescricao();

		ImageView tipoTV = viewHolder.tipoTV;
		if (tipoTV != null)
		{
			int imageResource = getImageId(imageType);
			// getImageId returns 0 for event types it does not map; INVISIBLE keeps the icon's
			// space so minutes stay aligned.
			if (imageResource > 0)
			{
				tipoTV.setImageResource(imageResource);
				tipoTV.setVisibility(View.VISIBLE);
			}
			else
			{
				tipoTV.setVisibility(View.INVISIBLE);
			}
		}

		TextView minutoTV = viewHolder.minutoTV;
		if (minutoTV != null)
		{
			minutoTV.setText(evento.getMinutoString());
			minutoTV.setTypeface(font);
		}

		TextView descricaoTV = viewHolder.descricaoTV;
		if (descricaoTV != null)
		{
			descricaoTV.setText(descricao);
			descricaoTV.setTypeface(font);
		}

		ImageButton shareBT = viewHolder.shareBT;
		LinearLayout linearLayout = viewHolder.linearLayout;
		// Goals get a green background and a share button; the click listener is rebuilt on every
		// bind so it captures this event's description.
		if (imageType == Evento.Tipo.GOLO.ordinal())
		{

			if (shareBT != null && linearLayout != null)
			{
				linearLayout.setBackgroundResource(R.color.verdeaovivo);
				shareBT.setVisibility(View.VISIBLE);
				shareBT.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setAction(Intent.ACTION_SEND);

						analyticsManager.trackScreen("Share" + " - " + descricao);

						// The teams are read from the adapter's jogo field at click time, so a
						// later notifyDataSetChanged(Jogo) is reflected in the shared text.
						String equipaANome = jogo.getEquipaA().getNome();
						String equipaBNome = jogo.getEquipaB().getNome();

						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(Intent.EXTRA_SUBJECT, jogo.getEquipaA().getNome() + " - " + jogo.getEquipaB().getNome());
						// The shared text is the goal description, a newline, and a site URL built
						// from both normalized team names and the match id.
						sharingIntent.putExtra(Intent.EXTRA_TEXT, descricao + "\nhttp://maisfutebol.iol.pt/" +
								new Utils().normalizeString(equipaANome) + "/" + new Utils().normalizeString(equipaBNome) +
								"/jogo/aovivo/" + jogo.getId());
						activity.startActivity(sharingIntent);
					}
				});
			}
		}
		else
		{
			// Non-goal rows reset the background to white and hide the share button, undoing any
			// goal styling a recycled row carried.
			if (linearLayout != null)
			{
				linearLayout.setBackgroundResource(R.color.branco);
				shareBT.setVisibility(View.GONE);
			}
		}

		return rowView;
	}

	/**
	 * Applies the shared font to every view it looks up, and returns null without error when the
	 * id is absent.
	 */
	private TextView getTextView(View v, int resourceId)
	{
		TextView tv = (TextView) v.findViewById(resourceId);
		if(tv != null) tv.setTypeface(font);
		return tv;
	}

	/**
	 * Maps an Evento.Tipo ordinal to its icon drawable: whistle, yellow, second yellow, red,
	 * substitution in, goal or substitution out; any other value returns 0.
	 */
	private int getImageId(int type)
	{
		int imageResource = 0;

		if (type == Evento.Tipo.APITO.ordinal())
		{
			imageResource = R.drawable.icon_apito;

		}
		else if (type == Evento.Tipo.CARTAO_AMARELO.ordinal())
		{
			imageResource = R.drawable.icon_amarelo;

		}
		else if (type == Evento.Tipo.CARTAO_AMARELO_VERMELHO.ordinal())
		{
			imageResource = R.drawable.icon_amarelo_vermelho;

		}
		else if (type == Evento.Tipo.CARTAO_VERMELHO.ordinal())
		{
			imageResource = R.drawable.icon_vermelho;

		}
		else if (type == Evento.Tipo.ENTRADA.ordinal())
		{
			imageResource = R.drawable.icon_entrada;

		}
		else if (type == Evento.Tipo.GOLO.ordinal())
		{
			imageResource = R.drawable.icon_golo;

		}
		else if (type == Evento.Tipo.SAIDA.ordinal())
		{
			imageResource = R.drawable.icon_saida;

		}

		return imageResource;
	}

	/**
	 * Caches the subviews of an event row; any of them may be null when the inflated layout lacks
	 * that id.
	 */
	private class EventoViewHolder
	{
		LinearLayout linearLayout;
		TextView descricaoTV, minutoTV;
		ImageView tipoTV;
		ImageButton shareBT;
	}

}
