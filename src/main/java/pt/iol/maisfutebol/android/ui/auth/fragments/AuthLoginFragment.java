/*
 * Login screen that reads an email and password from its view binding, checks them locally, and
 * only then calls the inherited authManager. Results arrive as EventBus events handled in the
 * @Subscribe methods. Clicks go through onClick to tryLogin, showForgotPasswordDialog or
 * closeFragment. A password recovery starts only when an AuthRecoverPasswordPositiveEvent brings
 * an email that passes validation. Every request first posts a ShowProgressDialogEvent. Every
 * validation failure or reported outcome opens a GenericDialogFragment configured through Bundle
 * keys. A successful login posts AuthRefreshProfile and removes this fragment from the back stack.
 * The binding is set in onCreateView, so the handlers that touch it need the view to exist.
 */
package pt.iol.maisfutebol.android.ui.auth.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.greenrobot.eventbus.Subscribe;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.databinding.AuthLoginBinding;
import pt.iol.maisfutebol.android.ui.auth.events.AuthLoginResponseEvent;
import pt.iol.maisfutebol.android.ui.auth.events.AuthRecoverPasswordEvent;
import pt.iol.maisfutebol.android.ui.auth.events.AuthRecoverPasswordPositiveEvent;
import pt.iol.maisfutebol.android.ui.auth.events.AuthRefreshProfile;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseFragmentAlt;
import pt.iol.maisfutebol.android.ui.fragments.base.GenericDialogFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.events.ShowProgressDialogEvent;
import pt.iol.maisfutebol.android.utils.AppUtilsHelper;
import pt.iol.maisfutebol.android.utils.EdgeToEdgeUtils;
import pt.iol.maisfutebol.android.utils.StringUtils;

/**
 * Implements OnClickListener so that one onClick method serves the three clickable views
 * registered in onCreateView.
 */
public class AuthLoginFragment extends BaseFragmentAlt implements View.OnClickListener {

    //Views
    public AuthLoginBinding binding;

    /**
     * Pops the top entry of the activity's back stack. When the fragment is detached, getActivity
     * returns null and nothing happens.
     */
    public final void closeFragment() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Opens a dialog for recovering a forgotten password. This method does not read the email
     * typed into that dialog; recovery happens only when an AuthRecoverPasswordPositiveEvent is
     * handled below.
     */
    public final void showForgotPasswordDialog() {

        // Joins two localized texts with a single space. Each lookup passes a key and the matching
        // bundled string resource to StringUtils.getLocalizedString.
        String textDialog = StringUtils.getLocalizedString("FORGOT_PASSWORD_HELP", getResources().getString(R.string.FORGOT_PASSWORD_HELP)) + " " + StringUtils.getLocalizedString("FORGOT_PASSWORD_MAIL", getResources().getString(R.string.FORGOT_PASSWORD_MAIL));

        Bundle bundle = new Bundle();
        // Unlike the notice dialogs in this class, this one sets a positive-button text and
        // dialogShowEditText. It also keeps the negative button.
        bundle.putString("dialogTitle", StringUtils.getLocalizedString("FORGOT_PASSWORD", getResources().getString(R.string.FORGOT_PASSWORD)));
        bundle.putString("dialogText", textDialog);
        bundle.putString("dialogPositiveText", StringUtils.getLocalizedString("SEND", getResources().getString(R.string.SEND)));
        bundle.putBoolean("dialogShowEditText", true);
        bundle.putString("dialogAction", "authRecoverPasswordAction");

        GenericDialogFragment dialog = new GenericDialogFragment();
        dialog.setArguments(bundle);
        // Shows the dialog only while attached. An IllegalStateException from show, as after the
        // activity has saved its state, is swallowed, so the dialog is simply skipped.
        if (isAdded() && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            try {
                dialog.show(getActivity().getSupportFragmentManager(), "dialogFragment");
            } catch (IllegalStateException ignored) {

            }
        }
    }

    /**
     * Checks the form in order. An empty email or password opens a fill-fields notice. Otherwise
     * an email that fails isValidEmail opens an invalid-email notice. Only input that passes both
     * checks posts progress and starts the login.
     */
    private void tryLogin() {

        // The email is trimmed before the empty check but the password is not, so a password of
        // three spaces counts as filled.
        if (TextUtils.isEmpty(binding.emailInput.getText().toString().trim()) || TextUtils.isEmpty(binding.passwordInput.getText())) {
            Bundle bundle = new Bundle();
            bundle.putString("dialogTitle", StringUtils.getLocalizedString("CANT_LOGIN", getResources().getString(R.string.CANT_LOGIN)));
            bundle.putString("dialogText", StringUtils.getLocalizedString("FILL_FIELDS", getResources().getString(R.string.FILL_FIELDS)));
            // dismissAction together with a hidden negative button is the set of keys used by
            // every notice dialog in this class.
            bundle.putString("dialogAction", "dismissAction");
            bundle.putBoolean("dialogHideNegativeButton", true);

            GenericDialogFragment dialog = new GenericDialogFragment();
            dialog.setArguments(bundle);

            if (isAdded() && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                try {
                    dialog.show(getActivity().getSupportFragmentManager(), "dialogFragment");
                } catch (IllegalStateException ignored) {

                }
            }
        } else {

            if (AppUtilsHelper.isValidEmail(binding.emailInput.getText().toString().trim())) {
                eventBus.post(new ShowProgressDialogEvent(R.string.LOGGING_IN, R.string.LOGGING_IN));
                // Sends the email trimmed and the password exactly as typed, so spaces around the
                // password become part of it.
                authManager.login(binding.emailInput.getText().toString().trim(), binding.passwordInput.getText().toString());

            } else {

                Bundle bundle = new Bundle();
                bundle.putString("dialogTitle", StringUtils.getLocalizedString("GENERIC_ERROR_TITLE", getResources().getString(R.string.GENERIC_ERROR_TITLE)));
                bundle.putString("dialogText", StringUtils.getLocalizedString("LOGIN_ERROR_INVALID_EMAIL", getResources().getString(R.string.LOGIN_ERROR_INVALID_EMAIL)));
                bundle.putString("dialogAction", "dismissAction");
                bundle.putBoolean("dialogHideNegativeButton", true);

                GenericDialogFragment dialog = new GenericDialogFragment();
                dialog.setArguments(bundle);

                if (isAdded() && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                    try {
                        dialog.show(getActivity().getSupportFragmentManager(), "dialogFragment");
                    } catch (IllegalStateException ignored) {
                    }
                }
            }
        }
    }

    @Subscribe
    public void onAuthLoginResponseEvent(AuthLoginResponseEvent data) {

        // Only the success flag decides the branch; the email flag is just forwarded.
        if (data.getSuccess()) {

            eventBus.post(new AuthRefreshProfile(data.getSuccess(), data.getEmail()));

            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
                // popBackStack is asynchronous, and executePendingTransactions runs the pop at
                // once, so the fragment is off the stack before this handler returns.
                getActivity().getSupportFragmentManager().executePendingTransactions();
            }
        } else {

            // On failure only the password is cleared, so the email stays filled in for a retry.
            binding.passwordInput.setText("");

            Bundle bun = new Bundle();
            bun.putString("dialogTitle", StringUtils.getLocalizedString("GENERIC_ERROR_TITLE", getResources().getString(R.string.GENERIC_ERROR_TITLE)));
            bun.putString("dialogText", StringUtils.getLocalizedString("LOGIN_ERROR_INVALID_EMAIL_OR_PASSWORD", getResources().getString(R.string.LOGIN_ERROR_INVALID_EMAIL_OR_PASSWORD)));
            bun.putString("dialogAction", "dismissAction");
            bun.putBoolean("dialogHideNegativeButton", true);

            GenericDialogFragment dia = new GenericDialogFragment();
            dia.setArguments(bun);

            if (isAdded() && getActivity() != null && getActivity().getSupportFragmentManager() != null) {

                try
                {
                    dia.show(getActivity().getSupportFragmentManager(), "dialogFragment");
                }
                catch (IllegalStateException ignored)
                {

                }
            }
        }
    }

    /**
     * Every result gives a dialog with the same title; only the body text switches with the
     * success flag.
     */
    @Subscribe
    public void onAuthRecoverPasswordEvent(AuthRecoverPasswordEvent data) {

        Bundle bun = new Bundle();
        bun.putString("dialogTitle", StringUtils.getLocalizedString("RECOVER_PASSWORD_TITLE", getResources().getString(R.string.RECOVER_PASSWORD_TITLE)));

        if (data.getSuccess()) {
            bun.putString("dialogText", StringUtils.getLocalizedString("RECOVER_PASSWORD_SUCCESS", getResources().getString(R.string.RECOVER_PASSWORD_SUCCESS)));
        } else {
            bun.putString("dialogText", StringUtils.getLocalizedString("RECOVER_PASSWORD_ERROR", getResources().getString(R.string.RECOVER_PASSWORD_ERROR)));
        }

        bun.putString("dialogAction", "dismissAction");
        bun.putBoolean("dialogHideNegativeButton", true);

        GenericDialogFragment dia = new GenericDialogFragment();
        dia.setArguments(bun);

        if (isAdded() && getActivity() != null && getActivity().getSupportFragmentManager() != null) {

            try
            {
                dia.show(getActivity().getSupportFragmentManager(), "dialogFragment");
            }
            catch (IllegalStateException ignored)
            {

            }
        }
    }

    @Subscribe
    public void onAuthRecoverPasswordPositiveEvent(AuthRecoverPasswordPositiveEvent data) {
        // Unlike tryLogin, this email is validated as received, without trimming first.
        if (AppUtilsHelper.isValidEmail(data.getEmail())) {
            eventBus.post(new ShowProgressDialogEvent(R.string.GENERIC_AWAIT, R.string.GENERIC_AWAIT));
            // Passes the same string resource as both arguments, as the login progress does with
            // LOGGING_IN.
            authManager.recoverPassword(data.getEmail());
        } else {

            Bundle bundle = new Bundle();
            bundle.putString("dialogTitle", StringUtils.getLocalizedString("GENERIC_ERROR_TITLE", getResources().getString(R.string.GENERIC_ERROR_TITLE)));
            bundle.putString("dialogText", StringUtils.getLocalizedString("RECOVER_PASSWORD_INVALID_EMAIL", getResources().getString(R.string.RECOVER_PASSWORD_INVALID_EMAIL)));
            bundle.putString("dialogAction", "dismissAction");
            bundle.putBoolean("dialogHideNegativeButton", true);

            GenericDialogFragment dialog = new GenericDialogFragment();
            dialog.setArguments(bundle);

            if (isAdded() && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                try {
                    dialog.show(getActivity().getSupportFragmentManager(), "dialogFragment");
                } catch (IllegalStateException ignored) {

                }
            }
        }
    }

    /**
     * Always pops this fragment and returns true for every back press.
     */
    @Override
    public boolean onBackPressed() {
        closeFragment();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any id that no case matches is ignored.
        switch (v.getId()) {
            case R.id.loginBackIcon:
                closeFragment();
                break;
            case R.id.loginForgotButton:
                showForgotPasswordDialog();
                break;
            case R.id.loginButton:
                tryLogin();
                break;
        }
    }

    /**
     * Inflates the binding and applies window insets. It then sets every visible label and hint
     * from localized strings and registers this fragment as the click listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AuthLoginBinding.inflate(inflater, container, false);
        ConstraintLayout view = binding.getRoot();
        EdgeToEdgeUtils.applyTopAndSideInsets(binding.headerLayout, false); // Header - topo + laterais
        EdgeToEdgeUtils.applyBottomInsets(binding.scrollView, false); // Scroll - bottom

        binding.titleText.setText(StringUtils.getLocalizedString("LOGIN", getResources().getString(R.string.LOGIN)));
        binding.emailLayout.setHint(StringUtils.getLocalizedString("EMAIL", getResources().getString(R.string.EMAIL)));
        binding.passwordLayout.setHint(StringUtils.getLocalizedString("PASSWORD", getResources().getString(R.string.PASSWORD)));
        binding.forgotText.setText(StringUtils.getLocalizedString("FORGOT_PASSWORD", getResources().getString(R.string.FORGOT_PASSWORD)));
        binding.forgotButton.setText(StringUtils.getLocalizedString("CLICK_HERE", getResources().getString(R.string.CLICK_HERE)));
        binding.loginButton.setText(StringUtils.getLocalizedString("LOGIN_BUTTON", getResources().getString(R.string.LOGIN_BUTTON)));

        // This fragment listens to these three views, and onClick separates them by id.
        binding.backIcon.setOnClickListener(this);
        binding.loginButton.setOnClickListener(this);
        binding.forgotButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adds no behavior beyond the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
