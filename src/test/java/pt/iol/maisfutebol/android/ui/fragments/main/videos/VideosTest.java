/*
 * Drives the app's video screens under Robolectric against StubServer. Each test opens either the
 * main activity on its videos tab or the standalone player activity, then waits until a list
 * fragment has loaded and its JW Player holds a configuration. The test then reads that
 * configuration through reflection. field() reads private members; describe() and listeners()
 * build on it, and fire() replays ad events to the listeners registered on the player. The static
 * main is set by openTab() and read afterwards by the tracking test, so openTab must run before
 * main is used.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AdClickEvent;
import com.jwplayer.pub.api.events.AdCompleteEvent;
import com.jwplayer.pub.api.events.AdImpressionEvent;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.media.ads.AdPosition;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pt.iol.maisfutebol.android.AppTest;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.managers.sharedprefs.MFSharedPreferencesManager;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.network.models.user.Profile;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.activities.MainActivity;
import pt.iol.maisfutebol.android.ui.activities.player.VideosListAndPlayerWithToolbarActivity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.VideosRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.fragments.main.home.lastnewshome.LastNewsHomeFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.root.HomeFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.root.VideosFragment;
import pt.iol.maisfutebol.android.utils.JWPlayerTrackEventsHandler;
import stubserver.StubServer;
import timber.log.Timber;

/** The videos tab and its player: the list per drawer tag, the player's setup, the stream token and read marks. */
public class VideosTest extends AppTest {
    /**
     * Holds the last main activity built, either by openTab or by the home test; each later build
     * overwrites it.
     */
    private static MainActivity main;

    @Before
    public void device() {
        // Fixes the device id before each test; the token test expects this exact value as the
        // userId of the /matrix request.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @Test
    public void tabListsLiveStreamsFirstAndSetsUpThePlayerWithAdsOnlyWithConsentAndNotPremium() throws Exception {
        VideosFragment tab = openTab();
        VideosListAndPlayerFragment list = listOf(tab, "");
        // Two rows, 903101 and 903102, come ahead of the rest. The player is still set up with
        // 903001, the third row, with a preroll and a postroll whose tag carries that video's
        // content URL.
        assertEquals("[903101, 903102, 903001, 903002, 903004, 903005, 903003]", ids(list));
        String setup = describe(list.player);
        assertTrue(setup, setup.matches("https://media.example/video/903001/playlist.m3u8\\?wmsAuthSign=\\w+ 903001"
                + " \\| pre .*vpos=preroll.*contenturl=.*/903001/resumo-fc-porto-2-0-vitoria-sc \\| post .*vpos=postroll.*"));

        // With this profile cached, the next setup must describe no ad break: the pattern on the
        // benfica list ends right after the media id.
        list.userManager.cacheProfile(new Gson().fromJson("{\"subscribedProducts\": [13]}", Profile.class));
        // Position 6 opens the list whose videos tag is benfica, as the next wait checks.
        tab.selectPosition(6);
        list = listOf(tab, "benfica");
        assertEquals("[903101, 903102, 903004]", ids(list));
        assertTrue(describe(list.player).matches("\\S+/903004/playlist.m3u8\\?wmsAuthSign=\\w+ 903004"));
    }

    @Test
    public void aVideoOpenedFromHomeLeavesTheTabsListAsItIs() throws Exception {
        Publicity.resetCounter(); // no interstitial stands between the screens: none due at the start, and a subscriber
        preferences().edit().putBoolean("skipLogin", true).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.fragNavController.getCurrentFrag();
        await("the home page", () -> home.getContentFragment() instanceof LastNewsHomeFragment);
        main.navigationBar.videosButton.performClick();
        await("the videos tab", () -> main.fragNavController.getCurrentFrag() instanceof VideosFragment);
        VideosFragment tab = (VideosFragment) main.fragNavController.getCurrentFrag();
        listOf(tab, "").userManager.cacheProfile(new Gson().fromJson("{\"subscribedProducts\": [13]}", Profile.class));
        tab.selectPosition(6);
        VideosListAndPlayerFragment benfica = listOf(tab, "benfica");

        main.navigationBar.homeButton.performClick();
        await("the home tab", () -> main.fragNavController.getCurrentFrag() == home);
        ((LastNewsHomeFragment) home.getContentFragment()).viewModel.onMultimediaClick(benfica.adapter.getItems().get(2)); // a video of the home page
        // Opening that video, index 2 of the benfica list (903004 by the first test), pushes a
        // toolbar player fragment over home rather than switching tabs.
        await("the video over home", () -> main.fragNavController.getCurrentFrag() instanceof VideosListAndPlayerWithToolbarFragment);
        VideosListAndPlayerFragment video = ((VideosListAndPlayerWithToolbarFragment) main.fragNavController.getCurrentFrag()).playerFragment;
        // Waits for this player's own setup, so its loading can't be mistaken for the tab's list.
        await("its player", () -> video.loadingCount == 0 && field(video.player, "config") != null);

        main.navigationBar.videosButton.performClick();
        await("the videos tab again", () -> main.fragNavController.getCurrentFrag() == tab && benfica.loadingCount == 0);
        // Counts list requests before reselecting, so any request made by the reselect shows up as
        // a difference.
        long asked = StubServer.hits("/proxy/services2/Multimedia").size();
        tab.selectPosition(6); // the list shown is kept: no new list, no new request
        settle();
        // The very same fragment instance must still be the tab's content after the home video was
        // shown.
        assertSame(benfica, tab.getContentFragment());
        assertEquals(asked, StubServer.hits("/proxy/services2/Multimedia").size());
    }

    @Test
    public void choosingAnotherVideoSetsItUpAndMarksItRead() throws Exception {
        VideosListAndPlayerFragment list = listOf(openTab(), "");
        // Row 4 of the list asserted in the first test is 903004, and it starts out unread.
        MultimediaDTO chosen = list.adapter.getItems().get(4);
        assertFalse(MFSharedPreferencesManager.INSTANCE.isMultimediaRead(chosen));
        list.recyclerView.scrollToPosition(4);
        // Scrolls and waits first, because findViewHolderForAdapterPosition returns null for rows
        // that are not laid out.
        await("the row", () -> list.recyclerView.findViewHolderForAdapterPosition(4) != null);
        VideosRecyclerViewAdapter.MultimediaViewHolder row =
                (VideosRecyclerViewAdapter.MultimediaViewHolder) list.recyclerView.findViewHolderForAdapterPosition(4);
        row.itemView.performClick();
        assertTrue(MFSharedPreferencesManager.INSTANCE.isMultimediaRead(chosen));
        // The title takes the read colour straight after the click, with no rebind awaited.
        assertEquals(list.getResources().getColor(R.color.article_video_text_read), row.titleView.getCurrentTextColor());
        assertTrue(describe(list.player).matches("\\S+/903004/playlist.m3u8\\?wmsAuthSign=\\w+ 903004 \\| pre .+ \\| post .+"));
        // Reaches the analytics event through two private fields; its program must name the
        // channel.
        assertEquals("Mais Futebol TV", field(field(list.trackEventsHandler, "analyticsEvent"), "program"));
    }

    @Test
    public void streamTokenIsFetchedOnceAndReusedFromPreferencesFor20Hours() throws Exception {
        VideosListAndPlayerFragment list = listOf(openTab(), "");
        // The token saved under videowmstk during setup is the one appended to the stream URL.
        String token = preferences().getString("videowmstk", "");
        // Exactly one token fetch happens while the tab opens and sets up its first video.
        assertEquals(1, StubServer.hits("/matrix").size());
        assertEquals("a1b2c3d4e5f60718", StubServer.hits("/matrix").get(0).param("userId"));
        assertTrue(describe(list.player).contains("?wmsAuthSign=" + token + " 903001"));

        // Row 3 is 903002; the saved token is reused, so the fetch count stays at one.
        list.onMultimediaClick(list.adapter.getItems().get(3));
        assertEquals(1, StubServer.hits("/matrix").size());
        assertTrue(describe(list.player).contains("?wmsAuthSign=" + token + " 903002"));

        // Backdating the saved time by exactly 20 hours makes the token stale, so the next pick
        // fetches anew; the await allows for that fetch finishing after the click.
        preferences().edit().putLong("videowmsts", System.currentTimeMillis() - 20 * 3600_000L).commit();
        list.onMultimediaClick(list.adapter.getItems().get(5));
        await("a new token", () -> StubServer.hits("/matrix").size() == 2
                && describe(list.player).contains(" 903005"));
        // The new fetch restamps videowmsts with the current time, within a minute of now.
        assertTrue(System.currentTimeMillis() - preferences().getLong("videowmsts", 0) < 60_000);
    }

    @Test
    public void standalonePlayerOpensOneVideoById() throws Exception {
        // Builds the player activity's intent for video 903003 alone; the null third argument is
        // passed as it is.
        Intent intent = VideosListAndPlayerWithToolbarActivity.createIntentForId(RuntimeEnvironment.getApplication(), "903003", null);
        VideosListAndPlayerWithToolbarActivity activity =
                Robolectric.buildActivity(VideosListAndPlayerWithToolbarActivity.class, intent).setup().get();
        VideosListAndPlayerWithToolbarFragment screen = (VideosListAndPlayerWithToolbarFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.activity_videos_list_and_player_with_toolbar_rootview);
        await("the video", () -> screen.playerFragment.loadingCount == 0 && field(screen.playerFragment.player, "config") != null);
        // The first Multimedia request asks for that id, and the list then holds it as its only
        // row.
        assertEquals("903003", StubServer.hits("/proxy/services2/Multimedia").get(0).param("id"));
        assertEquals("[903003]", ids(screen.playerFragment));
        assertTrue(describe(screen.playerFragment.player).matches("\\S+/903003/playlist.m3u8\\?wmsAuthSign=\\w+ 903003 \\| pre .+ \\| post .+"));
    }

    @Test
    public void trackingHandlerReportsTheRefusedSetupAndTheAdEvents() throws Exception {
        // Keeps, from MarkTest lines containing " event", the text after the first ": ". A line
        // without ": " would be cut from its second character, since indexOf gives -1 and adding 2
        // makes 1.
        List<String> hits = new ArrayList<>();
        Timber.Tree markTest = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                if ("MarkTest".equals(tag) && message.contains(" event")) {
                    hits.add(message.substring(message.indexOf(": ") + 2));
                }
            }
        };
        // Uprooted in finally, so a failed assertion doesn't leave the tree collecting for later
        // tests.
        Timber.plant(markTest);
        try {
            JWPlayerTrackEventsHandler handler = listOf(openTab(), "").trackEventsHandler;
            // Setting up the tab yields exactly one report, a player error for the unverified
            // license key, and the keep-screen-on flag is left clear.
            assertEquals("[Player Error | Error | Video The license key could not be verified]", hits.toString());
            assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            hits.clear();
            // Called straight on the handler. The expected hits below have no entry for this 404,
            // so it must not be reported.
            handler.onError(new ErrorEvent("Invalid HTTP response code: 404: Not Found", new IOException()));
            // Ad events go through the player's registered listeners, so they reach the handler
            // only if it registered for each of these types.
            fire(handler.player, EventType.AD_IMPRESSION, new AdImpressionEvent("preroll", "video/mp4", AdPosition.PRE));
            fire(handler.player, EventType.AD_CLICK, new AdClickEvent("preroll", "googima"));
            fire(handler.player, EventType.AD_COMPLETE, new AdCompleteEvent("preroll", "video/mp4"));
            handler.onComplete(new CompleteEvent());
            // The handler must still be registered for COMPLETE after completion.
            assertTrue(listeners(handler.player, EventType.COMPLETE).contains(handler));
            assertEquals("[Player Ad Impression | Impression | PRE, Player Ad Click | Click | Ad, "
                    + "Player Ad Complete | Complete | video/mp4, Player Completes | Complete | Video]", hits.toString());
        } finally {
            Timber.uproot(markTest);
        }
    }

    /**
     * Builds a fresh main activity with login skipped, stores it in main, taps the videos button
     * and returns once the tab is current.
     */
    private static VideosFragment openTab() throws InterruptedException {
        preferences().edit().putBoolean("skipLogin", true).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navigationBar.videosButton.performClick();
        await("the videos tab", () -> main.fragNavController.getCurrentFrag() instanceof VideosFragment);
        return (VideosFragment) main.fragNavController.getCurrentFrag();
    }

    /** The tab's list for the tag, once it has loaded and set up the player. */
    private static VideosListAndPlayerFragment listOf(VideosFragment tab, String tag) throws InterruptedException {
        // All four conditions are re-read on each poll. The content must be a list fragment with
        // the asked tag (empty for the default list), no load pending and a player config.
        await("the list for " + tag, () -> tab.getContentFragment() instanceof VideosListAndPlayerFragment
                && tag.equals(((VideosListAndPlayerFragment) tab.getContentFragment()).getVideosTag())
                && ((VideosListAndPlayerFragment) tab.getContentFragment()).loadingCount == 0
                && field(((VideosListAndPlayerFragment) tab.getContentFragment()).player, "config") != null);
        return (VideosListAndPlayerFragment) tab.getContentFragment();
    }

    /**
     * Gives the adapter's ids in display order in List.toString form, e.g. [903101, 903102].
     */
    private static String ids(VideosListAndPlayerFragment list) {
        List<String> ids = new ArrayList<>();
        for (MultimediaDTO m : list.adapter.getItems()) {
            ids.add(m.getId());
        }
        return ids.toString();
    }

    /** The player's last setup: each item's file and media id, then each ad break's offset and tag. */
    private static String describe(JWPlayer player) {
        PlayerConfig config = (PlayerConfig) field(player, "config");
        StringBuilder s = new StringBuilder();
        // Items are appended with no separator between them, so the expected patterns fit a
        // one-item playlist.
        for (PlaylistItem item : config.getPlaylist()) {
            s.append(field(item, "file")).append(" ").append(item.getMediaId());
        }
        // When no ad break is scheduled, nothing follows the media id; the subscriber check relies
        // on this.
        for (Object adBreak : (List<?>) field(field(config, "advertisingConfig"), "schedule")) {
            s.append(" | ").append(field(adBreak, "offset")).append(" ").append(field(adBreak, "tag"));
        }
        return s.toString();
    }

    /** Hands the event to each listener registered on the player for the type, as the SDK does. */
    private static void fire(JWPlayer player, EventType type, Object event) throws Exception {
        for (Object listener : listeners(player, type)) {
            for (Method m : listener.getClass().getMethods()) {
                // Matches the exact event class, not a supertype. Each public one-argument method
                // taking that class is invoked, inherited ones included.
                if (m.getParameterCount() == 1 && m.getParameterTypes()[0] == event.getClass()) {
                    m.invoke(listener, event);
                }
            }
        }
    }

    private static List<?> listeners(JWPlayer player, EventType type) {
        // Unchecked cast of the player's private listener map; a type with no registrations gives
        // an empty list.
        return ((Map<?, List<?>>) field(player, "listeners")).getOrDefault(type, List.of());
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class, so a field declared in a
            // superclass fails the lookup and surfaces as an AssertionError.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
