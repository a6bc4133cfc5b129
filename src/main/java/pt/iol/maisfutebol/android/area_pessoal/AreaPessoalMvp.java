/*
 * Holds the View contract that the presenter drives; AreaPessoalFragment and
 * AreaPessoalTabletActivity both implement it.
 */
package pt.iol.maisfutebol.android.area_pessoal;

import android.support.annotation.StringRes;

public class AreaPessoalMvp {

    public interface View {

        void setNoticiasSwitch(boolean enabled);

        void setJogosSwitch(boolean enabled);

        void launchFichaTecnica();

        void launchEmailIntent();

        void setWebView(String conteudo);

        void showError(@StringRes int textId);

    }

}
