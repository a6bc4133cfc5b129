/*
 * Binds the fragment_auth layout to final fields: a logo, a container of button rows (facebook,
 * google, login, register), a skip row and a forgot row. inflate creates the layout and passes its
 * root to bind. bind resolves thirteen children by id in a fixed order and throws on the first
 * absent one. The root itself is kept twice, as rootView and as contentLayout. Several fields are
 * named differently from their ids, so the id list in bind is the reference for which view each
 * field holds.
 */
package pt.iol.maisfutebol.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.iol.maisfutebol.android.R;

public final class FragmentAuthBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonsLayout;

  /**
   * Not a child: bind sets it to the root view, so it is the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView facebookButton;

  @NonNull
  public final LinearLayout facebookButtonLayout;

  @NonNull
  public final TextView googleButton;

  @NonNull
  public final LinearLayout googleButtonLayout;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final TextView loginDescButton;

  @NonNull
  public final TextView registerButton;

  @NonNull
  public final LinearLayout registerButtonLayout;

  /**
   * Filled from the id authSkipButton, which must be a LinearLayout.
   */
  @NonNull
  public final LinearLayout skipButtonLayout;

  /**
   * Filled from authSkipButtonText, while skipButtonLayout above comes from authSkipButton.
   */
  @NonNull
  public final TextView skipButton;

  /**
   * Filled from the id loginForgot as a LinearLayout.
   */
  @NonNull
  public final LinearLayout forgotLayout;

  /**
   * Takes the views in the order bind resolves them, with contentLayout right after buttonsLayout;
   * it performs no checks of its own.
   */
  public FragmentAuthBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonsLayout, @NonNull ConstraintLayout contentLayout,
      @NonNull ImageView logo, @NonNull TextView facebookButton,
      @NonNull LinearLayout facebookButtonLayout, @NonNull TextView googleButton,
      @NonNull LinearLayout googleButtonLayout, @NonNull TextView loginButton,
      @NonNull TextView loginDescButton, @NonNull TextView registerButton,
      @NonNull LinearLayout registerButtonLayout, @NonNull LinearLayout skipButtonLayout,
      @NonNull TextView skipButton, @NonNull LinearLayout forgotLayout) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.contentLayout = contentLayout;
    this.logo = logo;
    this.facebookButton = facebookButton;
    this.facebookButtonLayout = facebookButtonLayout;
    this.googleButton = googleButton;
    this.googleButtonLayout = googleButtonLayout;
    this.loginButton = loginButton;
    this.loginDescButton = loginDescButton;
    this.registerButton = registerButton;
    this.registerButtonLayout = registerButtonLayout;
    this.skipButtonLayout = skipButtonLayout;
    this.skipButton = skipButton;
    this.forgotLayout = forgotLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the root afterwards lets the parent supply layout
    // parameters; a true flag with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuthBinding bind(@NonNull View rootView) {
    // Holds the last id tried. If loginForgot is missing, the twelve earlier lookups succeed, id
    // is left at loginForgot, and the code after the block reports that name.
    int id;
    missingId: {
      id = R.id.authButtonsLayout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      // Cast right after the first lookup; a root that is not a ConstraintLayout throws
      // ClassCastException here rather than the missing-id error.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.authLogo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.authPopupFacebookButton;
      TextView facebookButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.id.authPopupFacebookButtonLayout;
      LinearLayout facebookButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (facebookButtonLayout == null) {
        break missingId;
      }

      id = R.id.authPopupGoogleButton;
      TextView googleButton = ViewBindings.findChildViewById(rootView, id);
      if (googleButton == null) {
        break missingId;
      }

      id = R.id.authPopupGoogleButtonLayout;
      LinearLayout googleButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (googleButtonLayout == null) {
        break missingId;
      }

      id = R.id.authPopupLoginButton;
      TextView loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.authPopupLoginDescButton;
      TextView loginDescButton = ViewBindings.findChildViewById(rootView, id);
      if (loginDescButton == null) {
        break missingId;
      }

      id = R.id.authPopupRegisterButton;
      TextView registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.authPopupRegisterButtonLayout;
      LinearLayout registerButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (registerButtonLayout == null) {
        break missingId;
      }

      id = R.id.authSkipButton;
      // findChildViewById is generic, so a view of another type at this id shows up as
      // ClassCastException on this assignment, not as a missing view.
      LinearLayout skipButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (skipButtonLayout == null) {
        break missingId;
      }

      id = R.id.authSkipButtonText;
      TextView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.loginForgot;
      LinearLayout forgotLayout = ViewBindings.findChildViewById(rootView, id);
      if (forgotLayout == null) {
        break missingId;
      }

      return new FragmentAuthBinding((ConstraintLayout) rootView, buttonsLayout, contentLayout, logo,
          facebookButton, facebookButtonLayout, googleButton, googleButtonLayout, loginButton,
          loginDescButton, registerButton, registerButtonLayout, skipButtonLayout, skipButton,
          forgotLayout);
    }
    // getResourceName gives the full resource name for the message; an id unknown to these
    // resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
