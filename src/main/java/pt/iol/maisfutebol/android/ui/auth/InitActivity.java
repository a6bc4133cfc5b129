/*
 * Hosts the authentication screen, placing an AuthFragment in its content frame from onInitView.
 * On each resume it posts an AuthLoggedEvent when both stored tokens exist and the current profile
 * is verified and has a terms date. Event-bus subscribers react to auth request errors with a
 * no-network dialog or an error toast. They also pass progress-dialog and network-error events to
 * the base activity. onCreate shows an invalid-session dialog when the launching intent carries
 * the "invalid" extra.
 */
package pt.iol.maisfutebol.android.ui.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import org.greenrobot.eventbus.Subscribe;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.events.RetrofitIOExceptionEvent;
import pt.iol.maisfutebol.android.network.models.user.Profile;
import pt.iol.maisfutebol.android.network.utils.Connectivity;
import pt.iol.maisfutebol.android.ui.activities.base.BaseActivityAlt;
import pt.iol.maisfutebol.android.ui.auth.events.AuthLoggedEvent;
import pt.iol.maisfutebol.android.ui.auth.events.AuthRequestErrorEvent;
import pt.iol.maisfutebol.android.ui.auth.fragments.AuthFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.GenericDialogFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.events.HideProgressDialogEvent;
import pt.iol.maisfutebol.android.ui.fragments.base.events.ShowProgressDialogEvent;
import pt.iol.maisfutebol.android.utils.StringUtils;

public class InitActivity extends BaseActivityAlt
{
    /*--------------------------------------------------------------------------------------------------
     * Override Methods
     *------------------------------------------------------------------------------------------------*/

    @Override
    public int getContainerId()
    {
        // The frame that onInitView fills with the AuthFragment.
        return R.id.initActivityContentFrame;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_init;
    }

    @Override
    public void loadContent(Bundle savedInstanceState) {}

    @Override
    public void onInitView(Bundle savedInstanceState)
    {
        AuthFragment fragment= new AuthFragment();
        // replace rather than add, so a repeated call still leaves a single AuthFragment in the
        // frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.initActivityContentFrame, fragment).commit();
    }

    @Override
    public boolean requiresConsent()
    {
        // This screen does not ask for consent.
        return false;
    }

    /*--------------------------------------------------------------------------------------------------
     * Display Progress Dialog
     *------------------------------------------------------------------------------------------------*/

    @Override
    public void onResume()
    {
        super.onResume();
        Profile profile= userManager.getCurrentProfile();
        // All four checks must pass: both tokens are stored, the profile is verified, and its
        // terms date is nonzero. Failing any one of them keeps the user on this screen. The check
        // runs on every resume, so coming back after signing in elsewhere also posts the event.
        if(preferences.getString("access_token", null) != null && preferences.getString("refresh_token", null) != null
                && profile != null && profile.isVerified() && profile.getIolTermsDate() != 0L)
        {
            eventBus.post(new AuthLoggedEvent());
        }
    }

    public void dismissProgressDialog()
    {
        // progressDialog is cleared after dismissing, so a second call does nothing.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog= null;
        }
    }

    public void displayProgressDialog(ShowProgressDialogEvent showProgressDialogEvent)
    {
        // Any dialog already shown is closed first, so at most one is on screen.
        dismissProgressDialog();
        // Empty title, indeterminate, not cancelable and with no cancel listener; the message
        // comes from the event's resource id.
        progressDialog= ProgressDialog.show(this, "", getResources().getString(showProgressDialogEvent.getMessageResId()), true, false, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*--------------------------------------------------------------------------------------------------
     * Listeners
     *------------------------------------------------------------------------------------------------*/

    @Subscribe
    public void AuthRequestErrorEvent(AuthRequestErrorEvent authRequestErrorEvent)
    {
        // Connectivity picks the reply: when offline, a dialog offering network settings; when
        // online, a generic error toast.
        if(!Connectivity.isConnected(this))
        {
            Bundle args= new Bundle();
            // Each text uses the localized string for its key, with the app resource as the
            // fallback.
            args.putString("dialogTitle", StringUtils.getLocalizedString("NETWORK_UNAVAILABLE", getResources().getString(R.string.NETWORK_UNAVAILABLE)));
            args.putString("dialogText", StringUtils.getLocalizedString("NETWORK_UNAVAILABLE_MESSAGE", getResources().getString(R.string.NETWORK_UNAVAILABLE_MESSAGE)));
            args.putString("dialogPositiveText", StringUtils.getLocalizedString("NETWORK_UNAVAILABLE_SETTINGS", getResources().getString(R.string.NETWORK_UNAVAILABLE_SETTINGS)));
            // The action name handed to GenericDialogFragment through its arguments for the
            // positive button.
            args.putString("dialogAction", "wifiSettingsAction");

            GenericDialogFragment dialogFragment= new GenericDialogFragment();
            dialogFragment.setArguments(args);

            if(getSupportFragmentManager() != null)
                try
                {
                    // show throws IllegalStateException once state is saved; it is swallowed, so
                    // no dialog appears then.
                    dialogFragment.show(getSupportFragmentManager(), "noNetworkDialogFragment");
                }
                catch(IllegalStateException ignored)
                {
                    //fragmentManager is invalid; state loss might have occurred
                }
        }
        else
        {
            Toast.makeText(this, StringUtils.getLocalizedString("REGISTER_GENERIC_ERROR", getResources().getString(R.string.REGISTER_GENERIC_ERROR)), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A missing extra reads as false, so a normal launch shows no dialog.
        if(getIntent() != null && getIntent().getBooleanExtra("invalid", false))
        {
            Bundle args= new Bundle();
            args.putString("dialogTitle", StringUtils.getLocalizedString("GENERIC_ERROR_TITLE", getResources().getString(R.string.GENERIC_ERROR_TITLE)));
            args.putString("dialogText", StringUtils.getLocalizedString("INVALID_SESSION", getResources().getString(R.string.INVALID_SESSION)));
            args.putString("dialogAction", "dismissAction");
            // A single-button dialog: the negative button is hidden and only the dismiss action
            // remains.
            args.putBoolean("dialogHideNegativeButton", true);

            GenericDialogFragment dialogFragment= new GenericDialogFragment();
            dialogFragment.setArguments(args);

            try
            {
                dialogFragment.show(getSupportFragmentManager(), "dialogFragment");
            }
            catch(IllegalStateException ignored)
            {
                //fragmentManager is invalid; state loss might have occurred
            }
        }
    }

    public void onAuthLoggedEvent(AuthLoggedEvent authLoggedEvent)
    {
        // Passes the event to the base activity's onLogged.
        super.onLogged(authLoggedEvent);
    }

    @Override
    @Subscribe
    public void onHideProgressDialog(HideProgressDialogEvent hideProgressDialogEvent)
    {
        // Overridden only to carry @Subscribe here; the handling stays in the base class.
        super.onHideProgressDialog(hideProgressDialogEvent);
    }

    @Override
    @Subscribe
    public void onRetrofitIOExceptionEvent(RetrofitIOExceptionEvent retrofitIOExceptionEvent)
    {
        // Overridden only to carry @Subscribe here; the base class decides how the network error
        // is shown.
        super.onRetrofitIOExceptionEvent(retrofitIOExceptionEvent);
    }

    @Override
    @Subscribe
    public void onShowProgressDialog(ShowProgressDialogEvent showProgressDialogEvent)
    {
        // Overridden only to carry @Subscribe here; the base class shows the dialog.
        super.onShowProgressDialog(showProgressDialogEvent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Only a gain of focus calls setLightSystemBars(false); losing focus leaves the bars as
        // they are.
        if(hasFocus)
            setLightSystemBars(false);
    }
}
