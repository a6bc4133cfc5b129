/*
 * Covers the app's start: SplashActivity's routing by stored tokens and the skip choice, a refused
 * token refresh, and a forced update from the AppControl record. It also covers MainActivity's tab
 * switching and back handling, and the consent form on a first start. Each test builds its
 * activity through Robolectric and uses AppTest's await and nextStarted to wait for background
 * work to route or render. Only the last test removes the consent flag that AppTest stores.
 */
package pt.iol.maisfutebol.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import pt.iol.maisfutebol.android.AppTest;
import pt.iol.maisfutebol.android.ui.auth.InitActivity;
import pt.iol.maisfutebol.android.ui.fragments.main.root.HomeFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.root.VideosFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.root.LiveGamesFragment;
import stubserver.StubServer;

/** The start: the launcher's version check and routing, and the main screen's tabs. */
public class StartTest extends AppTest {

    @Test
    public void routesToSignInWithoutStoredTokensAndToMainWithSkipLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No tokens are stored after AppTest's setup, so the splash routes to sign-in.
        assertEquals(InitActivity.class.getName(), nextStarted(splash));

        preferences().edit().putBoolean("skipLogin", true).commit();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With skipLogin stored, a new splash goes to MainActivity instead.
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
    }

    @Test
    public void aRefreshTheServerRefusesSignsOutToSignIn() throws Exception {
        // With both tokens stored the splash tries a refresh, which the stub server refuses, and
        // the app signs out.
        preferences().edit().putString("access_token", "expired").putString("refresh_token", "revoked").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(InitActivity.class.getName(), nextStarted(splash));
        // Exactly one hit on the token endpoint, so the refused refresh is not tried again.
        assertEquals(1, StubServer.hits("/oauth/token").size());
        // Signing out removes the stored refresh token.
        assertNull(preferences().getString("refresh_token", null));
    }

    @Test
    public void forcedUpdateBlocksTheStart() throws Exception {
        // Sets the status that this test expects, in the first AppControl record, to block the
        // start with an update dialog.
        StubServer.records("AppControl").get(0).addProperty("status", 2);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog can't be cancelled and shows only its positive button, so it offers no way
        // past it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // A second and a half, then a looper pass, give any delayed routing time to start an
        // activity. The test requires that none was started.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void mainSwitchesTabsAndWalksBackThroughTheirHistory() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.fragNavController.getCurrentFrag() instanceof HomeFragment);

        main.navigationBar.videosButton.performClick();
        await("the videos tab", () -> main.fragNavController.getCurrentFrag() instanceof VideosFragment);
        main.navigationBar.liveGamesButton.performClick();
        await("the live games tab", () -> main.fragNavController.getCurrentFrag() instanceof LiveGamesFragment);

        // Back walks the tab history in reverse: from live games to videos, then from videos to
        // home.
        main.getOnBackPressedDispatcher().onBackPressed();
        await("back to videos", () -> main.fragNavController.getCurrentFrag() instanceof VideosFragment);
        main.getOnBackPressedDispatcher().onBackPressed();
        await("back to home", () -> main.fragNavController.getCurrentFrag() instanceof HomeFragment);
        // Back presses that change tabs leave the activity running. Only a back press on home with
        // no history left finishes it.
        assertFalse(main.isFinishing());
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aFirstStartShowsTheConsentFormAndStoresTheAnswer() throws Exception {
        // Removing the flag that AppTest stores plays a first start.
        preferences().edit().remove("consent").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No button is pressed here, so the flag appears only once the consent flow stores the
        // answer by itself.
        await("the stored consent", () -> preferences().getBoolean("consent", false));
        assertNotNull(main.consentForm);
        // After the flow, the consent platform reports the status as obtained, and the home tab is
        // still the one shown.
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, UserMessagingPlatform.getConsentInformation(main).getConsentStatus());
        assertTrue(main.fragNavController.getCurrentFrag() instanceof HomeFragment);
    }
}
