/*
 * Loads one game's convocados, events and game data and keeps them current. setJogo must come
 * before onStart, because onStart and every load read jogo. A live game that is playing gets
 * updates through the websocket callbacks. A game that is playing but not live is polled every
 * minute. Any other game is loaded once. Convocados and events are fetched one after the other and
 * cached under per-game keys, and the cache is read back when offline. All timers share one
 * main-thread handler, and onStop cancels them.
 */
package pt.iol.maisfutebol.android.jogos.eventos;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import javax.inject.Inject;

import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.URLService;
import pt.iol.iolservice2.android.listeners.maisfutebol.ConvocadosListener;
import pt.iol.iolservice2.android.listeners.maisfutebol.EventosListener;
import pt.iol.iolservice2.android.listeners.maisfutebol.JogoListener;
import pt.iol.iolservice2.android.model.maisfutebol.Convocado;
import pt.iol.iolservice2.android.model.maisfutebol.Evento;
import pt.iol.iolservice2.android.model.maisfutebol.Jogo;
import pt.iol.maisfutebol.android.BasePresenter;
import pt.iol.maisfutebol.android.MaisFutebolApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.utils.Utils;

import timber.log.Timber;

public class JogosPresenter extends BasePresenter<JogosMvp.View> implements WebSocketService.WebSocketCallback {

	/**
	 * Cache key prefixes are joined with the game id, so game "123" stores its events under
	 * "eventos_123". The same key is written after a successful fetch and read when offline.
	 */
	private final String EVENTOS = "eventos_";
	private final String CONVOCADOS = "convocados_";

	/**
	 * 1000 * 60 = 60000 ms, so polling runs once a minute. The analytics interval is 1000 * 60 * 5
	 * = 300000 ms, which is five minutes.
	 */
	private static final int REFRESH_TIMER_MS = 1000 * 60;
	private static final int ANALYTICS_TIMER_MS = 1000 * 60 * 5;

	private JogosMvp.View view;
	private final WebSocketService webSocketService;
	private Context context;
	private IOLService2Volley serviceJogos;
	private Jogo jogo;
	private Handler handler;
	/**
	 * Each run reposts itself, so one post from onStart starts a chain that repeats every minute.
	 * The chain ends only when removeCallbacks in onStop drops the pending post.
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			getAllDataFromService();
			handler.postDelayed(refreshRunnable, REFRESH_TIMER_MS);
			Timber.i("Refreshing jogo...");
		}
	};

	/**
	 * Posted in onStart, it sends once right away and then every five minutes. Either
	 * checkIfJogoFinished overload removes it to stop tracking.
	 */
	private Runnable analyticsRunnable = new Runnable() {
		@Override
		public void run() {
			sendAnalyticsTrack();
			handler.postDelayed(analyticsRunnable, ANALYTICS_TIMER_MS);
			Timber.i("Sending analytics...");
		}
	};


	@Inject
	JogosPresenter(final Context context, final WebSocketService webSocketService,
				   final IOLService2Volley service) {
		this.webSocketService = webSocketService;
		this.context = context;
		this.serviceJogos = service;
		// The handler is bound to the main looper, so both runnables run on the UI thread and can
		// call view directly.
		this.handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void start(JogosMvp.View view) {
		// The view must be set before any load or websocket callback, because those call it
		// without a null check.
		this.view = view;
	}

	public void setJogo(Jogo jogo) {
		this.jogo = jogo;

		// Only live games prepare the websocket, with this presenter as the callback target.
		// onStart later connects only if the game is also playing.
		if (jogo.isAoVivo()) {
			webSocketService.prepareConnection(jogo.getId(), this);
		}
	}

	public void onStart() {
		// Live and playing: the websocket triggers the full load through onConnectionStart.
		// Playing but not live: polling starts. Anything else: a single load.
		if (jogo.isAoVivo() && jogo.isPlaying()) {
			webSocketService.connect();
		} else if (jogo.isPlaying()) {
			handler.post(refreshRunnable);
		} else {
			getAllDataFromService();
		}

		// Analytics is started in every case. For a finished game, getJogoADecorrer's response can
		// stop it soon after the first send.
		handler.post(analyticsRunnable);
	}

	public void onStop() {
		webSocketService.disconnect();
		handler.removeCallbacks(refreshRunnable);
		handler.removeCallbacks(analyticsRunnable);
	}

	//region WebSocketService.WebSocketCallback Implementation
	@Override
	public void onDeleteEvent(final Evento evento) {
		Timber.i("onDeleteEvent() Called");
		view.deleteEvent(evento);
	}

	@Override
	public void onEditEvent(final Evento evento) {
		Timber.i("onEditEvent() Called");
		view.editEvent(evento);

		checkIfJogoFinished(evento);
	}

	@Override
	public void onCreateEvent(final Evento evento) {
		Timber.i("onCreateEvent() Called");
		view.createEvent(evento);

		// Check if the game had finished.
		checkIfJogoFinished(evento);
	}

	@Override
	public void onConnectionLost() {
		Timber.i("onConnectionLost() Called.");
	}

	@Override
	public void onConnectionStart() {
		// Skips loading if the connection starts before setJogo, because getAllDataFromService
		// dereferences jogo.
		if (jogo == null) {
			return;
		}

		Timber.i("onConnectionStart() Called. Getting all events from service.");
		getAllDataFromService();
	}
	//endregion

	private void getAllDataFromService() {
		final Utils utilsMF = new Utils();

		final String id = jogo.getId();
		// The list is cleared before refetching. The game request is sent separately from the
		// convocados request, and the two run in parallel.
		view.clearList();

		getJogoADecorrer();

		// Verifica o estado da conexão para escolher entre o servidor e o cache
		// Se tiver acesso ao servidor será gerado o cache e lido deste
		// Se não terá acesso ao cache gerado.
		if (Utils.isOnline(context)) {

			// Go to URL and get information
			final URLService urlConvocados = getURLConvocados(id);

			serviceJogos.addRequest(urlConvocados, id, new ConvocadosListener() {

				@Override
				public void getList(List<Convocado> convocados, String jogoId) {
					// The game id is sent with the request and echoed back. Responses for a
					// different game are ignored and do not change the screen.
					if (jogoId.equals(id)) {
						if (convocados == null) {
							view.showErrorDialog(R.string.servicedialog_message, false);
						} else {
							// Gerar o cache dos convocados
							utilsMF.cacheObject(context, CONVOCADOS + id, convocados);
							// Apresenta os convocados no ecrã
							view.setConvocados(convocados);
							// Events are only requested after convocados succeed. A null
							// convocados response shows an error and skips events.
							getEventos();
						}
					}
				}
			});
		} else {
			List<Convocado> convocados = (List) utilsMF.getCacheObject(context, CONVOCADOS + id);

			// Verifica se os dados estão disponíveis em cache
			if (convocados == null) {
				// Offline with no cached convocados, the error asks to leave the screen (true).
				// When only events are missing from the cache, getEventos passes false.
				view.showErrorDialog(R.string.internetdialog_message2, true);
			} else {
				// Apresenta os convocados no ecrã
				view.setConvocados(convocados);
				getEventos();
			}
		}
	}

	private void getEventos() {
		final Utils utilsMF = new Utils();
		final String id = jogo.getId();
		if (Utils.isOnline(context)) {
			// Go to URL and get information
			final URLService urlEventos = getURLEventos(id);
			serviceJogos.addRequest(urlEventos, new EventosListener() {
				@Override
				public void getList(List<Evento> eventos) {
					if (eventos == null) {
						view.showErrorDialog(R.string.servicedialog_message, false);
					} else {
						// Create cache of data for this sports event
						utilsMF.cacheObject(context, EVENTOS + id, eventos);
						view.setEvents(eventos);
					}
				}
			});
		} else {
			final List<Evento> eventos = (List) utilsMF.getCacheObject(context, EVENTOS + id);
			if (eventos == null) {
				view.showErrorDialog(R.string.internetdialog_message2, false);
			} else {
				view.setEvents(eventos);
			}
		}
	}

	/**
	 * Builds the request for all events of one game, sorted by the keys "-minuto", "-ordem" and
	 * "-id" in that order.
	 */
	private URLService getURLEventos(final String jogoId) {
		final URLService urlEventos = new URLService(context, "maisfutebol.Evento");
		urlEventos.campo("jogo.id", jogoId);
		urlEventos.ordenar("-minuto");
		urlEventos.ordenar("-ordem");
		urlEventos.ordenar("-id");

		// Retorna todos os eventos disponíveis
		urlEventos.quantidadeTodos();
		// Ignora o campo jogo pois os dados já estão disponiveis
		String[] ignorar = { "jogo" };
		urlEventos.ignorar(ignorar);
		return urlEventos;
	}

	private URLService getURLConvocados(final String jogoID) {
		final URLService urlConvocados = new URLService(context, "maisfutebol.Convocado");
		urlConvocados.campo("jogo.id", jogoID);
		// Retorna todos os convocados disponíveis
		urlConvocados.quantidadeTodos();

		// Ignora o campo jogo pois os dados já estão disponiveis
		String[] ignorar = { "jogo" };
		urlConvocados.ignorar(ignorar);
		return urlConvocados;
	}

	/**
	 * Builds the screen name from the game-sheet label and both team names, for example label + "
	 * - " + "A x B". It needs jogo and both teams to be non-null.
	 */
	public void sendAnalyticsTrack() {
		MaisFutebolApp.get(context).getAnalyticsManager()
				.trackScreen(Utils.getJogoFicha() + " - " + jogo.getEquipaA().getNome() +
						" x " + jogo.getEquipaB().getNome());
	}

	/**
	 * Obter o jogo a decorrer
	 */
	private void getJogoADecorrer() {

		// When offline no game request is made, so setJogoData is not called and this path does
		// not stop analytics.
		if (Utils.isOnline(context)) {

			final String id = jogo.getId();
			// URL para obter o jogo
			final URLService url = new URLService(context, "maisfutebol.Jogo", id);

			// Realizar um request do jogo
			serviceJogos.addRequest(url, new JogoListener() {

				@Override
				public void getJogo(Jogo jogo) {
					// A null game response is ignored without showing an error.
					if (jogo != null) {
						view.setJogoData(jogo);
						checkIfJogoFinished(jogo);
					}
				}
			});

		}
	}

	/**
	 * Stops only the analytics chain. Minute polling keeps running until onStop.
	 */
	private void checkIfJogoFinished(final Jogo jogo) {
		if (!jogo.isPlaying()) {
			handler.removeCallbacks(analyticsRunnable);
		}
	}

	private void checkIfJogoFinished(Evento evento) {
		// A pushed event of type "END" marks the finish and stops analytics. Like the Jogo
		// overload, it does not stop polling.
		if (evento.getTipo().equals("END")) {
			handler.removeCallbacks(analyticsRunnable);
		}
	}
}
