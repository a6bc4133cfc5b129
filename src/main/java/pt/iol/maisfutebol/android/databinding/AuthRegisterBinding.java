/*
 * Binds the auth_register layout to typed, non-null view fields: a header, name, email and
 * password inputs, gender and birthdate fields, three checkbox rows and a register button. inflate
 * builds the layout and passes its root to bind. bind checks twenty-four child ids in a fixed
 * sequence and, if all are found, passes them to the constructor. Otherwise it throws, naming the
 * first missing id. The constructor only stores references, and getRoot returns the root view bind
 * received.
 */
package pt.iol.maisfutebol.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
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

public final class AuthRegisterBinding implements ViewBinding {

@NonNull
@Override
public ConstraintLayout getRoot() {
    // This is the view given to bind, cast to ConstraintLayout.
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
 * Looked up as a plain View, so any view type under its id is accepted.
 */
@NonNull
public final View iconDummy;

/**
 * mcdLayout, mcdText and mcdCheckbox come from three separate ids, so each must exist on its own.
 * bind does not check how they are nested; the terms and thirdparty trios work the same way.
 */
@NonNull
public final ConstraintLayout mcdLayout;

@NonNull
public final TextView mcdText;

@NonNull
public final CheckBox mcdCheckbox;

@NonNull
public final ConstraintLayout thirdpartyLayout;

@NonNull
public final TextView thirdpartyText;

@NonNull
public final CheckBox thirdpartyCheckbox;

@NonNull
public final ConstraintLayout termsLayout;

@NonNull
public final TextView termsText;

@NonNull
public final CheckBox termsCheckbox;

@NonNull
public final LinearLayout formLayout;

@NonNull
public final TextInputLayout nameLayout;

@NonNull
public final TextInputEditText nameInput;

@NonNull
public final TextInputLayout emailLayout;

@NonNull
public final TextInputEditText emailInput;

@NonNull
public final TextInputLayout passwordLayout;

@NonNull
public final TextInputEditText passwordInput;

/**
 * genderInput and birthdateInput are typed as plain EditText, unlike the TextInputEditText fields,
 * so any EditText subclass under those ids passes bind.
 */
@NonNull
public final EditText genderInput;

@NonNull
public final EditText birthdateInput;

@NonNull
public final ScrollView scrollView;

@NonNull
public final TextView registerButton;


/**
 * Twenty-five positional parameters include five ConstraintLayouts, five TextViews and three
 * CheckBoxes. Swapping two of the same type compiles but wires the wrong views. The terms group
 * takes checkbox, text, layout, and the mcd group takes checkbox, layout, text, so bind's call
 * must match this exact order.
 */
public AuthRegisterBinding(@NonNull ConstraintLayout rootLayout,
                            @NonNull ScrollView scrollView,
                         @NonNull ImageView backIcon,
                         @NonNull EditText birthdateInput,
                         @NonNull TextView registerButton,
                         @NonNull TextInputEditText emailInput,
                         @NonNull TextInputLayout emailLayout,
                         @NonNull LinearLayout formLayout,
                         @NonNull EditText genderInput,
                         @NonNull ConstraintLayout headerLayout,
                         @NonNull View iconDummy,
                         @NonNull CheckBox mcdCheckbox,
                         @NonNull ConstraintLayout mcdLayout,
                         @NonNull TextView mcdText,
                         @NonNull TextInputEditText nameInput,
                         @NonNull TextInputLayout nameLayout,
                         @NonNull TextInputEditText passwordInput,
                         @NonNull TextInputLayout passwordLayout,
                         @NonNull CheckBox termsCheckbox,
                         @NonNull TextView termsText,
                         @NonNull ConstraintLayout termsLayout,
                         @NonNull CheckBox thirdpartyCheckbox,
                         @NonNull TextView thirdpartyText,
                         @NonNull ConstraintLayout thirdpartyLayout,
                         @NonNull TextView titleText
) {
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;

    this.backIcon = backIcon;
    this.birthdateInput = birthdateInput;
    this.registerButton = registerButton;
    this.emailInput = emailInput;
    this.emailLayout = emailLayout;
    this.formLayout = formLayout;
    this.genderInput = genderInput;
    this.headerLayout = headerLayout;
    this.iconDummy = iconDummy;
    this.mcdCheckbox = mcdCheckbox;
    this.mcdLayout = mcdLayout;
    this.mcdText = mcdText;
    this.nameInput = nameInput;
    this.nameLayout = nameLayout;
    this.passwordInput = passwordInput;
    this.passwordLayout = passwordLayout;
    this.termsCheckbox = termsCheckbox;
    this.termsText = termsText;
    this.termsLayout = termsLayout;
    this.thirdpartyCheckbox = thirdpartyCheckbox;
    this.thirdpartyText = thirdpartyText;
    this.thirdpartyLayout = thirdpartyLayout;
    this.titleText = titleText;
}

@NonNull
public static AuthRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only provides layout params, and the root is added
    // manually afterwards. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.auth_register, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static AuthRegisterBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so on break it names the view that was not found.
    int id;
    missingId:
    {
        id = R.id.auth_register_scrollView;
        // Uses the constant directly; it equals the id just assigned.
        ScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.auth_register_scrollView);
        if (scrollView == null) {
            break missingId;
        }

        id = R.id.registerBackIcon;
        ImageView backIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (backIcon == null) {
            break missingId;
        }

        id = R.id.registerBirthdate;
        // findChildViewById returns null when no view below rootView has the id. A view of another
        // type makes the cast throw ClassCastException rather than reporting a missing id.
        EditText birthdateInput = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (birthdateInput == null) {
            break missingId;
        }

        id = R.id.registerButton;
        TextView registerButton = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (registerButton == null) {
            break missingId;
        }

        id = R.id.registerEmail;
        TextInputEditText emailInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
        if (emailInput == null) {
            break missingId;
        }

        id = R.id.registerEmailLayout;
        TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
        if (emailLayout == null) {
            break missingId;
        }

        id = R.id.registerForm;
        LinearLayout formLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (formLayout == null) {
            break missingId;
        }

        id = R.id.registerGender;
        EditText genderInput = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (genderInput == null) {
            break missingId;
        }

        id = R.id.registerHeader;
        ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (headerLayout == null) {
            break missingId;
        }

        id = R.id.registerIconDummy;
        // No type check here, since the field is a plain View.
        View iconDummy =  ViewBindings.findChildViewById(rootView, id);
        if (iconDummy == null) {
            break missingId;
        }

        id = R.id.registerMCDCheckbox;
        CheckBox mcdCheckbox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
        if (mcdCheckbox == null) {
            break missingId;
        }

        id = R.id.registerMCDLayout;
        ConstraintLayout mcdLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (mcdLayout == null) {
            break missingId;
        }

        id = R.id.registerMCDText;
        TextView mcdText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (mcdText == null) {
            break missingId;
        }

        id = R.id.registerName;
        TextInputEditText nameInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
        if (nameInput == null) {
            break missingId;
        }

        id = R.id.registerNameLayout;
        // The generic return type is inferred from the variable, so a wrong view type still throws
        // ClassCastException, just without a visible cast.
        TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
        if (nameLayout == null) {
            break missingId;
        }

        id = R.id.registerPassword;
        TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);

        if (passwordInput == null) {
            break missingId;
        }

        id = R.id.registerPasswordLayout;
        TextInputLayout passwordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
        if (passwordLayout == null) {
            break missingId;
        }

        id = R.id.registerTermsCheckbox;
        // The same inference applies to the remaining lookups that omit a cast.
        CheckBox termsCheckbox = ViewBindings.findChildViewById(rootView, id);
        if (termsCheckbox == null) {
            break missingId;
        }

        id = R.id.registerTermsCheckboxText;
        TextView termsText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (termsText == null) {
            break missingId;
        }

        id = R.id.registerTermsLayout;
        ConstraintLayout termsLayout =  ViewBindings.findChildViewById(rootView, id);
        if (termsLayout == null) {
            break missingId;
        }

        id = R.id.registerThirdpartyCheckbox;
        CheckBox thirdpartyCheckbox =  ViewBindings.findChildViewById(rootView, id);
        if (thirdpartyCheckbox == null) {
            break missingId;
        }

        id = R.id.registerThirdpartyCheckboxText;
        TextView thirdpartyText =  ViewBindings.findChildViewById(rootView, id);
        if (thirdpartyText == null) {
            break missingId;
        }

        id = R.id.registerThirdpartyLayout;
        ConstraintLayout thirdpartyLayout = ViewBindings.findChildViewById(rootView, id);
        if (thirdpartyLayout == null) {
            break missingId;
        }

        id = R.id.registerTitle;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            break missingId;
        }


        // Reached only when all twenty-four lookups succeeded. rootView must itself be a
        // ConstraintLayout or this cast throws.
        return new AuthRegisterBinding((ConstraintLayout) rootView, scrollView, backIcon, birthdateInput, registerButton,
                emailInput, emailLayout, formLayout, genderInput, headerLayout, iconDummy, mcdCheckbox, mcdLayout, mcdText,
                nameInput, nameLayout, passwordInput, passwordLayout, termsCheckbox, termsText, termsLayout,
                thirdpartyCheckbox, thirdpartyText, thirdpartyLayout, titleText);
    }
    // Reached only through a break. getResourceName returns the full package:type/entry name, for
    // example one ending in "id/registerTermsCheckbox" when that checkbox is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
