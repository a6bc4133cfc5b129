/*
 * Shows a news list fragment with a swipeable highlights header, filling it from a remote article
 * service or, when offline, from locally cached lists. On creation it builds the header pager and
 * requests highlights. It then either loads the latest articles or, when started with arguments
 * from a widget or a notification, restarts with the requested filter and may open a given
 * article. Articles flow through getNoticias into getListFromService for a first page,
 * getOldListFromService for an older page, or refreshListFromService for newer articles. Each of
 * these updates the shared noticias list and the adapter. A four-minute timer and the
 * pull-to-refresh gesture share one refresh path, guarded by isRefreshing.
 */
package pt.iol.maisfutebol.android.noticias;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.URLService;
import pt.iol.iolservice2.android.listeners.ArtigosListener;
import pt.iol.iolservice2.android.model.Artigo;
import pt.iol.iolservice2.android.model.Pagina;
import pt.iol.iolservice2.android.model.maisfutebol.Jogo;
import pt.iol.maisfutebol.android.MainActivity;
import pt.iol.maisfutebol.android.MaisFutebolApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.adapters.NoticiasAdapter;
import pt.iol.maisfutebol.android.analytics.AnalyticsManager;
import pt.iol.maisfutebol.android.destaques.DestaquesPageView;
import pt.iol.maisfutebol.android.destaques.DestaquesPagerAdapter;
import pt.iol.maisfutebol.android.jogos.JogosActivity;
import pt.iol.maisfutebol.android.listeners.LoadingListener;
import pt.iol.maisfutebol.android.utils.ParallaxPageTransformer;
import pt.iol.maisfutebol.android.utils.Utils;

import timber.log.Timber;

/**
 * Also receives taps on highlight pages, either articles or games, through
 * DestaquesPageView.OnClickListener.
 */
public class NoticiasList extends ListFragment implements DestaquesPageView.OnClickListener {
    /**
     * Ratio terms used by calculateProportionalHeight to give the highlight pager a 4:3 shape; for
     * example, an 800 px wide parent yields 800 * 3 / 4 = 600 px.
     */
    private static final int PROPORTIONAL_HEIGHT = 3;
    private static final int PROPORTIONAL_WIDTH = 4;

    /**
     * Page size for a full load; getNoticias treats a quantity of 0 instead as "fetch only
     * articles newer than the first one shown".
     */
    private static final int DEFAULT_NUM_ARTIGOS = 30;

    private MainActivity activity;
    private View view;
    private View headerView;
    private IOLService2Volley service;
    /**
     * Backing list for the adapter. Full loads replace the reference and rebuild the adapter;
     * paging and refresh mutate it in place and only notify. On tablets it can hold null entries
     * inserted at fixed indices, and it may end with an empty Artigo placeholder.
     */
    private List<Artigo> noticias;
    private NoticiasAdapter adapter;
    private boolean isTabletMode;
    private Typeface font;
    private List<Pagina.Destaque> destaques;
    /**
     * Ids of opened articles, read from preferences key "NOTICIAS:LIDAS" and written back as the
     * list's toString() after each new id is added.
     */
    private List<String> noticiasLidas;
    private ImageLoader imageLoader;
    /**
     * Current filter: "ultimas" for latest, "topnews" or another tag for a section, or null for
     * the most-read list, which uses a separate service request.
     */
    private String filterTag;
    private SharedPreferences preferences;
    private TimerTask task;
    private Timer timer;
    private SwipeRefreshLayout refresh;
    private Artigo artigoToOpen;
    /**
     * isRefreshing blocks overlapping refreshes; timerInBackground records whether the periodic
     * timer is scheduled; isWidget controls whether clicked positions are shifted for the header;
     * updateList makes the next restartFragment clear the service cache.
     */
    private boolean isRefreshing, shouldOpenArticle, inBackground, timerInBackground, isWidget, updateList;
    private String noticiaSelectedId;
    private Utils utilsMF;
    private boolean isNotification;
    /**
     * Static, so it outlives fragment instances; in tablet mode the first resume after app start
     * is not tracked, while later instances track once on their first resume.
     */
    private static Boolean isAppStart = true;
    private boolean isFirstTime = true;
    private AnalyticsManager analyticsManager;
    private ViewPager highlightPager;
    private CircleIndicator highlightPagerIndicator;
    private Intent intent;

    public void refreshAdapter() {
        // Reloads the read ids before repainting; any exception from the notify call, including a
        // null adapter after onDestroy, is swallowed.
        noticiasLidas = Utils.splitStrings(preferences, "NOTICIAS:LIDAS");
        try {
            adapter.notifyDataSetChanged(inBackground, filterTag, noticiaSelectedId);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The pager-activity intent is built once per attach; setIntent later stores the current
        // article list in it on phones.
        intent = NoticiasVPActivity.Factory.getIntent(activity);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.noticiaslist, container, false);

        activity = (MainActivity) getActivity();
        service = activity.getService();
        analyticsManager = MaisFutebolApp.get(activity).getAnalyticsManager();
        preferences = Utils.getMySharedPreferences(activity);
        isTabletMode = activity.isTabletMode;
        utilsMF = new Utils();
        font = Utils.getFont(activity);
        noticias = new ArrayList<>();
        noticiasLidas = Utils.splitStrings(preferences, "NOTICIAS:LIDAS");
        destaques = new ArrayList<>();
        imageLoader = activity.getImageLoader();
        filterTag = "ultimas";
        // Inflated without a parent and attached later by setupHighlights via addHeaderView, which
        // is why list positions from the ListView are one higher than indices into noticias.
        headerView = inflater.inflate(R.layout.view_news_highlight_header, null);

        timerInBackground = false;
        isRefreshing = false;
        shouldOpenArticle = false;
        isWidget = false;
        artigoToOpen = null;

        refresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // Kept hidden until a load path makes it visible.
        refresh.setVisibility(View.INVISIBLE);

        try {
            refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    LOG("onRefresh");
                    if (Utils.isOnline(activity)) {
                        if (!isRefreshing) {
                            // The incremental refresh reads the date of noticias.get(0), so with
                            // an empty list the spinner is only stopped.
                            if (!noticias.isEmpty()) {
                                isRefreshing = true;

                                requestHighlights(true);
                                // A null filter means the most-read list, which is reloaded whole
                                // rather than incrementally.
                                if (filterTag != null)
                                    refreshListFromService();
                                else
                                    refreshMaisLidas();
                            } else {
                                refresh.setRefreshing(false);
                            }

                        }
                    } else {
                        refresh.setRefreshing(false);
                    }
                }
            });
            refresh.setColorSchemeResources(R.color.branco);
            refresh.setProgressBackgroundColor(R.color.laranjaBarra);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is only a warning; the load paths below still run and fall back to cached
        // lists.
        if (!Utils.isOnline(activity)) {
            Utils.showDialogError(activity, R.string.internetdialog_message3, false);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These run after the fragment's view exists, because they need getListView(); the header
        // is added here, before initializeNews sets the list adapter.
        setupListScroll();
        setupHighlights(new ArrayList<Pagina.Destaque>());
        // When offline, requestHighlights itself calls initializeNews, so initialization runs once
        // more in the next step.
        requestHighlights(false);

        initializeNews();
    }

    private void initializeNews() {
        setAdapter();

        // Arguments are present only when launched from a widget or notification; without them the
        // latest articles are fetched directly.
        Bundle bundle = getArguments();

        if (bundle != null) {
            String widgetTipo = bundle.getString("WIDGETTIPO");
            // "NOTIFICACAO" keeps the latest filter and restarts with isWidget false; a widget of
            // type "maislidas" switches to the most-read list (null filter); any other widget type
            // uses latest.
            boolean isNotificacao = widgetTipo.equals("NOTIFICACAO");
            shouldOpenArticle = bundle.getBoolean("OPEN_ARTICLE", false);
            artigoToOpen = (Artigo) bundle.getSerializable("ARTICLE");

            if (isNotificacao || !widgetTipo.equals("maislidas")) {
                filterTag = "ultimas";
            } else {
                filterTag = null;
            }

            noticiaSelectedId = bundle.getString("ID_NOTIF");
            // Set for both widget and notification launches so openArtigo looks up the ID_NOTIF
            // article once the list arrives.
            isNotification = true;
            restartFragment(!isNotificacao);
        } else {
            getNoticias(filterTag, "LE::", "agora", DEFAULT_NUM_ARTIGOS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Phones track the screen on every resume; tablets go through the isAppStart/isFirstTime
        // flags.
        if (!isTabletMode) {
            analyticsManager.trackScreen(Utils.getListaNoticiasNome());
        } else if (isAppStart) {
            isAppStart = false;
            isFirstTime = false;
        } else {
            if (isFirstTime) {
                analyticsManager.trackScreen(Utils.getListaNoticiasNome());
                isFirstTime = false;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            adapter.notifyDataSetChanged(inBackground, filterTag, noticiaSelectedId);
        } catch (Exception ignored) {
        }
        // Starts the periodic refresh only when online and not already scheduled; onStop cancels
        // it and resets the flag.
        if (Utils.isOnline(activity) && !timerInBackground) {
            startTimerInBackground();
        }
        LOG("onStart");
    }

    @Override
    public void onStop() {
        // Both are cancelled; Timer.cancel also discards any scheduled tasks and lets the timer
        // thread end.
        if (task != null)
            task.cancel();
        if (timer != null)
            timer.cancel();
        timerInBackground = false;
        LOG("onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Pending service requests are cancelled before the views below are released.
        service.cancelRequests();
        // Resets the shared list name that analytics calls read through
        // Utils.getListaNoticiasNome().
        Utils.setListaNoticiasNome("Mais Lidas");

        Log.i("JogosView", " -------------------------------------- ");
        Log.e("JogosView", " -------------- ONDESTROY ------------- ");
        Log.e("JogosView", " -------------- JOGOS LIST ------------ ");
        Log.i("JogosView", " -------------------------------------- ");

        // After this, listener paths that check refresh for null skip the spinner update.
        refresh = null;
        adapter = null;
        Utils.unbindDrawables(view);
        System.gc();
        super.onDestroy();
    }

    public void setAdapter() {
        // Each adapter captures the current flags; its LoadingListener routes the adapter's paging
        // requests back into getNoticias.
        adapter = new NoticiasAdapter(activity, imageLoader, noticias, inBackground, filterTag, noticiaSelectedId, new LoadingListener() {
            @Override
            public void loading(String tag, String dataTag, String data, int quantidade) {
                getNoticias(tag, dataTag, data, quantidade);
            }
        });
        setListAdapter(adapter);
    }

    public List<Artigo> getNoticias() {
        return noticias;
    }

    public void setIntent() {
        // Only phones use the pager intent; the cast holds because every assignment to noticias in
        // this class creates an ArrayList.
        if (!isTabletMode)
            NoticiasVPActivity.Factory.setArtigos(intent, (ArrayList<Artigo>) noticias);
    }

    public void notifyAdapterNL() {
        noticiasLidas = Utils.splitStrings(preferences, "NOTICIAS:LIDAS");
        adapter.notifyDataSetChanged(inBackground, filterTag, noticiaSelectedId);
    }

    public void cleanSelectionAdapter() {
        noticiaSelectedId = null;
        try {
            adapter.notifyDataSetChanged(inBackground, filterTag, noticiaSelectedId);
        } catch (Exception ignored) { }
    }

    /**
     * Reloads according to the launch source and filter. Widget launches read the widget caches:
     * most-read for a null filter, otherwise latest, with a fetch if that cache is empty. Other
     * launches call the most-read service for a null filter, or fetch the first page of the tag.
     */
    private void restartFragment(boolean isWidget) {
        this.isWidget = isWidget;

        checkHighlightsVisibility();

        // updateList is set after paging or incremental refreshes, so a restart clears the service
        // cache before refetching.
        if (updateList) {
            service.clearCache();
            updateList = false;
        }

        inBackground = false;
        refresh.setVisibility(View.INVISIBLE);

        try {
            // Pull-to-refresh stays disabled until a load path re-enables it; the most-read paths
            // keep it disabled.
            refresh.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isWidget) {
            if (filterTag == null)
                getMaisLidasFromCache((List<Artigo>) utilsMF.getCacheObject(activity, "WIDGET_NOTICIAS_maislidas"));
            else {
                List<Artigo> cached = (List<Artigo>) utilsMF.getCacheObject(activity, "WIDGET_NOTICIAS_ultimas");
                if (cached != null)
                    getListFromService(cached);
                else
                    getNoticias(filterTag, "LE::", "agora", DEFAULT_NUM_ARTIGOS);
            }
        } else {
            if (filterTag == null) {
                getListFromService1(DEFAULT_NUM_ARTIGOS);
            } else {
                if (filterTag.equals("ultimas") && Utils.isOnline(activity))
                    requestHighlights(false);

                getNoticias(filterTag, "LE::", "agora", DEFAULT_NUM_ARTIGOS);
            }
        }
    }

    private void checkHighlightsVisibility() {
        // Show or hide highlight pager depending on online/offline
        boolean shouldShowHeader = filterTag != null && filterTag.equals("ultimas") && Utils.isOnline(activity);
        setHighlightsVisibility(shouldShowHeader ? View.VISIBLE : View.GONE);
    }

    private void setHighlightsVisibility(int visibility) {
        // Apply to the pager, its container and its indicator
        View parent = (View) highlightPager.getParent();
        parent.setVisibility(visibility);
        highlightPager.setVisibility(visibility);
        highlightPagerIndicator.setVisibility(visibility);
    }

    private void refreshMaisLidas() {
        if (isTabletMode)
            getListFromService1(DEFAULT_NUM_ARTIGOS);
        else
            getListFromService1(DEFAULT_NUM_ARTIGOS);

        // The most-read reload is not incremental, so the spinner is stopped right away instead of
        // in the response callback.
        if (refresh != null) {
            isRefreshing = false;
            refresh.setRefreshing(false);
        }
    }

    public void onClickMenuButton(String tagId) {
        // A null or empty tag selects the most-read list.
        if (tagId == null || tagId.equals("")) {
            filterTag = null;
        } else {
            filterTag = tagId;
        }
        // Cancelling and rescheduling makes the next automatic refresh happen four minutes after
        // switching filters.
        if (task != null)
            task.cancel();
        if (timer != null)
            timer.cancel();
        timerInBackground = false;
        if (Utils.isOnline(activity))
            startTimerInBackground();

        restartFragment(false);
    }

    private void startTimerInBackground() {
        timerInBackground = true;

        // TimerTask.run executes on the Timer's own thread, so the body is posted to the UI thread
        // before touching views or noticias.
        task = new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (Utils.isOnline(activity)) {
                            Timber.i("Attempting refresh......");
                            if (!isRefreshing) {
                                if (!noticias.isEmpty()) {
                                    isRefreshing = true;
                                    // Unlike the swipe gesture, which shows its own spinner, a
                                    // timer refresh must turn the spinner on explicitly.
                                    refresh.setRefreshing(true);

                                    requestHighlights(true);
                                    if (filterTag != null) {
                                        refreshListFromService();
                                    } else {
                                        refreshMaisLidas();
                                    }
                                }
                            }
                        } else {
                            refresh.setRefreshing(false);
                        }
                    }
                });
            }
        };
        timer = new Timer();
        // First run 240000 ms (four minutes) after scheduling, then repeating every four minutes.
        timer.schedule(task, 240000, 240000);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        onListItemClick(position, v);

        if (position == 0 && l.getAdapter().getItemViewType(0) == 3) {
            analyticsManager.trackScreen("Destaque");
        }
    }

    private void onListItemClick(int position, View v) {
        Timber.i("Clicked on position %d", position);

        // ListView positions count the header as 0, so tapping the first article gives 1, and it
        // maps to index 0. openArtigo passes indices into noticias directly and sets isWidget
        // first to skip this shift; the flag is reset after every click.
        if (!isWidget)
            position--;
        isWidget = false;

        // On tablets this may be a null entry inserted into the list, in which case the click does
        // nothing.
        Artigo artigo = noticias.get(position);

        if (artigo != null) {
            if (isTabletMode) {
                // On tablets a second tap on the already selected article is ignored; the selected
                // id is passed to the adapter on every notify.
                if (noticiaSelectedId != null && noticiaSelectedId.equals(artigo.getId())) {
                    return;
                } else {
                    noticiaSelectedId = artigo.getId();
                }
            }

            activity.performTransactionViewPager(position);

            if (!noticiasLidas.contains(artigo.getId())) {
                noticiasLidas.add(artigo.getId());

                // Keeps at most 300 ids by dropping the oldest entry once the limit is exceeded.
                if (noticiasLidas.size() > 300)
                    noticiasLidas.remove(0);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("NOTICIAS:LIDAS", noticiasLidas.toString());
                // commit writes synchronously, so the new id is persisted before the list
                // repaints.
                editor.commit();
            }
            try {
                adapter.notifyDataSetChanged(inBackground, filterTag, noticiaSelectedId);
            } catch (Exception ignored) {
            }

            try {
                // Restyles the tapped row's title; rows without that view throw, and the exception
                // is ignored.
                TextView title = (TextView) v.findViewById(R.id.nlr_title);
                title.setTypeface(font);
            } catch (Exception ignored) {
            }
        }
    }

    private void LOG(String tag) {
        Log.w("NoticiasList", tag);
    }


    /**
     * Loads the most-read list. Online, a non-empty response replaces noticias. Tablets then go
     * through getListFromService, which adds separators and may open a pending article, while
     * phones just rebuild the adapter. Offline, the list comes from the "maislidas" cache, or an
     * empty list and an error dialog if none exists.
     */
    private void getListFromService1(final int numElementos) {
        if (Utils.isOnline(activity)) {

            service.addRequestMaisLidas(numElementos, "maisfutebol", new ArtigosListener() {
                @Override
                public void getList(List<Artigo> newList) {
                    // A null or empty response leaves the current list untouched and only shows
                    // the service error.
                    if (newList != null && !newList.isEmpty()) {
                        noticias = new ArrayList<>();
                        noticias.addAll(newList);
                        setIntent();
                        if (isTabletMode && numElementos > 0) {
                            getListFromService(newList);
                        } else {
                            setAdapter();
                        }
                        try {
                            refresh.setEnabled(false);
                            refresh.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Utils.showDialogError(activity, R.string.servicedialog_message, false);
                    }
                }
            });
        } else {
            List<Artigo> newList = (List<Artigo>) utilsMF.getCacheObject(activity, "maislidas");
            if (newList != null) {
                noticias = new ArrayList<>();
                noticias.addAll(newList);
                setIntent();
                setAdapter();

                try {
                    refresh.setEnabled(false);
                    refresh.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                noticias = new ArrayList<>();
                setAdapter();
                Utils.showDialogError(activity, R.string.internetdialog_message2, false);
            }
        }
    }

    /**
     * Appends the cached widget list to the existing noticias rather than replacing it, then gives
     * openArtigo a chance to open a pending article.
     */
    private void getMaisLidasFromCache(List<Artigo> newList) {
        if (newList != null) {
            noticias.addAll(newList);
            setIntent();
            try {
                adapter.notifyDataSetChanged(inBackground, filterTag, noticiaSelectedId);
            } catch (Exception ignored) {
            }
            if (refresh != null) {
                refresh.setEnabled(false);
                refresh.setVisibility(View.VISIBLE);
            }

            openArtigo();
        } else {
            noticias = new ArrayList<>();
            setAdapter();
            Utils.showDialogError(activity, R.string.internetdialog_message2, false);
        }
    }

    /**
     * Builds and sends an article query. "LE::" with a positive quantity loads the first page up
     * to "agora". "LE::" with 0 loads articles newer than the first shown one. "LT::" loads an
     * older page before the given date. A swipe refresh, for example, calls ("ultimas", "LE::",
     * "agora", 0). A null tag does nothing.
     */
    public void getNoticias(final String tag, final String dataTag, final String data, final int quantidade) {
        if (tag != null) {
            if (Utils.isOnline(activity)) {
                URLService url = new URLService(activity, "Artigo");
                url.ctag("maisfutebol");
                // "topnews" is sent as an extra ctag, "ultimas" adds no tag at all, and any other
                // value is sent as a tag.
                if (tag.equals("topnews")) {
                    url.ctag(tag);
                } else {
                    if (!tag.equals("ultimas")) {
                        url.tag(tag);
                    }
                }
                if (dataTag.equals("LT::")) {
                    url.dataLT(data);
                } else if (dataTag.equals("LE::")) {
                    url.dataLE(data);
                }
                if (quantidade > 0) {
                    url.quantidade(quantidade);
                } else {
                    // Requires a non-empty list; both refresh paths check noticias.isEmpty()
                    // before asking for quantity 0.
                    Artigo artigo = noticias.get(0);
                    String dataArtigo = URLService.dataMiliseconds(artigo.getLongDate());
                    url.dataGT(dataArtigo);
                }
                url.ordenar(false);
                url.ignorar("ativo");
                url.ignorar("relacionados");

                service.addRequest(url, new ArtigosListener() {
                    @Override
                    public void getList(List<Artigo> newList) {
                        // A null response means the request failed: paging state, the error dialog
                        // and the spinner are reset here.
                        if (newList == null) {
                            inBackground = false;
                            Utils.showDialogError(activity, R.string.servicedialog_message, false);

                            if (refresh != null) {
                                isRefreshing = false;
                                refresh.setRefreshing(false);
                            }
                        } else {
                            if (dataTag.equals("LT::")) {
                                getOldListFromService(newList);
                            } else if (dataTag.equals("LE::")) {
                                // First-page results are cached under the tag, so the offline
                                // branch below can read them back.
                                if (quantidade > 0)
                                    utilsMF.cacheObject(activity, tag, newList);

                                // A first page replaces the whole list, while quantity 0 merges
                                // newer articles into the front.
                                if (quantidade > 0)
                                    getListFromService(newList);
                                else
                                    refreshListFromService(newList);
                            }
                        }
                    }
                });
            } else {
                // Offline reads the list cached under the same tag by an earlier first-page load.
                List<Artigo> newList = (List<Artigo>) utilsMF.getCacheObject(activity, tag);
                if (newList != null) {
                    getListFromService(newList);
                } else {
                    inBackground = false;
                    noticias = new ArrayList<>();
                    setAdapter();
                    Utils.showDialogError(activity, R.string.internetdialog_message2, false);
                }
                try {
                    refresh.setEnabled(true);
                    refresh.setRefreshing(false);
                    refresh.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows a first page: adds tablet separators, replaces noticias, may append an empty
     * placeholder, rebuilds the adapter, re-enables pull-to-refresh and tries to open a pending
     * article.
     */
    private void getListFromService(List<Artigo> newList) {
        if (refresh != null)
            refresh.setVisibility(View.INVISIBLE);

        if (!newList.isEmpty()) {
            if (isTabletMode) {
                // Inserts null entries, shifting later items. With 30 articles, the first insert
                // makes 31 entries with null at 14, and the second makes 32 with null at 28.
                if (newList.size() > 14)
                    newList.add(14, null);
                if (newList.size() > 28)
                    newList.add(28, null);
            }
            noticias = new ArrayList<>(newList);
            setIntent();

            long longDate = noticias.get(noticias.size() - 1).getLongDate();
            // Cutoff is seven days before now: the trailing empty Artigo is added only when the
            // oldest loaded article is newer than that, e.g. one from three days ago.
            long cincoMeses = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L;
            if (longDate > cincoMeses) {
                noticias.add(new Artigo());
            }

            try {
                setAdapter();
            } catch (Exception ignored) {
            }

            try {
                refresh.setEnabled(true);
                refresh.setRefreshing(false);
                refresh.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            openArtigo();
        } else {
            // An empty result removes the current last item, which is the trailing placeholder
            // when one was appended.
            if (!noticias.isEmpty())
                noticias.remove(noticias.size() - 1);
        }
    }

    private void openArtigo() {
        // Notification launches look up the article by building an Artigo that carries only the id
        // and using indexOf on noticias.
        if (noticiaSelectedId != null && isNotification) {
            isNotification = false;
            Artigo artigo = new Artigo();
            artigo.setId(noticiaSelectedId);
            int position = noticias.indexOf(artigo);
            noticiaSelectedId = null;
            if (position != -1) {
                // Marks the position as already an index into noticias, so onListItemClick does
                // not subtract the header row.
                isWidget = true;
                onListItemClick(position, getListView().getChildAt(position));
            }
        } else {
            // Tablets open an article passed in the arguments once, then drop the reference.
            if (isTabletMode && shouldOpenArticle && artigoToOpen != null) {
                activity.performTransactionNoticiasViewTablet(artigoToOpen);
                artigoToOpen = null;
            }
        }
    }

    /**
     * Appends an older page: tablets get a separator at index 14 of the new page, the current last
     * item (the placeholder) is removed first, and a new placeholder follows only while the list
     * holds fewer than 100 items.
     */
    private void getOldListFromService(List<Artigo> newList) {
        updateList = true;
        if (newList != null) {
            if (isTabletMode && newList.size() > 14)
                newList.add(14, null);
        }

        inBackground = false;
        noticias.remove(noticias.size() - 1);
        noticias.addAll(newList);
        setIntent();

        if (noticias.size() < 100)
            noticias.add(new Artigo());
        try {
            adapter.notifyDataSetChanged(inBackground, filterTag, noticiaSelectedId);
        } catch (Exception ignored) {
        }
    }

    private void refreshListFromService() {
        // Quantity 0 requests only articles dated after the first shown one, and the refresh is
        // tracked as its own screen.
        getNoticias(filterTag, "LE::", "agora", 0);

        analyticsManager.trackScreen(Utils.getListaNoticiasNome() + " - Refresh");
    }

    /**
     * Walks the new items from last to first, inserting each at index 0 so their order is kept,
     * and skips items noticias already contains. For example, [C, B] merged with [E, D, C] gives
     * [E, D, C, B].
     */
    private void refreshListFromService(List<Artigo> newList) {
        updateList = true;
        int size;

        if (!newList.isEmpty()) {
            size = newList.size() - 1;
            for (int i = size; i >= 0; i--) {
                Artigo novoArtigo = newList.get(i);
                if (!noticias.contains(novoArtigo)) {
                    noticias.add(0, novoArtigo);
                }
            }
            setIntent();

            try {
                adapter.notifyDataSetChanged(inBackground, filterTag, noticiaSelectedId);
            } catch (Exception ignored) {
            }
        }
        if (refresh != null) {
            isRefreshing = false;
            refresh.setRefreshing(false);
        }
    }

    /**
     * Offline it hides the header and reinitializes the news list. Online it replaces the contents
     * of destaques in place, which openArtigoForDestaque indexes, and pushes the same data to the
     * pager adapter and indicator.
     */
    private synchronized void requestHighlights(boolean refreshingData) {
        // If there is no Internet, hide the highlights instead of requesting them
        if (!Utils.isOnline(activity)) {
            setHighlightsVisibility(View.GONE);
            initializeNews();
        } else {
            service.requestDestaques(new IOLService2Volley.ResponseListener<List<Pagina.Destaque>>() {
                @Override
                public void onResponse(List<Pagina.Destaque> response) {
                    if (response != null) {
                        checkHighlightsVisibility();

                        destaques.clear();
                        destaques.addAll(response);
                        DestaquesPagerAdapter adapter = (DestaquesPagerAdapter) highlightPager.getAdapter();
                        if (adapter != null) {
                            adapter.update(response);
                        }
                        // Keeps the indicator's dot count equal to the number of highlights
                        // received.
                        highlightPagerIndicator.update(response.size());
                    }
                }
            });
        }
    }

    /**
     * The pager starts with an empty list; requestHighlights later fills it through the adapter's
     * update.
     */
    private void setupHighlights(List<Pagina.Destaque> destaques) {
        highlightPager = (ViewPager) headerView.findViewById(R.id.destaques_pager);
        highlightPager.setAdapter(new DestaquesPagerAdapter(destaques, this));
        highlightPager.setPageTransformer(true, new ParallaxPageTransformer(R.id.destaques_image));

        highlightPagerIndicator = (CircleIndicator) headerView.findViewById(R.id.destaques_pager_indicator);
        highlightPagerIndicator.setViewPager(highlightPager);
        highlightPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                DestaquesPagerAdapter adapter = (DestaquesPagerAdapter) highlightPager.getAdapter();
                if (adapter != null) {
                    Pagina.Destaque highlight = adapter.getHighlight(position);
                    if (highlight != null) {
                        analyticsManager.trackScreen("Destaque - " + highlight.getTitulo());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull-to-refresh is disabled while the pager is dragged, so a horizontal swipe is
                // not taken as a refresh gesture.
                refresh.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });

        // If we are in tablet mode, we want to calculate a proportional height using the 4:3 aspect ratio
        if (isTabletMode && highlightPager != null && filterTag != null && filterTag.equals("ultimas")) {
            final ViewTreeObserver vto = highlightPager.getViewTreeObserver();

            // Make sure the view tree observer was obtained
            if (vto != null) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself, so the height is computed only on the first
                        // layout pass.
                        if (vto.isAlive()) {
                            vto.removeOnGlobalLayoutListener(this);
                        }

                        calculateProportionalHeight();
                    }
                });
            }
        }

        getListView().addHeaderView(headerView);
    }

    private void calculateProportionalHeight() {
        View parent = (View) highlightPager.getParent();
        if (parent != null) {
            int parentWidth = parent.getMeasuredWidth();
            // Integer arithmetic multiplies before dividing to keep precision; a 1001 px parent
            // gives 3003 / 4 = 750 px.
            highlightPager.getLayoutParams().height = parentWidth * PROPORTIONAL_HEIGHT / PROPORTIONAL_WIDTH;
        }
    }

    @Override
    public void onClickArtigo(int position) {
        openArtigoForDestaque(position);
    }

    @Override
    public void onClickJogo(Jogo jogo) {
        openJogo(jogo);
    }

    private void openArtigoForDestaque(int position) {
        if (isTabletMode) {
            activity.performTransactionNoticiasViewTablet(destaques.get(position).getArtigo());
        } else {
            // Otherwise, we must recreate the list of articles to support swiping between all available
            ArrayList<Artigo> artigos = new ArrayList<>(destaques.size() + noticias.size());
            for (Pagina.Destaque destaque : destaques) {
                Artigo artigo = destaque.getArtigo();
                if (artigo != null) {
                    artigos.add(artigo);
                }
            }
            artigos.addAll(noticias);

            // Offset position, discarding jogos
            int count = 0;
            for (int i = 0; i < position; i++) {
                if (!destaques.get(i).isArtigo()) {
                    count++;
                }
            }

            startActivity(NoticiasVPActivity.Factory.getIntent(getActivity(), artigos, position - count));
        }
    }

    private void openJogo(Jogo jogo) {
        // Games are opened in their own activity only on phones; on tablets the tap is ignored.
        if (!isTabletMode) {
            Intent intent = JogosActivity.Factory.getJogoIntent(activity, jogo);
            startActivity(intent);
        }
    }

    private void setupListScroll() {
        final ListView listView = getListView();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Pull-to-refresh is enabled only when the first item is visible and its top has
                // not scrolled above the list's edge; an empty list counts as top 0.
                int topLv = 0;
                if (listView != null) {
                    if (listView.getChildCount() == 0)
                        topLv = 0;
                    else
                        topLv = listView.getChildAt(0).getTop();
                }
                refresh.setEnabled(firstVisibleItem == 0 && topLv >= 0);
            }
        });
    }

    public Intent getIntent() {
        return intent;
    }
}
