/*
 * Hosts a single fragment chosen from its launch intent: the match detail screen when the intent
 * sets the view flag, and the classification screen otherwise. onCreate injects the image loader
 * through a Dagger activity component, gets the service instance and builds the ad helper. It then
 * passes the whole extras bundle to the chosen fragment. That fragment can reach the loader, the
 * service and the banner through this activity's getters.
 */
package pt.iol.maisfutebol.android.jogos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import javax.inject.Inject;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.model.maisfutebol.Jogo;
import pt.iol.iolservice2.android.publicity.Publicity;
import pt.iol.maisfutebol.android.MaisFutebolApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.common.di.components.ActivityComponent;
import pt.iol.maisfutebol.android.common.di.components.AppComponent;
import pt.iol.maisfutebol.android.common.di.components.DaggerActivityComponent;
import pt.iol.maisfutebol.android.common.di.modules.ActivityModule;
import pt.iol.maisfutebol.android.jogos.classificacao.JogosClassificacaoSmartphone;
import pt.iol.maisfutebol.android.jogos.eventos.JogosViewSmartphone;

import timber.log.Timber;

public class JogosActivity extends FragmentActivity {

    public static final class Factory {

        /**
         * Intents built here always set the flag to true, so they always open the match detail
         * fragment, with the Jogo stored under the JOGO key.
         */
        public static Intent getJogoIntent(Context context, Jogo jogo) {
            Intent intent = new Intent(context, JogosActivity.class);
            intent.putExtra(BundleArgs.JOGOS_VIEW, true);
            intent.putExtra(BundleArgs.JOGO, jogo);
            return intent;
        }

        private static final class BundleArgs {
            static final String JOGOS_VIEW = "isJOGOSVIEW";
            static final String JOGO = "JOGO";
        }
    }

    @Inject ImageLoader imageLoader;

    private IOLService2Volley serviceJogos;
    private Publicity publicity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jogosactivity);
        Timber.i("Creating ------- %s", JogosActivity.class.getSimpleName());

        // Injection runs before the fragment is added, so imageLoader is already set when the
        // chosen fragment is created and attached.
        initializeInjectors();

        serviceJogos = IOLService2Volley.getInstance(this);
        publicity = new Publicity(this);
        Bundle b = getIntent().getExtras();
        // This literal key must match BundleArgs.JOGOS_VIEW. If the flag is missing, getBoolean
        // returns false and the classification screen is shown.
        if (b.getBoolean("isJOGOSVIEW"))
            performTransactionJogosView(b);
        else
            performTransactionClassificacoes(b);
    }

    private void initializeInjectors() {
        ActivityComponent component = DaggerActivityComponent.builder()
                    .appComponent(getAppComponent())
                    .activityModule(getActivityModule())
                    .build();
        component.inject(this);
    }

    /**
     * Both component sources are protected, so a subclass can supply a different module or app
     * component. The default app component source casts the Application to MaisFutebolApp and
     * fails with a ClassCastException for any other type.
     */
    protected ActivityModule getActivityModule() {
        return new ActivityModule(this);
    }

    protected AppComponent getAppComponent() {
        return ((MaisFutebolApp) getApplication()).getAppComponent();
    }


    @Override
    protected void onDestroy() {
        Log.i("JogosView", " -------------------------------------- ");
        Log.e("JogosView", " -------------- ONDESTROY ------------- ");
        Log.e("JogosView", " ------------ JOGOS ACTIVITY ---------- ");
        Log.i("JogosView", " -------------------------------------- ");
        super.onDestroy();
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Returns null until onCreate has run, since the service is only fetched there.
     */
    public IOLService2Volley getService() {
        return serviceJogos;
    }

    public PublisherAdView getPublicity() {
        return publicity.getBannerSmartphone();
    }

    private void performTransactionJogosView(Bundle b) {
        JogosViewSmartphone f = new JogosViewSmartphone();
        f.setArguments(b);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment the frame already holds before adding the new one.
        ft.replace(R.id.jogosactivity_frame, f);
        ft.commit();
    }

    private void performTransactionClassificacoes(Bundle b) {
        JogosClassificacaoSmartphone f = new JogosClassificacaoSmartphone();
        f.setArguments(b);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.jogosactivity_frame, f);
        ft.commit();
    }

}
