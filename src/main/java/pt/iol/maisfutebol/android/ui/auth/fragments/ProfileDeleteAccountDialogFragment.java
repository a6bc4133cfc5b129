/*
 * Runs a delete-account confirmation dialog whose texts all come from the fragment arguments read
 * in onCreate. The placeholder argument is both the input hint and the phrase to type:
 * confirmWatcher attaches the positive button's click listener only while the input matches it,
 * ignoring case. Confirming posts ProfileDeleteAccountEvent for another part of the app to act on,
 * then dismisses; cancelling only dismisses.
 */
package pt.iol.maisfutebol.android.ui.auth.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.databinding.ProfileDeleteAccountBinding;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseDialogFragment;
import pt.iol.maisfutebol.android.ui.profile.events.ProfileDeleteAccountEvent;

public class ProfileDeleteAccountDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public String title;
    public String text;
    public String placeholder;
    public String negativeText;
    public String positiveText;

    public ProfileDeleteAccountBinding binding;


    /* Lifecycle. */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys become empty strings; with no arguments at all, each text field stays null.
        if (getArguments() != null) {
            title = getArguments().getString("dialogTitle", "");
            text = getArguments().getString("dialogText", "");
            placeholder = getArguments().getString("dialogPlaceholder", "");
            negativeText = getArguments().getString("dialogNegativeText", "");
            positiveText = getArguments().getString("dialogPositiveText", "");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        binding = ProfileDeleteAccountBinding.inflate(inflater,container,false);
        View v = binding.getRoot();

        // Default view.
        binding.positiveButton.setClickable(false);
        binding.positiveButton.setAlpha(0.5f);

        // Set texts.
        binding.title.setText(title);
        binding.description.setText(text);
        binding.confirmEditText.setHint(placeholder);
        binding.confirmEditText.addTextChangedListener(confirmWatcher);
        binding.negativeButton.setText(negativeText);
        binding.positiveButton.setText(positiveText);

        // Set click listeners.
        binding.negativeButton.setOnClickListener(this);

        return v;
    }


    /* Methods. */

    public final void cancelDialog() {
        this.dismiss();
    }

    public final void confirmDeletion() {
        // Posted before dismissing; this dialog performs no deletion itself.
        eventBus.post(new ProfileDeleteAccountEvent());
        this.dismiss();
    }


    /* Click handlers. */

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.deleteAccountNegativeButton:
                cancelDialog();
                break;
            case R.id.deleteAccountPositiveButton:
                confirmDeletion();
                break;
            default:
                break;
        }
    }


    /* Field textwatchers. */

    public TextWatcher confirmWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (binding.confirmEditText.getText().toString().equalsIgnoreCase(placeholder)) {
                binding.positiveButton.setClickable(true);
                binding.positiveButton.setAlpha(1.0f);
                binding.positiveButton.setOnClickListener(ProfileDeleteAccountDialogFragment.this);
            } else {
                binding.positiveButton.setClickable(false);
                binding.positiveButton.setAlpha(0.5f);
                // Clearing the listener is what stops taps on a mismatch, since the disabled look
                // alone does not block clicks.
                binding.positiveButton.setOnClickListener(null);
            }
        }
        @Override public void afterTextChanged(Editable s) {}
    };

}
