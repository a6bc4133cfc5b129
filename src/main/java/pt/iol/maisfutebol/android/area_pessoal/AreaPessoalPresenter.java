/*
 * Keeps the personal-area logic behind AreaPessoalMvp.View. start attaches a view and pushes the
 * saved notification preferences into its switches. Click handlers bounce straight back to the
 * view, and switch changes are saved to preferences after a one-second debounce. The presenter
 * also requests the technical-sheet article through IOLService2Volley, receives it in getArtigo,
 * caches its content and hands it to the view. start must be called before any method that uses
 * view.
 */
package pt.iol.maisfutebol.android.area_pessoal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.listeners.ArtigoListener;
import pt.iol.iolservice2.android.model.Artigo;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.common.di.PerActivity;
import pt.iol.maisfutebol.android.common.session.MaisFutebolPreferences;

@PerActivity
public class AreaPessoalPresenter implements ArtigoListener {

    /**
     * Delay before a switch change is saved; only the last change within this window is written.
     */
    private final static int DEBOUNCE_TIME = 1000; //ms
    private AreaPessoalMvp.View view;
    private final Context context;
    private final IOLService2Volley service;
    private final MaisFutebolPreferences preferences;
    private Timer noticiasDebounceTimer;
    private Timer jogosDebounceTimer;
    private String conteudo;

    @Inject
    public AreaPessoalPresenter(Context context, IOLService2Volley service, MaisFutebolPreferences preferences) {
        this.context = context;
        this.service = service;
        this.preferences = preferences;
    }

    public void start(AreaPessoalMvp.View view) {
        this.view = view;
        init();
    }

    public void init() {
        view.setNoticiasSwitch(preferences.isNoticiasEnabled());
        view.setJogosSwitch(preferences.isJogosEnabled());
    }

    public void onFeedback() {
        view.launchEmailIntent();
    }

    public Intent createEmailIntent(String subject, String text) {
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        return emailIntent;
    }

    public void onFichaTecnica() {
        view.launchFichaTecnica();
    }

    /**
     * Each call cancels the pending timer and starts a new one. For example, toggling on at 0 ms
     * and off at 400 ms writes only false, at 1400 ms. The task runs on the Timer's own thread and
     * cancels that timer after saving, so the thread ends.
     */
    public void onNoticiasChanged(final boolean isChecked) {
        if (noticiasDebounceTimer != null) {
            noticiasDebounceTimer.cancel();
            noticiasDebounceTimer.purge();
            noticiasDebounceTimer = null;
        }
        final Timer timer = new Timer();
        noticiasDebounceTimer = timer;
        noticiasDebounceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                preferences.saveNoticiasNotifications(isChecked);
                timer.cancel();
            }
        }, DEBOUNCE_TIME);
    }

    /**
     * Same debounce as onNoticiasChanged, but with its own timer, so a games change never cancels
     * a pending news save.
     */
    public void onJogosChanged(final boolean isChecked) {
        if (jogosDebounceTimer != null) {
            jogosDebounceTimer.cancel();
            jogosDebounceTimer.purge();
            jogosDebounceTimer = null;
        }
        final Timer timer = new Timer();
        jogosDebounceTimer = timer;
        jogosDebounceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                preferences.saveJogosNotifications(isChecked);
                timer.cancel();
            }
        }, DEBOUNCE_TIME);
    }

    public void requestFichaTecnicaOnline() {
        service.addRequest("Artigo", context.getString(R.string.fichatecnicaid), this);
    }

    /**
     * Uses only the conteudo held by this presenter from an earlier getArtigo; when it is null or
     * empty, the internetdialog_message2 error is shown instead.
     */
    public void requestFichaTecnicaOffline() {
        if (TextUtils.isEmpty(conteudo))
            view.showError(R.string.internetdialog_message2);
        else
            view.setWebView(conteudo);
    }

    @Override
    public void getArtigo(Artigo artigo) {
        if (artigo == null)
            view.showError(R.string.servicedialog_message);
        else {
            conteudo = artigo.getConteudo();
            preferences.saveConteudo(conteudo);
            view.setWebView(conteudo);
        }
    }
}
