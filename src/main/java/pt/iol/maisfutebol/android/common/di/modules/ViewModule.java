/*
 * Dagger module that exposes the one View given at construction and binds the presenter contract
 * to DestaquesPageViewPresenter, both in the PerView scope.
 */
package pt.iol.maisfutebol.android.common.di.modules;

import android.view.View;

import dagger.Provides;

import pt.iol.maisfutebol.android.common.PerView;
import pt.iol.maisfutebol.android.destaques.DestaquesPageViewContract;
import pt.iol.maisfutebol.android.destaques.DestaquesPageViewPresenter;

@dagger.Module
public class ViewModule {
    /**
     * Kept as given; a null here makes ViewModule_ViewFactory throw on its first request.
     */
    private View view;

    public ViewModule(View view) {
        this.view = view;
    }

    @Provides
    @PerView
    public View view() {
        return view;
    }

    @Provides
    @PerView
    public DestaquesPageViewContract.Presenter providesDestaquesPresenter(DestaquesPageViewPresenter presenter) {
        return presenter;
    }
}
