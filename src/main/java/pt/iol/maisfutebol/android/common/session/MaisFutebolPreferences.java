package pt.iol.maisfutebol.android.common.session;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

import pt.iol.maisfutebol.android.utils.Utils;

/**
 * The user's choices of news and game notifications, both on until turned off, and the
 * technical-sheet text kept from its last fetch, all in the app's preferences.
 */
public class MaisFutebolPreferences {

    private static final String NOTICIAS_NOTIFICATIONS = "NOTIFICACOESNOTICIAS";
    private static final String JOGOS_NOTIFICATIONS = "NOTIFICACOESJOGOS";
    /** FichaTecnicaActivity reads the kept text under this key. */
    private static final String CONTEUDO = "FTCONTEUDO";

    private final SharedPreferences preferences;

    @Inject
    public MaisFutebolPreferences(Context context) {
        preferences = Utils.getMySharedPreferences(context);
    }

    public boolean isNoticiasEnabled() {
        return preferences.getBoolean(NOTICIAS_NOTIFICATIONS, true);
    }

    public boolean isJogosEnabled() {
        return preferences.getBoolean(JOGOS_NOTIFICATIONS, true);
    }

    public void saveNoticiasNotifications(boolean enabled) {
        preferences.edit().putBoolean(NOTICIAS_NOTIFICATIONS, enabled).apply();
    }

    public void saveJogosNotifications(boolean enabled) {
        preferences.edit().putBoolean(JOGOS_NOTIFICATIONS, enabled).apply();
    }

    public void saveConteudo(String conteudo) {
        preferences.edit().putString(CONTEUDO, conteudo).apply();
    }
}
