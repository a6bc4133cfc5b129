/*
 * Feeds data pushes straight into MyFirebaseMessagingService.onMessageReceived and checks what the
 * NotificationManager then holds: channel, title and the intents behind a tap. push builds the
 * RemoteMessage from key-value pairs via bundleOf, then waits through AppTest.await until enough
 * non-summary notifications are posted. tap reads the back stack stored in the notification's
 * PendingIntent. Article and video pushes sent without text make the service fetch the item for
 * its title. Other tests cover MainActivity's conversion ping and link, the news preference and
 * token registration.
 */
package pt.iol.maisfutebol.android.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pt.iol.maisfutebol.android.AppTest;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.managers.sharedprefs.MFSharedPreferencesManager;
import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;
import pt.iol.maisfutebol.android.ui.activities.MainActivity;
import pt.iol.maisfutebol.android.ui.activities.PublicationDetailsActivity;
import pt.iol.maisfutebol.android.ui.activities.livegames.LiveGameDetailsActivity;
import pt.iol.maisfutebol.android.ui.activities.player.VideosListAndPlayerWithToolbarActivity;
import stubserver.StubServer;

/** Pushes delivered to the messaging service: the notification each type posts and the screen its tap opens. */
public class PushTest extends AppTest {

    /**
     * Built through Robolectric, so the service's onCreate has run before any message is
     * delivered. JUnit creates a new test instance, and so a new service, for each test method.
     */
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

    /** Delivers a data push (key, value, ...) and waits for {@code count} notifications of ours (group summaries aside). */
    private static List<Notification> push(MyFirebaseMessagingService service, int count, String... data) throws InterruptedException {
        service.onMessageReceived(new RemoteMessage(bundleOf(data)));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-element holder, so the lambda can keep the last filtered list it computed for the
        // return below. The generic array creation is unchecked.
        List<Notification>[] posted = new List[1];
        await("the notifications", () -> (posted[0] = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> (n.flags & Notification.FLAG_GROUP_SUMMARY) == 0).collect(Collectors.toList())).size() >= count);
        return posted[0];
    }

    private static Bundle bundleOf(String... data) {
        Bundle bundle = new Bundle();
        // Reads the arguments two at a time as key and value. An odd count would throw on the last
        // key, because its value index is out of range.
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        return bundle;
    }

    /** The intents that a tap on the notification starts, bottom of the back stack first. */
    private static List<Intent> tap(Notification notification) {
        // getSavedIntents returns every intent stored in the PendingIntent. For a stacked tap,
        // index 0 is MainActivity and index 1 is the screen that opens over it.
        return List.of(shadowOf(notification.contentIntent).getSavedIntents());
    }

    @Test
    public void articlePushWithoutTextFetchesTheArticleAndOpensItOverMain() throws Exception {
        // The push carries no title or body, so the title asserted below comes from the article
        // the service fetched by type_id.
        Notification n = push(service, 1, "notiId", "n1", "type", "artigo", "type_id", "901002").get(0);
        assertEquals("articles", n.getChannelId());
        assertEquals("FC Porto prepara clássico com baixas no meio-campo", n.extras.getString(Notification.EXTRA_TITLE));
        List<Intent> stack = tap(n);
        assertEquals(MainActivity.class.getName(), stack.get(0).getComponent().getClassName());
        Intent details = stack.get(1);
        assertEquals(PublicationDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Set before reading the parcelable list, so the extras are unparcelled with a class
        // loader that knows PublicationDTO.
        details.setExtrasClassLoader(PublicationDTO.class.getClassLoader());
        assertEquals("901002", ((PublicationDTO) details.getParcelableArrayListExtra("extra_publications_list").get(0)).getId());
        assertEquals("n1", details.getStringExtra("NOTIF_ID"));
    }

    @Test
    public void articlePushWhoseArticleCannotBeFetchedStillOpensItById() throws Exception {
        Notification n = push(service, 1, "notiId", "n8", "type", "artigo", "type_id", "999999").get(0);
        // The article can't be fetched, so the title falls back to the app name. The tap still
        // carries a PublicationDTO built from the id alone.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        Intent details = tap(n).get(1);
        details.setExtrasClassLoader(PublicationDTO.class.getClassLoader());
        assertEquals("999999", ((PublicationDTO) details.getParcelableArrayListExtra("extra_publications_list").get(0)).getId());
    }

    @Test
    public void gamePushOpensTheGameOverMain() throws Exception {
        Notification n = push(service, 1, "notiId", "n2", "type", "maisfutebol.Jogo", "type_id", "5003", "title", "Golo!", "body", "Benfica 1-0 FC Porto").get(0);
        assertEquals("livegames", n.getChannelId());
        List<Intent> stack = tap(n);
        assertEquals(MainActivity.class.getName(), stack.get(0).getComponent().getClassName());
        assertEquals(LiveGameDetailsActivity.class.getName(), stack.get(1).getComponent().getClassName());
        // The game id arrives as an int extra parsed from the push's string type_id. A missing
        // extra reads as the 0 default and fails the check.
        assertEquals(5003, stack.get(1).getIntExtra("extra_live_game_id", 0));
        assertEquals("n2", stack.get(1).getStringExtra("NOTIF_ID"));
    }

    @Test
    public void multimediaPushWithoutTextFetchesTheVideoAndOpensThePlayer() throws Exception {
        Notification n = push(service, 1, "notiId", "n3", "type", "Multimedia", "type_id", "903001").get(0);
        assertEquals("Resumo: FC Porto 2-0 Vitória SC", n.extras.getString(Notification.EXTRA_TITLE));
        Intent player = tap(n).get(1);
        assertEquals(VideosListAndPlayerWithToolbarActivity.class.getName(), player.getComponent().getClassName());
        player.setExtrasClassLoader(PublicationDTO.class.getClassLoader());
        assertEquals("903001", ((PublicationDTO) player.getParcelableArrayListExtra("extra_multimedias").get(0)).getId());
    }

    @Test
    public void untypedAndUrlPushesOpenMainWhichSendsTheConversionPingAndTheLink() throws Exception {
        // A push without a type opens MainActivity alone, found at index 0 of its stack.
        Intent main = tap(push(service, 1, "notiId", "n4", "title", "Mais Futebol", "body", "Hoje há clássico").get(0)).get(0);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("n4", main.getStringExtra("NOTIF_ID"));

        // Two notifications are expected because the untyped one from above is still posted, so
        // the url one is picked out by its title.
        Notification url = push(service, 2, "notiId", "n5", "type", "url", "target", "https://portal.example/liga", "title", "Liga", "body", "Veja a tabela").stream()
                .filter(n -> n.extras.getString(Notification.EXTRA_TITLE).equals("Liga")).findFirst().get();
        // The tapped intent is actually launched, so MainActivity handles it: it sends the
        // conversion ping with the push's id and starts an ACTION_VIEW for the target.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, tap(url).get(0)).setup();
        MainActivity opened = controller.get();
        await("the conversion ping", () -> StubServer.hits("/notification-producer/v1/conversion").size() == 1);
        assertEquals("n5", StubServer.hits("/notification-producer/v1/conversion").get(0).param("id"));
        Intent link = shadowOf(opened).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://portal.example/liga", link.getDataString());

        // Turned, the screen neither pings nor opens the link again.
        controller.recreate();
        // The sleep, then an await whose condition holds at once and so only drains the looper,
        // give the recreated screen's background work a second. Any second ping would have been
        // counted by then.
        Thread.sleep(1000);
        await("the turned screen", () -> true);
        assertEquals(1, StubServer.hits("/notification-producer/v1/conversion").size());
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void newsPreferenceOffDropsNewsPushesButNotGamePushes() throws Exception {
        // With news turned off, the article push below is delivered directly. Its absence is
        // checked at the end, while the wait counts only the game push that follows it.
        MFSharedPreferencesManager.INSTANCE.setNewsNotificationsEnabled(false);
        service.onMessageReceived(new RemoteMessage(bundleOf("notiId", "n6", "type", "artigo", "type_id", "901001", "title", "Benfica", "body", "Vitória")));
        Notification n = push(service, 1, "notiId", "n7", "type", "maisfutebol.Jogo", "type_id", "5003", "title", "Golo!", "body", "1-0").get(0);
        assertEquals("livegames", n.getChannelId());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Checks all posted notifications, summaries included, so no notification at all went to
        // the articles channel.
        assertTrue(shadowOf(manager).getAllNotifications().stream().noneMatch(x -> "articles".equals(x.getChannelId())));
    }

    @Test
    public void newTokenIsRegisteredWithThePushServer() throws Exception {
        // The registration runs as background work, so the test waits on the stub server's record
        // of hits rather than checking at once.
        service.onNewToken("fcm-token-1");
        await("the token registration", () -> StubServer.hits("/notification-service/v1/subscribe").size() == 1);
        assertEquals("fcm-token-1", StubServer.hits("/notification-service/v1/subscribe").get(0).param("token"));
    }
}
