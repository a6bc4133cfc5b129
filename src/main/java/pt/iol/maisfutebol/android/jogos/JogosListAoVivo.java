/*
 * Shows live football games grouped under competition headers in a swipe-to-refresh list, loading
 * them from a remote service or, when offline or opened from a widget, from a cached copy.
 * onCreateView builds an empty adapter and the swipe layout, then picks the network or cache path
 * from its arguments. onStart schedules a timer that refetches every four minutes while the
 * fragment is started, and onStop cancels it. Fetched games are regrouped by tratarJogos into
 * header and game rows, cached, and given to a fresh adapter. A game id passed in the arguments is
 * located in the built rows and opened once through the same click path a tap uses.
 */
package pt.iol.maisfutebol.android.jogos;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.URLService;
import pt.iol.iolservice2.android.listeners.maisfutebol.JogosListener;
import pt.iol.iolservice2.android.model.maisfutebol.Competicao;
import pt.iol.iolservice2.android.model.maisfutebol.Jogo;
import pt.iol.maisfutebol.android.MainActivity;
import pt.iol.maisfutebol.android.MaisFutebolApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.adapters.JogosAoVivoAdapter;
import pt.iol.maisfutebol.android.analytics.AnalyticsManager;
import pt.iol.maisfutebol.android.jogos.eventos.JogosViewTablet;
import pt.iol.maisfutebol.android.model.ItemJogo;
import pt.iol.maisfutebol.android.utils.Utils;

public class JogosListAoVivo extends ListFragment {
    /**
     * Copied from the activity in onCreateView; onListItemClick reads activity.isTabletMode
     * directly instead.
     */
    private boolean isTabletMode;
    /**
     * Key under which the built row list is cached and read back.
     */
    public static final String JOGOSAOVIVO = "jogosaovivo";
    private View view;
    private MainActivity activity;
    private JogosAoVivoAdapter adapter;
    private SwipeRefreshLayout refreshAoVivo;
    /**
     * Keeps a swipe from starting a second load while one is flagged as running; getJogosAoVivo
     * clears it right after addRequest returns, not when the reply arrives.
     */
    private boolean isRefreshing;
    /**
     * Rows currently shown, headers and games mixed, so a list position indexes straight into it.
     */
    private List<ItemJogo> jogosAoVivo;
    private TimerTask task;
    private Timer timer;
    private SharedPreferences preferences;
    /**
     * Position of the last opened row, -1 for none; on tablets a repeat tap on it does nothing.
     */
    private int jogoSelected;
    /**
     * Static so the static tratarJogos can match against it; it therefore carries over between
     * fragment instances until cleared.
     */
    private static String idJogoNotif;
    /**
     * Row index of the notified game in the built list, -1 while not found.
     */
    private static int positionNotification;
    private Utils utilsMF;
    private ImageLoader imageLoader;
    private AnalyticsManager analyticsManager;
    /**
     * Static, so it turns false on the first tablet resume and stays false for the rest of the
     * process.
     */
    private static Boolean isAppStart = true;
    private boolean isFirstTime = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.jogoslistaovivo, container, false);
        activity = (MainActivity) getActivity();

        analyticsManager = MaisFutebolApp.get(activity).getAnalyticsManager();

        isTabletMode = activity.isTabletMode;

        // Both markers start empty for each new view; positionNotification is static and could
        // hold a stale row index.
        jogoSelected = -1;
        positionNotification = -1;
        preferences = Utils.getMySharedPreferences(activity);
        utilsMF = new Utils();
        imageLoader = activity.getImageLoader();
        // Needs the inflated view and the image loader set above, and must run before any load
        // fills the adapter.
        setLayoutAoVivo();
        Bundle args = getArguments();
        if (args != null) {
            idJogoNotif = args.getString("ID_NOTIF");
            // A notification fetches fresh data so the game can be located in it; other argument
            // types show the cache and pass true so no offline dialog appears.
            if (args.getString("WIDGETTIPO").equals("NOTIFICACAO"))
                getJogosAoVivo();
            else
                setJogosAoVivoFromCache(true);
        } else {
            // Clears an id left by an earlier instance so no game is opened automatically.
            idJogoNotif = null;
            getJogosAoVivo();
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The task body runs on the Timer thread, so only the online check happens there.
        task = new TimerTask() {
            public void run() {
                // Runs on the Timer's own thread, so the refresh goes to the UI thread.
                if (Utils.isOnline(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Marks the load as running so a swipe during it is ignored.
                            if (refreshAoVivo != null)
                                isRefreshing = true;
                            getJogosAoVivo();
                        }
                    });
                }
            }
        };
        timer = new Timer();
        // First run after 240000 ms (4 × 60 × 1000), then again every 240000 ms.
        timer.schedule(task, (4 * 60 * 1000), (4 * 60 * 1000)); // 4 minutos
    }

    @Override
    public void onResume() {

        super.onResume();
        // Phones track every resume; on tablets the first resume since process start is skipped,
        // and each later instance tracks only its first resume.
        if (!isTabletMode) {
            analyticsManager.trackScreen("Jogos ao Vivo");
        } else if (isAppStart){
            isAppStart = false;
            isFirstTime = false;
        } else if (isFirstTime){
            analyticsManager.trackScreen("Jogos ao Vivo");
            isFirstTime = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A cancelled java.util.Timer cannot schedule again, which is why onStart builds a new
        // timer and task each time.
        if (task != null)
            task.cancel();
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("JogosView", " -------------------------------------- ");
        Log.e("JogosView", " -------------- ONDESTROY ------------- ");
        Log.e("JogosView", " ------------ JOGOS AO VIVO ----------- ");
        Log.i("JogosView", " -------------------------------------- ");
        // With these null, getJogosAoVivo skips resetting the spinner and the timer task skips
        // setting isRefreshing.
        refreshAoVivo = null;
        adapter = null;
        Utils.unbindDrawables(view);
        System.gc();
    }

    public void cleanSelectionAdapter() {

        Log.i("JogosListAoVivo", " ----------------- CLEAN  --  cleanSelectionAdapter");
        // Clears the selection both in the activity and here, then redraws the rows.
        activity.setJogoIdSelected(null);
        jogoSelected = -1;
        try {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }catch (Exception e){}
    }

    @SuppressLint("ResourceAsColor")
    public void setLayoutAoVivo() {
        // The list starts empty and is replaced by setJogosAoVivo once data arrives.
        isRefreshing = false;
        jogosAoVivo = new ArrayList<>();
        try {
            adapter = new JogosAoVivoAdapter(activity, jogosAoVivo, imageLoader);
            setListAdapter(adapter);
        }catch (Exception e){}
        refreshAoVivo = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        try {

            refreshAoVivo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Log.w("JogosList", "onRefresh - " + refreshAoVivo.isRefreshing());
                    if (Utils.isOnline(activity)) {
                        // A swipe while isRefreshing is set is ignored; the spinner is reset at
                        // the end of the earlier call.
                        if (!isRefreshing) {
                            isRefreshing = true;
                            getJogosAoVivo();
                        }
                    } else {
                        // Offline swipes only stop the spinner; unlike the initial load, they do
                        // not fall back to the cache.
                        refreshAoVivo.setRefreshing(false);
                    }
                }
            });
            refreshAoVivo.setColorSchemeResources(R.color.branco);
            refreshAoVivo.setProgressBackgroundColor(R.color.laranjaBarra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        onListItemClick(position);
    }

    private void onListItemClick(int position) {
        // Header rows are not clickable targets; they are only logged.
        if (jogosAoVivo.get(position).getTipo() == ItemJogo.ITEM) {
        	// On phones every tap opens the game; on tablets only a tap on a different row does.
        	if(jogoSelected != position || !activity.isTabletMode) {
            	Jogo jogo = jogosAoVivo.get(position).getJogo();
            	jogoSelected = position;
                try {
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                Log.w("JogosList"," DATA - "+jogo.getData());
        		Bundle b = new Bundle();
        		b.putBoolean("isJOGOSVIEW", true);
                b.putSerializable("JOGO", jogo);
                // Tablets show the game in a pane of this activity and record its id there; phones
                // start a separate activity with the same bundle.
                if (activity.isTabletMode) {
                    JogosViewTablet jogos = new JogosViewTablet();
                    jogos.setArguments(b);
                    activity.setJogoIdSelected(jogo.getId());
                    activity.performTransactionJogoView(jogos, jogo);
                } else {
                    activity.startJogosActivity(b);
                }
        	}
        } else {
            Log.w("JogosList", " SECTION - " + jogosAoVivo.get(position).getCompeticao().getNome());
        }
    }


    public void getJogosAoVivo() {

        // Asks for live games, ordered, at most 50, with date bounds -4 and 10 given to dataGT and
        // dataLT.
        URLService url = new URLService(activity, "maisfutebol.Jogo");
        url.campo("aoVivo", "true");
        url.ordenar(true);
        url.quantidade(50);
        url.dataGT(-4);
        url.dataLT(10);

        if (Utils.isOnline(activity)) {
            activity.getService().addRequest(url, new JogosListener() {
                @Override
                public void getList(List<Jogo> jogosService) {
                    if (jogosService != null && !jogosService.isEmpty()) {

                        // Configured competition ids are checked in resource order. The first one
                        // present in the reply and different from the stored one is saved with its
                        // name and flag, and the loop stops. An id equal to the stored one does
                        // not stop it: with ids [A, B], A stored and both in the reply, B replaces
                        // A.
                        List<String> competicoesDinamicasId = Arrays.asList(activity.getResources().getStringArray(R.array.competicoesDinamicasId));
                        for (String compID : competicoesDinamicasId) {
                            // The first game of that competition, if the reply has one.
                            int index = -1;
                            for (int i = 0; i < jogosService.size() && index == -1; i++) {
                                if (jogosService.get(i).getCompeticao() != null && compID.equals(jogosService.get(i).getCompeticao().getId()))
                                    index = i;
                            }
                            if (index > -1) {
                                if (!preferences.getString("COMPETICAODINAMICA", "").equals(compID)) {
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("COMPETICAODINAMICA", compID);
                                    editor.putString("COMPETICAODINAMICANOME", jogosService.get(index).getCompeticao().getNome());
                                    editor.putBoolean("COMPETICAONOAOVIVO", true);
                                    editor.commit();
                                    break;
                                }
                            }
                        }
                        // Rows are built, cached for offline use, then shown, so the cache always
                        // holds the last successful list.
                        jogosAoVivo = tratarJogos(jogosService);

                        utilsMF.cacheObject(activity, JOGOSAOVIVO, jogosAoVivo);

                        setJogosAoVivo(jogosAoVivo);
                    } else {
                        // A null or empty reply leaves the current rows and cache untouched.
                        Utils.showDialogError(activity, R.string.servicedialog_message, false);
                    }
                }
            });
        } else {
            // Offline loads show the cached list and then the cache notice, since isWidget is
            // false.
            setJogosAoVivoFromCache(false);
        }

        // Runs right after the request is queued, so the spinner stops without waiting for the
        // reply.
        if (refreshAoVivo != null) {
            isRefreshing = false;
            refreshAoVivo.setRefreshing(false);
        }
    }

    private void setJogosAoVivoFromCache(boolean isWidget) {

        // Cached rows are already grouped, so tratarJogos is not run and the notified game is
        // searched here instead.
        List<ItemJogo> jogosService = (List<ItemJogo>) utilsMF.getCacheObject(activity, JOGOSAOVIVO);
        if (jogosService != null) {

            if (idJogoNotif != null) {
                for (int i = 0; i < jogosService.size(); i++) {
                    // Header rows carry no game, so only game rows are compared.
                    if (jogosService.get(i).getTipo() == ItemJogo.ITEM)
                        if (jogosService.get(i).getJogo().getId().equals(idJogoNotif)) {
                            positionNotification = i;
                            break;
                        }
                }
            }
            setJogosAoVivo(jogosService);
            if (!isWidget) {
                // Different messages for showing cached data and for having nothing cached.
                Utils.showDialogError(activity, R.string.internetdialog_message3, false);
            }
        } else {
            Utils.showDialogError(activity, R.string.internetdialog_message2, false);
        }
    }

    private void setJogosAoVivo(List<ItemJogo> jogos) {

        // Keeps a copy for click lookups while the adapter gets the passed list; both hold the
        // same rows in the same order.
        jogosAoVivo = new ArrayList<>(jogos);

        try {
            adapter = new JogosAoVivoAdapter(activity, jogos, imageLoader);
            setListAdapter(adapter);
        }catch(Exception e){}

        // Runs after the new adapter is set so positionNotification indexes the rows just shown.
        notificationAction();
    }

    /**
     * Groups games by competition id, keeping reply order within each group and dropping games
     * without a competition. Groups are ordered by how close their nearest game is to the current
     * time, and each group gets a header row.
     */
    public static List<ItemJogo> tratarJogos(List<Jogo> jogosService) {
        List<String> leaguesAoVivo = new ArrayList<>();
        HashMap<String, List<Jogo>> jogosPorLiga = new HashMap<>();
        HashMap<String, Competicao> competicaoPorId = new HashMap<>();
        Map<String, Long> leaguesByDate = new TreeMap<>();

        for (int i = 0; i < jogosService.size(); i++) {
            Jogo jogo = jogosService.get(i);
            Competicao jogoCompeticao = jogo.getCompeticao();
            if (jogoCompeticao != null) {
                String ligaId = jogoCompeticao.getId();
                if (!leaguesAoVivo.contains(ligaId)) {
                    leaguesAoVivo.add(ligaId);
                    jogosPorLiga.put(ligaId, new ArrayList<Jogo>());
                }

                if (!competicaoPorId.containsKey(ligaId)) {
                    // The header gets a new Competicao holding only id and name.
                    Competicao competicao = new Competicao();
                    competicao.setId(ligaId);
                    competicao.setNome(jogoCompeticao.getNome());
                    competicaoPorId.put(ligaId, competicao);
                }

                jogosPorLiga.get(ligaId).add(jogo);

                // Absolute distance in milliseconds between the game time and now; the smallest
                // per competition sets its rank.
                long dif = Math.abs(jogo.getLongDate() - System.currentTimeMillis());
                if (leaguesByDate.containsKey(ligaId)) {
                    if (dif < leaguesByDate.get(ligaId))
                        leaguesByDate.put(ligaId, dif);
                } else {
                    leaguesByDate.put(ligaId, dif);
                }
            }
        }
        Log.w("JogosList", " ----------------------------------------------------------- ");
        Log.w("JogosList", "JOGOS SIZE " + jogosService.size());
        Log.w("JogosList", " ----------------------------------------------------------- ");
        // TreeMap iteration is ascending by key, so the closest competition comes first.
        Map<Long, String> datesByLeague = new TreeMap<>();
        for (int i = 0; i < leaguesAoVivo.size(); i++) {
            String lig = leaguesAoVivo.get(i);
            long dif = leaguesByDate.get(lig);
            // Evita colisões de chave entre ligas com a mesma diferença temporal
            while (datesByLeague.containsKey(dif))
                dif++;
            // On a tie the later league moves up 1 ms: X and Y both at 60000 become 60000 and
            // 60001, so Y follows X.
            datesByLeague.put(dif, lig);
        }
        List<String> leaguesAoVivo1 = new ArrayList<>();
        for (Map.Entry<Long, String> entry : datesByLeague.entrySet()) {

            leaguesAoVivo1.add(entry.getValue());
        }

        List<ItemJogo> jogosAoVivo = new ArrayList<>();

        for (int j = 0; j < leaguesAoVivo1.size(); j++) {
            String liga = leaguesAoVivo1.get(j);
            jogosAoVivo.add(new ItemJogo(competicaoPorId.get(liga)));

            List<Jogo> list = jogosPorLiga.get(liga);
            for (int i = 0; i < list.size(); i++) {

                jogosAoVivo.add(new ItemJogo(list.get(i)));

                // Stores the first matching row index; with headers at 0 and 3, the game at 4
                // gives 4.
                if (idJogoNotif != null) {
                    if (positionNotification == -1) {
                        if (list.get(i).getId().equals(idJogoNotif)) {
                            positionNotification = jogosAoVivo.size() - 1;
                        }
                    }
                }
            }
        }
        return jogosAoVivo;
    }

    private void notificationAction() {

        Log.w("JogosList", "JOGOS ID  " + idJogoNotif);

        // Opens the game only when both the id and its row were found, through the same path a tap
        // takes.
        if (idJogoNotif != null && positionNotification != -1) {
            Log.w("JogosList", " ----------------------------------------------------------- ");
            Log.w("JogosList", "JOGOS INDEX " + positionNotification);
            Log.w("JogosList", " ----------------------------------------------------------- ");
            onListItemClick(positionNotification);
            // Opened once: later refreshes keep to the list.
            idJogoNotif = null;
            positionNotification = -1;
        }
    }
}
