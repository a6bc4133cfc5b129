/*
 * Renders the settings screen: the signed-in user's editable profile, notification preferences,
 * feedback email, technical sheet, login, logout and account deletion. setUpListeners binds the
 * cached profile through bindProfile and then loadProfile refreshes it from the server. Edits made
 * by the user reveal a save button, and validateAndSave checks the form, copies it into
 * updateProfile and hands off to refreshAndUploadProfile. Every network call first exchanges the
 * stored refresh token and then reads the access token back from preferences. Logout and account
 * deletion both end by wiping local sign-in state and restarting InitActivity as a fresh task.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.root;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.events.RetrofitIOExceptionEvent;
import pt.iol.maisfutebol.android.managers.sharedprefs.MFSharedPreferencesManager;
import pt.iol.maisfutebol.android.network.models.user.Profile;
import pt.iol.maisfutebol.android.network.models.user.UpdateProfile;
import pt.iol.maisfutebol.android.ui.auth.InitActivity;
import pt.iol.maisfutebol.android.ui.auth.fragments.ProfileDeleteAccountDialogFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseToolbarFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.GenericDialogFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.events.HideProgressDialogEvent;
import pt.iol.maisfutebol.android.ui.fragments.base.events.ShowProgressDialogEvent;
import pt.iol.maisfutebol.android.ui.fragments.main.settings.TechnicalSheetFragment;
import pt.iol.maisfutebol.android.ui.profile.events.ProfileDeleteAccountEvent;
import pt.iol.maisfutebol.android.ui.profile.events.ProfileFragmentLogoutEvent;
import pt.iol.maisfutebol.android.utils.StringUtils;

import retrofit2.HttpException;

/**
 * Acts as its own click and checkbox listener, so onClick and onCheckedChanged tell the source
 * apart by comparing the view against the stored fields.
 */
public class SettingsFragment extends BaseToolbarFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public LinearLayout sendFeedbackLayout;
    public LinearLayout datasheetLayout;
    public CheckBox gamesCheckBox;
    public CheckBox newsCheckBox;
    /**
     * On Android O and later the notification rows are plain views that open system channel
     * settings; on older versions the same ids are CheckBoxes. Only one of each pair is assigned,
     * and the other stays null.
     */
    public View gamesView;
    public View newsView;
    public LinearLayout deleteAccountLayout;
    public LinearLayout logoutLayout;
    public LinearLayout loginLayout;
    public ImageView backButton;
    /**
     * Built once in setUpListeners and shown again on every tap on the gender field.
     */
    public AlertDialog.Builder genderDialogBuilder;

    /**
     * True only while bindProfile writes into the inputs, so textWatcher can ignore those
     * programmatic changes and leave the save button hidden.
     */
    public boolean populating;
    /**
     * Request body for the profile update. It is rebuilt from the profile's id, terms date,
     * data-handling flag and communications flag whenever a profile is bound, and validateAndSave
     * fills in name, birthdate and gender just before each save.
     */
    public UpdateProfile updateProfile;
    public Profile profile;

    /**
     * Holds the chosen birthdate. It starts at the current time, is overwritten by a bound
     * profile's birthdate or by the date picker, and is both the picker's initial value and the
     * source of the saved date.
     */
    public Calendar birthdateCalendar = Calendar.getInstance();

    //SettingsFragment Information
    public TextView saveButtonText;
    public LinearLayout profileInfoLayout;
    public EditText nameInput, emailInput, birthdateInput, genderInput;

    /**
     * Stays null if the fragment had no activity in onCreate; the logout and delete paths call
     * signOut on it.
     */
    public GoogleSignInClient googleSignInClient;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onInitViews(View root, Bundle savedInstanceState) {
        super.onInitViews(root, savedInstanceState);

        backButton = root.findViewById(R.id.settingsBackButton);
        sendFeedbackLayout = root.findViewById(R.id.fragment_settings_send_feedback);
        datasheetLayout = root.findViewById(R.id.fragment_settings_datasheet);
        // The same layout ids resolve to different widget types per API level, so the view is
        // stored in the field matching the branch that setUpListeners will wire.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            gamesView = root.findViewById(R.id.fragment_settings_jogos);
            newsView = root.findViewById(R.id.fragment_settings_noticias);
        } else {
            gamesCheckBox = root.findViewById(R.id.fragment_settings_jogos);
            newsCheckBox = root.findViewById(R.id.fragment_settings_noticias);
        }
        deleteAccountLayout = root.findViewById(R.id.fragment_settings_delete_account);
        logoutLayout = root.findViewById(R.id.fragment_settings_logout);
        loginLayout = root.findViewById(R.id.fragment_settings_login);
        saveButtonText = root.findViewById(R.id.profileSaveButtonText);
        profileInfoLayout = root.findViewById(R.id.profileInfoLayout);
        nameInput = root.findViewById(R.id.profileDetailsName);
        emailInput = root.findViewById(R.id.profileDetailsEmail);
        birthdateInput = root.findViewById(R.id.profileDetailsBirthdate);
        genderInput = root.findViewById(R.id.profileDetailsGender);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_settings;
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        super.setUpListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        sendFeedbackLayout.setOnClickListener(this);
        datasheetLayout.setOnClickListener(this);
        // From O onward, notification toggles belong to system channel settings, so only click
        // handlers are set. Older versions keep the on/off state in shared preferences, and the
        // checkboxes are seeded from there before the listener is attached so seeding does not
        // write back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            gamesView.setOnClickListener(this);
            newsView.setOnClickListener(this);
        } else {
            gamesCheckBox.setChecked(MFSharedPreferencesManager.INSTANCE.isGameNotificationsEnabled());
            newsCheckBox.setChecked(MFSharedPreferencesManager.INSTANCE.isNewsNotificationsEnabled());
            gamesCheckBox.setOnCheckedChangeListener(this);
            newsCheckBox.setOnCheckedChangeListener(this);
        }
        deleteAccountLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        saveButtonText.setOnClickListener(this);
        saveButtonText.setText(StringUtils.getLocalizedString("OPTIONS_PERSONAL_SAVE", getResources().getString(R.string.OPTIONS_PERSONAL_SAVE)));

        // A null cached profile makes bindProfile show the login row and hide the profile section;
        // loadProfile is started only when a cached profile exists.
        profile = userManager.getCurrentProfile();
        bindProfile(profile);
        if (profile != null) {
            updateProfile = new UpdateProfile(profile.getId(), profile.getIolTermsDate(), profile.getIolDataHandling(), profile.getAllowComMCD());
            loadProfile();
        }

        // The email input gets no watcher, so changing it alone never reveals the save button.
        nameInput.addTextChangedListener(textWatcher);
        birthdateInput.addTextChangedListener(textWatcher);
        genderInput.addTextChangedListener(textWatcher);

        // DatePicker months are zero-based like Calendar.MONTH, so the values go in unchanged; for
        // example, picking March sets MONTH to 2.
        final DatePickerDialog.OnDateSetListener datePickerListener = (view, year, monthOfYear, dayOfMonth) -> {
            birthdateCalendar.set(Calendar.YEAR, year);
            birthdateCalendar.set(Calendar.MONTH, monthOfYear);
            birthdateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateBirthdateTextField();
        };
        Calendar calendar = Calendar.getInstance();
        final Calendar maxCalendar = Calendar.getInstance();
        // Latest selectable birthdate is today's date minus 13 years, computed once when listeners
        // are set up. A user born on that exact day is allowed, but one born a day later is not.
        maxCalendar.set(calendar.get(Calendar.YEAR) - 13, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        birthdateInput.setOnClickListener(v -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(birthdateInput.getContext(),
                    datePickerListener,
                    birthdateCalendar.get(Calendar.YEAR),
                    birthdateCalendar.get(Calendar.MONTH),
                    birthdateCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
            datePickerDialog.show();
        });
        // These labels are the display form of gender. validateAndSave maps them to "f" and "m",
        // and bindProfile maps them back, so all three places must stay in step.
        final CharSequence[] items = {"Feminino", "Masculino"};
        genderDialogBuilder = new AlertDialog.Builder(genderInput.getContext());
        genderDialogBuilder.setTitle(StringUtils.getLocalizedString("GENDER", getResources().getString(R.string.GENDER)));
        genderDialogBuilder.setItems(items, (dialog, item) -> {
            switch (item) {
                case 0:
                    genderInput.setText(items[0]);
                    break;
                case 1:
                    genderInput.setText(items[1]);
                    break;
                default:
                    break;
            }
        });
        genderInput.setOnClickListener(v -> genderDialogBuilder.show());
    }

    @Override
    public void onBecomeVisible() {

    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the pre-O checkboxes reach this handler, and each writes its own preference
        // immediately, with no save step.
        if (buttonView == gamesCheckBox) {
            MFSharedPreferencesManager.INSTANCE.setGameNotificationsEnabled(isChecked);
        } else if (buttonView == newsCheckBox) {
            MFSharedPreferencesManager.INSTANCE.setNewsNotificationsEnabled(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // On pre-O devices gamesView and newsView are null, so their branches never match a real
        // clicked view.
        if (v == sendFeedbackLayout) {
            sendFeedbackEmail();
        } else if (v == datasheetLayout) {
            openFragment(TechnicalSheetFragment.newInstance());
        } else if (v == gamesView) {
            openNotificationChannelSettings("livegames");
        } else if (v == newsView) {
            openNotificationChannelSettings("articles");
        } else if (v == backButton) {
            goBack();
        } else if (v == loginLayout) {
            // The login row restarts the app at InitActivity rather than opening a login screen
            // from here.
            restartApp();
        } else if (v == logoutLayout) {
            showLogoutDialog();
        } else if (v == deleteAccountLayout) {
            showDeleteAccountDialog();
        } else if (v == saveButtonText) {
            validateAndSave();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Google sign-in client needs an activity context, and is configured with an ID token
        // request using the app's client id plus email and profile scopes.
        if (getActivity() != null) {
            GoogleSignInOptions gso =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(getString(R.string.google_client_id))
                            .requestEmail()
                            .requestProfile()
                            .build();
            googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        }
    }

    /**
     * Runs the account deletion once a ProfileDeleteAccountEvent arrives on the bus. A progress
     * dialog is shown first, and every branch below hides it again, including the branch with no
     * refresh token.
     */
    @Subscribe
    public void onProfileDeleteAccountEvent(ProfileDeleteAccountEvent event) {
        eventBus.post(new ShowProgressDialogEvent(R.string.GENERIC_AWAIT, R.string.GENERIC_AWAIT));
        String refreshToken = preferences.getString("refresh_token", null);
        if (refreshToken != null) {
            addDisposable(authManager.refreshToken(refreshToken)
                    .compose(bindToLifecycle())
                    .subscribe(jsonResponse -> {
                        // The access token is read from preferences only after the refresh emits.
                        // If it is missing, the progress dialog is dismissed and nothing else
                        // happens.
                        String accessToken = preferences.getString("access_token", null);
                        if (accessToken != null) {
                            addDisposable(userManager.deleteProfile(accessToken)
                                    .compose(bindToLifecycle())
                                    .subscribe(response -> {
                                        // On success, local state is torn down in the same order
                                        // as onProfileFragmentLogoutEvent: Google sign-out, cached
                                        // profile, all preferences, Facebook logout. InitActivity
                                        // then starts with clear-task flags so nothing from the
                                        // old session stays on the back stack.
                                        eventBus.post(new HideProgressDialogEvent());
                                        googleSignInClient.signOut();
                                        userManager.clearProfile();
                                        preferences.edit().clear().apply();
                                        LoginManager.getInstance().logOut();
                                        Intent intent = new Intent(getActivity(), InitActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }, error -> {
                                        eventBus.post(new HideProgressDialogEvent());
                                        try {
                                            // For an HTTP error whose body is a JSON object with
                                            // an errorMessage field, that server message is shown
                                            // and the method returns. Every other case falls
                                            // through to the generic error toast.
                                            if (error instanceof HttpException) {
                                                HttpException httpException = (HttpException) error;
                                                if (httpException.response().errorBody() != null) {
                                                    // The error body can be read only once, which is why
                                                    // it is parsed straight into a JsonElement. A body
                                                    // that is not a JSON object makes getAsJsonObject
                                                    // throw, and the catch below turns that into the
                                                    // generic toast.
                                                    JsonElement errorBody = gson.fromJson(httpException.response().errorBody().string(), JsonElement.class);
                                                    if (errorBody != null) {
                                                        JsonObject errorObj = errorBody.getAsJsonObject();
                                                        if (errorObj != null && errorObj.get("errorMessage") != null) {
                                                            Toast.makeText(getActivity(), errorObj.get("errorMessage").getAsString(), Toast.LENGTH_LONG).show();
                                                            return;
                                                        }
                                                    }
                                                }
                                            } else {
                                                if (getActivity() != null) {
                                                    Toast.makeText(getActivity(), StringUtils.getLocalizedString("REGISTER_GENERIC_ERROR", getResources().getString(R.string.REGISTER_GENERIC_ERROR)), Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                            }
                                            if (getActivity() != null) {
                                                Toast.makeText(getActivity(), StringUtils.getLocalizedString("REGISTER_GENERIC_ERROR", getResources().getString(R.string.REGISTER_GENERIC_ERROR)), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            if (getActivity() != null) {
                                                Toast.makeText(getActivity(), StringUtils.getLocalizedString("REGISTER_GENERIC_ERROR", getResources().getString(R.string.REGISTER_GENERIC_ERROR)), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }));
                        } else {
                            eventBus.post(new HideProgressDialogEvent());
                        }
                    }, throwable -> {
                        eventBus.post(new HideProgressDialogEvent());
                        // A failed token refresh splits two ways: a network IOException is
                        // reported through RetrofitIOExceptionEvent, and any other error posts
                        // ProfileFragmentLogoutEvent, which this fragment itself handles by
                        // signing the user out.
                        if (throwable instanceof IOException) {
                            eventBus.post(new RetrofitIOExceptionEvent());
                        } else {
                            eventBus.post(new ProfileFragmentLogoutEvent());
                        }
                    }));
        } else {
            eventBus.post(new HideProgressDialogEvent());
        }
    }

    @Subscribe
    public void onProfileFragmentLogoutEvent(ProfileFragmentLogoutEvent event) {
        // Clearing preferences also removes the refresh and access tokens, so later calls to
        // loadProfile or refreshAndUploadProfile find no refresh token and skip the network.
        googleSignInClient.signOut();
        userManager.clearProfile();
        preferences.edit().clear().apply();
        LoginManager.getInstance().logOut();
        Intent intent = new Intent(getActivity(), InitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Shared by the name, birthdate and gender inputs. Only onTextChanged acts, revealing the save
     * button for edits that do not come from bindProfile.
     */
    public final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (!populating) {
                saveButtonText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Final step of a save, reached from refreshAndUploadProfile after any photo upload, and it
     * assumes the saving progress dialog is already showing. On success the server's profile is
     * rebound, which also rebuilds updateProfile; on failure the error goes to errorAction and a
     * generic toast is shown.
     */
    public final void sendProfileUpdate(String accessToken) {
        addDisposable(userManager.updateProfile(accessToken, updateProfile)
                .compose(bindToLifecycle())
                .subscribe(response -> {
                    eventBus.post(new HideProgressDialogEvent());
                    saveButtonText.setVisibility(View.GONE);
                    bindProfile(response);
                }, error -> {
                    eventBus.post(new HideProgressDialogEvent());
                    reportError(error);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), StringUtils.getLocalizedString("REGISTER_GENERIC_ERROR",
                                getResources().getString(R.string.REGISTER_GENERIC_ERROR)), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * Validates the name, then copies birthdate and gender into updateProfile even when the name
     * failed. Those values are only sent when there are no errors, and the next save rebuilds them
     * from the inputs anyway.
     */
    public final void validateAndSave() {
        hideKeyboard();
        boolean error = false;
        String errors = StringUtils.getLocalizedString("REGISTER_ERROR_ALERT", getResources().getString(R.string.REGISTER_ERROR_ALERT));
        String name = nameInput.getText().toString().trim();
        // A name containing any digit is rejected outright, for example "Ana 2".
        if (name.matches(".*\\d.*")) {
            error = true;
            errors += "\n" + StringUtils.getLocalizedString("INVALID_USER", getResources().getString(R.string.INVALID_USER));
        } else {
            // After trimming, the name needs a space that is not the first character and some text
            // after it. "Ana Silva" passes (space at index 3, remainder "Silva"). "Ana" fails
            // because indexOf returns -1, and "Ana   " fails because trimming leaves "Ana".
            int firstSpaceIndex = name.indexOf(" ");
            if (firstSpaceIndex <= 0 || TextUtils.isEmpty(name.substring(firstSpaceIndex + 1).trim())) {
                error = true;
                errors += "\n" + StringUtils.getLocalizedString("PROFILE_ERROR_ALERT_S1", getResources().getString(R.string.PROFILE_ERROR_ALERT_S1));
            } else if (updateProfile != null) { // No errors
                updateProfile.setName(name);
            }
        }
        if (updateProfile != null) {
            // Locale.US keeps the digits ASCII, so a birthdate of 5 March 1990 is sent as
            // "1990-03-05". An empty birthdate field leaves the previous value in updateProfile
            // untouched.
            if (!TextUtils.isEmpty(birthdateInput.getText().toString()) &&
                    birthdateCalendar != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date date = new Date(birthdateCalendar.getTimeInMillis());
                String formattedDate = sdf.format(date);
                updateProfile.setBirthdate(formattedDate);
            }
        }
        String genderTodb = "";
        String genderFromInput = genderInput.getText().toString();
        if (updateProfile != null) {
            // Any non-empty text other than the two labels is sent as an empty gender string.
            if (!TextUtils.isEmpty(genderFromInput)) {
                if (genderFromInput.equalsIgnoreCase("Feminino")) {
                    genderTodb = "f";
                } else if (genderFromInput.equalsIgnoreCase("Masculino")) {
                    genderTodb = "m";
                }
                updateProfile.setGender(genderTodb);
            }
        }
        // Errors are collected into a single message, with one line per failed rule under the
        // alert header, and shown in a dialog whose only button dismisses it. show can throw
        // IllegalStateException once the activity has saved its state, so that case is swallowed.
        if (error) {
            Bundle bundle = new Bundle();
            bundle.putString("dialogTitle", StringUtils.getLocalizedString("GENERIC_ERROR_TITLE", getResources().getString(R.string.GENERIC_ERROR_TITLE)));
            bundle.putString("dialogText", errors);
            bundle.putString("dialogAction", "dismissAction");
            bundle.putBoolean("dialogHideNegativeButton", true);
            GenericDialogFragment dialogFragment = new GenericDialogFragment();
            dialogFragment.setArguments(bundle);
            if (isAdded() && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                try {
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "dialogFragment");
                } catch (IllegalStateException ignored) {
                }
            }
        } else {
            refreshAndUploadProfile();
        }
    }

    public final void reportError(Throwable error) {
        errorAction.accept(error);
    }

    /**
     * Fills the form from a profile. A profile with a non-empty id switches the screen to the
     * signed-in layout and rebuilds updateProfile; a null profile or an empty id shows only the
     * login row. Fields that are empty or zero on the profile leave the current input text as it
     * is.
     */
    public final void bindProfile(Profile profile) {
        populating = true;
        if (profile != null && !TextUtils.isEmpty(profile.getId())) {
            loginLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.VISIBLE);
            deleteAccountLayout.setVisibility(View.VISIBLE);
            profileInfoLayout.setVisibility(View.VISIBLE);
            this.profile = profile;
            updateProfile = new UpdateProfile(profile.getId(), profile.getIolTermsDate(),
                    profile.getIolDataHandling(),
                    profile.getAllowComMCD());

            if (!TextUtils.isEmpty(profile.getName())) {
                nameInput.setText(profile.getName());
            }
            if (!TextUtils.isEmpty(profile.getEmail())) {
                emailInput.setText(profile.getEmail());
            }
            // Birthdate is held in epoch milliseconds, and zero or a negative value means none is
            // set. The calendar is synced too, so the picker opens on the stored date.
            if (profile.getBirthdate() > 0) {
                Locale locale = new Locale("pt", "PT");
                DateFormat df = new SimpleDateFormat("dd MMMM yyyy", locale);
                birthdateCalendar.setTimeInMillis(profile.getBirthdate());
                birthdateInput.setText(df.format(profile.getBirthdate()));
            }
            if (!TextUtils.isEmpty(profile.getGender())) {
                if ("f".equalsIgnoreCase(profile.getGender())) {
                    genderInput.setText("Feminino");
                } else if ("m".equalsIgnoreCase(profile.getGender())) {
                    genderInput.setText("Masculino");
                }
            }
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.GONE);
            deleteAccountLayout.setVisibility(View.GONE);
            profileInfoLayout.setVisibility(View.GONE);
        }
        populating = false;
    }

    /**
     * Silent background refresh of the profile, with no progress dialog. The fetched profile goes
     * through bindProfile, and a fetch failure is only reported to errorAction. Token refresh
     * failures follow the same IOException-or-logout split used in deletion.
     */
    public final void loadProfile() {
        String refreshToken = preferences.getString("refresh_token", null);
        if (refreshToken != null) {
            addDisposable(authManager.refreshToken(refreshToken)
                    .compose(bindToLifecycle())
                    .subscribe(jsonResponse -> {
                        String accessToken = preferences.getString("access_token", null);
                        if (accessToken != null) {
                            addDisposable(
                                    userManager.fetchProfile(accessToken)
                                    .compose(bindToLifecycle())
                                    .subscribe(this::bindProfile, throwable -> {
                                        reportError(throwable);
                                    }));
                        }
                    }, throwable -> {
                        if (throwable instanceof IOException) {
                            eventBus.post(new RetrofitIOExceptionEvent());
                        } else {
                            eventBus.post(new ProfileFragmentLogoutEvent());
                        }
                    }));
        }
    }

    /**
     * Shows the saving dialog before anything else, so every exit path below must hide it, either
     * directly or through sendProfileUpdate. A missing refresh token or a null updateProfile ends
     * straight away with the generic error toast.
     */
    public final void refreshAndUploadProfile() {
        eventBus.post(new ShowProgressDialogEvent(R.string.SAVING, R.string.SAVING));
        String refreshToken = preferences.getString("refresh_token", null);
        if (refreshToken != null && updateProfile != null) {
            addDisposable(authManager.refreshToken(refreshToken)
                    .compose(bindToLifecycle())
                    .subscribe(jsonResponse -> {
                        String accessToken = preferences.getString("access_token", null);
                        if (accessToken != null) {
                            // upload image before uploading profile
                            if (updateProfile.getImageFile() != null) {
                                MultipartBody.Part filePart = MultipartBody.Part.createFormData("picture", updateProfile.getImageFile().getName(),
                                        RequestBody.create(MediaType.parse("image/*"), updateProfile.getImageFile()));
                                Disposable disposable = userManager.updateProfilePhoto(accessToken, filePart)
                                        .compose(bindToLifecycle())
                                        .subscribe(createProfileResponse -> sendProfileUpdate(accessToken),
                                                throwable -> sendProfileUpdate(accessToken));
                                addDisposable(disposable);
                            } else {
                                sendProfileUpdate(accessToken);
                            }
                        } else {
                            eventBus.post(new HideProgressDialogEvent());
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), StringUtils.getLocalizedString("REGISTER_GENERIC_ERROR", getResources().getString(R.string.REGISTER_GENERIC_ERROR)), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, throwable -> {
                        eventBus.post(new HideProgressDialogEvent());
                        if (throwable instanceof IOException) {
                            eventBus.post(new RetrofitIOExceptionEvent());
                        } else {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), StringUtils.getLocalizedString("REGISTER_GENERIC_ERROR", getResources().getString(R.string.REGISTER_GENERIC_ERROR)), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }));
        } else {
            eventBus.post(new HideProgressDialogEvent());
            if (getActivity() != null) {
                Toast.makeText(getActivity(), StringUtils.getLocalizedString("REGISTER_GENERIC_ERROR", getResources().getString(R.string.REGISTER_GENERIC_ERROR)), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Display format uses Portuguese month names, so a date of 5 March 1990 shows as "05 março
     * 1990". The saved form is the separate yyyy-MM-dd string built in validateAndSave.
     */
    public final void updateBirthdateTextField() {
        Locale locale = new Locale("pt", "PT");
        DateFormat df = new SimpleDateFormat("dd MMMM yyyy", locale);
        birthdateInput.setText(df.format(birthdateCalendar.getTime()));
    }

    /**
     * Body lists device model, Android version and the app version written into this string.
     */
    public final void sendFeedbackEmail() {
        String emailBody = "";
        emailBody += "Dispositivo: " + getDeviceModel() + "\n";
        emailBody += "Vers\u00e3o do dispositivo: " + getAndroidVersion() + "\n";
        emailBody += "Vers\u00e3o da app: 5.1.1\n";

        // The ACTION_SENDTO mailto selector limits the chooser to email apps, while the
        // ACTION_SEND intent carries the recipient, subject and body extras.
        Intent emailSelectorIntent = new Intent(Intent.ACTION_SENDTO);
        emailSelectorIntent.setData(Uri.parse("mailto:"));

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"suporte@app.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback para Maisfutebol");
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setSelector(emailSelectorIntent);
        startActivity(Intent.createChooser(emailIntent, "Enviar email..."));
    }

    /**
     * Skips repeating the maker when the model already starts with it, ignoring case. With maker
     * "Maker", model "maker Z1" returns "maker Z1", while model "Z1" returns "Maker Z1". Returns
     * an empty string when either value is null.
     */
    private String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model == null || manufacturer == null) {
            return "";
        }
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    public final String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        if (release == null) {
            return "";
        }
        return release;
    }

    /**
     * Finishes the current activity and relaunches InitActivity with FLAG_ACTIVITY_CLEAR_TOP.
     * Unlike logout, it clears no stored state.
     */
    public final void restartApp() {
        if (getActivity() != null) {
            getActivity().finish();
            Intent intent = new Intent(getActivity(), InitActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Confirmation dialog tagged with the "logout" action, with the action handled by
     * GenericDialogFragment. As with the error dialog, IllegalStateException from showing after
     * state save is swallowed.
     */
    public final void showLogoutDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", StringUtils.getLocalizedString("LOGOUT_CONFIRM_TITLE", getResources().getString(R.string.LOGOUT_CONFIRM_TITLE)));
        bundle.putString("dialogText", StringUtils.getLocalizedString("LOGOUT_CONFIRM_MESSAGE", getResources().getString(R.string.LOGOUT_CONFIRM_MESSAGE)));
        bundle.putString("dialogPositiveText", StringUtils.getLocalizedString("CONFIRM_LABEL", getResources().getString(R.string.CONFIRM_LABEL)));
        bundle.putString("dialogAction", "logout");
        GenericDialogFragment dialogFragment = new GenericDialogFragment();
        dialogFragment.setArguments(bundle);
        if (isAdded() && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            try {
                dialogFragment.show(getActivity().getSupportFragmentManager(), "dialogFragment");
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * Opens the confirmation dialog for deleting the account. The deletion itself only runs in
     * onProfileDeleteAccountEvent when that event reaches this fragment on the bus.
     */
    public final void showDeleteAccountDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", StringUtils.getLocalizedString("OPTIONS_DELETE", getResources().getString(R.string.OPTIONS_DELETE)));
        bundle.putString("dialogText", StringUtils.getLocalizedString("OPTIONS_APP_DELETE_DESC", getResources().getString(R.string.OPTIONS_APP_DELETE_DESC)));
        bundle.putString("dialogPlaceholder", StringUtils.getLocalizedString("OPTIONS_APP_DELETE_PLACEHOLDER", getResources().getString(R.string.OPTIONS_APP_DELETE_PLACEHOLDER)));
        bundle.putString("dialogPositiveText", StringUtils.getLocalizedString("OPTIONS_APP_DELETE", getResources().getString(R.string.OPTIONS_APP_DELETE)));
        bundle.putString("dialogNegativeText", StringUtils.getLocalizedString("CANCEL", getResources().getString(R.string.CANCEL)));
        ProfileDeleteAccountDialogFragment dialogFragment = new ProfileDeleteAccountDialogFragment();
        dialogFragment.setArguments(bundle);
        if (isAdded() && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            try {
                dialogFragment.show(getActivity().getSupportFragmentManager(), "dialogFragment");
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * Opens the system notification settings page for one channel of this package. The action
     * needs API 26, and it is reached only from the views that are wired on Android O and later.
     */
    public final void openNotificationChannelSettings(String channelName) {
        Intent intent = new Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, "pt.iol.maisfutebol.android");
        intent.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, channelName);
        startActivity(intent);
    }
}
