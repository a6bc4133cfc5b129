/*
 * Shows a competition's games as one list built from two paged service requests, one for earlier
 * games and one for later games. Rows from the earlier-games page are reversed and put at the top,
 * and rows from the later-games page are appended. A reload resets both pages and starts with the
 * earlier games, whose handler goes on to request the later games. The game whose date is nearest
 * to now is kept in jogo, and the list scrolls to it. Rows made with new ItemJogo() mark an end
 * where more can load, and they are swapped out as pages arrive. Offline, each request falls back
 * to its cached first page; a timer reloads every four minutes while the fragment is started, and
 * a tap opens a game in a tablet pane or in a separate activity.
 */
package pt.iol.maisfutebol.android.jogos;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.URLService;
import pt.iol.iolservice2.android.listeners.maisfutebol.JogosGTListener;
import pt.iol.iolservice2.android.listeners.maisfutebol.JogosLTListener;
import pt.iol.iolservice2.android.model.maisfutebol.Jogo;
import pt.iol.maisfutebol.android.MainActivity;
import pt.iol.maisfutebol.android.MaisFutebolApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.adapters.JogosListAdapter;
import pt.iol.maisfutebol.android.analytics.AnalyticsManager;
import pt.iol.maisfutebol.android.jogos.classificacao.JogosClassificacaoTablet;
import pt.iol.maisfutebol.android.jogos.eventos.JogosViewTablet;
import pt.iol.maisfutebol.android.listeners.jogos.JogosAnterioresListener;
import pt.iol.maisfutebol.android.listeners.jogos.JogosSeguintesListener;
import pt.iol.maisfutebol.android.model.ItemJogo;
import pt.iol.maisfutebol.android.utils.Utils;

public class JogosList extends ListFragment {

    /**
     * Competition id from the COMPID argument; it goes into every request and into both cache
     * keys.
     */
    private String competicaoActual;
    private String compNome;
    /**
     * Whether earlier games are still looked for. It is set false when the first game of the
     * earlier-games page 1 is more than five months old, and after that jogosAnterioresService
     * does nothing until the next reload.
     */
    private boolean containAnteriores;
    private List<ItemJogo> jogos;
    private JogosListAdapter jogosAdapter;
    private ImageLoader imageLoader;
    private MainActivity activity;
    /**
     * Set on each onCreateView so that onStart loads the list once per created view; the timer
     * does the later reloads.
     */
    private boolean firstTime;
    /**
     * Game nearest to now, picked by jogoMaisRecente. Its position decides where the list scrolls
     * and whether load rows are still added. It is not cleared on reload, so the old pick competes
     * with the new games.
     */
    private Jogo jogo;
    private Utils utilsMF;
    private Timer timer;
    private TimerTask task;
    private AnalyticsManager analyticsManager;
    /**
     * paginaTop and paginaBottom are the next pages of later and earlier games, and setLayoutJogos
     * resets both to 1. jogoSelected is the tapped position, or -1 after cleanSelectionAdapter.
     */
    private int paginaTop, paginaBottom, jogoSelected;
    public boolean isTabletMode;
    /**
     * Cache key prefix: for competition 12 the first pages are stored as competicao_12anteriores
     * and competicao_12seguintes.
     */
    public final String COMPETICAO = "competicao_";
    private View view;
    /**
     * Used only on tablets, so that the list screen is tracked once there instead of on each
     * resume.
     */
    private boolean isFirstTime = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.jogoslist, container, false);
        activity = (MainActivity) getActivity();
        analyticsManager = MaisFutebolApp.get(activity).getAnalyticsManager();
        isTabletMode = activity.isTabletMode;

        utilsMF = new Utils();
        imageLoader = activity.getImageLoader();

        Bundle bundle = getArguments();
        // Needs the arguments bundle with COMPID and COMPNOME set before the fragment is shown.
        competicaoActual = bundle.getString("COMPID");
        compNome = bundle.getString("COMPNOME");

        firstTime = true;
        return view;
    }

    /**
     * Mostra a tabela de classificação da competição
     */
    public void classificationButton() {
        Bundle bundle = new Bundle();
        bundle.putString("ID", competicaoActual);
        bundle.putString("NOME", compNome);
        // isJOGOSVIEW is false here, unlike the true sent with a tapped game. On tablets the
        // standings fill the game pane; on phones they open through startJogosActivity.
        bundle.putBoolean("isJOGOSVIEW", false);
        if (activity.isTabletMode) {
            JogosClassificacaoTablet fragClass = new JogosClassificacaoTablet();
            fragClass.setArguments(bundle);
            activity.performTransactionJogoView(fragClass, null);
        } else {
            activity.startJogosActivity(bundle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the first start after onCreateView loads. A later restart keeps the current list
        // and relies on the timer.
        if (firstTime) {
            firstTime = false;
            setLayoutJogos();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                // Ticks while offline do nothing, so the timer never rebuilds the list from cached
                // pages.
                if (Utils.isOnline(activity)) {
                    // The task runs on the Timer's thread; the list and its views change on the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            setLayoutJogos();
                        }
                    });
                }
            }
        };
        timer = new Timer();
        // The first run and the period are both 240000 ms, four minutes. A new Timer is made on
        // each start because onStop cancels the old one, and a cancelled java.util.Timer can't
        // schedule again.
        timer.schedule(task, 240000, 240000);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Phones track the screen on every resume, and tablets only on the first one.
        if (!isTabletMode) {
            analyticsManager.trackScreen(Utils.getListaCompeticoesNome());
        } else if (isFirstTime) {
            analyticsManager.trackScreen(Utils.getListaCompeticoesNome());
            isFirstTime = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the periodic reload while the fragment is not visible; onStart makes a new task
        // and timer.
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        Log.i("JogosView", " -------------------------------------- ");
        Log.e("JogosView", " -------------- ONDESTROY ------------- ");
        Log.e("JogosView", " -------------- JOGOS LIST ------------ ");
        Log.i("JogosView", " -------------------------------------- ");
        // Drops the adapter, frees the view's drawables and clears the service cache before the
        // superclass call.
        jogosAdapter = null;
        Utils.unbindDrawables(view);
        System.gc();
        activity.getService().clearCache();
        super.onDestroy();
    }

    /**
     * Limpar seleção na lista
     */
    public void cleanSelectionAdapter() {
        activity.setJogoIdSelected(null);
        // -1 matches no position, so on tablets the next tap on any row opens its game again.
        jogoSelected = -1;
        try {
            if (jogosAdapter != null) {
                jogosAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Efetua o pedido dos jogos para cache e para a lista de jogos
     */
    private void setLayoutJogos() {
        // A fresh list with page 1 at both ends. containAnteriores is set true again, so earlier
        // games are asked for even if the last load found none recent. Only the earlier-games
        // request starts here; its handlers go on to the later games.
        jogos = new ArrayList<ItemJogo>();
        paginaTop = 1;
        paginaBottom = 1;
        containAnteriores = true;
        getJogosAnteriores(competicaoActual);
    }

    /**
     * Verifica se ainda existe jogos anteriores
     *
     * @param competicaoActual -> ID da competição selecionada
     */
    private void jogosAnterioresService(String competicaoActual) {
        // Reached through the adapter's earlier-games callback; it does nothing once earlier games
        // were found too old.
        if (containAnteriores)
            getJogosAnteriores(competicaoActual);
    }

    /**
     * Efetua o pedido do serviço para obter os jogos Seguintes da competição
     *
     * @param id -> ID da competição selecionada
     */
    private void getJogosSeguintes(final String id) {
        URLService url = new URLService(activity, "maisfutebol.Jogo");
        url.campo("competicao.id", id);
        url.ordenar(true);
        url.ordenar("id");
        url.quantidade(10);
        url.dataGT(5);
        // Later games come ten per page, starting from paginaTop.
        url.pagina(paginaTop);
        Log.i("UtilsService", "URL - " + url.getURL());
        Log.i("UtilsService", " ---------------------- PaginaTop - " + paginaTop);
        if (Utils.isOnline(activity)) {
            activity.getService().addRequest(url, new JogosGTListener() {
                @Override
                public void getList(List<Jogo> list) {
                    Log.i("UtilsService", " ---------------------- getJogosSeguintes - ");
                    if (list == null) {
                        // A failed request still reaches paginaTop++ below, so the next load asks
                        // for the following page.
                        Utils.showDialogError(activity, R.string.servicedialog_message, false);
                    } else if (list.isEmpty()) {
                        // NAO EXISTEM JOGOS SEGUINTES! A trailing load row goes, so the empty
                        // page isn't asked for again.
                        if (!jogos.isEmpty() && jogos.get(jogos.size() - 1).getTipo() == ItemJogo.ATUALIZAR)
                            checkJogosSeguintes(list);
                        return;
                    } else {
                        // Only page 1 is cached, which is the page that the offline path reads
                        // back.
                        if (paginaTop == 1) {
                            utilsMF.cacheObject(activity, COMPETICAO + id + "seguintes", list);
                            // When earlier games were skipped as too old, the scroll target is set
                            // here; pos -1 means jogo is not in the list yet.
                            if (!containAnteriores) {
                                try {
                                    int pos = jogos.indexOf(new ItemJogo(jogo));
                                    if (pos != -1)
                                        getListView().setSelection(pos);
                                } catch (IllegalStateException e) {
                                }
                            }
                        }
                        checkJogosSeguintes(list);
                    }
                    // Not reached on an empty answer.
                    paginaTop++;
                }
            });
        } else {
            // Offline, the cached first page is used whatever paginaTop is, and paginaTop is not
            // advanced.
            List<Jogo> list = (List<Jogo>) utilsMF.getCacheObject(activity, COMPETICAO + id + "seguintes");
            if (list == null) {
                Utils.showDialogError(activity, R.string.internetdialog_message2, false);
            } else {
                checkJogosSeguintes(list);
                if (!containAnteriores && paginaTop == 1) {
                    int pos = jogos.indexOf(new ItemJogo(jogo));
                    try {
                        getListView().setSelection(pos);
                    } catch (IllegalStateException e) {
                    }
                }
            }
        }
    }

    /**
     * Verifica os jogos que foram obtidos
     *
     * @param list -> lista de jogos
     */
    private void checkJogosSeguintes(List<Jogo> list) {
        Log.w("JogosList", "getJogosSeguintes size: " + list.size());

        ItemJogo ultimoJogo = null;
        if (!jogos.isEmpty()) {
            ultimoJogo = jogos.get(jogos.size() - 1);
        }

        // An empty page removes a trailing load row, so no more later games are asked for.
        if (list.isEmpty() && ultimoJogo != null && ultimoJogo.getTipo() == ItemJogo.ATUALIZAR) {
            jogos.remove(jogos.size() - 1);
            jogosAdapter.notifyDataSetChanged();
        } else {
            // With no earlier games in the list, the nearest game is picked from this page;
            // otherwise it was already picked from the earlier games.
            if (jogos.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    jogoMaisRecente(list.get(i));
                }
            } else {
                if (ultimoJogo != null && ultimoJogo.getTipo() == ItemJogo.ATUALIZAR) {
                    // The old trailing load row comes off before the new games are appended after
                    // it.
                    jogos.remove(jogos.size() - 1);
                }
            }

            for (int i = 0; i < list.size(); i++) {
                ItemJogo jogo = new ItemJogo(list.get(i));
                // Games already listed are skipped, so a repeated page adds nothing.
                if (!jogos.contains(jogo))
                    jogos.add(jogo);
            }

            // A new trailing load row is added only while fewer than 50 rows follow jogo. For
            // example, jogo at 10 with 55 rows gives 45, so the row is added; with 60 rows the
            // result is 50 and none is added, which ends later loads.
            if (jogos.size() - jogos.indexOf(new ItemJogo(jogo)) < 50)
                jogos.add(new ItemJogo());
            try {
                // After earlier games or on a later page the adapter already exists; a page 1
                // with no earlier games is the first list and gets a new adapter.
                if (ultimoJogo != null || paginaTop != 1)
                    jogosAdapter.notifyDataSetChanged();
                else {
                    setAdapter();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Efetua o pedido do serviço para obter os jogos anteriores da competição
     *
     * @param id -> ID da competição selecionada
     */
    private void getJogosAnteriores(final String id) {
        URLService url = new URLService(activity, "maisfutebol.Jogo");
        url.campo("competicao.id", id);
        url.ordenar(false);
        url.ordenar("id");
        url.dataLT(5);
        url.dataGT(-150);
        // Earlier games are requested for paginaBottom with no quantidade set;
        // checkJogosAnteriores treats 15 games as a full page.
        url.pagina(paginaBottom);
        Log.i("UtilsService", "URL - " + url.getURL());
        Log.i("UtilsService", " ---------------------- PaginaBottom - " + paginaBottom);
        if (Utils.isOnline(activity)) {
            activity.getService().addRequest(url, new JogosLTListener() {
                @Override
                public void getList(List<Jogo> list) {
                    Log.i("UtilsService", " ---------------------- getJogosAnteriores - ");
                    if (list == null) {
                        // 4.ERRO: pedido nao foi bem sucedido
                        if (paginaBottom == 1)
                            getJogosSeguintes(id);
                        else
                            Utils.showDialogError(activity, R.string.servicedialog_message, false);
                    } else {
                        if (paginaBottom == 1) {
                            if (list.isEmpty()) {
                                // 3.Nao existem jogos anteriores
                                getJogosSeguintes(id);
                            } else {
                                long jogoData = list.get(0).getLongDate();
                                // 12960000000 ms is 150 days of 86400000 ms. If the first game of
                                // page 1 is older than that, earlier games are left out and only
                                // later games load.
                                long cincoMesesAtras = System.currentTimeMillis() - 12960000000L; //5 meses em milli
                                Log.w("JogosList", "jogoData: " + jogoData);
                                Log.w("JogosList", "cincoMesesAtras: " + cincoMesesAtras);
                                if (jogoData < cincoMesesAtras) {
                                    containAnteriores = false;
                                    getJogosSeguintes(id);
                                } else {
                                    // Only a recent first page is cached; later pages and a
                                    // too-old page are not.
                                    utilsMF.cacheObject(activity, COMPETICAO + id + "anteriores", list);
                                    checkJogosAnteriores(list, id);
                                    Log.w("JogosList", "INDEX: " + jogos.indexOf(new ItemJogo(jogo)));
                                    Log.w("JogosList", "JOGO EA " + jogo.getEquipaA().getNome());
                                    Log.w("JogosList", "JOGO EB " + jogo.getEquipaB().getNome());
                                    Log.w("JogosList", "JOGO DATA: " + jogo.getData());
                                    Log.w("JogosList", "");
                                    try {
                                        getListView().setSelection(jogos.indexOf(new ItemJogo(jogo)));
                                    } catch (IllegalStateException e) {
                                    }
                                }
                            }
                        } else {
                            checkJogosAnteriores(list, id);
                        }
                    }
                    // Advanced after every answer, including failed and empty ones.
                    paginaBottom++;
                }
            });
        } else {
            // Offline, the cached first page is applied again. When the list is empty,
            // checkJogosAnteriores itself starts the later games.
            List<Jogo> list = (List<Jogo>) utilsMF.getCacheObject(activity, COMPETICAO + id + "anteriores");
            if (list == null) {
                Utils.showDialogError(activity, R.string.internetdialog_message2, false);
            } else {
                checkJogosAnteriores(list, id);
                if (paginaBottom == 1) {
                    if (jogos.isEmpty()) {
                        getJogosSeguintes(id);
                        if (containAnteriores) {
                            int pos = jogos.indexOf(new ItemJogo(jogo));
                            try {
                                getListView().setSelection(pos);
                            } catch (IllegalStateException e) {
                            }
                        }
                    }
                }
            }
        }
        Utils.getMemoryInfo();
    }

    /**
     * Verifica os jogos que foram obtidos
     */
    private void checkJogosAnteriores(List<Jogo> list, String id) {
        Log.w("JogosList", "getJogosAnteriores size: " + list.size());

        // An empty page removes a leading load row, which ends earlier loads. The adapter is made
        // here if none exists yet.
        if (list.isEmpty() && (!jogos.isEmpty() && jogos.get(0) != null) && jogos.get(0).getTipo() == ItemJogo.ATUALIZAR) {
            jogos.remove(0);
            if (jogosAdapter != null)
                jogosAdapter.notifyDataSetChanged();
            else
                setAdapter();
        } else {
            if (jogos.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    jogoMaisRecente(list.get(i));
                }
                // The page is turned around before its games become rows. jogo is picked first,
                // from the page in its received order.
                Collections.reverse(list);
                jogos = new ArrayList<ItemJogo>();
                for (int i = 0; i < list.size(); i++) {
                    jogos.add(new ItemJogo(list.get(i)));
                }

                // A leading load row is added only for a full page of 15. For example, a page of
                // 12 games adds none, so no earlier page is asked for.
                if (jogos.size() < 50 && list.size() == 15)
                    jogos.add(0, new ItemJogo());

                // The adapter is made before the later-games request, because on page 1 that
                // request only notifies an adapter when earlier games exist.
                setAdapter();
                getJogosSeguintes(id);
            } else {
                // The leading load row is removed first; this branch takes index 0 to be that row.
                jogos.remove(0);

                for (int i = 0; i < list.size(); i++) {
                    ItemJogo jogo = new ItemJogo(list.get(i));
                    if (!jogos.contains(jogo))
                        jogos.add(0, jogo);
                    else
                        Log.w("JogosList", " JOGO JA EXISTE ");
                }

                // A leading load row stays while jogo is at a position below 50. For example, jogo
                // at 48 adds one and scrolls to row 1, just below it. Jogo at 50 ends earlier
                // loads and rebuilds the adapter.
                if (jogos.indexOf(new ItemJogo(jogo)) < 50) {
                    jogos.add(0, new ItemJogo());
                    if (jogosAdapter != null)
                        jogosAdapter.notifyDataSetChanged();
                    else
                        setAdapter();
                    try {
                        getListView().setSelection(1);
                    } catch (IllegalStateException e) {
                    }
                } else {
                    setAdapter();
                }
            }
        }
    }

    /**
     * Atualizar o adapter
     */
    private void setAdapter() {
        // The two callbacks let the adapter ask for the next earlier or later page; the earlier
        // one goes through the containAnteriores check.
        jogosAdapter = new JogosListAdapter(activity, imageLoader, jogos, competicaoActual, new JogosAnterioresListener() {

            @Override
            public void getJogos(String competicaoActual) {
                jogosAnterioresService(competicaoActual);
            }
        }, new JogosSeguintesListener() {

            @Override
            public void getJogos(String competicaoActual) {
                getJogosSeguintes(competicaoActual);
            }
        });
        setListAdapter(jogosAdapter);
    }

    /**
     * Verificar qual o jogo mais proximo da data actual
     */
    private void jogoMaisRecente(Jogo jogoList) {
        // The first game checked is kept; each later one replaces it when its distance from now is
        // no larger.
        if (jogo == null)
            jogo = jogoList;
        else {
            long difA = Math.abs(System.currentTimeMillis() - jogo.getLongDate());
            long difB = Math.abs(System.currentTimeMillis() - jogoList.getLongDate());

            // >= makes a tie go to the game checked later. With now at 100, a kept date of 90 and
            // a new date of 110 are both 10 away, so 110 is kept.
            if (difA >= difB)
                jogo = jogoList;
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Positions past the end of the list are ignored.
        if (position < jogos.size()) {
            // On tablets a tap on the row already open does nothing; phones always open the game.
            if (jogoSelected != position || !activity.isTabletMode) {
                Jogo jogo = jogos.get(position).getJogo();
                // Rows without a game open nothing and leave the selection unchanged.
                if (jogo != null) {
                    jogoSelected = position;

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isJOGOSVIEW", true);
                    bundle.putSerializable("JOGO", jogo);

                    if (activity.isTabletMode) {
                        JogosViewTablet jogos = new JogosViewTablet();
                        jogos.setArguments(bundle);
                        // The selected id is set before the pane is replaced;
                        // cleanSelectionAdapter clears it again.
                        activity.setJogoIdSelected(jogo.getId());
                        activity.performTransactionJogoView(jogos, jogo);
                    } else {
                        activity.startJogosActivity(bundle);
                    }

                    try {
                        // Rows are redrawn after the selection changes. Errors here and in
                        // tracking are dropped, so they can't undo the navigation that has already
                        // happened.
                        if (jogosAdapter != null)
                            jogosAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                    try {
                        analyticsManager.trackScreen("Jogo - " + jogo.getEquipaA().getNome() + " x " + jogo.getEquipaB().getNome());
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

}
