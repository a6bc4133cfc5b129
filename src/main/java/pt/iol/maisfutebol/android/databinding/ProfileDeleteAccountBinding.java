/*
 * Binds the profile_delete_account layout to final fields: a title, a description, a confirmation
 * edit field with its container, and two button texts. inflate creates the layout and hands its
 * root to bind. bind finds the six children by id and throws on the first missing one. The root is
 * cast to ConstraintLayout and is what getRoot returns.
 */
package pt.iol.maisfutebol.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.iol.maisfutebol.android.R;

public final class ProfileDeleteAccountBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout confirmEditLayout;

  @NonNull
  public final EditText confirmEditText;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final TextView title;

  public ProfileDeleteAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout confirmEditLayout, @NonNull EditText confirmEditText,
      @NonNull TextView description, @NonNull TextView negativeButton,
      @NonNull TextView positiveButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.confirmEditLayout = confirmEditLayout;
    this.confirmEditText = confirmEditText;
    this.description = description;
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
  public static ProfileDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the root by hand lets the parent supply layout parameters;
    // if attachToParent is true and parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.profile_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileDeleteAccountBinding bind(@NonNull View rootView) {
    // id keeps the last id tried. For example, if deleteAccountConfirmEditLayout is missing, the
    // first lookup breaks out at once and that name is reported.
    int id;
    missingId: {
      id = R.id.deleteAccountConfirmEditLayout;
      ConstraintLayout confirmEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmEditLayout == null) {
        break missingId;
      }

      id = R.id.deleteAccountConfirmEditText;
      EditText confirmEditText = ViewBindings.findChildViewById(rootView, id);
      if (confirmEditText == null) {
        break missingId;
      }

      id = R.id.deleteAccountDescription;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.deleteAccountNegativeButton;
      TextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.deleteAccountPositiveButton;
      TextView positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.deleteAccountTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new ProfileDeleteAccountBinding((ConstraintLayout) rootView, confirmEditLayout,
          confirmEditText, description, negativeButton, positiveButton, title);
    }
    // getResourceName turns the id into its full resource name for the message, or throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
