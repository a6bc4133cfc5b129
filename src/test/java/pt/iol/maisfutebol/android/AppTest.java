package pt.iol.maisfutebol.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.squareup.picasso.Picasso;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import stubserver.StubServer;

/** Base of the app's job tests: the API stand-in up with fresh data, and waits on the app's background work. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

    /** The user has answered the consent form before (StartTest plays the first start without it). */
    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
        preferences().edit().putBoolean("consent", true).commit();
    }

    /**
     * Picasso keeps its singleton in a static field, which outlives each test's application; the app's
     * timers (a 60 s refresh, say) would go on posting to the next test's main looper.
     */
    @After
    public void forgetPicassoAndTimers() throws Exception {
        Schedulers.shutdown();
        Schedulers.start();
        java.lang.reflect.Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    protected static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MFSharedPreferences", Context.MODE_PRIVATE);
    }

    /** Runs the main looper while the app's background work answers, until {@code done} holds. */
    protected static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Runs the main looper for a second, while the app's background work answers. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The class name of the next activity that {@code activity} starts. */
    protected static String nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await("the next activity", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }
}
