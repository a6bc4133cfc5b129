/*
 * Shows the personal area as a fragment with two switches, for news and game notifications, and
 * two actions, feedback email and technical sheet. Every decision is passed to
 * AreaPessoalPresenter. The host activity must implement OnCompleteListener and be a MainActivity,
 * which injects the presenter in onActivityCreated. onResume then starts the presenter, which
 * pushes the stored switch states back through setNoticiasSwitch and setJogosSwitch. User toggles
 * flow out through onCheckedChanged, and presenter callbacks such as launchEmailIntent and
 * launchFichaTecnica come back here to start activities.
 */
package pt.iol.maisfutebol.android.area_pessoal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import pt.iol.maisfutebol.android.FichaTecnicaActivity;
import pt.iol.maisfutebol.android.MainActivity;
import pt.iol.maisfutebol.android.R;

public class AreaPessoalFragment extends Fragment implements AreaPessoalMvp.View, CompoundButton.OnCheckedChangeListener {

    /**
     * Takes no arguments, so the fragment carries no Bundle state.
     */
    public static AreaPessoalFragment newInstance() {

        AreaPessoalFragment myFragment = new AreaPessoalFragment();

        return myFragment;

    }

    @BindView(R.id.area_pessoal_noticias_switch)
    Switch noticiasSwitch;
    @BindView(R.id.area_pessoal_jogos_switch)
    Switch jogosSwitch;

    @Inject
    AreaPessoalPresenter presenter;

    /**
     * Set in onAttach, and notified by onCreateView each time a view is inflated.
     */
    private OnCompleteListener completeListener;
    private boolean isTabletMode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_area_pessoal, container, false);
        // Binding must come before onViewCreated, which uses the switch fields.
        ButterKnife.bind(this, view);
        completeListener.onComplete();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isTabletMode = getResources().getBoolean(R.bool.tablet_only);

        noticiasSwitch.setOnCheckedChangeListener(this);
        jogosSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the switch states are re-read from preferences after returning
        // from another screen.
        presenter.start(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            completeListener = (OnCompleteListener) activity;
        } catch (final ClassCastException e) {
            // Rethrown with the activity's description, so a host without OnCompleteListener fails
            // at attach with a clear message.
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
    }

    @Override
    public void setNoticiasSwitch(boolean enabled) {
        // Detaching the listener while setting the state keeps this programmatic change from
        // reaching onCheckedChanged and scheduling a redundant save in the presenter.
        noticiasSwitch.setOnCheckedChangeListener(null);
        noticiasSwitch.setChecked(enabled);
        noticiasSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void setJogosSwitch(boolean enabled) {
        jogosSwitch.setOnCheckedChangeListener(null);
        jogosSwitch.setChecked(enabled);
        jogosSwitch.setOnCheckedChangeListener(this);
    }

    @OnClick(R.id.area_pessoal_application_feedback)
    public void onFeedbackClick() {
        presenter.onFeedback();
    }

    @OnClick(R.id.area_pessoal_application_ficha_tecnica)
    public void onFichaTecnicaClick() {
        presenter.onFichaTecnica();
    }

    @Override
    public void launchFichaTecnica() {
        Intent intent = new Intent(getActivity(), FichaTecnicaActivity.class);
        startActivity(intent);
    }

    @Override
    public void launchEmailIntent() {
        String supportEmail = getResources().getString(R.string.support_email);
        String[] email = {supportEmail};

        String subject = getResources().getString(R.string.support_subject);
        String title = getResources().getString(R.string.support_title);

        // ACTION_SENDTO with a bare mailto: URI limits the targets to email apps. The recipient
        // and subject come from string resources, and the chooser title lets the user pick the
        // app.
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        Intent chooserIntent = Intent.createChooser(emailIntent, title);
        startActivity(chooserIntent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Routes by view id because one listener serves both switches; other ids are ignored.
        switch (buttonView.getId()) {

            case R.id.area_pessoal_jogos_switch:
                presenter.onJogosChanged(isChecked);
                break;
            case R.id.area_pessoal_noticias_switch:
                presenter.onNoticiasChanged(isChecked);
                break;
        }
    }

    @Override
    public void setWebView(String conteudo) {

    }

    @Override
    public void showError(@StringRes int textId) {

    }

    public interface OnCompleteListener {
        void onComplete();
    }

}
