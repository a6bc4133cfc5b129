/*
 * Live-matches list with two kinds of item: section headers naming a competition, and match rows
 * bound by the inherited createRow. It implements the pinned-section interface so that section
 * header rows are pinned while their matches scroll. A header's title opens the competition's
 * match list only when its id is in the competicoesById resource array. Its standings button
 * appears only when the activity reports standings, which open as a fragment in tablet mode and as
 * an activity otherwise.
 */
package pt.iol.maisfutebol.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.Arrays;
import java.util.List;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.model.maisfutebol.Competicao;
import pt.iol.maisfutebol.android.MainActivity;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.jogos.JogosList;
import pt.iol.maisfutebol.android.jogos.classificacao.JogosClassificacaoTablet;
import pt.iol.maisfutebol.android.model.ItemJogo;

public class JogosAoVivoAdapter extends JogosAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	private List<String> competicoesById;

	public JogosAoVivoAdapter(MainActivity activity, List<ItemJogo> jogos, ImageLoader imageLoader) {
		super(activity, jogos, imageLoader);

		// The resource array is read once into a fixed list, and competicaoExists searches it
		// linearly on every header bind.
		competicoesById = Arrays.asList(activity.getResources().getStringArray(R.array.competicoesById));
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemJogo item = getItem(position);

		View rowView = convertView;

		// A header inflates a new view only when no convertView is given. Because getViewTypeCount
		// declares two view types, the list should not hand a recycled match row to a header.
		if (item.getTipo() == ItemJogo.SECTION) {
			if (rowView == null)
				rowView = inflater.inflate(R.layout.jogoslistsection, parent, false);

			rowView = getSectionHeaderView(rowView, item.getCompeticao());
		} else {
			rowView = createRow(rowView, parent, item.getJogo(), position);
		}

		return rowView;
	}


	public View getSectionHeaderView(View sectionView, final Competicao competicao) {

		Button title = (Button) sectionView.findViewById(R.id.jls_bt_title);
		title.setTypeface(fontBold);
		title.setText(competicao.getNome());
		// A competition not in the array gets a greyed title, and its listener is cleared because
		// a recycled header may still hold another competition's click handler.
		if (competicaoExists(activity, competicao.getId())) {
			title.setTextColor(activity.getResources().getColor(R.color.pretocinzento));
			title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					JogosList jogos = new JogosList();
					Bundle bundle = new Bundle();
					bundle.putString("COMPID", competicao.getId());
					bundle.putString("COMPNOME", competicao.getNome());

					jogos.setArguments(bundle);
					activity.performTransactionJogosList(jogos);
				}
			});
		} else {
			title.setTextColor(activity.getResources().getColor(R.color.cinzaTitle));
			title.setOnClickListener(null);
		}

		Button button = (Button) sectionView.findViewById(R.id.jls_bt_classi);
		// The button's visibility is set in every branch, so a recycled header never shows a
		// button state left over from another competition.
		if (!activity.classificacaoExists(competicao.getId())) {
			button.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.VISIBLE);
			button.setFocusable(true);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Log.i("JogosList", " TITLE - " + competicao.getId());

					Bundle bundle = new Bundle();
					bundle.putString("ID", competicao.getId());
					bundle.putString("NOME", competicao.getNome());
					bundle.putBoolean("isJOGOSVIEW", false);

					// Tablet mode shows the standings in a fragment through
					// performTransactionJogoView. Otherwise the same bundle starts a separate
					// activity.
					if (activity.isTabletMode) {

						JogosClassificacaoTablet frag = new JogosClassificacaoTablet();
						frag.setArguments(bundle);
						activity.performTransactionJogoView(frag, null);

					} else
						activity.startJogosActivity(bundle);
				}
			});
		}

		return sectionView;

	}

	@Override
	public int getItemViewType(int position) {
		// ListView expects view types from 0 to getViewTypeCount() - 1, so the ItemJogo tipo
		// values returned here must stay between 0 and 1.
		return this.getItem(position).getTipo();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == ItemJogo.SECTION;
	}

	/**
	 * The context argument is never read, so only the cached id list decides the result.
	 */
	private boolean competicaoExists(Context context, String id) {
		return competicoesById.contains(id);
	}

}
