package pt.iol.maisfutebol.android.jogos.classificacao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.URLService;
import pt.iol.iolservice2.android.listeners.maisfutebol.ClassificacoesListener;
import pt.iol.iolservice2.android.model.maisfutebol.Classificacao;
import pt.iol.maisfutebol.android.MaisFutebolApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.adapters.ClassificacoesAdapter;
import pt.iol.maisfutebol.android.adapters.ClassificacoesGruposAdapter;
import pt.iol.maisfutebol.android.analytics.AnalyticsManager;
import pt.iol.maisfutebol.android.utils.Utils;

/**
 * Class to show the Ranking
 * 
 */
public class JogosClassificacao extends ListFragment {

	/**
	 * The activity that holds the fragment
	 */
	private Activity activity;
	/**
	 * The progress dialog shown when loading the data
	 */
	private ProgressDialog progress;
	/**
	 * The fragment's root view
	 */
	public LinearLayout view;
	/**
	 * The ImageLoader instance. Used to load the team logos
	 */
	public ImageLoader imageLoader;
	/**
	 * The IOLService2 instance. Used for the get the data from the server.
	 */
	public IOLService2Volley serviceJogos;

	/**
	 * The utilitary class
	 */
	private Utils utilsMF;
	/**
	 * The name of the competition. Shown in the title and sent to analytics
	 */
	private String ligaNome;
	/**
	 * The prefix for the cache of the classifications
	 */
	public final String CLASSIFICACAO = "classificacao_";
	/**
	 * The adapter used for displaying the league classification
	 */
	private ClassificacoesAdapter adapter;

	/**
	 * The adapter used for displaying the group classification
	 */
	private ClassificacoesGruposAdapter adapterGrupos;
	/**
	 * The classifications list used by the group adapter
	 */
	private Map<String, List<Classificacao>> classificacoesGrupos;
	/**
	 * The group names used by the group adapter
	 */
	private List<String> grupos;
	/**
	 * The analytics manager used for send data to analytics
	 */
	private AnalyticsManager analyticsManager;
	/**
	 * Flag used for check if device is smartphone or tablet
	 */
	private boolean isTabletMode;
	/**
	 * Flag used for set if the screen is tracked for the first time
	 */
	private boolean isFirstTime = true;

	/**
	 * Used for reference the current activity
	 * 
	 * @param activity
	 *            The current activity
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Initialize the global variables
	 */
	public void initVariables() {
		// Callers must set view, activity, serviceJogos and imageLoader before this runs. The
		// title lookup, the progress dialog and the requests below all read them.
		utilsMF = new Utils();
		isTabletMode = this.getResources().getBoolean(R.bool.tablet_only);
		analyticsManager = MaisFutebolApp.get(activity).getAnalyticsManager();
		progress = new ProgressDialog(activity);
		progress.setCancelable(true);
		progress.show();
		// The custom progress bar is set after show(), once the dialog window exists, so that it
		// replaces the dialog's default content.
		progress.setContentView(Utils.getMyProgressBar(activity));

		// Only getGrupoClassificacoes fills these. The plain table path leaves them empty.
		grupos = new ArrayList<String>();
		classificacoesGrupos = new HashMap<String, List<Classificacao>>();

		// The fragment must be created with arguments holding "ID" and "NOME". Without an
		// arguments Bundle this line throws.
		final Bundle b = getArguments();
		final String ligaID = b.getString("ID");
		ligaNome = b.getString("NOME");

		final TextView title = (TextView) view.findViewById(R.id.jc_liganome);
		title.setText(getString(R.string.games_classificationhifen) + ligaNome);
		title.setTypeface(Utils.getFont(activity));

		// The competition id decides which layout is built: grouped tables or one plain table.
		if (isGrupo(activity, ligaID)) {
			createGrupoClassificacoes(ligaID);
		} else {
			createTabelaClassificacoes(ligaID);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// On tablet the screen is only tracked the first time
		if (!isTabletMode) {
			analyticsManager.trackScreen("Classificação - " + ligaNome);
		} else if (isFirstTime) {
			analyticsManager.trackScreen("Classificação - " + ligaNome);
			isFirstTime = false;
		}
	}
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any error from dismiss() is ignored so that unbinding the drawables still runs.
		try {
			if (progress != null) {
				progress.dismiss();
			}
		} catch (Exception e) {
		}

		Log.i("JogosView", " -------------------------------------- ");
		Log.e("JogosView", " -------------- ONDESTROY ------------- ");
		Log.e("JogosView", " ------------ CLASSIFICACOES ---------- ");
		Log.i("JogosView", " -------------------------------------- ");

		Utils.unbindDrawables(view);
		System.gc();
	}

	/**
	 * Check if the competition has groups
	 * 
	 * @param context
	 *            The current context
	 * @param id
	 *            The competition id
	 * @return True if the current competition has groups. False if not.
	 */
	public boolean isGrupo(final Context context, final String id) {
		// This is an exact string match against the resource array, so an id that is null or
		// absent gives false.
		final List<String> array = new ArrayList<>(Arrays.asList(context.getResources()
				.getStringArray(R.array.competicoesIdByGrupos)));
		return array.contains(id);
	}

	/**
	 * Create the classifications list for a competition
	 * 
	 * @param ligaID
	 *            The competition Id
	 */
	private void createTabelaClassificacoes(final String ligaID) {

		// Se tem internet usar nova request
		// Caso contrario, usar o cache

		if (Utils.isOnline(activity)) {

			// At most 20 rows are requested, ordered by position.
			final URLService url = new URLService(activity, "maisfutebol.Classificacao");
			url.campo("epoca.dataFim", "GE::-30");
			url.ordenar("posicao");
			url.quantidade(20);
			url.campo("epoca.competicao.id", ligaID);

			Log.i("UtilsService", "URL - " + url.getURL());

			// The result arrives later through the listener. A null list counts as a failure, but
			// an empty list is cached and shown.
			serviceJogos.addRequest(url, new ClassificacoesListener() {

				@Override
				public void getList(List<Classificacao> classificacoes) {

					if (classificacoes == null) {
						Utils.showDialogError(activity, R.string.servicedialog_message, true);
					} else {
						// The cache is written before display, so a later offline open shows this
						// last result under the same key.
						utilsMF.cacheObject(activity, CLASSIFICACAO + ligaID, classificacoes);
						getTabelaClassificacoes(classificacoes);
					}

				}
			});

		} else {

			// When offline, the last cached list for this competition is shown with a notice. When
			// nothing is cached, only the error dialog is shown. The final boolean is false when
			// data is shown and true when it is not.
			final List<Classificacao> classificacoes = (List) utilsMF.getCacheObject(activity, CLASSIFICACAO
					+ ligaID);

			if (classificacoes != null) {
				getTabelaClassificacoes(classificacoes);
				Utils.showDialogError(activity, R.string.internetdialog_message3, false);
			} else {
				Utils.showDialogError(activity, R.string.internetdialog_message2, true);
			}

		}

	}

	/**
	 * Set the normal classification list to the ListView
	 * 
	 * @param classificacoes
	 *            The list of the current competition classifications
	 */
	private void getTabelaClassificacoes(List<Classificacao> classificacoes) {
		adapter = new ClassificacoesAdapter(activity, serviceJogos, imageLoader, classificacoes);
		setListAdapter(adapter);
		try {
			if (progress != null) {
				progress.dismiss();
			}
			// Nulling progress makes onDestroy skip a second dismiss.
			progress = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Create the classification list for grouped competitions
	 * 
	 * @param ligaId
	 *            The competition id
	 */

	private void createGrupoClassificacoes(final String ligaId) {

		// Se tem internet usar nova request
		// Caso contrario, usar o cache

		if (Utils.isOnline(activity)) {
			final URLService url = new URLService(activity, "maisfutebol.Classificacao");
			// The two UEFA competition ids get a different dataFim filter value from other grouped
			// competitions.
			if (ligaId.equals(getString(R.string.comp_id_uefacl))
					|| ligaId.equals(getString(R.string.comp_id_uefael))) {
				url.campo("epoca.dataFim", "ge::-50");
			} else {
				url.campo("epoca.dataFim", "ge::-30");
			}
			// getGrupoClassificacoes depends on this ordering. Rows of the first phase must come
			// first, and all rows of one group must be contiguous.
			url.ordenar("fase.data");
			url.ordenar("grupo.nome");
			url.ordenar("grupo.id");

			url.ordenar("posicao");
			url.quantidade(-1);
			url.campo("epoca.competicao.id", ligaId);

			// These fields are left out of the response, so the group adapter must not read them.
			final String[] ignorar = { "derrotas", "empates", "golosMarcados", "golosSofridos", "jogosEfectuados",
					"posicaoAnterior", "vitorias", "epoca.competicao", "equipa.estadio", "equipa.pais", "fase.epoca",
					"grupo.fase", "grupo.detalhes" };
			url.ignorar(ignorar);

			Log.i("UtilsService", "URL - " + url.getURL());

			serviceJogos.addRequest(url, new ClassificacoesListener() {

				@Override
				public void getList(List<Classificacao> classificacoes) {
					// Unlike the plain table, an empty list is an error here. Only non-empty lists
					// are cached by this path.
					if (classificacoes == null || classificacoes.isEmpty()) {
						Utils.showDialogError(activity, R.string.servicedialog_message, true);
					} else {
						utilsMF.cacheObject(activity, CLASSIFICACAO + ligaId, classificacoes);
						getGrupoClassificacoes(classificacoes);
					}
				}
			});

		} else {

			final List<Classificacao> classificacoes = (List) utilsMF.getCacheObject(activity, CLASSIFICACAO
					+ ligaId);

			if (classificacoes != null) {
				getGrupoClassificacoes(classificacoes);
				Utils.showDialogError(activity, R.string.internetdialog_message3, false);
			} else {
				Utils.showDialogError(activity, R.string.internetdialog_message2, true);
			}

		}
	}

	/**
	 * Set the list of the grouped classifications to the ListView
	 * 
	 * @param classificacoes
	 *            The list of the current competition classifications
	 */
	private void getGrupoClassificacoes(List<Classificacao> classificacoes) {
		// Groups get letters in order of appearance. Group ids 7,7,9,9,4 give A with two rows, B
		// with two and C with one. If a group id appears again after another group, it starts a
		// new letter. Only the phase of the first row is used, and the loop stops at the first row
		// of another phase.
		if (!classificacoes.isEmpty()) {
			// The adapter is set and the dialog dismissed only when the first row has a group.
			// Every row read must have non-null fase and grupo.
			if (classificacoes.get(0).getGrupo() != null) {
				String groupId = classificacoes.get(0).getGrupo().getId();
				final String faseId = classificacoes.get(0).getFase().getId();
				char grupo = 'A';
				String key = String.valueOf(grupo);
				grupos.add(key);
				classificacoesGrupos.put(key, new ArrayList<Classificacao>());

				for (Classificacao classif : classificacoes) {
					if (!faseId.equals(classif.getFase().getId())) {
						break;
					}
					final String idClassificacao = classif.getGrupo().getId();
					// Se o grupo é o mesmo, então adiciona ao grupo atual
					if (idClassificacao.equals(groupId)) {
						classificacoesGrupos.get(key).add(classif);
					} else {
						// Se o grupo é diferente, incrementa o grupo e adiciona
						// o primeiro

						groupId = idClassificacao;
						grupo++;
						key = String.valueOf(grupo);

						grupos.add(key);
						classificacoesGrupos.put(key, new ArrayList<Classificacao>());
						classificacoesGrupos.get(key).add(classif);
					}
				}

				// Caso a lista seja vazia
				if (grupos.isEmpty()) {
					if (Utils.isOnline(activity)) {
						Utils.showDialogError(activity, R.string.servicedialog_message, true);
					} else {
						Utils.showDialogError(activity, R.string.internetdialog_message2, true);
					}
				}

			adapterGrupos = new ClassificacoesGruposAdapter(activity, serviceJogos, imageLoader, grupos,
					classificacoesGrupos);
			setListAdapter(adapterGrupos);

			
				try {
					if (progress != null) {
						progress.dismiss();
					}

				} catch (Exception e) {
				}
			}
		}

	}
}
