/*
 * Runs the account sign-up screen: onCreateView inflates the layout, fills the labels from
 * localized strings and wires the birth-date and gender pickers through setupPickers. Tapping the
 * register button runs submitRegistration, which checks name, email, password and the terms
 * checkbox, then either posts a progress event and calls the inherited auth manager, or shows one
 * error dialog listing each failed rule. The birthDate calendar is shared by the date picker,
 * formatBirthDate and the register call. Results arrive as bus events: onAuthRegisterResponseEvent
 * shows a success or error dialog, and onAuthRegisterSuccessEvent pops the screen off the back
 * stack.
 */
package pt.iol.maisfutebol.android.ui.auth.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.databinding.AuthRegisterBinding;
import pt.iol.maisfutebol.android.ui.auth.events.AuthRegisterResponseEvent;
import pt.iol.maisfutebol.android.ui.auth.events.AuthRegisterSuccessEvent;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseFragmentAlt;
import pt.iol.maisfutebol.android.ui.fragments.base.GenericDialogFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.events.HideProgressDialogEvent;
import pt.iol.maisfutebol.android.ui.fragments.base.events.ShowProgressDialogEvent;
import pt.iol.maisfutebol.android.utils.AppUtilsHelper;
import pt.iol.maisfutebol.android.utils.EdgeToEdgeUtils;
import pt.iol.maisfutebol.android.utils.StringUtils;

public class AuthRegisterFragment extends BaseFragmentAlt implements View.OnClickListener {

    /**
     * Assigned in onCreateView; every method here reaches the widgets through it, so none of them
     * can run before the view is created.
     */
    public AuthRegisterBinding binding;
    /**
     * Starts at the moment of creation, and the date picker overwrites only year, month and day.
     * Because it is never null, submitRegistration uses the emptiness of the birth-date text
     * field, not this calendar, to tell whether a date was picked.
     */
    public Calendar birthDate = Calendar.getInstance();
    /**
     * Built once in setupPickers and shown again on each tap of the gender field.
     */
    public AlertDialog.Builder genderDialog;

    /* Lifecycle. */

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        binding = AuthRegisterBinding.inflate(inflater, container, false);
        View rootView = binding.getRoot();
        EdgeToEdgeUtils.applyTopAndSideInsets(binding.headerLayout, false);
        EdgeToEdgeUtils.applyBottomInsets(binding.scrollView, false);

        // Static texts.
        binding.titleText.setText(StringUtils.getLocalizedString("REGISTER", getResources().getString(R.string.REGISTER)));
        binding.nameLayout.setHint(StringUtils.getLocalizedString("REGISTER_NAME", getResources().getString(R.string.REGISTER_NAME)));
        binding.emailLayout.setHint(StringUtils.getLocalizedString("EMAIL", getResources().getString(R.string.EMAIL)));
        binding.passwordLayout.setHint(StringUtils.getLocalizedString("PASSWORD", getResources().getString(R.string.PASSWORD)));
        binding.birthdateInput.setHint(StringUtils.getLocalizedString("BIRTHDATE", getResources().getString(R.string.BIRTHDATE)));
        binding.genderInput.setHint(StringUtils.getLocalizedString("GENDER", getResources().getString(R.string.GENDER)));
        // LinkMovementMethod makes the links produced by Html.fromHtml respond to taps; the two
        // document addresses are filled into the localized format string first.
        binding.termsText.setMovementMethod(LinkMovementMethod.getInstance());
        binding.termsText.setText(
                Html.fromHtml(
                        StringUtils.getLocalizedFormattedString(
                                "REGISTER_TERMS_TEXT",
                                getResources().getString(R.string.REGISTER_TERMS_TEXT),
                                "https://cdn.example/docs/terms.pdf",
                                "https://cdn.example/docs/privacy.pdf"
                        )
                )
        );
        binding.thirdpartyText.setText(StringUtils.getLocalizedString("REGISTER_THIRDPARTY_TEXT", getResources().getString(R.string.REGISTER_THIRDPARTY_TEXT)));
        binding.mcdText.setText(StringUtils.getLocalizedString("REGISTER_MCD_TEXT", getResources().getString(R.string.REGISTER_MCD_TEXT)));
        binding.registerButton.setText(StringUtils.getLocalizedString("REGISTER", getResources().getString(R.string.REGISTER)));
        // Must come after the binding exists, since it attaches listeners to the birth-date and
        // gender fields.
        setupPickers();

        // Click listeners.
        binding.backIcon.setOnClickListener(this);
        // Both clicks go to this fragment's onClick, which tells them apart by view id.
        binding.registerButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /* Methods. */

    private void closeFragment() {
        // getActivity returns null once the fragment is detached, so the pop is skipped then.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Validation has two tiers: if name, trimmed email or password is empty, one generic error
     * dialog is shown; otherwise each rule is checked separately and either registration starts or
     * one dialog lists each failed rule.
     */
    public final void submitRegistration() {
        if (!TextUtils.isEmpty(binding.nameInput.getText()) && !TextUtils.isEmpty(binding.emailInput.getText().toString().trim()) && !TextUtils.isEmpty(binding.passwordInput.getText())) {

            String usernameString = binding.nameInput.getText().toString().trim();
            boolean isValidUsername = false;
            // indexOf gives -1 when there is no space; since the name is already trimmed, any
            // space found sits at index 1 or later, so checkSpace > 0 means at least two words.
            int checkSpace = usernameString.indexOf(" ") ;
            // A valid name has no digit and a non-blank part after the first space. Example: "Ana
            // Silva" gives checkSpace 3 and rest "Silva", so it passes; "Ana" gives -1 and fails;
            // "Ana2 Silva" fails on the digit.
            if (!usernameString.matches(".*\\d.*") && checkSpace > 0) {
                isValidUsername = !TextUtils.isEmpty(usernameString.substring(usernameString.indexOf(" ") + 1).trim());
            }

            boolean isValidEmail = AppUtilsHelper.isValidEmail(binding.emailInput.getText().toString().trim());
            // Only length is checked: "abcdefgh" (8 characters) passes, a 7-character password
            // fails.
            boolean isValidPassword = binding.passwordInput.getText().length() >= 8;

            if (isValidUsername && isValidEmail && isValidPassword && binding.termsCheckbox.isChecked()) {
                // Posted before the register call; the success branch of
                // onAuthRegisterResponseEvent posts the matching hide event.
                eventBus.post(new ShowProgressDialogEvent(R.string.REGISTERING, R.string.REGISTERING));

                boolean contentNotification = binding.thirdpartyCheckbox.isChecked();
                boolean groupNotification = binding.mcdCheckbox.isChecked();
                // An empty field means no date was picked, so null is sent instead of birthDate,
                // which would still hold the creation date.
                if (TextUtils.isEmpty(binding.birthdateInput.getText())) {
                    // The name is sent as typed, without the trim used when validating it, while
                    // the email is trimmed.
                    authManager.register(
                            binding.nameInput.getText().toString(),
                            binding.emailInput.getText().toString().trim(),
                            binding.passwordInput.getText().toString(),
                            null,
                            binding.genderInput.getText().toString(),
                            contentNotification,
                            groupNotification
                    );
                } else {
                    authManager.register(
                            binding.nameInput.getText().toString(),
                            binding.emailInput.getText().toString().trim(),
                            binding.passwordInput.getText().toString(),
                            birthDate,
                            binding.genderInput.getText().toString(),
                            contentNotification,
                            groupNotification
                    );
                }
            } else {
                // Starts from the general alert text and appends one line per failed rule after a
                // newline. Example: name "Ana", valid email, 6-character password and terms
                // unchecked give the alert plus the PROFILE_ERROR_ALERT_S1,
                // REGISTER_PASSWORD_ERROR and REGISTER_TERMS_ERROR lines.
                String dialogMessage = StringUtils.getLocalizedString("REGISTER_ERROR_ALERT", getResources().getString(R.string.REGISTER_ERROR_ALERT));
                if (!isValidUsername) {
                    // A digit takes priority: such a name gets only the INVALID_USER line, even if
                    // it is also a single word.
                    if (usernameString.matches(".*\\d.*")) {
                        dialogMessage += "\n" + StringUtils.getLocalizedString("INVALID_USER", getResources().getString(R.string.INVALID_USER));
                    } else {
                        // Without digits the name failed for lacking a second word, either no
                        // space at all or nothing after it; both report PROFILE_ERROR_ALERT_S1.
                        if (checkSpace > 0) {
                            if (TextUtils.isEmpty(usernameString.substring(usernameString.indexOf(" ") + 1).trim())) {
                                dialogMessage += "\n" + StringUtils.getLocalizedString("PROFILE_ERROR_ALERT_S1", getResources().getString(R.string.PROFILE_ERROR_ALERT_S1));
                            }
                        } else {
                            dialogMessage += "\n" + StringUtils.getLocalizedString("PROFILE_ERROR_ALERT_S1", getResources().getString(R.string.PROFILE_ERROR_ALERT_S1));
                        }
                    }
                }
                if (!isValidEmail) {
                    dialogMessage += "\n" + StringUtils.getLocalizedString("REGISTER_ERROR_INVALID_EMAIL", getResources().getString(R.string.REGISTER_ERROR_INVALID_EMAIL));
                }
                if (!isValidPassword) {
                    dialogMessage += "\n" + StringUtils.getLocalizedString("REGISTER_PASSWORD_ERROR", getResources().getString(R.string.REGISTER_PASSWORD_ERROR));
                }
                if (!binding.termsCheckbox.isChecked()) {
                    dialogMessage += "\n" + StringUtils.getLocalizedString("REGISTER_TERMS_ERROR", getResources().getString(R.string.REGISTER_TERMS_ERROR));
                }

                Bundle args = new Bundle();
                args.putString("dialogTitle", StringUtils.getLocalizedString("REGISTER_ERROR", getResources().getString(R.string.REGISTER_ERROR)));
                args.putString("dialogText", dialogMessage);
                args.putString("dialogAction", "dismissAction");
                args.putBoolean("dialogHideNegativeButton", true);
                GenericDialogFragment myDialog = new GenericDialogFragment();
                myDialog.setArguments(args);
                // Showing is skipped when the fragment is detached, and an IllegalStateException
                // from the fragment manager, such as a commit after state was saved, is swallowed
                // so the dialog is dropped instead of crashing; the other dialog shows below
                // repeat this guard.
                if (isAdded() && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                    try {
                        myDialog.show(getActivity().getSupportFragmentManager(), "dialogFragment");
                    } catch (IllegalStateException ignored) {}
                }
            }
        } else {
            Bundle args = new Bundle();
            args.putString("dialogTitle", StringUtils.getLocalizedString("REGISTER_ERROR", getResources().getString(R.string.REGISTER_ERROR)));
            args.putString("dialogText", StringUtils.getLocalizedString("REGISTER_ERROR_MESSAGE", getResources().getString(R.string.REGISTER_ERROR_MESSAGE)));
            args.putString("dialogAction", "dismissAction");
            args.putBoolean("dialogHideNegativeButton", true);
            GenericDialogFragment myDialog = new GenericDialogFragment();
            myDialog.setArguments(args);
            if (isAdded() && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                try {
                    myDialog.show(getActivity().getSupportFragmentManager(), "dialogFragment");
                } catch (IllegalStateException ignored) {}
            }
        }
    }

    public final void setupPickers() {
        // Date picker.
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based like Calendar.MONTH, so the value is stored
                // unchanged; the field text is then rebuilt from the calendar.
                birthDate.set(Calendar.YEAR, year);
                birthDate.set(Calendar.MONTH, month);
                birthDate.set(Calendar.DATE, dayOfMonth);

                formatBirthDate();
            }
        };
        binding.birthdateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens on the date in birthDate, so a second tap shows the last choice, or today
                // before any pick.
                DatePickerDialog birthDatePickerDialog = new DatePickerDialog(
                        binding.birthdateInput.getContext(),
                        dateSetListener,
                        birthDate.get(Calendar.YEAR),
                        birthDate.get(Calendar.MONTH),
                        birthDate.get(Calendar.DATE)
                );
                // Dates after the current moment cannot be picked.
                birthDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                birthDatePickerDialog.show();
            }
        });

        // Gender picker.
        final CharSequence[] items = new CharSequence[] {
                "Feminino", "Masculino"
        };
        // Item positions 0 and 1 write the same literal labels into the gender field, whose text
        // is sent to register as is; with no choice made, register gets an empty string.
        genderDialog = new AlertDialog.Builder(binding.genderInput.getContext());
        genderDialog.setTitle(StringUtils.getLocalizedString("GENDER", getResources().getString(R.string.GENDER)));
        genderDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                switch (position) {
                    case 0:
                        binding.genderInput.setText("Feminino");
                        break;
                    case 1:
                        binding.genderInput.setText("Masculino");
                        break;
                    default:
                        break;
                }
            }
        });
        binding.genderInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderDialog.show();
            }
        });
    }

    /**
     * Uses a fixed Portuguese (Portugal) locale whatever the device language: two-digit day, full
     * month name, four-digit year.
     */
    public final void formatBirthDate() {
        Locale ptPT = new Locale("pt", "PT");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy", ptPT);
        binding.birthdateInput.setText(simpleDateFormat.format(birthDate.getTime()));
    }


    /* Events. */

    @Subscribe
    public void onAuthRegisterResponseEvent(AuthRegisterResponseEvent event) {
        // Success hides the progress dialog and uses action "registerSuccess" instead of the error
        // dialogs' "dismissAction".
        if (event.getSuccess()) {
            // There's a different dialog to display on success.
            eventBus.post(new HideProgressDialogEvent());
            Bundle args = new Bundle();
            args.putString("dialogTitle", StringUtils.getLocalizedString("REGISTER_SUCCESS_TITLE", getResources().getString(R.string.REGISTER_SUCCESS_TITLE)));
            args.putString("dialogText", StringUtils.getLocalizedString("REGISTER_SUCCESS_TEXT", getResources().getString(R.string.REGISTER_SUCCESS_TEXT)));
            args.putString("dialogAction", "registerSuccess");
            args.putBoolean("dialogHideNegativeButton", true);
            GenericDialogFragment myDialog = new GenericDialogFragment();
            myDialog.setArguments(args);
            if (isAdded() && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                try {
                    myDialog.show(getActivity().getSupportFragmentManager(), "dialogFragment");
                } catch (IllegalStateException ignored) {}
            }
        } else {
            Bundle args = new Bundle();
            args.putString("dialogTitle", StringUtils.getLocalizedString("REGISTER_ERROR", getResources().getString(R.string.REGISTER_ERROR)));
            // TextUtils.isEmpty covers both null and empty messages, which fall back to
            // REGISTER_GENERIC_ERROR.
            if (TextUtils.isEmpty(event.getMessage())) {
                args.putString("dialogText", StringUtils.getLocalizedString("REGISTER_GENERIC_ERROR", getResources().getString(R.string.REGISTER_GENERIC_ERROR)));
            } else {
                args.putString("dialogText", event.getMessage());
            }
            args.putString("dialogAction", "dismissAction");
            args.putBoolean("dialogHideNegativeButton", true);
            GenericDialogFragment myDialog = new GenericDialogFragment();
            myDialog.setArguments(args);
            if (isAdded() && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                try {
                    myDialog.show(getActivity().getSupportFragmentManager(), "dialogFragment");
                } catch (IllegalStateException ignored) {}
            }
        }
    }

    @Subscribe
    public void onAuthRegisterSuccessEvent(AuthRegisterSuccessEvent event) {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }


    /* Back handler. */

    @Override
    public boolean onBackPressed() {
        // Always consumes the back press and pops this screen.
        closeFragment();
        return true;
    }


    /* Click handlers. */

    @Override
    public void onClick(View view) {
        // The register case has no break, but default only breaks, so nothing further runs.
        switch (view.getId()) {
            case R.id.registerBackIcon:
                closeFragment();
                break;
            case R.id.registerButton:
                submitRegistration();
            default:
                break;
        }
    }

}
