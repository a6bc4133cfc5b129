/*
 * Declares the per-view Dagger component. It depends on AppComponent for shared objects and on
 * ViewModule for the View, and it exposes that view plus injection into two view types.
 */
package pt.iol.maisfutebol.android.common.di.components;

import android.view.View;

import dagger.Component;

import pt.iol.maisfutebol.android.common.PerView;
import pt.iol.maisfutebol.android.common.di.modules.ViewModule;
import pt.iol.maisfutebol.android.destaques.DestaquesPageView;
import pt.iol.maisfutebol.android.jogos.JogoAoVivoInfoView;

@PerView
@Component(dependencies = AppComponent.class, modules = ViewModule.class)
public interface ViewComponent {
    View view();
    void inject(DestaquesPageView destaquesPageView);
    void inject(JogoAoVivoInfoView jogoAoVivoInfoView);
}
