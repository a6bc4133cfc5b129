/*
 * Shows the sign-in choice screen and drives each route: skip, Facebook, Google, email
 * registration and email login. For Facebook and Google, the provider SDK returns tokens, which
 * are passed to authManager.socialLogin. This fragment then reacts to event-bus results. On a
 * login or refresh event, it fetches the profile with the token stored under "access_token" and
 * either posts AuthLoggedEvent, opens the terms dialog, or shows an error dialog. A terms answer
 * updates the profile with acceptance timestamps. The progress dialog belongs to the host, which
 * is cast to InitActivity everywhere. Failure paths sign the Google client out.
 */
package pt.iol.maisfutebol.android.ui.auth.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.databinding.FragmentAuthBinding;
import pt.iol.maisfutebol.android.network.models.user.Profile;
import pt.iol.maisfutebol.android.network.models.user.UpdateRegisterProfile;
import pt.iol.maisfutebol.android.ui.auth.InitActivity;
import pt.iol.maisfutebol.android.ui.auth.events.AuthLoggedEvent;
import pt.iol.maisfutebol.android.ui.auth.events.AuthLoginResponseEvent;
import pt.iol.maisfutebol.android.ui.auth.events.AuthRefreshProfile;
import pt.iol.maisfutebol.android.ui.auth.events.AuthTermsResponseEvent;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseFragmentAlt;
import pt.iol.maisfutebol.android.ui.fragments.base.GenericDialogFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.events.ShowProgressDialogEvent;
import pt.iol.maisfutebol.android.utils.EdgeToEdgeUtils;
import pt.iol.maisfutebol.android.utils.StringUtils;

/**
 * Acts as the single click listener for all five entry views and dispatches on view id in onClick.
 */
public class AuthFragment extends BaseFragmentAlt implements View.OnClickListener {
    
    /**
     * Assigned in onCreateView. The profile and terms callbacks below read it to disable buttons,
     * so they rely on the view having been created.
     */
    public FragmentAuthBinding binding;
    /**
     * Created in onCreate before registerFacebookCallback, which registers against it.
     * onActivityResult forwards results into it.
     */
    public CallbackManager callbackManager;
    /**
     * Assigned only when an activity is attached during onCreate. Most failure branches call
     * signOut on it so that a failed attempt does not leave a Google account signed in with this
     * client.
     */
    public GoogleSignInClient googleSignInClient;
    /**
     * Registered in onCreate because the Activity Result API requires launchers to be registered
     * before the fragment is started. It is launched from the Google button.
     */
    public ActivityResultLauncher<Intent> signInLauncher;
    /**
     * Facebook read permissions requested at login, and again when the user declined some of them.
     */
    public final List<String> permissions = new LinkedList<>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        permissions.add("email");
        callbackManager = CallbackManager.Factory.create();
        registerFacebookCallback();
        // Initialize the Google Sign-In launcher
        registerGoogleSignInLauncher();
        
        if (getActivity() != null) {
            // An ID token is requested for the configured client id because handleGoogleSignInTask
            // rejects an account whose getIdToken() is null. Email and profile are requested
            // alongside it.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.google_client_id))
                    .requestEmail()
                    .requestProfile()
                    .build();
            googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAuthBinding.inflate(inflater, container, false);
        
        ConstraintLayout root = binding.getRoot();
        
        // Edge-to-edge: apply system bar insets to the content layout
        EdgeToEdgeUtils.applySystemBarInsets(binding.contentLayout, false);
        
        // Only the skip and login labels go through Html.fromHtml, so only those two localized
        // strings may carry markup. The other labels are set as plain text.
        binding.skipButton.setText(Html.fromHtml(StringUtils.getLocalizedString("AUTH_SKIP_REGISTER", getResources().getString(R.string.AUTH_SKIP_REGISTER))));
        binding.facebookButton.setText(StringUtils.getLocalizedString("TOUR_USE_FACEBOOK", getResources().getString(R.string.TOUR_USE_FACEBOOK)));
        binding.googleButton.setText(StringUtils.getLocalizedString("TOUR_USE_GOOGLE", getResources().getString(R.string.TOUR_USE_GOOGLE)));
        binding.registerButton.setText(StringUtils.getLocalizedString("TOUR_REGISTER_EMAIL", getResources().getString(R.string.TOUR_REGISTER_EMAIL)));
        binding.loginDescButton.setText(StringUtils.getLocalizedString("LOGIN_DESC", getResources().getString(R.string.LOGIN_DESC)));
        binding.loginButton.setText(Html.fromHtml(StringUtils.getLocalizedString("CLICK_HERE", getResources().getString(R.string.CLICK_HERE))));
        
        // For skip, Facebook, Google and register the listener is set on the surrounding layout,
        // but for login it is set on the button itself. onClick tells them apart only by view id.
        binding.skipButtonLayout.setOnClickListener(this);
        binding.facebookButtonLayout.setOnClickListener(this);
        binding.googleButtonLayout.setOnClickListener(this);
        binding.registerButtonLayout.setOnClickListener(this);
        binding.loginButton.setOnClickListener(this);
        
        return root;
    }
    
    public final void registerGoogleSignInLauncher() {
        // Handles the result of the Google account chooser. RESULT_OK hands the returned intent to
        // handleGoogleSignInTask. Any other result closes the progress dialog and shows the
        // generic registration error.
        signInLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult activityResult) {
                        if (activityResult.getResultCode() == Activity.RESULT_OK) {
                            // Đăng nhập thành công
                            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(activityResult.getData());
                            handleGoogleSignInTask(task);
                        } else {
                            // Đăng nhập thất bại hoặc người dùng hủy bỏ
                            if (getActivity() != null) {
                                ((InitActivity) getActivity()).dismissProgressDialog();
                                Toast.makeText(getActivity(), StringUtils.getLocalizedString("REGISTER_GENERIC_ERROR", getResources().getString(R.string.REGISTER_GENERIC_ERROR)), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
    
    public final void handleGoogleSignInTask(Task<GoogleSignInAccount> task) {
        // Clears any progress dialog, then shows a fresh "logging in" one for the token exchange.
        if (getActivity() != null) {
            ((InitActivity) getActivity()).dismissProgressDialog();
        }
        try {
            if (getActivity() != null) {
                ((InitActivity) getActivity()).displayProgressDialog(new ShowProgressDialogEvent(R.string.LOGGING_IN, R.string.LOGGING_IN));
            }
            
            // getResult throws ApiException when sign-in failed. That lands in the outer catch,
            // which signs out, dismisses the dialog and records the exception, but shows no toast.
            final GoogleSignInAccount account = task.getResult(ApiException.class);
            // All four values are needed: the context and Account for GoogleAuthUtil.getToken, and
            // the ID token for socialLogin. If any is missing, the user sees the error immediately
            // on the calling thread.
            if (getContext() != null && account != null && account.getAccount() != null && account.getIdToken() != null) {
                // GoogleAuthUtil.getToken blocks on network I/O and may not run on the main
                // thread, so the token exchange runs on AsyncTask's background executor.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // GoogleAuthUtil expects the "oauth2:" prefix followed by
                            // space-separated scopes. Here that is email plus profile.
                            String scopes = "oauth2:email profile";
                            String access_token = GoogleAuthUtil.getToken(getContext(), account.getAccount(), scopes, new Bundle());
                            if (access_token != null) {
                                // Google passes both the ID token and the OAuth access token,
                                // while the Facebook path passes one token and null. Nothing is
                                // returned here; the outcome is handled in the
                                // AuthLoginResponseEvent subscriber.
                                authManager.socialLogin("google", account.getIdToken(), access_token);
                            } else {
                                googleSignInClient.signOut();
                                // Toasts and dialogs must be handled on the main thread
                                new Handler(Looper.getMainLooper()).post(AuthFragment.this::showRegisterError);
                            }
                        } catch (Exception e) {
                            // This background-thread failure mirrors the null-token branch: sign
                            // out, post the error to the main looper, then record the exception.
                            googleSignInClient.signOut();
                            new Handler(Looper.getMainLooper()).post(AuthFragment.this::showRegisterError);
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                });
            } else {
                // Reached on the main thread from the launcher callback, so showRegisterError can
                // be called directly here.
                googleSignInClient.signOut();
                showRegisterError();
            }
        } catch (Exception e) {
            // Unlike the other failure branches, this one only closes the dialog and shows no
            // message.
            googleSignInClient.signOut();
            if (getActivity() != null) {
                ((InitActivity) getActivity()).dismissProgressDialog();
            }
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    
    public final void registerFacebookCallback() {
        // Registers the single Facebook result handler. On success it issues a Graph "me" request
        // and only proceeds when that request returns a JSON object and no permission was
        // declined.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),  new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
                                // Checks the SDK's current access token rather than the one in
                                // loginResult; a null current token is treated as a failure.
                                if (AccessToken.getCurrentAccessToken() != null) {
                                    // An empty declined set means the user granted "email".
                                    // Otherwise login restarts with the same permissions so the
                                    // user is asked again, and the progress dialog stays on screen
                                    // during the retry.
                                    if (AccessToken.getCurrentAccessToken().getDeclinedPermissions().isEmpty()) {
                                        // The Graph response body is only checked for presence.
                                        // Its content is never read.
                                        if (graphResponse != null && graphResponse.getJSONObject() != null) {
                                            String sessionToken = loginResult.getAccessToken().getToken();
                                            if (sessionToken != null) {
                                                // The Facebook access-token string goes in as the
                                                // second argument, with no third token.
                                                authManager.socialLogin("facebook", sessionToken, null);
                                            } else {
                                                // The Facebook paths use the variant that reads
                                                // R.string.REGISTER_GENERIC_ERROR directly and skips
                                                // the localized-string lookup.
                                                showRegisterErrorToast();
                                            }
                                        } else {
                                            showRegisterErrorToast();
                                        }
                                    } else {
                                        LoginManager.getInstance().logInWithReadPermissions(AuthFragment.this, permissions);
                                    }
                                } else {
                                    showRegisterErrorToast();
                                }
                            }
                        });
                // Limiting "fields" to "id" keeps the Graph reply minimal, because the callback
                // needs only a non-null JSON object.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id");
                request.setParameters(parameters);
                // The request runs asynchronously, so onCompleted fires later. The login flow
                // continues only from there.
                request.executeAsync();
            }
            
            @Override
            public void onCancel() {
                if (getActivity() != null) {
                    ((InitActivity) getActivity()).dismissProgressDialog();
                }
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), StringUtils.getLocalizedString("FACEBOOK_ERROR_PERMISSIONS_OCCURED", getResources().getString(R.string.FACEBOOK_ERROR_PERMISSIONS_OCCURED)), Toast.LENGTH_SHORT).show();
                }
            }
            
            @Override
            public void onError(FacebookException exception) {
                if (getActivity() != null) {
                    ((InitActivity) getActivity()).dismissProgressDialog();
                }
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), StringUtils.getLocalizedString("REGISTER_GENERIC_ERROR", getResources().getString(R.string.REGISTER_GENERIC_ERROR)), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    /**
     * Must run on the main thread because it touches the dialog and shows a Toast. Background
     * callers post it through a main-looper Handler. The message text goes through the localized
     * lookup with resource fallback.
     */
    public final void showRegisterError() {
        if (getActivity() != null) {
            ((InitActivity) getActivity()).dismissProgressDialog();
            Toast.makeText(
                    getActivity(),
                    StringUtils.getLocalizedString("REGISTER_GENERIC_ERROR", getResources().getString(R.string.REGISTER_GENERIC_ERROR)),
                    Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Same effect as showRegisterError, but the Toast takes the resource id directly, so any
     * localized override of REGISTER_GENERIC_ERROR is not used.
     */
    public final void showRegisterErrorToast() {
        if (getActivity() != null) {
            ((InitActivity) getActivity()).dismissProgressDialog();
            Toast.makeText(
                    getActivity(),
                    R.string.REGISTER_GENERIC_ERROR,
                    Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authSkipButton:
                // Skipping stores skipLogin=true and blanks both tokens, so the subscribers'
                // TextUtils.isEmpty check treats any later login result as failed. It then signs
                // out of Google and Facebook, clears the profile, and posts the same
                // AuthLoggedEvent a successful login posts.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("skipLogin", true);
                editor.putString("access_token", "");
                editor.putString("refresh_token", "");
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so later reads in this process already see the blank tokens.
                editor.apply();
                googleSignInClient.signOut();
                userManager.clearProfile();
                LoginManager.getInstance().logOut();
                eventBus.post(new AuthLoggedEvent());
                break;
            case R.id.authPopupFacebookButtonLayout:
                // Facebook shows the progress dialog before its SDK opens. The Google route shows
                // it only after the chooser returns, inside handleGoogleSignInTask.
                if (getActivity() != null) {
                    ((InitActivity) getActivity()).displayProgressDialog(new ShowProgressDialogEvent(R.string.LOGGING_IN, R.string.LOGGING_IN));
                }
                LoginManager.getInstance().logInWithReadPermissions(this, permissions);
                break;
            case R.id.authPopupGoogleButtonLayout:
                Intent signInIntent = googleSignInClient.getSignInIntent();
                signInLauncher.launch(signInIntent);
                break;
            case R.id.authPopupRegisterButtonLayout:
                // Email registration and email login each open their own fragment through the
                // inherited openFragment.
                openFragment(new AuthRegisterFragment());
                break;
            case R.id.authPopupLoginButton:
                openFragment(new AuthLoginFragment());
                break;
        }
    }
    
    @Subscribe
    public void onAuthLoginResponseEvent(AuthLoginResponseEvent event) {
        
        String accessToken = preferences.getString("access_token", null);
        
        if (event.getSuccess() && !TextUtils.isEmpty(accessToken)) {
            
            // The progress dialog is shown here only when the event's email flag is set. For the
            // social routes, the dialog opened earlier is still up.
            if (event.getEmail() && (getActivity() != null)) {
                ((InitActivity) getActivity()).displayProgressDialog(new ShowProgressDialogEvent(R.string.LOGGING_IN, R.string.LOGGING_IN));
            }
            
            // The fetch uses the token read from preferences just above. The subscription is
            // composed with bindToLifecycle and kept in disposables.
            Disposable disposable = userManager.fetchProfile(accessToken)
                    .compose(bindToLifecycle())
                    .subscribe(
                            new Consumer<Profile>() {
                                @Override
                                public void accept(Profile profile) {
                                    
                                    // The dialog is dismissed first so every branch below starts
                                    // without it. The later dismiss calls repeat this.
                                    if (getActivity() != null) {
                                        ((InitActivity) getActivity()).dismissProgressDialog();
                                    }
                                    
                                    if ((profile != null) && !profile.isError()) {
                                        if (profile.isVerified()) {
                                            // Example: a verified profile with getIolTermsDate()
                                            // == 0 has no terms date recorded and goes to the
                                            // terms dialog; any nonzero value completes login.
                                            if (profile.getIolTermsDate() != 0) {
                                                // Only Facebook, register and login are disabled.
                                                // The Google and skip views stay clickable.
                                                binding.facebookButton.setClickable(false);
                                                binding.registerButton.setClickable(false);
                                                binding.loginButton.setClickable(false);
                                                if (getActivity() != null) {
                                                    ((InitActivity) getActivity()).dismissProgressDialog();
                                                }
                                                eventBus.post(new AuthLoggedEvent());
                                            } else {
                                                // Google is signed out before the terms are
                                                // answered. The answer is handled in
                                                // onAuthTermsResponseEvent.
                                                googleSignInClient.signOut();
                                                if (getActivity() != null) {
                                                    ((InitActivity) getActivity()).dismissProgressDialog();
                                                }
                                                DialogFragment dialogFragment = new AuthTermsDialogFragment();
                                                // show() can throw IllegalStateException once the
                                                // host's state is saved, so it is guarded and the
                                                // exception swallowed. In that case no dialog
                                                // appears and the flow stops here.
                                                if (isAdded() && (getActivity() != null) && (getActivity().getSupportFragmentManager() != null)) {
                                                    try {
                                                        dialogFragment.show(getActivity().getSupportFragmentManager(), "dialogFragment");
                                                    } catch (IllegalStateException e) {
                                                        // do nothing
                                                    }
                                                }
                                            }
                                        } else {
                                            googleSignInClient.signOut();
                                            if (getActivity() != null) {
                                                ((InitActivity) getActivity()).dismissProgressDialog();
                                            }
                                            // The title, text, "dismissAction" action and hidden
                                            // negative button are read by GenericDialogFragment;
                                            // the not-verified text is what separates this dialog
                                            // from the one below.
                                            Bundle bundle = new Bundle();
                                            bundle.putString("dialogTitle", StringUtils.getLocalizedString("GENERIC_ERROR_TITLE", getResources().getString(R.string.GENERIC_ERROR_TITLE)));
                                            bundle.putString("dialogText", StringUtils.getLocalizedString("LOGIN_ERROR_NOT_VERIFIED", getResources().getString(R.string.LOGIN_ERROR_NOT_VERIFIED)));
                                            bundle.putString("dialogAction", "dismissAction");
                                            bundle.putBoolean("dialogHideNegativeButton", true);
                                            DialogFragment dialogFragment = new GenericDialogFragment();
                                            dialogFragment.setArguments(bundle);
                                            if (isAdded() && (getActivity() != null) && (getActivity().getSupportFragmentManager() != null)) {
                                                try {
                                                    dialogFragment.show(getActivity().getSupportFragmentManager(), "dialogFragment");
                                                } catch (IllegalStateException e) {
                                                    // do nothing
                                                }
                                            }
                                        }
                                    } else {
                                        // A null profile or one flagged as an error shows the same
                                        // dialog layout as above, but with the generic
                                        // registration text.
                                        googleSignInClient.signOut();
                                        if (getActivity() != null) {
                                            ((InitActivity) getActivity()).dismissProgressDialog();
                                        }
                                        Bundle bundle = new Bundle();
                                        bundle.putString("dialogTitle", StringUtils.getLocalizedString("GENERIC_ERROR_TITLE", getResources().getString(R.string.GENERIC_ERROR_TITLE)));
                                        bundle.putString("dialogText", StringUtils.getLocalizedString("REGISTER_GENERIC_ERROR", getResources().getString(R.string.REGISTER_GENERIC_ERROR)));
                                        bundle.putString("dialogAction", "dismissAction");
                                        bundle.putBoolean("dialogHideNegativeButton", true);
                                        DialogFragment dialogFragment = new GenericDialogFragment();
                                        dialogFragment.setArguments(bundle);
                                        if (isAdded() && (getActivity() != null) && (getActivity().getSupportFragmentManager() != null)) {
                                            try {
                                                dialogFragment.show(getActivity().getSupportFragmentManager(), "dialogFragment");
                                            } catch (IllegalStateException e) {
                                                // do nothing
                                            }
                                        }
                                    }
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Throwable {
                                    // A fetch failure signs out, shows the Toast, then hands the
                                    // throwable to the inherited errorAction.
                                    googleSignInClient.signOut();
                                    showRegisterError();
                                    errorAction.accept(throwable);
                                }
                            }
                    );
            
            disposables.add(disposable);
            
        } else {
            // A failed response with the email flag set is ignored here; only non-email failures
            // sign out of Google and show the error.
            if (!event.getEmail()) {
                googleSignInClient.signOut();
                showRegisterError();
            }
        }
    }
    
    @Subscribe
    public void onAuthRefreshProfile(AuthRefreshProfile event) {
        
        String accessToken = preferences.getString("access_token", null);
        
        if (event.getSuccess() && !TextUtils.isEmpty(accessToken)) {
            
            if (event.getEmail() && (getActivity() != null)) {
                ((InitActivity) getActivity()).displayProgressDialog(new ShowProgressDialogEvent(R.string.LOGGING_IN, R.string.LOGGING_IN));
            }
            
            Disposable disposable = userManager.fetchProfile(accessToken)
                    .compose(bindToLifecycle())
                    .subscribe(
                            new Consumer<Profile>() {
                                @Override
                                public void accept(Profile profile) {
                                    
                                    if (getActivity() != null) {
                                        ((InitActivity) getActivity()).dismissProgressDialog();
                                    }
                                    
                                    if ((profile != null) && !profile.isError()) {
                                        if (profile.isVerified()) {
                                            // As in the login handler, a zero terms date sends the
                                            // user to the terms dialog instead of completing
                                            // login.
                                            if (profile.getIolTermsDate() != 0) {
                                                binding.facebookButton.setClickable(false);
                                                binding.registerButton.setClickable(false);
                                                binding.loginButton.setClickable(false);
                                                if (getActivity() != null) {
                                                    ((InitActivity) getActivity()).dismissProgressDialog();
                                                }
                                                eventBus.post(new AuthLoggedEvent());
                                            } else {
                                                googleSignInClient.signOut();
                                                if (getActivity() != null) {
                                                    ((InitActivity) getActivity()).dismissProgressDialog();
                                                }
                                                DialogFragment dialogFragment = new AuthTermsDialogFragment();
                                                // Same guard as in the login handler: a state-loss
                                                // IllegalStateException is swallowed and the dialog
                                                // is skipped.
                                                if (isAdded() && (getActivity() != null) && (getActivity().getSupportFragmentManager() != null)) {
                                                    try {
                                                        dialogFragment.show(getActivity().getSupportFragmentManager(), "dialogFragment");
                                                    } catch (IllegalStateException e) {
                                                        // do nothing
                                                    }
                                                }
                                            }
                                        } else {
                                            googleSignInClient.signOut();
                                            if (getActivity() != null) {
                                                ((InitActivity) getActivity()).dismissProgressDialog();
                                            }
                                            // Arguments for the not-verified error dialog,
                                            // identical to the login handler's.
                                            Bundle bundle = new Bundle();
                                            bundle.putString("dialogTitle", StringUtils.getLocalizedString("GENERIC_ERROR_TITLE", getResources().getString(R.string.GENERIC_ERROR_TITLE)));
                                            bundle.putString("dialogText", StringUtils.getLocalizedString("LOGIN_ERROR_NOT_VERIFIED", getResources().getString(R.string.LOGIN_ERROR_NOT_VERIFIED)));
                                            bundle.putString("dialogAction", "dismissAction");
                                            bundle.putBoolean("dialogHideNegativeButton", true);
                                            DialogFragment dialogFragment = new GenericDialogFragment();
                                            dialogFragment.setArguments(bundle);
                                            if (isAdded() && (getActivity() != null) && (getActivity().getSupportFragmentManager() != null)) {
                                                try {
                                                    dialogFragment.show(getActivity().getSupportFragmentManager(), "dialogFragment");
                                                } catch (IllegalStateException e) {
                                                    // do nothing
                                                }
                                            }
                                        }
                                    } else {
                                        googleSignInClient.signOut();
                                        if (getActivity() != null) {
                                            ((InitActivity) getActivity()).dismissProgressDialog();
                                        }
                                        // Generic error dialog for a null or error profile.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("dialogTitle", StringUtils.getLocalizedString("GENERIC_ERROR_TITLE", getResources().getString(R.string.GENERIC_ERROR_TITLE)));
                                        bundle.putString("dialogText", StringUtils.getLocalizedString("REGISTER_GENERIC_ERROR", getResources().getString(R.string.REGISTER_GENERIC_ERROR)));
                                        bundle.putString("dialogAction", "dismissAction");
                                        bundle.putBoolean("dialogHideNegativeButton", true);
                                        DialogFragment dialogFragment = new GenericDialogFragment();
                                        dialogFragment.setArguments(bundle);
                                        if (isAdded() && (getActivity() != null) && (getActivity().getSupportFragmentManager() != null)) {
                                            try {
                                                dialogFragment.show(getActivity().getSupportFragmentManager(), "dialogFragment");
                                            } catch (IllegalStateException e) {
                                                // do nothing
                                            }
                                        }
                                    }
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Throwable {
                                    googleSignInClient.signOut();
                                    showRegisterError();
                                    errorAction.accept(throwable);
                                    // Extra dismiss after errorAction has run.
                                    if (getActivity() != null) {
                                        ((InitActivity) getActivity()).dismissProgressDialog();
                                    }
                                }
                            }
                    );
            
            disposables.add(disposable);
            
        } else {
            if (!event.getEmail()) {
                googleSignInClient.signOut();
                showRegisterError();
            }
        }
    }
    
    @Subscribe
    public void onAuthTermsResponseEvent(AuthTermsResponseEvent event) {
        
        if (getActivity() != null) {
            ((InitActivity) getActivity()).dismissProgressDialog();
        }
        
        if (event.getNewsletterAccepted()) {
            
            // Needs both the cached profile, for its id, and a stored token. If either is missing,
            // the user gets the generic error.
            Profile profile = userManager.getCurrentProfile();
            
            String accessToken = preferences.getString("access_token", null);
            
            if ((profile != null) && !TextUtils.isEmpty(accessToken)) {
                
                if (getActivity() != null) {
                    ((InitActivity) getActivity()).displayProgressDialog(new ShowProgressDialogEvent(R.string.LOGGING_IN, R.string.LOGGING_IN));
                }
                
                // Milliseconds since the epoch, shared by all timestamp arguments so they match
                // exactly.
                long currentTime = new Date().getTime();
                
                // The second argument is always the current time. Terms and privacy get that same
                // time when accepted, else 0. Example: at time T with terms accepted and privacy
                // declined, the call is (id, T, T, 0).
                UpdateRegisterProfile updateRegisterProfile = new UpdateRegisterProfile(
                        profile.getId(),
                        currentTime,
                        event.getTermsAccepted() ? currentTime : 0,
                        event.getPrivacyAccepted() ? currentTime : 0);
                
                Disposable disposable = userManager.updateRegisterProfile(accessToken, updateRegisterProfile)
                        .compose(bindToLifecycle())
                        .subscribe(
                                new Consumer<Profile>() {
                                    @Override
                                    public void accept(Profile profile) {
                                        // Success does not inspect the returned profile. It
                                        // disables the three buttons, closes the dialog and posts
                                        // AuthLoggedEvent.
                                        binding.facebookButton.setClickable(false);
                                        binding.registerButton.setClickable(false);
                                        binding.loginButton.setClickable(false);
                                        if (getActivity() != null) {
                                            ((InitActivity) getActivity()).dismissProgressDialog();
                                        }
                                        eventBus.post(new AuthLoggedEvent());
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Throwable {
                                        // An update failure signs out of Google, shows the error
                                        // Toast and passes the throwable on to errorAction.
                                        googleSignInClient.signOut();
                                        showRegisterError();
                                        errorAction.accept(throwable);
                                    }
                                }
                        );
                
                disposables.add(disposable);
                
            } else {
                // No cached profile or no token: nothing can be updated, so the user sees the
                // generic error.
                googleSignInClient.signOut();
                showRegisterError();
            }
            
        } else {
            if (getActivity() != null) {
                // Sign-out and the terms error Toast happen only while an activity is attached.
                // When detached, this branch does nothing.
                googleSignInClient.signOut();
                if (getActivity() != null) {
                    ((InitActivity) getActivity()).dismissProgressDialog();
                }
                Toast.makeText(getActivity(), StringUtils.getLocalizedString("TERMS_OF_USE_ERROR", getResources().getString(R.string.TERMS_OF_USE_ERROR)), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
