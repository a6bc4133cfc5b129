/*
 * Lists matches with loader rows that have two view types: 0 for ATUALIZAR items, which show a
 * loading or offline row, and 1 for matches, which are drawn by the inherited createRow. Binding a
 * loader row while online asks for more matches of competicaoActual. The row at position 0 calls
 * the previous-games listener and a loader at any other position calls the next-games listener.
 * Offline, the spinner is hidden and a connection-failure message is shown instead.
 */
package pt.iol.maisfutebol.android.adapters;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pt.iol.imageloader.ImageLoader;
import pt.iol.maisfutebol.android.MainActivity;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.listeners.jogos.JogosAnterioresListener;
import pt.iol.maisfutebol.android.listeners.jogos.JogosSeguintesListener;
import pt.iol.maisfutebol.android.model.ItemJogo;
import pt.iol.maisfutebol.android.utils.Utils;

public class JogosListAdapter extends JogosAdapter
{
	private String competicaoActual;
	private JogosAnterioresListener jogosAnterioresListener;
	private JogosSeguintesListener jogosSeguintesListener;

	public JogosListAdapter(MainActivity activity, ImageLoader il, List<ItemJogo> items, String competicaoActual,
			JogosAnterioresListener jogosAnterioresListener, JogosSeguintesListener jogosSeguintesListener)
	{
		super(activity, items, il);
		this.competicaoActual = competicaoActual;
		this.jogosAnterioresListener = jogosAnterioresListener;
		this.jogosSeguintesListener = jogosSeguintesListener;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Loader rows and match rows use separate recycling pools, so a loader layout is never
		// handed to createRow.
		return (getItem(position).getTipo() == ItemJogo.ATUALIZAR) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = convertView;
		ItemJogo item = getItem(position);

		if (getItemViewType(position) == 0)
		{
			if (convertView == null)
			{
				rowView = inflater.inflate(R.layout.rowacarregar, parent, false);
			}

			// The fetch runs in getRowCarregar on every bind, so each time a loader row is
			// scrolled back into view another request is made.
			rowView = getRowCarregar(rowView, position);

		}
		else
		{
			rowView = createRow(rowView, parent, item.getJogo(), position);
		}

		return rowView;
	}

	private View getRowCarregar(View rowView, int position)
	{
		TextView textDesc = (TextView) rowView.findViewById(R.id.ra_textdesc);
		textDesc.setTypeface(font);

		if (Utils.isOnline(activity))
		{
			rowView.findViewById(R.id.ra_progressbar).setVisibility(View.VISIBLE);
			textDesc.setText(R.string.refresh_actualizar);

			// Position 0 can only be the top loader, so it loads earlier games; a loader anywhere
			// else is treated as the bottom one and loads later games.
			if (position == 0)
			{
				Log.w("JogosList", "-------------- START LIST --------------");
				jogosAnterioresListener.getJogos(competicaoActual);
			}
			else
			{
				Log.w("JogosList", "--------------- END LIST ---------------");
				jogosSeguintesListener.getJogos(competicaoActual);
			}
		}
		else
		{
			rowView.findViewById(R.id.ra_progressbar).setVisibility(View.GONE);
			textDesc.setText(R.string.internetdialog_falha);
		}

		return rowView;
	}

}
