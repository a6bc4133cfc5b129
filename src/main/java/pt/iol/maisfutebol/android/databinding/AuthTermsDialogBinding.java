/*
 * Binds the views of the auth_terms_dialog layout to final fields. The layout has three checkbox
 * rows, each with a checkbox, a text and a container, plus a title, a description and two button
 * texts. A caller either calls inflate, which inflates the layout and passes its root to bind, or
 * calls bind on a root that is already inflated. bind looks each child up by id in a fixed order
 * and throws on the first one it cannot find, so a built instance holds every view. The root must
 * be a ConstraintLayout, because bind casts it twice.
 */
package pt.iol.maisfutebol.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.iol.maisfutebol.android.R;

public final class AuthTermsDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind sets it and dialogLayout from the same root view, so both fields
   * hold one object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox mcdCheckbox;

  @NonNull
  public final ConstraintLayout mcdLayout;

  @NonNull
  public final TextView mcdText;

  @NonNull
  public final CheckBox termsCheckbox;

  @NonNull
  public final TextView termsCheckboxText;

  @NonNull
  public final ConstraintLayout termsLayout;

  @NonNull
  public final CheckBox thirdpartyCheckbox;

  @NonNull
  public final TextView thirdpartyCheckboxText;

  @NonNull
  public final ConstraintLayout thirdpartyLayout;

  @NonNull
  public final TextView description;

  /**
   * Not a child lookup: bind fills it with the root view itself, so it is the same object as
   * rootView.
   */
  @NonNull
  public final ConstraintLayout dialogLayout;

  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final TextView title;

  /**
   * Stores the views as given and checks none of them; bind is the path that ensures each view was
   * found before calling this.
   */
  public AuthTermsDialogBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox mcdCheckbox,
      @NonNull ConstraintLayout mcdLayout, @NonNull TextView mcdText,
      @NonNull CheckBox termsCheckbox, @NonNull TextView termsCheckboxText,
      @NonNull ConstraintLayout termsLayout, @NonNull CheckBox thirdpartyCheckbox,
      @NonNull TextView thirdpartyCheckboxText, @NonNull ConstraintLayout thirdpartyLayout,
      @NonNull TextView description, @NonNull ConstraintLayout dialogLayout,
      @NonNull TextView negativeButton, @NonNull TextView positiveButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.mcdCheckbox = mcdCheckbox;
    this.mcdLayout = mcdLayout;
    this.mcdText = mcdText;
    this.termsCheckbox = termsCheckbox;
    this.termsCheckboxText = termsCheckboxText;
    this.termsLayout = termsLayout;
    this.thirdpartyCheckbox = thirdpartyCheckbox;
    this.thirdpartyCheckboxText = thirdpartyCheckboxText;
    this.thirdpartyLayout = thirdpartyLayout;
    this.description = description;
    this.dialogLayout = dialogLayout;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthTermsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then adding the root by hand lets the parent supply layout
    // parameters without attaching the root twice; if attachToParent is true and parent is null,
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.auth_terms_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthTermsDialogBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so after a break it names the view that was missing.
    int id;
    // Each failed lookup breaks out of this labelled block, and falling out of it means a required
    // view is absent. Example: if registerTermsCheckbox is missing, the first three lookups
    // succeed, id is left at that id, and the code after the block reports its name.
    missingId: {
      id = R.id.registerMCDCheckbox;
      CheckBox mcdCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (mcdCheckbox == null) {
        break missingId;
      }

      id = R.id.registerMCDLayout;
      ConstraintLayout mcdLayout = ViewBindings.findChildViewById(rootView, id);
      if (mcdLayout == null) {
        break missingId;
      }

      id = R.id.registerMCDText;
      TextView mcdText = ViewBindings.findChildViewById(rootView, id);
      if (mcdText == null) {
        break missingId;
      }

      id = R.id.registerTermsCheckbox;
      CheckBox termsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckbox == null) {
        break missingId;
      }

      id = R.id.registerTermsCheckboxText;
      TextView termsCheckboxText = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckboxText == null) {
        break missingId;
      }

      id = R.id.registerTermsLayout;
      ConstraintLayout termsLayout = ViewBindings.findChildViewById(rootView, id);
      if (termsLayout == null) {
        break missingId;
      }

      id = R.id.registerThirdpartyCheckbox;
      CheckBox thirdpartyCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (thirdpartyCheckbox == null) {
        break missingId;
      }

      id = R.id.registerThirdpartyCheckboxText;
      TextView thirdpartyCheckboxText = ViewBindings.findChildViewById(rootView, id);
      if (thirdpartyCheckboxText == null) {
        break missingId;
      }

      id = R.id.registerThirdpartyLayout;
      ConstraintLayout thirdpartyLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdpartyLayout == null) {
        break missingId;
      }

      id = R.id.termsDialogDescription;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // This is the root itself, not a child. The cast throws ClassCastException if the inflated
      // root is not a ConstraintLayout, and that happens only after the ten lookups above succeed.
      ConstraintLayout dialogLayout = (ConstraintLayout) rootView;

      id = R.id.termsDialogNegativeButton;
      TextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.termsDialogPositiveButton;
      TextView positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.termsDialogTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups found their view; rootView is cast again and passed
      // both as the root and as dialogLayout.
      return new AuthTermsDialogBinding((ConstraintLayout) rootView, mcdCheckbox, mcdLayout,
          mcdText, termsCheckbox, termsCheckboxText, termsLayout, thirdpartyCheckbox,
          thirdpartyCheckboxText, thirdpartyLayout, description, dialogLayout, negativeButton,
          positiveButton, title);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message;
    // an id unknown to these resources makes it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
