/*
 * Exercises the home tab of MainActivity, plus the transfers and social tabs, under Robolectric
 * against articles, games and live-blog events held by StubServer. Most tests build the activity
 * through home, which also waits until latest news is the home content, then drive clicks, scrolls
 * and drawer items and wait for the expected fragment or data. Several tests add or edit server
 * records before the screen loads, and read back the requests the app made through lastSent,
 * askedFor and StubServer.hits. A @Before step clears the cached home load held by
 * LastNewsHomeRepository.INSTANCE so each test fetches from the server again.
 */
package pt.iol.maisfutebol.android.ui.fragments.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import pt.iol.maisfutebol.android.AppTest;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.network.models.responses.timeline.Pagina;
import pt.iol.maisfutebol.android.ui.activities.MainActivity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.DrawerMenuRecyclerViewAdapter.IDrawerMenuListItem;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.base.ListItem;
import pt.iol.maisfutebol.android.ui.fragments.main.drawers.HomeDrawerFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.home.MFTotalFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.home.PublicationDetailsPagerFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.home.genericnewshome.GenericNewsHomeFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.home.lastnewshome.LastNewsHomeFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.home.lastnewshome.LastNewsHomeRepository;
import pt.iol.maisfutebol.android.ui.fragments.main.home.mostreadnewshome.MostReadNewsHomeFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.home.search.SearchFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.home.timeline.TimelineFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.root.HomeFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.root.SettingsFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.root.transfers.TransfersFragment;
import stubserver.StubServer;

/** The home tab (latest news, drawer sections, most read, search, magazine, live blog) and tabs 3 and 5. */
public class HomeTest extends AppTest {

    /**
     * Set by each home call and kept so tests can pause, resume and destroy the activity they
     * built; main always holds that controller's activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** The repository keeps the last home load for the whole process, which outlives each test's app. */
    @Before
    public void forgetHomeLoad() throws Exception {
        // Reached through reflection because the field is not accessible; without clearing it, a
        // test would get the home load of an earlier test instead of the records it just changed.
        Field cached = LastNewsHomeRepository.class.getDeclaredField("cachedResponse");
        cached.setAccessible(true);
        cached.set(LastNewsHomeRepository.INSTANCE, null);
    }

    /**
     * Each call builds a new MainActivity, so the two rounds of the live-game test each get their
     * own screen and controller.
     */
    private HomeFragment home() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        HomeFragment home = (HomeFragment) main.fragNavController.getCurrentFrag();
        shown(home, LastNewsHomeFragment.class);
        return home;
    }

    /**
     * Waits on the fragment HomeFragment hosts as its content, so only the current content counts,
     * not others still in the fragment manager.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(HomeFragment home, Class<T> type) throws InterruptedException {
        await(type.getSimpleName(), () -> type.isInstance(home.getContentFragment()));
        return (T) home.getContentFragment();
    }

    /**
     * Casts every item to ArticleDTO, so it fits only lists that hold articles alone.
     */
    private static List<String> titles(SortedList<?> articles) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < articles.size(); i++) {
            titles.add(((ArticleDTO) articles.get(i)).getTitulo());
        }
        return titles;
    }

    /**
     * Returns the named parameter of the latest request to that path, or null when none has been
     * made.
     */
    private static String lastSent(String path, String param) {
        List<StubServer.Hit> hits = StubServer.hits(path);
        return hits.isEmpty() ? null : hits.get(hits.size() - 1).param(param);
    }

    /**
     * True once any article request so far carried that value as _tag.
     */
    private static boolean askedFor(String tag) {
        return StubServer.hits("/proxy/services2/Artigo").stream().anyMatch(h -> tag.equals(h.param("_tag")));
    }

    /**
     * Thirty copies of the first article record, each one hour older than the one before, fill the
     * first page; the newest existing article must stay on top and dates must never rise down the
     * list. Scrolling to the end must then ask for the page older than the last shown article.
     */
    @Test
    public void latestNewsListsNewestFirstAndLoadsTheNextPageAtTheEnd() throws Exception {
        List<JsonObject> articles = StubServer.records("Artigo");
        for (int i = 1; i <= 30; i++) {
            JsonObject a = articles.get(0).deepCopy();
            a.addProperty("id", String.valueOf(950000 + i));
            a.addProperty("titulo", "Notícia " + i);
            // Article i is dated i hours before now: for i = 1 it is one hour back, for i = 30
            // thirty hours back.
            a.addProperty("data", System.currentTimeMillis() - i * 3_600_000L);
            articles.add(a);
        }
        LastNewsHomeFragment news = shown(home(), LastNewsHomeFragment.class);
        // A first page holds 30 articles, so the list is full before any paging.
        await("the first page", () -> news.adapter.sortedArticles.size() == 30);
        assertEquals("Benfica vence e isola-se na liderança", titles(news.adapter.sortedArticles).get(0));
        for (int i = 1; i < 30; i++) {
            ArticleDTO newer = (ArticleDTO) news.adapter.sortedArticles.get(i - 1);
            assertFalse(((ArticleDTO) news.adapter.sortedArticles.get(i)).getData().after(newer.getData()));
        }
        ArticleDTO last = news.adapter.getLastArticle();
        // Scrolls in steps until the size leaves 30 or twenty tries pass; the await with a
        // condition that is already true only gives queued work a turn before the next scroll.
        for (int i = 0; i < 20 && news.adapter.sortedArticles.size() == 30; i++) {
            news.getRecyclerView().scrollBy(0, 2000);
            await("a layout", () -> true);
        }
        // 14 published articles of the stand-in (one is scheduled, one carries the excluded control tag) and 30 added
        await("the next page", () -> news.adapter.sortedArticles.size() == 44);
        // The next page is asked for with a date filter below the last article of the first page,
        // written as LT::Date with its epoch milliseconds; for a date of 1000 ms that reads
        // LT::Date(1000).
        assertEquals("LT::Date(" + last.getData().getTimeInMillis() + ")", lastSent("/proxy/services2/Artigo", "data"));
        assertEquals("Sporting segue na Taça após prolongamento", titles(news.adapter.sortedArticles).get(43));

        // Keeps the last visible row whose adapter view type is 1; rows of other types and rows
        // not yet placed (negative position) are skipped.
        View[] row = new View[1];
        await("an article row", () -> {
            for (int i = 0; i < news.getRecyclerView().getChildCount(); i++) {
                int position = news.getRecyclerView().getChildAdapterPosition(news.getRecyclerView().getChildAt(i));
                row[0] = position >= 0 && news.adapter.getItemViewType(position) == 1 ? news.getRecyclerView().getChildAt(i) : row[0];
            }
            return row[0] != null;
        });
        // Clicking an article row must open the article pager as the current fragment.
        row[0].performClick();
        await("the article", () -> main.fragNavController.getCurrentFrag() instanceof PublicationDetailsPagerFragment);
    }

    /**
     * Runs twice, first with game 5003 marked live and then not live. While live, a minute of
     * looper time brings another fetch of the game; after a reload the activity is paused and a
     * further minute brings none, and resuming fetches again. When not live, the minute brings no
     * fetch at all.
     */
    @Test
    public void aHighlightedGameIsFetchedAgainEveryMinuteOnlyWhileItIsLive() throws Exception {
        for (boolean live : new boolean[] {true, false}) {
            StubServer.records("maisfutebol.Jogo").stream().filter(g -> g.get("id").getAsInt() == 5003)
                    .forEach(g -> g.addProperty("aoVivo", live));
            // Called directly because the @Before method runs once per test, not once per round.
            forgetHomeLoad();
            LastNewsHomeFragment news = shown(home(), LastNewsHomeFragment.class);
            await("the highlights", () -> !news.adapter.highlights.isEmpty());
            // Baseline count taken once the highlights show; later fetches are compared with it.
            int fetched = StubServer.hits("/proxy/services2/maisfutebol.Jogo/5003").size();
            // idleFor advances the main looper's clock by sixty seconds, so the delayed refetch
            // runs without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            if (live) {
                await("the next minute's fetch", () -> StubServer.hits("/proxy/services2/maisfutebol.Jogo/5003").size() > fetched);
                news.viewModel.refresh();
                controller.pause(); // the reload is answered after the pause
                settle();
                // Counted after settling, so only fetches during the paused minute could change
                // it.
                int away = StubServer.hits("/proxy/services2/maisfutebol.Jogo/5003").size();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
                settle();
                assertEquals(away, StubServer.hits("/proxy/services2/maisfutebol.Jogo/5003").size());
                controller.resume();
                await("the fetch on return", () -> StubServer.hits("/proxy/services2/maisfutebol.Jogo/5003").size() > away);
                settle();
            } else {
                // A fetch that never comes cannot be awaited, so one second of real time is given
                // before the count is compared.
                Thread.sleep(1000);
                assertEquals(fetched, StubServer.hits("/proxy/services2/maisfutebol.Jogo/5003").size());
            }
            // The activity of this round is torn down before the next round builds its own.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Drawer entries are flattened, each group replaced by its children, and only tags 5, 7 and 12
     * are opened. Each must request articles with its tag, list only articles whose keywords
     * contain it and show its title in the header.
     */
    @Test
    public void drawerSectionsListOnlyTheirTag() throws Exception {
        HomeFragment home = home();
        List<IDrawerMenuListItem> items = new ArrayList<>();
        for (Object item : home.getDrawerFragment().adapter.items) {
            IDrawerMenuListItem entry = (IDrawerMenuListItem) item;
            items.addAll(entry.hasChildren() ? entry.getChildren() : Collections.singletonList(entry));
        }
        int sections = 0;
        for (IDrawerMenuListItem item : items) {
            if (!Arrays.asList(5, 7, 12).contains(item.getTag())) {
                continue; // one section asked by its title, one with a fixed tag, one row of the expandable group
            }
            String title = item.getText(main);
            // Tag 7 is requested with a fixed keyword; the other two use their displayed title as
            // the tag.
            String tag = item.getTag() == 7 ? "fcporto" : title;
            home.getDrawerFragment().itemListener.onItemClick(item);
            await(title, () -> home.getContentFragment() instanceof GenericNewsHomeFragment
                    && title.equals(((GenericNewsHomeFragment) home.getContentFragment()).title)
                    && ((GenericNewsHomeFragment) home.getContentFragment()).hasArticles());
            GenericNewsHomeFragment section = (GenericNewsHomeFragment) home.getContentFragment();
            assertTrue(tag, askedFor(tag));
            for (int i = 0; i < section.adapter.getArticles().size(); i++) {
                assertTrue(title, section.adapter.getArticles().get(i).getPalavrasChave().contains(tag));
            }
            assertEquals(title, home.titleView.getText().toString());
            sections++;
        }
        // All three tags must exist in the drawer, since a missing one would leave the count below
        // three.
        assertEquals(3, sections);
        // The user icon must still open settings while a section is the home content.
        home.userImageView.performClick();
        await("the settings", () -> main.fragNavController.getCurrentFrag() instanceof SettingsFragment);
    }

    /**
     * Two articles are stripped of their picture addresses first, one through its cover and one
     * through its video cover, and every row of the most-read list must still get a view holder.
     * The titles must come in the order the server's popularity feed gives.
     */
    @Test
    public void mostReadListsThePopularArticles() throws Exception {
        for (JsonObject article : StubServer.records("Artigo")) { // rows whose picture has no address show none
            if (article.get("id").getAsString().equals("901001")) {
                article.remove("thumbnail");
                article.getAsJsonObject("capa").remove("caminhoAbsoluto");
            } else if (article.get("id").getAsString().equals("901003")) {
                article.remove("thumbnail");
                article.remove("capa");
                article.getAsJsonObject("video").getAsJsonObject("capa").remove("caminhoAbsoluto");
            }
        }
        HomeFragment home = home();
        // Position 2 of the drawer opens the most-read list, as the wait below requires.
        home.getDrawerFragment().clickItemAt(2);
        MostReadNewsHomeFragment mostRead = shown(home, MostReadNewsHomeFragment.class);
        await("the most read", () -> !mostRead.adapter.getArticles().isEmpty());
        List<String> titles = new ArrayList<>();
        mostRead.adapter.getArticles().forEach(a -> titles.add(a.getTitulo()));
        assertEquals(Arrays.asList("Sporting segue na Taça após prolongamento", "Benfica vence e isola-se na liderança",
                "Liga dos Campeões: Benfica recebe o Inter em jogo decisivo", "FC Porto prepara clássico com baixas no meio-campo",
                "Sporting: os golos da semana em vídeo"), titles);
        // The popularity feed request must carry the project parameter.
        assertEquals("Maisfutebol", lastSent("/authFeeds/tops/populares", "projecto"));
        RecyclerView list = mostRead.getRecyclerView();
        // Each position is scrolled into view and must get a view holder, which covers binding the
        // two rows without a picture address.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("row " + i, list.findViewHolderForAdapterPosition(i) != null);
        }
    }

    /**
     * Two searches through the drawer's search box, one word that matches a title and one that
     * matches nothing; the second must show the empty state. The first request is found in the log
     * and must ask for 30 results on the combined title, text, content and keywords field.
     * Searching the first word again must replace the empty fragment and list one article.
     */
    @Test
    public void searchFindsAnArticleByAWordOfItsTitleAndShowsTheEmptyStateForNone() throws Exception {
        HomeFragment home = home();
        for (String query : new String[] {"Tondela", "Zzyzx"}) {
            home.openDrawer();
            await("the drawer", () -> ((HomeDrawerFragment) home.getDrawerFragment()).getSearchViewHolder() != null);
            EditText input = ((HomeDrawerFragment) home.getDrawerFragment()).getSearchViewHolder().getSearchInput();
            input.setText(query);
            // Sends the search action as the soft keyboard's search key would.
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // A hidden progress bar marks that the answer for this query has arrived and been
            // shown.
            await(query, () -> home.getContentFragment() instanceof SearchFragment
                    && query.equals(((SearchFragment) home.getContentFragment()).searchString)
                    && ((SearchFragment) home.getContentFragment()).progressBar.getVisibility() == View.GONE);
            assertEquals(main.getString(R.string.title_search, query), home.titleView.getText().toString());
        }
        SearchFragment none = (SearchFragment) home.getContentFragment();
        assertEquals(View.VISIBLE, none.emptyView.getVisibility());
        assertEquals(0, none.adapter.getArticleCount());
        StubServer.Hit first = StubServer.hits("/proxy/services2/Artigo").stream()
                .filter(h -> "Tondela".equals(h.param("titulo|texto|conteudo|palavrasChave"))).findFirst().get();
        assertEquals("30", first.param("_quantidade"));

        home.openDrawer();
        EditText input = ((HomeDrawerFragment) home.getDrawerFragment()).getSearchViewHolder().getSearchInput();
        input.setText("Tondela");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Compared by identity with the empty result, so the wait ends only once a new
        // SearchFragment is in place and has articles.
        await("Tondela again", () -> home.getContentFragment() != none
                && ((SearchFragment) home.getContentFragment()).adapter.getArticleCount() > 0);
        SearchFragment found = (SearchFragment) home.getContentFragment();
        assertEquals(Collections.singletonList("Liga 2: Tondela isola-se na liderança"), titles(found.adapter.getArticles()));
        assertEquals(View.GONE, found.emptyView.getVisibility());
    }

    /** The first live blog of the home list, opened with its first page shown. */
    private TimelineFragment liveBlog() throws InterruptedException {
        LastNewsHomeFragment news = shown(home(), LastNewsHomeFragment.class);
        // Position 1 must be a row of view type 6 with a bound holder before its view can be
        // clicked.
        await("the live blogs", () -> news.adapter.getItemCount() > 1 && news.adapter.getItemViewType(1) == 6
                && news.getRecyclerView().findViewHolderForAdapterPosition(1) != null);
        news.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        // Waiting for the adapter as well means the blog's items are ready for callers to read.
        await("the live blog", () -> main.fragNavController.getCurrentFrag() instanceof TimelineFragment
                && ((TimelineFragment) main.fragNavController.getCurrentFrag()).adapter != null);
        return (TimelineFragment) main.fragNavController.getCurrentFrag();
    }

    /**
     * Only items of type 1 are events, and their titles must come in list order; the request must
     * name the blog's timeline id. Sharing wraps a text intent in a chooser, and that text must
     * contain the blog's link.
     */
    @Test
    public void theLiveBlogListsItsEventsAndSharesItsLink() throws Exception {
        TimelineFragment blog = liveBlog();
        List<String> events = new ArrayList<>();
        for (ListItem<?> item : blog.items) {
            if (item.getType() == 1) {
                events.add(((Pagina.Destaque) item.getPayload()).getTitulo());
            }
        }
        assertEquals(Arrays.asList("FC Porto recusa proposta por central", "Mercado: SC Braga atento a médio brasileiro",
                "SC Braga observa médio brasileiro"), events);
        assertEquals("906001", lastSent("/proxy/services2/TimelineEvento", "timelineId"));
        assertEquals("Mercado de inverno: tudo o que mexe", blog.titleView.getText().toString());

        blog.shareButton.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://sports.example/cronologia/906001"));
    }

    /** Twelve more events for the live blog, 15 in all. */
    private static void moreLiveBlogEvents() {
        List<JsonObject> events = StubServer.records("TimelineEvento");
        for (int i = 1; i <= 12; i++) {
            JsonObject event = events.get(0).deepCopy();
            // New ids keep the twelve copies separate records of the first event.
            event.addProperty("id", String.valueOf(906110 + i));
            events.add(event);
        }
    }

    /**
     * Scrolls alternate down and a little up to trigger the end-of-list check again, each waiting
     * until loading ends. Ten rounds are more than the pages there are, so any request after the
     * empty page would raise the count above three.
     */
    @Test
    public void theLiveBlogStopsPagingAfterItsLastPage() throws Exception {
        moreLiveBlogEvents();
        TimelineFragment blog = liveBlog();
        for (int i = 0; i < 10; i++) {
            blog.getRecyclerView().scrollBy(0, i % 2 == 0 ? 2000 : -200);
            await("the page", () -> !blog.loading);
        }
        // 15 events: pages 1 and 2, then page 3 comes back empty and ends the paging
        assertEquals(3, StubServer.hits("/proxy/services2/TimelineEvento").size());
        assertEquals("3", lastSent("/proxy/services2/TimelineEvento", "_pagina"));
    }

    /**
     * With the server stopped, the request for page 2 fails; once it is back, scrolling must ask
     * for page 2 again rather than move on to page 3.
     */
    @Test
    public void theLiveBlogAsksAgainForAPageThatFailed() throws Exception {
        moreLiveBlogEvents();
        TimelineFragment blog = liveBlog();
        StubServer.stop();
        blog.getRecyclerView().scrollBy(0, 2000);
        await("the failed page", () -> !blog.loading);
        StubServer.start();
        // Scrolls until an event request is logged after the restart, at most ten rounds.
        for (int i = 0; i < 10 && StubServer.hits("/proxy/services2/TimelineEvento").isEmpty(); i++) {
            blog.getRecyclerView().scrollBy(0, i % 2 == 0 ? -200 : 2000);
            await("the page", () -> !blog.loading);
        }
        assertEquals("2", lastSent("/proxy/services2/TimelineEvento", "_pagina"));
    }

    /**
     * The drawer entry with tag 22 opens the magazine web view on its page. Its web client keeps a
     * link to another magazine page inside the view and hands a link elsewhere to an external
     * viewer.
     */
    @Test
    public void theMagazineOpensItsPageAndOtherLinksOutside() throws Exception {
        HomeFragment home = home();
        for (Object item : home.getDrawerFragment().adapter.items) {
            if (((IDrawerMenuListItem) item).getTag() == 22) {
                home.getDrawerFragment().itemListener.onItemClick((IDrawerMenuListItem) item);
            }
        }
        await("the magazine", () -> main.fragNavController.getCurrentFrag() instanceof MFTotalFragment);
        MFTotalFragment magazine = (MFTotalFragment) main.fragNavController.getCurrentFrag();
        assertEquals("https://portal.example/magazine/magazine.html?premium=false", shadowOf(magazine.webView).getLastLoadedUrl());
        // false means the web view loads this address itself.
        assertFalse(shadowOf(magazine.webView).getWebViewClient().shouldOverrideUrlLoading(magazine.webView,
                "https://portal.example/magazine/magazine.html?pagina=2"));
        // true means the app took the link, here by starting an ACTION_VIEW intent, checked next.
        assertTrue(shadowOf(magazine.webView).getWebViewClient().shouldOverrideUrlLoading(magazine.webView,
                "https://sports-portal.example/app/article/benfica-vence-lideranca/901001"));
        Intent outside = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
    }

    /**
     * Both tabs show a TransfersFragment with its own tag and a nested GenericNewsHomeFragment;
     * each must request articles with that tag and list only its own. The social tab also sets the
     * toolbar title.
     */
    @Test
    public void transfersAndSocialTabsListTheirTagsNews() throws Exception {
        home();
        main.navigationBar.transfersButton.performClick();
        assertEquals(Arrays.asList("Mercado: Sporting contrata lateral ao Famalicão"), tabTitles("Transferências"));
        main.navigationBar.socialButton.performClick();
        assertEquals(Arrays.asList("Incrível: guarda-redes marca de baliza a baliza",
                "Adeptos enchem as redes sociais após a vitória na Luz"), tabTitles("Social"));
        assertEquals("Social", ((TextView) main.findViewById(R.id.toolbar_profile_title)).getText().toString());

        main.navigationBar.transfersButton.performClick(); // its list is built again for its own tag
        // More than one request with this tag proves the second visit fetched, and a progressCount
        // of 0 that loading has finished.
        await("the transfers again", () -> StubServer.hits("/proxy/services2/Artigo").stream()
                .filter(h -> "Transferências".equals(h.param("_tag"))).count() > 1
                && news("Transferências") != null && news("Transferências").viewModel.progressCount == 0);
        assertEquals(Arrays.asList("Mercado: Sporting contrata lateral ao Famalicão"), tabTitles("Transferências"));
    }

    /**
     * Waits until the current tab has that tag and its nested list has articles, checks that the
     * tag was requested, then returns the titles.
     */
    private List<String> tabTitles(String tag) throws InterruptedException {
        await(tag, () -> main.fragNavController.getCurrentFrag() instanceof TransfersFragment
                && tag.equals(((TransfersFragment) main.fragNavController.getCurrentFrag()).tag)
                && news(tag) != null && news(tag).hasArticles());
        assertTrue(tag, askedFor(tag));
        return titles(news(tag).adapter.getArticles());
    }

    /**
     * Gives null until the nested list in the tab's container is a resumed
     * GenericNewsHomeFragment, so callers keep waiting instead of reading a fragment that is still
     * starting.
     */
    private GenericNewsHomeFragment news(String tag) {
        Fragment tab = main.fragNavController.getCurrentFrag();
        Fragment news = tab.getChildFragmentManager().findFragmentById(R.id.fragment_transfers_fragment_container);
        return news instanceof GenericNewsHomeFragment && news.isResumed() ? (GenericNewsHomeFragment) news : null;
    }

    /**
     * With the server stopped, opening the transfers tab shows the internet error in a snackbar
     * and leaves the list empty; after restart, the snackbar's action must load the articles.
     */
    @Test
    public void aSectionOffersToRetryWhenTheServerCannotBeReached() throws Exception {
        home();
        StubServer.stop();
        main.navigationBar.transfersButton.performClick();
        // The action view exists only when the snackbar offers one, so this wait also proves a
        // retry is available.
        await("the error", () -> main.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        TextView message = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(main.getString(R.string.internet_error), message.getText().toString());
        assertFalse(news("Transferências").hasArticles());

        StubServer.start();
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        await("the retry", () -> news("Transferências").hasArticles());
    }
}
