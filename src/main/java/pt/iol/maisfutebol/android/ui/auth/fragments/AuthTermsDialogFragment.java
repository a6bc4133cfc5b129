/*
 * Shows a terms-acceptance dialog whose confirm button looks disabled until the required terms
 * checkbox is ticked. Confirming sets accepted, posts an AuthTermsResponseEvent with true and the
 * two optional consent choices, then dismisses. onDismiss posts a refusal event when accepted is
 * still false, so closing the dialog any other way still reports an answer.
 */
package pt.iol.maisfutebol.android.ui.auth.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.databinding.AuthTermsDialogBinding;
import pt.iol.maisfutebol.android.ui.auth.events.AuthTermsResponseEvent;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseDialogFragment;
import pt.iol.maisfutebol.android.utils.StringUtils;

public class AuthTermsDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set only by confirmTerms, before dismiss, because onDismiss reads it to decide whether to
     * post the refusal.
     */
    public boolean accepted;
    public AuthTermsDialogBinding binding;
    
    
    /* Lifecycle. */

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        binding = AuthTermsDialogBinding.inflate(inflater, container, false);
        View v = binding.getRoot();
        
        // Set defaults.
        binding.positiveButton.setClickable(false);
        binding.positiveButton.setAlpha(0.5f);
        
        // Load texts.
        binding.title.setText(StringUtils.getLocalizedString("TERMS_OF_USE_ALERT", getResources().getString(R.string.TERMS_OF_USE_ALERT)));
        binding.description.setText(StringUtils.getLocalizedString("TERMS_OF_USE_ALERT_DESC", getResources().getString(R.string.TERMS_OF_USE_ALERT_DESC)));
        binding.termsCheckboxText.setMovementMethod(LinkMovementMethod.getInstance());
        binding.termsCheckboxText.setText(
                Html.fromHtml(
                        StringUtils.getLocalizedFormattedString(
                                "REGISTER_TERMS_TEXT",
                                getResources().getString(R.string.REGISTER_TERMS_TEXT),
                                "https://cdn.example/docs/terms.pdf",
                                "https://cdn.example/docs/privacy.pdf"
                        )
                )
        );
        binding.thirdpartyCheckboxText.setText(StringUtils.getLocalizedString("REGISTER_THIRDPARTY_TEXT", getResources().getString(R.string.REGISTER_THIRDPARTY_TEXT)));
        binding.mcdText.setText(StringUtils.getLocalizedString("REGISTER_MCD_TEXT", getResources().getString(R.string.REGISTER_MCD_TEXT)));
        binding.negativeButton.setText(StringUtils.getLocalizedString("CANCEL", getResources().getString(R.string.CANCEL)));
        binding.positiveButton.setText(StringUtils.getLocalizedString("TERMS_OF_USE_CONFIRM", getResources().getString(R.string.TERMS_OF_USE_CONFIRM)));

        bindTermsCheckbox();
        binding.positiveButton.setOnClickListener(this);
        binding.negativeButton.setOnClickListener(this);

        return v;
    }

    
    /* Methods. */

    public final void dismissSafely() {
        // dismiss can throw IllegalStateException once the fragment state is saved; the failure is
        // ignored.
        try {
            this.dismiss();
        } catch (IllegalStateException ignored) {}
    }

    public final void confirmTerms() {
        // The checkbox is the real gate here; the two optional boxes are read at confirm time and
        // sent with the acceptance.
        if (binding.termsCheckbox.isChecked()) {
            try {
                accepted = true;
                boolean contentConsent = binding.thirdpartyCheckbox.isChecked();
                boolean groupConsent = binding.mcdCheckbox.isChecked();
                eventBus.post(new AuthTermsResponseEvent(true, contentConsent, groupConsent));
                dismiss();
            } catch (IllegalStateException ignored) {}
        } else {
            // A tap while unchecked only restores the disabled look.
            binding.positiveButton.setClickable(false);
            binding.positiveButton.setAlpha(0.5f);
        }
    }

    public final void bindTermsCheckbox() {
        binding.termsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reads the checkbox rather than the b argument; both give the new checked state.
                if (binding.termsCheckbox.isChecked()) {
                    binding.positiveButton.setClickable(true);
                    binding.positiveButton.setAlpha(1f);
                } else {
                    binding.positiveButton.setClickable(false);
                    binding.positiveButton.setAlpha(0.5f);
                }
            }
        });
    }


    /* Dismiss listener. */

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including cancel, back and touches outside; without acceptance
        // both consents are reported as false.
        if (!accepted) {
            eventBus.post(new AuthTermsResponseEvent(false, false, false));
        }
        super.onDismiss(dialog);
    }
    

    /* Click handlers. */

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.termsDialogPositiveButton:
                confirmTerms();
                break;
            case R.id.termsDialogNegativeButton:
                dismissSafely();
                break;
            default:
                break;
        }
    }
    
}
