/*
 * Builds the competition menu for the games screen: a live-games entry, then competitions from
 * string resources, plus at most one dynamic competition inserted at index 7. onCreateView reads
 * the cached expiry stamps in shared preferences and picks one path. It can request a new dynamic
 * competition through setDinamicMenu, request logos through getCompeticoesLogos, or reuse the
 * stored dynamic competition. The adapter draws rows from the shared competicoes list and
 * highlights actualPosition. Clicks open the live list or a JogosList. A notifications dialog
 * built from the same list turns team and competition alerts on or off through
 * NotificationsService.
 */
package pt.iol.maisfutebol.android.jogos;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.URLService;
import pt.iol.iolservice2.android.listeners.maisfutebol.CompeticoesListener;
import pt.iol.iolservice2.android.listeners.maisfutebol.JogosListener;
import pt.iol.iolservice2.android.model.maisfutebol.Competicao;
import pt.iol.iolservice2.android.model.maisfutebol.Jogo;
import pt.iol.maisfutebol.android.MainActivity;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.notifications.NotificationsService;
import pt.iol.maisfutebol.android.utils.Utils;

public class MenuCompeticoes extends ListFragment {

	//---------------------------------------------------------------------

	private static final long TEMPOEXPIRA = -1329607680;
	/**
	 * Pipe-separated ids used as the id filter for the logo request. The trailing pipe lets a
	 * dynamic id be appended directly, so "...|143|" + "71" becomes "...|143|71".
	 */
	private static final String COMPETICOES = "600|128|582|316|399|53|131|144|88|107|143|";

	//---------------------------------------------------------------------

	private View view;

	private MainActivity activity;
	/**
	 * Holds DIAEXPIRADINAMICO, COMPETICAONOAOVIVO, TEMPOEXPIRA, COMPETICAODINAMICA,
	 * COMPETICAODINAMICANOME, one "COMP:<id>" logo id per competition, and IDSNOTIFICATIONS.
	 */
	private SharedPreferences preferences;

	//---------------------------------------------------------------------

	private int actualPosition;

	private Typeface font;

	private MenuCompeticoesAdapter adapter;

	private ImageLoader imageLoader;
	private IOLService2Volley service;

	//---------------------------------------------------------------------

	private List<String> ids;

	/**
	 * The adapter's backing list. Index 0 is the live entry with a null id. The service callbacks
	 * add to this same instance and update it, then notify the adapter.
	 */
	private List<Competicao> competicoes;

	//---------------------------------------------------------------------
	//METHODS

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.menulist, container, false);
		activity = (MainActivity) getActivity();
		preferences = Utils.getMySharedPreferences(activity);
		
		// Row 0, the live list, counts as selected each time the view is created.
		actualPosition = 0;

		font = Utils.getFont(activity);

		imageLoader = activity.getImageLoader();
		service = activity.getService();

		competicoes = new ArrayList<Competicao>();

		// Arrays.asList is fixed-size, so the arrays are copied into ArrayLists. Ids and names are
		// paired by index, so the names array needs at least as many entries as the ids array.
		List<String> newList = Arrays.asList(activity.getResources().getStringArray(R.array.competicoesById));
		List<String> competicoesIds = new ArrayList<String>(newList);

		newList = Arrays.asList(activity.getResources().getStringArray(R.array.competicoesByNome));
		List<String> competicoesNomes = new ArrayList<String>(newList);

		competicoes.add(new Competicao(null, getString(R.string.jogosaovivo)));
		for (int i = 0; i < competicoesIds.size(); i++) {
			competicoes.add(new Competicao(competicoesIds.get(i), competicoesNomes.get(i)));
		}

		if (Utils.isOnline(activity)) {
			// The stored dynamic choice counts as valid while its expiry has not passed and
			// COMPETICAONOAOVIVO is false. If the key was never stored, the TEMPOEXPIRA constant
			// is the default.
			if (preferences.getLong("DIAEXPIRADINAMICO", TEMPOEXPIRA) >= System.currentTimeMillis() && !preferences.getBoolean("COMPETICAONOAOVIVO", false)) {
				// Logos are fetched again only once the yearly stamp written by
				// getCompeticoesLogos has passed. That request uses only the fixed ids.
				if (preferences.getLong("TEMPOEXPIRA", TEMPOEXPIRA) < System.currentTimeMillis()) {
					getCompeticoesLogos(COMPETICOES);
				} else {
					String compDinamicaId = preferences.getString("COMPETICAODINAMICA", null);
					String compDinamicaNome = preferences.getString("COMPETICAODINAMICANOME", null);
					if (compDinamicaId != null && compDinamicaNome != null) {
						// Inserting at index 7 moves every later entry down by one row.
						competicoes.add(7, new Competicao(compDinamicaId, compDinamicaNome));
					}
				}
			} else {
				// The flag is cleared before the new request, so a later creation only reuses the
				// stored choice once setDinamicMenu writes a fresh expiry.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("COMPETICAONOAOVIVO", false);
				editor.commit();
				setDinamicMenu();
			}
		} else {
			// Offline, the last stored dynamic competition is reused without checking its expiry.
			String compDinamicaId = preferences.getString("COMPETICAODINAMICA", null);
			String compDinamicaNome = preferences.getString("COMPETICAODINAMICANOME", null);
			if (compDinamicaId != null && compDinamicaNome != null) {
				competicoes.add(7, new Competicao(compDinamicaId, compDinamicaNome));
			}
		}

		// The adapter wraps the list instance that the callbacks change, so notifyDataSetChanged
		// shows their updates.
		adapter = new MenuCompeticoesAdapter(activity, competicoes);
		setListAdapter(adapter);

		return view;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.i("JogosView", " -------------------------------------- ");
		Log.e("JogosView", " -------------- ONDESTROY ------------- ");
		Log.e("JogosView", " ----------- MENU COMPETICOES --------- ");
		Log.i("JogosView", " -------------------------------------- ");
		Utils.unbindDrawables(view);
		System.gc();
	}

	/**
	 * Asks for games in a fixed set of competitions with dataGT(-30) and dataLT(60), grouped by
	 * competition. It uses the competition of the first returned game as the dynamic entry, then
	 * requests logos.
	 */
	private void setDinamicMenu() {
		URLService url = new URLService(activity, "maisfutebol.Jogo");
		url.campo("competicao.id", "1002|71|240|235");
		url.quantidadeTodos();
		url.dataGT(-30);
		url.dataLT(60);
		url.agrupar("-competicao.id");
		url.considerar("competicao");
		service.addRequest(url, new JogosListener() {

			@Override
			public void getList(List<Jogo> jogos) {
				// A returned id is used only if it appears in competicoesDinamicasId, and its name
				// comes from the same index of competicoesDinamicasNome. An unlisted id stores
				// nothing and sends no logo request.
				if (jogos != null && !jogos.isEmpty()) {
					String compId = jogos.get(0).getCompeticao().getId();
					List<String> competicoesDinamicasId = Arrays.asList(activity.getResources().getStringArray(R.array.competicoesDinamicasId));
					List<String> competicoesDinamicasNome = Arrays.asList(activity.getResources().getStringArray(R.array.competicoesDinamicasNome));
					if (competicoesDinamicasId.contains(compId)) {
						int i = competicoesDinamicasId.indexOf(compId);
						if (i > -1) {
							// The new expiry is one day after now.
							Calendar calendar = Calendar.getInstance();
							calendar.setTimeInMillis(System.currentTimeMillis());
							// Calendar is lenient by default, so on the last day of the year
							// day-of-year plus one rolls into the next year.
							calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)+1);

							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("COMPETICAODINAMICA", compId);
							editor.putString("COMPETICAODINAMICANOME", competicoesDinamicasNome.get(i));
							editor.putLong("DIAEXPIRADINAMICO", calendar.getTimeInMillis());
							editor.commit();

							competicoes.add(7, new Competicao(compId, competicoesDinamicasNome.get(i)));
							// The logo request covers the fixed ids and the new one in a single
							// call.
							getCompeticoesLogos(COMPETICOES + compId);
						}
					}
				} else {
					// With no games, logos are requested for the fixed ids only.
					getCompeticoesLogos(COMPETICOES);
				}
			}

		});
	}

	/**
	 * Requests only the imagemId and id fields for the given pipe-separated ids. Each image id is
	 * copied onto the matching list entry and also stored under "COMP:<id>", so the adapter can
	 * still find logos after a restart or offline.
	 */
	private void getCompeticoesLogos(String compId) {
		URLService url = new URLService(activity, "maisfutebol.Competicao");
		url.campo("id", compId);
		String[] considerar = { "imagemId", "id" };
		url.considerar(considerar);
		service.addRequest(url, new CompeticoesListener() {

			@Override
			public void getList(List<Competicao> list) {
				SharedPreferences.Editor editor = preferences.edit();
				if (list != null && !list.isEmpty()) {
					for (Competicao competicao : list) {
						// The entry is found by indexOf with a probe that has only the id and a
						// null name, so the lookup depends on Competicao.equals comparing ids.
						int index = competicoes.indexOf(new Competicao(competicao.getId(), null));
						competicoes.get(index).setImagemId(competicao.getImagemId());
						editor.putString("COMP:" + competicao.getId(), competicao.getImagemId());
					}
				}

				Calendar calendar = Calendar.getInstance();
				// Pushed one year from now. It is written even when the list is
				// empty, which delays the next fetch just the same.
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)+1);

				editor.putLong("TEMPOEXPIRA", calendar.getTimeInMillis());
				editor.commit();
				// Redraws rows so the new logos appear.
				adapter.notifyDataSetChanged();
			}

		});
	}

	//---------------------------------------------------------------------
	//Notifications

	private void notifications() {
		if (Utils.isOnline(activity)) {
			// In tablet mode the games menu is closed before the dialog opens.
			if (activity.isTabletMode) {
				activity.closeMenuJogos();
			}

			showNotificationDialog();
		} else {
			Utils.showDialogError(activity, R.string.internetdialog_message2, false);
		}
	}

	private void showNotificationDialog() {
		final Dialog dialog = new Dialog(activity);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialognotificacoes);
		dialog.setCancelable(true);

		TextView title = (TextView) dialog.findViewById(R.id.dn_title);
		title.setTypeface(font);

		// Reloaded on each dialog so the toggles match the stored notification state.
		ids = Utils.splitStrings(preferences, "IDSNOTIFICATIONS");

		// Indexed by competicoes position. The loop below starts at 2, so the two leading zeros
		// are never looked up, and position 2 maps to dn_1liga.
		int[] buttonsId = {0, 0, R.id.dn_1liga, R.id.dn_tacaliga, R.id.dn_tacaportugal, R.id.dn_lcampeoes, R.id.dn_leuropa, R.id.dn_mundial, R.id.dn_bundes, R.id.dn_1division, R.id.dn_seriaabr, R.id.dn_ligue1, R.id.dn_1league, R.id.dn_seriaait};

		// Team rows pass isEquipa true and a null compImageId, so they show a bundled drawable.
		setDialogRow(dialog.findViewById(R.id.dn_slb), getString(R.string.comp_id_benfica), getString(R.string.filter_benfica), R.drawable.icon_slb, null, true);
		setDialogRow(dialog.findViewById(R.id.dn_fcp), getString(R.string.comp_id_fcporto), getString(R.string.filter_porto), R.drawable.icon_fcp, null, true);
		setDialogRow(dialog.findViewById(R.id.dn_scp), getString(R.string.comp_id_sporting), getString(R.string.filter_sporting), R.drawable.icon_scp, null, true);

		for (int i = 2; i < competicoes.size(); i++) {
			// Competition rows pass imageId 0 and use the logo id from the model, which may still
			// be null if no logo arrived.
			setDialogRow(dialog.findViewById(buttonsId[i]), competicoes.get(i).getId(), competicoes.get(i).getNome(), 0, competicoes.get(i).getImagemId(), false);
		}

		dialog.show();
	}

	/**
	 * Fills one dialog row. A null compImageId shows the resource imageId, a non-empty one loads
	 * the remote logo, and an empty one leaves the image unchanged. The toggle is checked when
	 * idId is in ids. Changing it asks NotificationsService to apply the change.
	 */
	@SuppressLint("NewApi")
	private void setDialogRow(View rowView, String idId, String name, int imageId, String compImageId, final boolean isEquipa) {
		final String name1 = name;
		final String idId1 = idId;

		ImageView imageView = (ImageView) rowView.findViewById(R.id.jn_image);
		TextView textView = (TextView) rowView.findViewById(R.id.jn_equipa);

		if (compImageId == null) {
			imageView.setImageResource(imageId);
		} else if (!TextUtils.isEmpty(compImageId)) {
			String url = "http://media.example/multimedia/imagem/id/" + compImageId;
			imageLoader.loadImage(url, imageView);
		}

		textView.setText(name1);
		textView.setTypeface(font);

		ToggleButton toggleButton = (ToggleButton) rowView.findViewById(R.id.jn_toggle);

		// The state is set before the listener is attached, so this initial setChecked does not
		// call the service.
		if (ids.contains(idId1)) {
			toggleButton.setChecked(true);
		} else {
			toggleButton.setChecked(false);
		}

		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A false flag means the service did not accept the change.
				final boolean flag = NotificationsService.sentNotificationItem(activity, preferences, isChecked, isEquipa, idId1, name1);

				Log.w("NotificacoesGolos", "FLAG: " + flag);
				Log.w("NotificacoesGolos", "isChecked: " + isChecked);

				// Reverts the toggle when the notification change was not accepted. The listener is
				// detached around that setChecked so the service is not called again.
				if (!flag) {
					buttonView.setOnCheckedChangeListener(null);
					buttonView.setChecked(!isChecked);
					buttonView.setOnCheckedChangeListener(this);
				}
			}

		});
	}

	//---------------------------------------------------------------------
	//On Click

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Tapping the row that is already selected only closes the menu.
		if (position == actualPosition) {
			activity.closeMenuJogos();
		} else {
			actualPosition = position;
			// Redraws so the highlight moves to the tapped row.
			adapter.notifyDataSetChanged();

			if (position == 0) {
				activity.setJogosListAoVivo();
			} else {
				Competicao competicao = competicoes.get(position);

				JogosList jogos = new JogosList();
				Bundle bundle = new Bundle();
				// JogosList reads the competition from the COMPID and COMPNOME arguments.
				bundle.putString("COMPID", competicao.getId());
				bundle.putString("COMPNOME", competicao.getNome());
				jogos.setArguments(bundle);

				activity.performTransactionJogosList(jogos);
				Utils.setListaCompeticoesNome(competicao.getNome());
			}
		}
	}

	//---------------------------------------------------------------------
	//LIST ADAPTER

	private static class ViewHolder {
		/**
		 * Views of one row are looked up once at inflation and kept on the row's tag.
		 */
		ImageView compImage;
		TextView compText;
		RelativeLayout imageLayout;
	}

	/**
	 * Relies on the fragment's fields (activity, preferences, font, imageLoader, actualPosition),
	 * so it is an inner class rather than a static one.
	 */
	@SuppressLint("ViewHolder")
	private class MenuCompeticoesAdapter extends ArrayAdapter<Competicao> {

		public MenuCompeticoesAdapter(Context context, List<Competicao> items) {
			super(context, R.layout.menulist_row, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows already carry their ViewHolder tag, which is set only when a new row
			// is inflated.
			View rowView = convertView;

			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.menulist_row, parent, false);

				ViewHolder viewHolder = new ViewHolder();
				viewHolder.compImage = (ImageView) rowView.findViewById(R.id.mcr_image);
				viewHolder.compText = (TextView) rowView.findViewById(R.id.mcr_text);
				viewHolder.imageLayout = (RelativeLayout) rowView.findViewById(R.id.mcr_image_layout);

				rowView.setTag(viewHolder);
			}

			Competicao competicao = getItem(position);

			ViewHolder viewHolder = (ViewHolder) rowView.getTag();
			// The live entry at position 0 never shows an image.
			if (position < 1) {
				viewHolder.imageLayout.setVisibility(View.GONE);
			} else {
				// Visibility is reset both ways because a recycled row may have been hidden for
				// another position.
				viewHolder.imageLayout.setVisibility(View.VISIBLE);

				String compImageId = competicao.getImagemId();
				// If the model has no logo yet, the cached "COMP:<id>" value is used instead.
				if (TextUtils.isEmpty(compImageId)) {
					compImageId = preferences.getString("COMP:" + competicao.getId(), null);
				}

				if (TextUtils.isEmpty(compImageId)) {
					// With no logo id from either source, the image area is hidden.
					viewHolder.imageLayout.setVisibility(View.GONE);
				} else {
					loadImage(compImageId, viewHolder.compImage);
				}
			}

			viewHolder.compText.setText(competicao.getNome());
			viewHolder.compText.setTypeface(font);

			// The background is set in both branches so recycled rows don't keep a stale
			// highlight.
			if (position == actualPosition) {
				rowView.setBackgroundResource(R.drawable.linhaselecionada);
			} else {
				rowView.setBackgroundResource(R.drawable.castanhobranco);
			}

			return rowView;
		}

		/**
		 * Builds the image URL from the logo id and hands loading into the view to the shared
		 * ImageLoader.
		 */
		public void loadImage(String compImageId, ImageView imageView) {
			String url = "http://media.example/multimedia/imagem/id/" + compImageId;
			imageLoader.loadImage(url, imageView);
		}
	}

}
