/*
 * Checks NotificationsService.functionToUpdate on stored preferences. The tag list saved under
 * TAGSNOTIFICATIONS is turned into the ids under IDSNOTIFICATIONS, and the tags themselves are
 * kept. The test calls it twice and still expects each id only once, so a repeated update adds no
 * duplicates.
 */
package pt.iol.maisfutebol.android.notifications;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import pt.iol.maisfutebol.android.utils.Utils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the older screens' preferences need none of the app's start
@ConscryptMode(ConscryptMode.Mode.OFF) // the same sandbox as the other tests: a second one can't load the native runtime
public class NotificationsServiceTest {

    @Test
    public void anUpdateTurnsTheStoredGoalSubscriptionsIntoTheirIdsOnce() {
        SharedPreferences preferences = Utils.getMySharedPreferences(RuntimeEnvironment.getApplication());
        // Stored in the bracketed, comma-separated form that Utils.splitStrings reads back as a
        // list. As the assertions below show, Equipa_1 yields 1 and Competicao_128 yields 128.
        preferences.edit().putString("TAGSNOTIFICATIONS", "[Equipa_1, Competicao_128]").commit();

        NotificationsService.functionToUpdate(preferences);
        NotificationsService.functionToUpdate(preferences);

        assertEquals(Arrays.asList("1", "128"), Utils.splitStrings(preferences, "IDSNOTIFICATIONS"));
        assertEquals(Arrays.asList("Equipa_1", "Competicao_128"), Utils.splitStrings(preferences, "TAGSNOTIFICATIONS"));
    }
}
