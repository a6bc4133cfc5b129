/*
 * Drives the app's real start in a Robolectric sandbox and saves a screenshot of each screen.
 * After starting the stub server and storing the skip choice, it builds the activity named by the
 * launch intent, waits for the intent that activity starts next, and repeats with that intent for
 * up to four screens. Each screen is drawn into a PNG by save, or the dialog showing over it if
 * there is one. The chain stops early when a screen starts nothing within about three seconds, and
 * the server is stopped at the end.
 */
package pt.iol.maisfutebol.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The host's part of a start (README): starts the API stand-in, opens the launcher activity, follows each
 * activity it starts and saves a screenshot of every screen under target/screens. -DskipLogin=true stores
 * the skip choice first; -DappStatus=N sets the stand-in's app-control status.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class Launcher {

    @Test
    public void start() throws Exception {
        StubServer.start();
        if (System.getProperty("appStatus") != null) {
            // Changes the first AppControl record in place, so the start's version check reads
            // this status. A value that is not an integer throws NumberFormatException and ends
            // the run.
            StubServer.records("AppControl").get(0).addProperty("status", Integer.parseInt(System.getProperty("appStatus")));
        }
        Context app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean reads the system property, so without -DskipLogin the stored choice
        // is false rather than absent.
        app.getSharedPreferences("MFSharedPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("skipLogin", Boolean.getBoolean("skipLogin")).commit();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The limit of four screens ends the run even if activities keep starting one another.
        for (int screen = 1; intent != null && screen <= 4; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            intent = null;
            // Up to 60 rounds of 50 ms, about three seconds per screen. If no intent appears, the
            // outer loop ends once this screen is saved.
            for (int i = 0; i < 60 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(50);
            }
            // A showing dialog is captured in place of the activity, because the dialog has its
            // own window, apart from the activity's decor view.
            View view = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : activity.getWindow().getDecorView();
            save(view, screen + "-" + activity.getClass().getSimpleName());
        }
        StubServer.stop();
    }

    static void save(View view, String name) throws Exception {
        // Math.max keeps both sides at least 1, since createBitmap rejects a zero width or height,
        // as for a view not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first save. If the folder already exists, mkdirs returns
        // false, which is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
