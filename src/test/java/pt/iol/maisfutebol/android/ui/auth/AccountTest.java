/*
 * Drives the sign-in screens of InitActivity and the account rows of the settings in MainActivity
 * under Robolectric, by clicking the real views through their bindings, against user records held
 * by StubServer. Private helpers at the end carry the shared steps: shown waits for a resumed
 * fragment of a type, answer reads and dismisses the next message dialog, loginFrom walks from the
 * auth choice screen to the login form, and settings opens the settings tab from the home icon.
 * Tests read server records through user and the requests made through StubServer.hits, and
 * several change a record mid-test so the server's next answer reflects it. Shared preferences,
 * read through preferences, carry the tokens and the skip flag that decide whether MainActivity
 * starts signed in.
 */
package pt.iol.maisfutebol.android.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pt.iol.maisfutebol.android.AppTest;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.ui.activities.MainActivity;
import pt.iol.maisfutebol.android.ui.auth.fragments.AuthFragment;
import pt.iol.maisfutebol.android.ui.auth.fragments.AuthLoginFragment;
import pt.iol.maisfutebol.android.ui.auth.fragments.AuthRegisterFragment;
import pt.iol.maisfutebol.android.ui.auth.fragments.AuthTermsDialogFragment;
import pt.iol.maisfutebol.android.ui.auth.fragments.ProfileDeleteAccountDialogFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.GenericDialogFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.root.HomeFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.root.SettingsFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.settings.TechnicalSheetFragment;
import stubserver.StubServer;

/** Sign-in, registration and the account in the settings, against the stand-in's users. */
public class AccountTest extends AppTest {

    /**
     * A registered user whose login succeeds with the password used in the login calls below;
     * registration also uses this address as the one already taken.
     */
    private static final String ANA = "ana.silva@exemplo.pt";
    /**
     * Compared with the result of nextStarted to tell that the app moved on to the main screen.
     */
    private static final String MAIN = MainActivity.class.getName();

    /**
     * After a good login the looper is idled and the next started activity must be null, so a
     * second start of MainActivity from a late callback would fail this test.
     */
    @Test
    public void registeredUserLogsInAndReachesMain() throws Exception {
        InitActivity init = login(ANA, "Benfica1904");
        assertEquals(MAIN, nextStarted(init));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("MainActivity is started once", shadowOf(init).getNextStartedActivity());
    }

    /**
     * A rejected password must give the invalid-credentials message; the password field is read
     * only after answer has dismissed the dialog, and by then it must be empty.
     */
    @Test
    public void wrongPasswordShowsTheErrorAndClearsThePassword() throws Exception {
        InitActivity init = login(ANA, "Sporting1906");
        assertEquals(text(R.string.LOGIN_ERROR_INVALID_EMAIL_OR_PASSWORD), answer(init));
        assertEquals("", shown(init, AuthLoginFragment.class).binding.passwordInput.getText().toString());
    }

    /**
     * One AuthRegisterFragment is submitted four times in order, and each step only changes the
     * fields it needs, so the values typed earlier stay in the form for the next submit.
     */
    @Test
    public void registerRefusesOneWordNameAndTakenEmailThenTheConfirmedUserLogsIn() throws Exception {
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        shown(init, AuthFragment.class).binding.registerButtonLayout.performClick();
        AuthRegisterFragment form = shown(init, AuthRegisterFragment.class);
        form.binding.nameInput.setText("Rui");
        form.binding.emailInput.setText(ANA);
        form.binding.passwordInput.setText("Alvalade2024");
        form.binding.termsCheckbox.setChecked(true);
        form.binding.registerButton.performClick();
        // No birthdate has been picked yet, so the dialog may list more than one rule; only its
        // last line, the name rule after a newline, is checked.
        assertTrue(answer(init).endsWith("\n" + text(R.string.PROFILE_ERROR_ALERT_S1)));

        form.binding.nameInput.setText("Rui Costa");
        // The birthdate can only be entered through the picker dialog, so it is set here, before
        // the submit that is refused for the taken e-mail; that message is compared as literal
        // text, not as a resource.
        pickBirthdate(form, 1992);
        form.binding.registerButton.performClick();
        assertEquals("Este e-mail já está registado.", answer(init));

        form.binding.emailInput.setText("rui.costa@exemplo.pt");
        form.binding.registerButton.performClick();
        assertEquals(text(R.string.REGISTER_SUCCESS_TEXT), answer(init));
        // The accepted registration reached the server, where the full name was split and
        // everything after the first word became the last name.
        JsonObject rui = user("rui.costa@exemplo.pt");
        assertEquals("Costa", rui.get("lastName").getAsString());

        // A new account starts unverified, so this first login gets the not-verified message;
        // setting isVerified on the same record object then lets the next attempt reach the main
        // screen.
        loginFrom(init, "rui.costa@exemplo.pt", "Alvalade2024");
        assertEquals(text(R.string.LOGIN_ERROR_NOT_VERIFIED), answer(init));
        rui.addProperty("isVerified", true); // the link in the confirmation e-mail
        loginFrom(init, "rui.costa@exemplo.pt", "Alvalade2024");
        assertEquals(MAIN, nextStarted(init));
    }

    /**
     * Two rounds through the forgot-password dialog, one with a known e-mail and one with an
     * unknown one, each expecting its own message back.
     */
    @Test
    public void recoverPasswordForAKnownAndAnUnknownEmail() throws Exception {
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        shown(init, AuthFragment.class).binding.loginButton.performClick();
        // Each pair holds the address typed into the dialog and the text expected in the answer
        // dialog.
        for (String[] c : new String[][] {{ANA, text(R.string.RECOVER_PASSWORD_SUCCESS)},
                {"ninguem@exemplo.pt", text(R.string.RECOVER_PASSWORD_ERROR)}}) {
            shown(init, AuthLoginFragment.class).binding.forgotButton.performClick();
            GenericDialogFragment ask = shown(init, GenericDialogFragment.class);
            ask.binding.editText.setText(c[0]);
            ask.binding.positiveButton.performClick();
            assertEquals(c[1], answer(init));
        }
        // Both addresses must have been sent to the server, the unknown one included, so exactly
        // two recover requests are logged.
        assertEquals(2, StubServer.hits("/recover/request").size());
    }

    /**
     * This user's record has no terms acceptance date, so after login the terms dialog is shown
     * before the main screen; ticking and confirming it must store a nonzero iolTermsDate on the
     * server record.
     */
    @Test
    public void profileWithoutTermsDateGetsTheTermsDialogAndAcceptingUpdatesIt() throws Exception {
        InitActivity init = login("joao.pereira@exemplo.pt", "Dragao1893");
        AuthTermsDialogFragment terms = shown(init, AuthTermsDialogFragment.class);
        terms.binding.termsCheckbox.setChecked(true);
        terms.binding.positiveButton.performClick();
        assertEquals(MAIN, nextStarted(init));
        assertNotEquals(0L, user("joao.pereira@exemplo.pt").get("iolTermsDate").getAsLong());
    }

    /**
     * Skipping stores the skipLogin flag and an access token that is an empty string, not an
     * absent one; logout, by contrast, leaves the token absent.
     */
    @Test
    public void skipGoesToMainWithoutTokens() throws Exception {
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        shown(init, AuthFragment.class).binding.skipButtonLayout.performClick();
        assertEquals(MAIN, nextStarted(init));
        assertTrue(preferences().getBoolean("skipLogin", false));
        assertEquals("", preferences().getString("access_token", null));
    }

    /**
     * The boolean extra named invalid, set on the launch intent, is enough for InitActivity to
     * open the invalid-session message on start.
     */
    @Test
    public void invalidSessionExtraShowsItsDialog() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InitActivity.class).putExtra("invalid", true);
        InitActivity init = Robolectric.buildActivity(InitActivity.class, intent).setup().get();
        assertEquals(text(R.string.INVALID_SESSION), answer(init));
    }

    /**
     * Each social button ends in its own toast here: the Facebook path with the permissions error,
     * the Google path after its sign-in activity comes back cancelled. The last step calls
     * socialLogin directly with a provider name and an id and expects the main screen.
     */
    @Test
    public void socialSignInEndsInTheErrorsOfItsStandInsAndTheSocialGrantSignsIn() throws Exception {
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        AuthFragment auth = shown(init, AuthFragment.class);
        auth.binding.facebookButtonLayout.performClick();
        await("the Facebook toast", () -> text(R.string.FACEBOOK_ERROR_PERMISSIONS_OCCURED).equals(ShadowToast.getTextOfLatestToast()));

        auth.binding.googleButtonLayout.performClick();
        Intent signIn = shadowOf(init).getNextStartedActivity();
        // Returning RESULT_CANCELED with no data intent is what leads to the generic registration
        // error toast awaited below.
        shadowOf(init).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        await("the Google toast", () -> text(R.string.REGISTER_GENERIC_ERROR).equals(ShadowToast.getTextOfLatestToast()));

        init.authManager.socialLogin("facebook", "10215551234", null);
        assertEquals(MAIN, nextStarted(init));
    }

    /**
     * With skipLogin stored before MainActivity starts, settings shows the login row instead of
     * the profile; each other row is clicked and checked by the intent or screen it opens.
     */
    @Test
    public void settingsRowsWhenSignedOut() throws Exception {
        preferences().edit().putBoolean("skipLogin", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsFragment settings = settings(main);
        assertEquals(View.VISIBLE, settings.loginLayout.getVisibility());
        assertEquals(View.GONE, settings.profileInfoLayout.getVisibility());

        settings.gamesView.performClick();
        Intent channel = shadowOf(main).getNextStartedActivity();
        // The games row opens the system notification settings for the livegames channel.
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channel.getAction());
        assertEquals("livegames", channel.getStringExtra(Settings.EXTRA_CHANNEL_ID));

        settings.sendFeedbackLayout.performClick();
        // Feedback goes through a chooser, so the mail intent is the one wrapped in its
        // EXTRA_INTENT.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("suporte@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        settings.datasheetLayout.performClick();
        await("the technical sheet", () -> main.fragNavController.getCurrentFrag() instanceof TechnicalSheetFragment);
        TechnicalSheetFragment sheet = (TechnicalSheetFragment) main.fragNavController.getCurrentFrag();
        // The web view loads after the fragment shows, so the URL is polled until one has been
        // loaded.
        await("the page", () -> shadowOf(sheet.webView).getLastLoadedUrl() != null);
        assertEquals("https://sports.example/app/article/ficha-tecnica?premium=false", shadowOf(sheet.webView).getLastLoadedUrl());

        // Back must pop the technical sheet and leave settings on top, rather than close the
        // activity.
        main.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.fragNavController.getCurrentFrag() instanceof SettingsFragment);
    }

    /**
     * Changing the name reveals the save button, which hides again once saving is done; a
     * three-word name then leaves its last two words as lastName on the server record and the full
     * name in the field.
     */
    @Test
    public void profileEditSaves() throws Exception {
        SettingsFragment settings = settings(signedIn());
        settings.nameInput.setText("Ana Sofia Silva");
        assertEquals(View.VISIBLE, settings.saveButtonText.getVisibility());
        settings.saveButtonText.performClick();
        await("the saved profile", () -> settings.saveButtonText.getVisibility() == View.GONE);
        assertEquals("Sofia Silva", user(ANA).get("lastName").getAsString());
        assertEquals("Ana Sofia Silva", settings.nameInput.getText().toString());
    }

    /**
     * Logout is confirmed in a GenericDialogFragment, returns to InitActivity and removes the
     * access token; the same credentials then sign in again, so the account itself is kept.
     */
    @Test
    public void logoutReturnsToSignInAndTheUserLogsInAgain() throws Exception {
        MainActivity main = signedIn();
        settings(main).logoutLayout.performClick();
        shown(main, GenericDialogFragment.class).binding.positiveButton.performClick();
        assertEquals(InitActivity.class.getName(), nextStarted(main));
        assertNull(preferences().getString("access_token", null));
        assertEquals(MAIN, nextStarted(login(ANA, "Benfica1904")));
    }

    /**
     * The confirmation word must be typed into the delete dialog; afterwards the user record is
     * gone from the server and every shared preference is cleared, not only the tokens.
     */
    @Test
    public void deleteAccountRemovesTheUserAndReturnsToSignIn() throws Exception {
        MainActivity main = signedIn();
        settings(main).deleteAccountLayout.performClick();
        ProfileDeleteAccountDialogFragment confirm = shown(main, ProfileDeleteAccountDialogFragment.class);
        confirm.binding.confirmEditText.setText("apagar");
        confirm.binding.positiveButton.performClick();
        assertEquals(InitActivity.class.getName(), nextStarted(main));
        assertNull(user(ANA));
        assertTrue(preferences().getAll().isEmpty());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Scans the server's user records by e-mail and returns the record object itself, so a test
     * can read it or change what the server answers next; null when no record matches, which is
     * how deletion is checked.
     */
    private static JsonObject user(String email) {
        return StubServer.records("Utilizador").stream()
                .filter(u -> email.equals(u.get("email").getAsString())).findFirst().orElse(null);
    }

    /** The resumed fragment (or dialog) of that type, once it shows. */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) throws InterruptedException {
        // A one-slot array lets the lambda hand out the fragment it found, since a captured local
        // variable cannot be assigned inside it.
        Object[] found = new Object[1];
        // Only resumed fragments count, so one of that type that was replaced or has not finished
        // starting is never returned.
        await(type.getSimpleName(), () -> (found[0] = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> type.isInstance(f) && f.isResumed()).findFirst().orElse(null)) != null);
        return type.cast(found[0]);
    }

    /** The text of the message dialog that shows next, which is then closed with its button. */
    private static String answer(FragmentActivity activity) throws InterruptedException {
        GenericDialogFragment dialog = shown(activity, GenericDialogFragment.class);
        String text = dialog.binding.description.getText().toString();
        // Clicking the button and idling the main looper removes this dialog before returning, so
        // a later call to shown or answer cannot pick up the same dialog again.
        dialog.binding.positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    /**
     * Takes a year only; month and day are fixed, which is enough for the form to accept a
     * birthdate.
     */
    private static void pickBirthdate(AuthRegisterFragment form, int year) {
        form.binding.birthdateInput.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 selects the fifth month.
        picker.updateDate(year, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's callback write the chosen date into the form before the caller
        // submits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static InitActivity login(String email, String password) throws InterruptedException {
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        loginFrom(init, email, password);
        return init;
    }

    /**
     * Waits for AuthFragment first, so on a second call the auth choice screen must be resumed
     * again, as after the refused login in the registration test.
     */
    private static void loginFrom(InitActivity init, String email, String password) throws InterruptedException {
        shown(init, AuthFragment.class).binding.loginButton.performClick();
        AuthLoginFragment login = shown(init, AuthLoginFragment.class);
        login.binding.emailInput.setText(email);
        login.binding.passwordInput.setText(password);
        login.binding.loginButton.performClick();
    }

    /** The main screen after Ana signed in. */
    private static MainActivity signedIn() throws InterruptedException {
        // Robolectric records the started intent but does not launch it, so a separate
        // MainActivity is built; it starts signed in from the tokens the login left in
        // preferences.
        assertEquals(MAIN, nextStarted(login(ANA, "Benfica1904")));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Settings, opened from the user icon of the home tab, with the fresh profile bound when signed in. */
    private static SettingsFragment settings(MainActivity main) throws InterruptedException {
        ((HomeFragment) main.fragNavController.getCurrentFrag()).userImageView.performClick();
        await("the settings", () -> main.fragNavController.getCurrentFrag() instanceof SettingsFragment);
        SettingsFragment settings = (SettingsFragment) main.fragNavController.getCurrentFrag();
        // The profile bound first may be an earlier one; when a refresh token is stored the helper
        // waits until the field holds a different object, so tests act on the profile fetched from
        // the server.
        Object cached = settings.profile;
        // Without a refresh token no fresh profile is awaited, as in the signed-out settings test.
        if (preferences().getString("refresh_token", null) != null) {
            await("the fresh profile", () -> settings.profile != cached);
        }
        return settings;
    }
}
