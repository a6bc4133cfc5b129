/*
 * Shows the personal area as a standalone activity that reuses the fragment's layout, with the
 * title bar made visible and a back button added. onCreate binds views, builds a Dagger
 * ActivityComponent to inject the presenter, wires the switches and then starts the presenter,
 * which sets the switches from stored preferences. Here the technical sheet opens in a dialog. Its
 * WebView is filled either by the online article request or by content cached in the presenter,
 * and errors appear as dialogs. Leaving through back sets RESULT_FINISHED as the result.
 */
package pt.iol.maisfutebol.android.area_pessoal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import pt.iol.maisfutebol.android.MaisFutebolApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.common.di.components.ActivityComponent;
import pt.iol.maisfutebol.android.common.di.components.AppComponent;
import pt.iol.maisfutebol.android.common.di.components.DaggerActivityComponent;
import pt.iol.maisfutebol.android.common.di.modules.ActivityModule;
import pt.iol.maisfutebol.android.utils.Utils;

public class AreaPessoalTabletActivity extends Activity implements AreaPessoalMvp.View, CompoundButton.OnCheckedChangeListener {

    /**
     * getIntent builds an explicit intent for this activity. REQUEST_CODE and RESULT_FINISHED are
     * constants a caller can pair with startActivityForResult and onActivityResult.
     */
    public static class Factory {

        public static final int REQUEST_CODE = 123;
        public static final int RESULT_FINISHED = 1;

        public static Intent getIntent(Context context) {
            return new Intent(context, AreaPessoalTabletActivity.class);
        }
    }

    @BindView(R.id.area_pessoal_titulo_layout)
    LinearLayout tituloLayout;
    @BindView(R.id.area_pessoal_back)
    ImageButton backButton;
    @BindView(R.id.area_pessoal_noticias_switch)
    Switch noticiasSwitch;
    @BindView(R.id.area_pessoal_jogos_switch)
    Switch jogosSwitch;
    @Inject
    AreaPessoalPresenter presenter;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_area_pessoal);
        // Must follow setContentView, because ButterKnife.bind(this) looks up views in the content
        // view. Must precede the next lines, which use the bound fields and the injected
        // presenter.
        inject();
        // Touches outside the window do not close the activity, so an accidental tap does not skip
        // the RESULT_FINISHED set in onBackPressed.
        setFinishOnTouchOutside(false);
        tituloLayout.setVisibility(View.VISIBLE);
        noticiasSwitch.setOnCheckedChangeListener(this);
        jogosSwitch.setOnCheckedChangeListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The presenter's init calls back into setNoticiasSwitch and setJogosSwitch, so the
        // switches must already be bound.
        presenter.start(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so the caller receives
        // RESULT_FINISHED.
        setResult(AreaPessoalTabletActivity.Factory.RESULT_FINISHED);
        super.onBackPressed();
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
        // The technical sheet opens as a dialog inside this activity rather than as a separate
        // activity.
        showNotificationDialog();
    }

    @Override
    public void launchEmailIntent() {
        String supportEmail = getResources().getString(R.string.support_email);
        String[] email = {supportEmail};

        String subject = getResources().getString(R.string.support_subject);
        String title = getResources().getString(R.string.support_title);

        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        Intent chooserIntent = Intent.createChooser(emailIntent, title);
        startActivity(chooserIntent);
    }

    @Override
    public void setNoticiasSwitch(boolean enabled) {
        // Detaching the listener keeps this programmatic change from reaching the presenter as a
        // user toggle.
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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {

            case R.id.area_pessoal_jogos_switch:
                presenter.onJogosChanged(isChecked);
                break;
            case R.id.area_pessoal_noticias_switch:
                presenter.onNoticiasChanged(isChecked);
                break;
        }
    }

    /**
     * webView is assigned before the request so that setWebView loads into this dialog's WebView,
     * whether it is called at once from the offline path or later from getArtigo. An exception
     * from the online request is printed, and the dialog is still shown.
     */
    private void showNotificationDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fichatecnica);
        dialog.setCancelable(true);

        TextView title = (TextView) dialog.findViewById(R.id.ft_title);
        title.setTypeface(Utils.getFont(this));

        webView = (WebView) dialog.findViewById(R.id.ft_webview);

        // When offline, the presenter shows content cached from an earlier successful request or
        // reports an error.
        if (Utils.isOnline(this)) {
            try {
                presenter.requestFichaTecnicaOnline();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            presenter.requestFichaTecnicaOffline();
        }
        dialog.show();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setWebView(String conteudo) {
        // Records a screen view each time content is loaded into the sheet.
        MaisFutebolApp.get(this).getAnalyticsManager().trackScreen("Ficha técnica");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Loads the article HTML as an inline document decoded as UTF-8.
        webView.loadDataWithBaseURL("", conteudo, "text/html", "UTF-8", "");
        webView.setBackgroundColor(getResources().getColor(R.color.branco));
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setFocusable(false);
    }

    @Override
    public void showError(@StringRes int textId) {
        Utils.showDialogError(this, textId, false);
    }

    private void inject() {
        ButterKnife.bind(this);
        // Built from the application's AppComponent plus an ActivityModule for this activity. A
        // new component is built on every onCreate, so a recreated activity gets a fresh presenter
        // without previously cached content.
        ActivityComponent component = DaggerActivityComponent.builder()
                .appComponent(getAppComponent())
                .activityModule(new ActivityModule(this))
                .build();
        component.inject(this);
    }

    private AppComponent getAppComponent() {
        return ((MaisFutebolApp) getApplication()).getAppComponent();
    }
}
