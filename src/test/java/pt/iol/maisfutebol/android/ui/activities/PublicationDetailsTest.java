/*
 * Opens PublicationDetailsActivity with PublicationDTOs built from bare ids, as a push or the
 * widget would, and checks each page once it has fetched its full article from the stub server.
 * open returns the pager fragment in the activity's root view, and loaded waits until a page
 * exists and its publication is fully loaded. page and text find views by their holder tag or by
 * the text they show. The tests cover the web view's URL and link handling, the view ping, retry
 * after a failed load, swiping, both galleries, and sharing through a chooser whose callback
 * reaches a receiver that is not exported.
 */
package pt.iol.maisfutebol.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pt.iol.maisfutebol.android.AppTest;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.managers.sharedprefs.MFSharedPreferencesManager;
import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;
import pt.iol.maisfutebol.android.services.LogPublicationShareToFabricBroadcastReceiver;
import pt.iol.maisfutebol.android.ui.activities.livegames.FullscreenGalleryActivity;
import pt.iol.maisfutebol.android.ui.activities.player.VideosListAndPlayerWithToolbarActivity;
import pt.iol.maisfutebol.android.ui.adapters.viewpager.FullscreenGalleryViewPagerAdapter;
import pt.iol.maisfutebol.android.ui.adapters.viewpager.GalleryPagerViewPagerAdapter;
import pt.iol.maisfutebol.android.ui.fragments.main.home.PublicationDetailsFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.home.PublicationDetailsPagerFragment;
import stubserver.StubServer;

/** Article details as a push or the news widget opens them, the fullscreen gallery and sharing. */
public class PublicationDetailsTest extends AppTest {

    private static PublicationDetailsPagerFragment open(String... ids) {
        // Each id goes through PublicationDTO's String constructor, so the activity starts with
        // items holding only ids and each page must fetch the rest.
        PublicationDTO[] posts = Arrays.stream(ids).map(PublicationDTO::new).toArray(PublicationDTO[]::new);
        // Position 0 makes the first id the page shown first.
        Intent intent = PublicationDetailsActivity.createIntentForPublications(RuntimeEnvironment.getApplication(), Arrays.asList(posts), 0, null);
        PublicationDetailsActivity activity = Robolectric.buildActivity(PublicationDetailsActivity.class, intent).setup().get();
        // The pager fragment is looked up in the container with the activity's root view id.
        return (PublicationDetailsPagerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_publication_details_rootview);
    }

    private static PublicationDetailsFragment loaded(PublicationDetailsPagerFragment pager, int position) throws InterruptedException {
        PublicationDetailsFragment[] page = new PublicationDetailsFragment[1];
        // The page's fragment may not exist until the adapter creates it, so it is checked for
        // null before its publication is read. The wait ends only when that publication reports
        // being fully loaded.
        await("article " + position, () -> (page[0] = (PublicationDetailsFragment) pager.pagerAdapter.fragments.get(position)) != null
                && page[0].publication != null && page[0].publication.isFullyLoaded());
        return page[0];
    }

    /** The page view of a pager whose holder (the view's tag) matches. */
    private static <T> View page(ViewGroup pager, Class<T> holder, Predicate<T> which) {
        // Searches only the pages the ViewPager currently holds as children. If none has a
        // matching holder, the AssertionError below is thrown.
        for (int i = 0; i < pager.getChildCount(); i++) {
            Object tag = pager.getChildAt(i).getTag();
            if (holder.isInstance(tag) && which.test(holder.cast(tag))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no such page");
    }

    @Test
    public void articleLoadsItsPageWithTheRecommendationsAndSendsTheViewPing() throws Exception {
        PublicationDetailsFragment page = loaded(open("901001"), 0);
        assertEquals("Benfica vence e isola-se na liderança", page.publication.getTitulo());
        assertEquals("https://sports-portal.example/app/article/benfica-vence-lideranca/901001?premium=false",
                shadowOf(page.webView).getLastLoadedUrl());
        // Once the article loads, the recommendations container holds exactly one child view.
        assertEquals(1, page.taboolaContainer.getChildCount());
        await("the view ping", () -> !StubServer.hits("/smartTopEncoded").isEmpty());
        // The ping payload is matched as raw text, spacing included, so any change in how that
        // JSON is formatted fails this check.
        assertTrue(StubServer.hits("/smartTopEncoded").get(0).payload().contains("\"idConteudo\": \"901001\",\"tipoConteudo\": \"artigo\""));
    }

    @Test
    public void youtubeAndOutsideLinksOpenOutsideTheAppWhileArticleLinksStayInThePage() throws Exception {
        PublicationDetailsFragment page = loaded(open("901001"), 0);
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // Each pair is a clicked link and the data string of the intent it should start. Both
        // YouTube link forms are rewritten to the vnd.youtube scheme with the video id, while
        // other outside links pass through unchanged.
        String[][] links = {{"https://www.youtube.com/watch?v=abc123", "vnd.youtube:abc123"},
                {"https://youtu.be/xyz789", "vnd.youtube:xyz789"}, {"https://www.liga.example/jornada", "https://www.liga.example/jornada"}};
        for (String[] link : links) {
            assertTrue(client.shouldOverrideUrlLoading(page.webView, link[0]));
            // Each override must start one activity, read here in turn, so every pair checks its
            // own started intent.
            assertEquals(link[1], shadowOf(page.getActivity()).getNextStartedActivity().getDataString());
        }
        // A link to an article on the same site returns false, which leaves the web view to load
        // it in the page.
        assertFalse(client.shouldOverrideUrlLoading(page.webView, "https://sports-portal.example/app/article/mercado-braga-medio/901005"));
    }

    @Test
    public void anArticleThatFailsToLoadOffersARetry() throws Exception {
        // An article id that the stub server fails to serve, so the page shows its error state
        // with a retry button.
        PublicationDetailsPagerFragment pager = open("901999");
        await("the error", () -> text(pager.getActivity().getWindow().getDecorView(), "Tentar de novo") != null);
        text(pager.getActivity().getWindow().getDecorView(), "Tentar de novo").performClick();
        // Two hits on the article endpoint: the failed first load and the one the retry triggers.
        await("the retry", () -> StubServer.hits("/proxy/services2/Artigo").size() == 2);
    }

    /** The view under {@code root} that shows the text, or null. */
    private static View text(View root, String text) {
        // contentEquals compares the shown CharSequence by its characters, so styled text still
        // matches a plain string.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Depth-first, returning the first match in child order. For a view that is not a
        // ViewGroup the loop doesn't run, and the method returns null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void swipingOpensTheNextArticleAndMarksItRead() throws Exception {
        PublicationDetailsPagerFragment pager = open("901001", "901003");
        loaded(pager, 0);
        // Moving to the second page makes the adapter create that page's fragment, which then
        // loads its own article.
        pager.viewPager.setCurrentItem(1);
        PublicationDetailsFragment next = loaded(pager, 1);
        assertEquals("https://sports-portal.example/app/article/sporting-golos-semana/901003?premium=false",
                shadowOf(next.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, next.videoCarousel.getVisibility());
        // Showing the page is what marks this article as read in the preferences manager.
        assertTrue(MFSharedPreferencesManager.INSTANCE.isArticleRead("901003"));
    }

    @Test
    public void galleryShowsTheArticlesPhotosAndOpensThePlayerForAVideo() throws Exception {
        PublicationDetailsFragment article = loaded(open("901004"), 0);
        // The header gallery holds three items. The click picks a page that is not a video, so the
        // fullscreen gallery opens rather than the player.
        assertEquals(3, article.headerGallery.getMultimediaDTOList().size());
        page(article.headerGallery.viewPager, GalleryPagerViewPagerAdapter.ImageViewHolder.class, h -> !h.multimedia.isVideo()).performClick();
        Intent[] intent = new Intent[1];
        await("the gallery", () -> (intent[0] = shadowOf(article.getActivity()).getNextStartedActivity()) != null);
        assertEquals(FullscreenGalleryActivity.class.getName(), intent[0].getComponent().getClassName());
        FullscreenGalleryActivity gallery = Robolectric.buildActivity(FullscreenGalleryActivity.class, intent[0]).setup().get();
        // The title counts from 1, so the first of three items reads "1 de 3".
        assertEquals("1 de 3", gallery.getSupportActionBar().getTitle());
        assertEquals("O golo decisivo", gallery.description.getText().toString());
        // The fullscreen gallery sends its own view ping, told apart from the article's by the
        // text galeria in the payload.
        await("the gallery ping", () -> StubServer.hits("/smartTopEncoded").stream().anyMatch(h -> h.payload().contains("galeria")));

        // Index 2 is the third and last item, the video, and the title wait below confirms the
        // move.
        gallery.viewPager.setCurrentItem(2);
        await("the video page", () -> "3 de 3".equals(String.valueOf(gallery.getSupportActionBar().getTitle())));
        // The click goes to the page's image view, whose handler starts the player for a video
        // item.
        page(gallery.viewPager, FullscreenGalleryViewPagerAdapter.ViewHolder.class, h -> h.multimedia.isVideo())
                .findViewById(R.id.view_fullscreen_gallery_item_image).performClick();
        assertEquals(VideosListAndPlayerWithToolbarActivity.class.getName(), nextStarted(gallery));
    }

    @Test
    public void shareStartsAChooserWhoseCallbackReachesTheReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A made-up app that accepts text shares, registered so the share intent has a target for
        // the chooser.
        ComponentName messenger = new ComponentName("pt.exemplo.mensagens", "pt.exemplo.mensagens.Partilhar");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(messenger);
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        sends.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(messenger, sends);

        PublicationDetailsPagerFragment pager = open("901001");
        loaded(pager, 0);
        // performIdentifierAction returns true when the share item is handled. The chooser is
        // started at once, without running the looper.
        assertTrue(pager.getToolbar().getMenu().performIdentifierAction(R.id.share, 0));
        Intent chooser = shadowOf(pager.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the article's link without the query string that the web view loads.
        assertEquals("https://sports-portal.example/app/article/benfica-vence-lideranca/901001", share.getStringExtra(Intent.EXTRA_TEXT));

        // The chooser carries an IntentSender for the system to fire with the chosen app. Sending
        // it here with EXTRA_CHOSEN_COMPONENT plays that choice.
        IntentSender callback = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        callback.sendIntent(app, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, messenger), null, null);
        // The broadcast is dispatched through the main looper, which is drained before the sent
        // broadcasts are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The callback's broadcast is taken as the last one sent, so it is read from the end of
        // the list.
        Intent delivered = sent.get(sent.size() - 1);
        assertEquals(LogPublicationShareToFabricBroadcastReceiver.class.getName(), delivered.getComponent().getClassName());
        assertEquals(messenger, delivered.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT));
        // The receiver is resolved through the package manager from the delivered intent, so its
        // exported flag comes from the app's manifest.
        ActivityInfo receiver = app.getPackageManager().queryBroadcastReceivers(delivered, 0).get(0).activityInfo;
        assertFalse(receiver.exported);
    }
}
