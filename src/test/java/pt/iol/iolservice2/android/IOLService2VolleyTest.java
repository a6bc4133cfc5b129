/*
 * Checks the older Volley-based service layer end to end against the stub server. A URLService
 * names a model type and an id, is queued through IOLService2Volley, and fetch runs the
 * Robolectric main looper until the JogoListener is called, then returns what the listener
 * received. The server is started once for the class, before any request is queued. One id yields
 * a fully parsed game, while an id the server does not know still calls the listener, but with
 * null.
 */
package pt.iol.iolservice2.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import pt.iol.iolservice2.android.listeners.maisfutebol.JogoListener;
import pt.iol.iolservice2.android.model.maisfutebol.Jogo;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the old service layer needs none of the app's start
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends: the stub server's EC setup fails under Conscrypt
public class IOLService2VolleyTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before the test, so both requests below have a server to answer them.
        StubServer.start();
    }

    @Test
    public void aGameArrivesParsedWithItsTeamsAndStateAndAnUnknownOneAsNull() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        IOLService2Volley service = new IOLService2Volley(context);

        Jogo jogo = fetch(service, new URLService(context, "maisfutebol.Jogo", "5002"));
        assertEquals("5002", jogo.getId());
        assertEquals("FC Porto", jogo.getEquipaA().getNome());
        assertEquals("Vitória SC", jogo.getEquipaB().toString());
        assertEquals("Liga Portugal", jogo.getCompeticao().getNome());
        // The state is compared with the enum constant's label, so getEstado returns that label
        // string and not the constant itself.
        assertEquals(Jogo.Estado.PLAYED.getLabel(), jogo.getEstado());
        assertEquals(2, jogo.getResultadoFinalA());

        // The listener is still called for the unknown id, since fetch asserts the call, and this
        // line expects the value it received to be null.
        assertNull(fetch(service, new URLService(context, "maisfutebol.Jogo", "999999")));
    }

    /** Queues the request and runs the main looper, where Volley delivers, until the listener is called. */
    private static Jogo fetch(IOLService2Volley service, URLService url) throws InterruptedException {
        AtomicReference<Jogo> result = new AtomicReference<>();
        // A one-element array, because the lambda can capture only effectively final locals but
        // must still set the flag.
        boolean[] called = {false};
        service.addRequest(url, (JogoListener) jogo -> {
            result.set(jogo);
            called[0] = true;
        });
        // Allows up to 400 rounds of 50 ms, about 20 seconds, before the assertion below fails.
        // Each round sleeps first, giving Volley's network thread time to answer, then drains the
        // main looper where the delivery is posted.
        for (int i = 0; i < 400 && !called[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("listener called", called[0]);
        return result.get();
    }
}
