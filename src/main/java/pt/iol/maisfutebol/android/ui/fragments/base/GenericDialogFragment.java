/*
 * Shows a configurable dialog whose title, text, hint, button labels, button visibility and action
 * key are read from arguments in onCreate and applied in onCreateView. The positive button
 * dispatches on the action key, either posting an event on the event bus or opening a system
 * settings screen, then sets actionTaken and dismisses; the negative button only dismisses.
 * onDismiss checks actionTaken to decide whether a registerSuccess dialog still posts its event. A
 * static dialogShowing flag, set in show and cleared in onDismiss, keeps a dialog tagged
 * noNetworkDialogFragment from opening while one is already showing.
 */
package pt.iol.maisfutebol.android.ui.fragments.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.databinding.BaseGenericDialogBinding;
import pt.iol.maisfutebol.android.ui.auth.events.AuthRecoverPasswordPositiveEvent;
import pt.iol.maisfutebol.android.ui.auth.events.AuthRegisterSuccessEvent;
import pt.iol.maisfutebol.android.ui.profile.events.ProfileFragmentLogoutEvent;
import pt.iol.maisfutebol.android.utils.StringUtils;

public class GenericDialogFragment extends BaseDialogFragment implements View.OnClickListener {

	/**
	 * Static, so it is shared by every instance: any dialog shown through show sets it, and any
	 * dismissal clears it.
	 */
	public static boolean dialogShowing;
	public BaseGenericDialogBinding binding;
	public String title;

	public String text;
	public String hint;
	public String positiveText;
	public String negativeText;

	public String action;

	public boolean showEditText;
	public boolean hideNegativeButton;
	public boolean hidePositiveButton;

	public String analyticsCategory;
	public String analyticsPositiveAction;
	public String analyticsNegativeAction;
	public String analyticsLabel;

	/**
	 * Set before dismissing from the positive button, so onDismiss can tell a confirmed dialog
	 * from one closed any other way.
	 */
	public boolean actionTaken;

	public GenericDialogFragment() {
		// Required empty public constructor
	}

	private void dismissDialog() {
		dismiss();
	}

	private void performPositiveAction() {
		actionTaken = true;
		// A null action is mapped to the empty string because a string switch on null throws
		// NullPointerException; the empty string falls to default and the dialog only dismisses.
		switch (action == null ? "" : action) {
			case "logout":
				eventBus.post(new ProfileFragmentLogoutEvent());
				break;
			case "authRecoverPasswordAction":
				// Only this action reads the edit text, so it is meant to be paired with the
				// dialogShowEditText argument.
				eventBus.post(new AuthRecoverPasswordPositiveEvent(binding.editText.getText().toString()));
				break;
			case "wifiSettingsAction":
				if (getActivity() != null) {
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					getActivity().startActivity(intent);
				}
				break;
			case "pushSettingsAction":
				if (getActivity() != null) {
					Intent intent = new Intent();
					// From API 26 the public settings constants are used; older versions get the
					// action string with package and uid extras.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
						intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
						intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
					} else {
						intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
						intent.putExtra("app_package", getActivity().getPackageName());
						intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
					}
					getActivity().startActivity(intent);
				}
				break;
			case "registerSuccess":
				eventBus.post(new AuthRegisterSuccessEvent());
				break;
			default:
				break;
		}
		// Reached after every branch, including the default one, so the positive button always
		// closes the dialog.
		dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.genericDialogPositiveButton:
				performPositiveAction();
				break;

			case R.id.genericDialogNegativeButton:
				dismissDialog();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments every field stays null or false; the null action is tolerated by the
		// switch and by equalsIgnoreCase, which returns false for a null argument.
		if (getArguments() != null) {
			title = getArguments().getString("dialogTitle", "");
			text = getArguments().getString("dialogText", "");
			// When absent, the hint and button labels fall back to localized strings looked up by
			// key, with the string resources as the fallback.
			hint = getArguments().getString("dialogEditText",
					StringUtils.getLocalizedString("EMAIL", getResources().getString(
							R.string.EMAIL)));
			positiveText = getArguments()
					.getString("dialogPositiveText",
							StringUtils.getLocalizedString("OK", getResources()
									.getString(R.string.OK)));
			negativeText = getArguments()
					.getString("dialogNegativeText",
							StringUtils.getLocalizedString("CANCEL", getResources().getString(
									R.string.CANCEL)));
			action = getArguments().getString("dialogAction", "");

			showEditText = getArguments().getBoolean(
					"dialogShowEditText", false);
			hidePositiveButton = getArguments().getBoolean(
					"dialogHidePositiveButton", false);
			hideNegativeButton = getArguments().getBoolean(
					"dialogHideNegativeButton", false);

			analyticsCategory = getArguments().getString(
					"dialogAnalyticsCategory", "");
			analyticsPositiveAction = getArguments().getString(
					"dialogAnalyticsPositiveAction", "");
			analyticsNegativeAction = getArguments().getString(
					"dialogAnalyticsNegativeAction", "");
			analyticsLabel = getArguments().getString("dialogAnalyticsLabel",
					"");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		binding = BaseGenericDialogBinding.inflate(inflater, container,
				false);
		ConstraintLayout view = binding.getRoot();
		binding.title.setText(title);
		binding.editText.setHint(hint);

		if (showEditText) {
			binding.editText.setVisibility(View.VISIBLE);
		}

		if (hidePositiveButton) {
			binding.positiveButton.setVisibility(View.GONE);
		}
		if (hideNegativeButton) {
			binding.negativeButton.setVisibility(View.GONE);
		}

		binding.description.setText(text);
		binding.positiveButton.setText(positiveText);
		binding.negativeButton.setText(negativeText);
		binding.positiveButton.setOnClickListener(this);
		binding.negativeButton.setOnClickListener(this);

		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// A registerSuccess dialog posts AuthRegisterSuccessEvent exactly once: the positive
		// button posts it and sets actionTaken, so this branch only fires for any other kind of
		// dismissal.
		if (!actionTaken) {
			if ("updateRequired".equalsIgnoreCase(action)
					|| "updateRecommended".equalsIgnoreCase(action)) {
				// Update dialogs post no event when dismissed
			} else if ("registerSuccess".equalsIgnoreCase(action)) {
				eventBus.post(new AuthRegisterSuccessEvent());
			}
		}
		super.onDismiss(dialog);
		dialogShowing = false;
	}

	@Override
	public void onPause() {
		// Pausing closes every dialog except updateRequired and authRecoverPasswordAction, so a
		// logout dialog disappears when the app goes to the background while an update-required
		// one stays.
		if (!"updateRequired".equalsIgnoreCase(action)
				&& !"authRecoverPasswordAction"
				.equalsIgnoreCase(action)) {
			dismiss();
		}
		super.onPause();
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Only the no-network tag is deduplicated, but the flag is set by any shown dialog, so a
		// no-network request is skipped while any other dialog is still showing.
		if ("noNetworkDialogFragment".equalsIgnoreCase(tag)
				&& dialogShowing) {
			return;
		}

		try {
			super.show(manager, tag);
			dialogShowing = true;
		} catch (IllegalStateException e) {
			Log.e("MAISFUTEBOL",
					"GenericDialogFragment show IllegalStateException", e);
		}
	}

}
