/*
 * Binds the auth_login layout to typed, non-null view fields. inflate builds the layout and hands
 * its root to bind. bind looks up each required child id in turn and then either builds the
 * binding or throws, naming the first id it could not find. The constructor only stores
 * references, and getRoot returns the root view that bind received.
 */
package pt.iol.maisfutebol.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import pt.iol.maisfutebol.android.R;

public final class AuthLoginBinding implements ViewBinding {

@NonNull
@Override
public ConstraintLayout getRoot() {
    // This is the same view bind received, cast to ConstraintLayout.
    return rootLayout;
}

@NonNull
public final ConstraintLayout rootLayout;

@NonNull
public final ConstraintLayout headerLayout;

@NonNull
public final ImageView backIcon;

@NonNull
public final TextView titleText;

/**
 * Looked up as a plain View, so bind accepts any view type under this id.
 */
@NonNull
public final View iconDummy;

@NonNull
public final LinearLayout forgotLayout;

@NonNull
public final TextView forgotText;

@NonNull
public final TextView forgotButton;

@NonNull
public final LinearLayout loginForm;

@NonNull
public final TextInputLayout emailLayout;

@NonNull
public final TextInputEditText emailInput;

@NonNull
public final TextInputLayout passwordLayout;

@NonNull
public final TextInputEditText passwordInput;

@NonNull
public final ScrollView scrollView;

@NonNull
public final TextView loginButton;

/**
 * Parameters are positional, and several share a type: four TextViews, two TextInputEditTexts, two
 * LinearLayouts and two ConstraintLayouts. Swapping two of them in a call still compiles but binds
 * the wrong views. bind must follow this parameter order, not the field order.
 */
public AuthLoginBinding(@NonNull ConstraintLayout rootLayout,
                        @NonNull ScrollView scrollView,
                         @NonNull ImageView backIcon,
                         @NonNull TextView loginButton,
                         @NonNull TextInputEditText emailInput,
                         @NonNull TextInputLayout emailLayout,
                         @NonNull LinearLayout forgotLayout,
                         @NonNull TextView forgotButton,
                         @NonNull TextView forgotText,
                         @NonNull LinearLayout loginForm,
                         @NonNull ConstraintLayout headerLayout,
                         @NonNull View iconDummy,
                         @NonNull TextInputEditText passwordInput,
                         @NonNull TextInputLayout passwordLayout,
                         @NonNull TextView titleText
) {
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;

    this.backIcon = backIcon;
    this.loginButton = loginButton;
    this.emailInput = emailInput;
    this.emailLayout = emailLayout;
    this.forgotLayout = forgotLayout;
    this.forgotButton = forgotButton;
    this.forgotText = forgotText;
    this.loginForm = loginForm;
    this.headerLayout = headerLayout;
    this.iconDummy = iconDummy;
    this.passwordInput = passwordInput;
    this.passwordLayout = passwordLayout;
    this.titleText = titleText;
}

@NonNull
public static AuthLoginBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout params, and the root is added
    // by hand below. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.auth_login, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static AuthLoginBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the id of the missing view.
    int id;
    missingId:
    {
        id = R.id.auth_login_scrollView;
        // Passes the constant directly; it equals the id assigned on the line above.
        ScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.auth_login_scrollView);
        if (scrollView == null) {
            break missingId;
        }

        id = R.id.loginBackIcon;
        // findChildViewById searches below rootView and returns null when nothing matches. A view
        // of the wrong type under the id makes the cast throw ClassCastException instead of
        // reaching the missing-id path.
        ImageView backIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (backIcon == null) {
            break missingId;
        }

        id = R.id.loginButton;
        TextView loginButton = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (loginButton == null) {
            break missingId;
        }

        id = R.id.loginEmail;
        TextInputEditText emailInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);

        if (emailInput == null) {
            break missingId;
        }

        id = R.id.loginEmailLayout;
        TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
        if (emailLayout == null) {
            break missingId;
        }

        id = R.id.loginForgot;
        LinearLayout forgotLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (forgotLayout == null) {
            break missingId;
        }

        id = R.id.loginForgotButton;
        TextView forgotButton = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (forgotButton == null) {
            break missingId;
        }

        id = R.id.loginForgotText;
        TextView forgotText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (forgotText == null) {
            break missingId;
        }

        id = R.id.loginForm;
        LinearLayout loginForm = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (loginForm == null) {
            break missingId;
        }

        id = R.id.loginHeader;
        ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (headerLayout == null) {
            break missingId;
        }

        id = R.id.loginIconDummy;
        View iconDummy = ViewBindings.findChildViewById(rootView, id);
        if (iconDummy == null) {
            break missingId;
        }

        id = R.id.loginPassword;
        // No explicit cast here; the generic return type is inferred from the variable and fails
        // the same way on a wrong type.
        TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
        if (passwordInput == null) {
            break missingId;
        }

        id = R.id.loginPasswordLayout;
        TextInputLayout passwordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
        if (passwordLayout == null) {
            break missingId;
        }

        id = R.id.loginTitle;
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            break missingId;
        }


        // Reached only when all fourteen lookups succeeded. rootView itself must be a
        // ConstraintLayout or this cast throws.
        return new AuthLoginBinding((ConstraintLayout) rootView, scrollView, backIcon, loginButton, emailInput, emailLayout, forgotLayout, forgotButton, forgotText, loginForm, headerLayout, iconDummy, passwordInput, passwordLayout, titleText);
    }
    // Reached only through a break. getResourceName returns the full package:type/entry name, for
    // example one ending in "id/loginEmail" when the email field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
