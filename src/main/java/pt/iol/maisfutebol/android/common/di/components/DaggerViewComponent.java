/*
 * Builds a per-view graph on top of an AppComponent. It binds a View from a ViewModule and borrows
 * the image loader, context and service from the parent component through small Factory adapters.
 * Those adapters call the parent on every get and reject null results, so any sharing follows the
 * parent's own scoping. The adapters feed a presenter factory and two members injectors, which the
 * inject methods apply to DestaquesPageView and JogoAoVivoInfoView. Builder requires both the
 * module and the parent component before build.
 */
package pt.iol.maisfutebol.android.common.di.components;

import android.content.Context;
import android.view.View;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.maisfutebol.android.common.di.modules.ViewModule;
import pt.iol.maisfutebol.android.common.di.modules.ViewModule_ViewFactory;
import pt.iol.maisfutebol.android.destaques.DestaquesPageView;
import pt.iol.maisfutebol.android.destaques.DestaquesPageViewPresenter;
import pt.iol.maisfutebol.android.destaques.DestaquesPageViewPresenter_Factory;
import pt.iol.maisfutebol.android.destaques.DestaquesPageView_MembersInjector;
import pt.iol.maisfutebol.android.jogos.JogoAoVivoInfoView;
import pt.iol.maisfutebol.android.jogos.JogoAoVivoInfoView_MembersInjector;

public final class DaggerViewComponent implements ViewComponent {
  private Provider<View> viewProvider;
  private Provider<ImageLoader> imageLoaderProvider;
  private Provider<Context> contextProvider;
  private Provider<IOLService2Volley> serviceProvider;
  private Provider<DestaquesPageViewPresenter> destaquesPageViewPresenterProvider;
  private MembersInjector<DestaquesPageView> destaquesPageViewMembersInjector;
  private MembersInjector<JogoAoVivoInfoView> jogoAoVivoInfoViewMembersInjector;

  private DaggerViewComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    // Only the view is cached in this component, so view() returns the same object for this
    // component's life.
    this.viewProvider = DoubleCheck.provider(ViewModule_ViewFactory.create(builder.viewModule));
    this.imageLoaderProvider = new Factory<ImageLoader>(){
      // Each adapter copies the parent reference when initialize runs, so later changes to the
      // Builder do not reach an existing component.
      private final AppComponent appComponent = builder.appComponent;
      
      @Override
      public ImageLoader get() {  
        // Parent methods are treated as non-null. A null from the parent throws a
        // NullPointerException with this message on the first get that sees it.
        return Preconditions.checkNotNull(appComponent.imageLoader(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.contextProvider = new Factory<Context>(){
      private final AppComponent appComponent = builder.appComponent;
      
      @Override
      public Context get() {  
        return Preconditions.checkNotNull(appComponent.context(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.serviceProvider = new Factory<IOLService2Volley>(){
      private final AppComponent appComponent = builder.appComponent;
      
      @Override
      public IOLService2Volley get() {  
        return Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // The presenter factory is unscoped, so each DestaquesPageView injection receives a new
    // presenter built from the borrowed context and service.
    this.destaquesPageViewPresenterProvider = DestaquesPageViewPresenter_Factory.create(contextProvider, serviceProvider);
    this.destaquesPageViewMembersInjector = DestaquesPageView_MembersInjector.create(imageLoaderProvider, destaquesPageViewPresenterProvider);
    // JogoAoVivoInfoView receives the image loader and the service directly, with no presenter in
    // between.
    this.jogoAoVivoInfoViewMembersInjector = JogoAoVivoInfoView_MembersInjector.create(imageLoaderProvider, serviceProvider);
  }

  @Override
  public View view() {  
    return viewProvider.get();
  }

  @Override
  public void inject(DestaquesPageView destaquesPageView) {  
    destaquesPageViewMembersInjector.injectMembers(destaquesPageView);
  }

  @Override
  public void inject(JogoAoVivoInfoView jogoAoVivoInfoView) {  
    jogoAoVivoInfoViewMembersInjector.injectMembers(jogoAoVivoInfoView);
  }

  public static final class Builder {
    private ViewModule viewModule;
    private AppComponent appComponent;
  
    private Builder() {  
    }
  
    /**
     * Both checks run before any provider is wired, so a builder missing either input never
     * produces a component.
     */
    public ViewComponent build() {  
      if (viewModule == null) {
        throw new IllegalStateException(ViewModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerViewComponent(this);
    }
  
    public Builder viewModule(ViewModule viewModule) {  
      this.viewModule = Preconditions.checkNotNull(viewModule);
      return this;
    }
  
    public Builder appComponent(AppComponent appComponent) {  
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

}
