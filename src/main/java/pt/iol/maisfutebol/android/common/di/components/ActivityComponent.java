/*
 * Declares the per-activity Dagger component, with one inject method for each of seven classes.
 * DaggerActivityComponent implements it, filling their injected members from ActivityModule and
 * the parent AppComponent. Being @PerActivity, its scoped bindings last as long as one component
 * instance.
 */
package pt.iol.maisfutebol.android.common.di.components;

import dagger.Component;

import pt.iol.maisfutebol.android.MainActivity;
import pt.iol.maisfutebol.android.area_pessoal.AreaPessoalFragment;
import pt.iol.maisfutebol.android.area_pessoal.AreaPessoalTabletActivity;
import pt.iol.maisfutebol.android.common.di.PerActivity;
import pt.iol.maisfutebol.android.common.di.modules.ActivityModule;
import pt.iol.maisfutebol.android.jogos.JogosActivity;
import pt.iol.maisfutebol.android.noticias.ImageFull;
import pt.iol.maisfutebol.android.noticias.NoticiasVPActivity;
import pt.iol.maisfutebol.android.player.JWPlayerActivity;

/**
 * Built once per activity on top of an AppComponent, whose accessors feed these bindings.
 */
@PerActivity
@Component(dependencies = AppComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {
    void inject(MainActivity mainActivity);
    void inject(AreaPessoalFragment areaPessoalFragment);
    void inject(AreaPessoalTabletActivity areaPessoalTabletActivity);
    void inject(JogosActivity jogosActivity);
    void inject(NoticiasVPActivity noticiasVPActivity);
    void inject(ImageFull imageFull);
    /**
     * Only this target receives the JW Player presenter.
     */
    void inject(JWPlayerActivity jwPlayerActivity);
}
