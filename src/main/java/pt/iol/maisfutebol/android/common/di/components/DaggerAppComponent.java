/*
 * Builds the app-wide object graph from an AppModule. Builder collects the module, build checks
 * that it is set, and the constructor wires all providers once in initialize. The provision and
 * inject methods only read those providers. So context, resources, image loader, service and Gson
 * are shared for the component's life, while preferences, the web socket service and the presenter
 * are made anew on each request. Each inject of GcmIntentService or JogosView therefore receives
 * new preferences or a new presenter.
 */
package pt.iol.maisfutebol.android.common.di.components;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.maisfutebol.android.common.di.modules.AppModule;
import pt.iol.maisfutebol.android.common.di.modules.AppModule_ProvideGsonFactory;
import pt.iol.maisfutebol.android.common.di.modules.AppModule_ProvideServiceFactory;
import pt.iol.maisfutebol.android.common.di.modules.AppModule_ProvidesContextFactory;
import pt.iol.maisfutebol.android.common.di.modules.AppModule_ProvidesImageLoaderFactory;
import pt.iol.maisfutebol.android.common.di.modules.AppModule_ProvidesResourcesFactory;
import pt.iol.maisfutebol.android.common.session.MaisFutebolPreferences;
import pt.iol.maisfutebol.android.common.session.MaisFutebolPreferences_Factory;
import pt.iol.maisfutebol.android.jogos.eventos.JogosPresenter;
import pt.iol.maisfutebol.android.jogos.eventos.JogosPresenter_Factory;
import pt.iol.maisfutebol.android.jogos.eventos.JogosView;
import pt.iol.maisfutebol.android.jogos.eventos.JogosView_MembersInjector;
import pt.iol.maisfutebol.android.jogos.eventos.WebSocketService;
import pt.iol.maisfutebol.android.jogos.eventos.WebSocketService_Factory;
import pt.iol.maisfutebol.android.notifications.GcmIntentService;
import pt.iol.maisfutebol.android.notifications.GcmIntentService_MembersInjector;

/**
 * One provider per binding. Those wrapped in DoubleCheck keep their first value for this
 * component's life; the others build a new object on every get().
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<Context> providesContextProvider;
  private Provider<Resources> providesResourcesProvider;
  private Provider<ImageLoader> providesImageLoaderProvider;
  private Provider<IOLService2Volley> provideServiceProvider;
  private Provider<MaisFutebolPreferences> maisFutebolPreferencesProvider;
  private MembersInjector<GcmIntentService> gcmIntentServiceMembersInjector;
  private Provider<Gson> provideGsonProvider;
  private Provider<WebSocketService> webSocketServiceProvider;
  private Provider<JogosPresenter> jogosPresenterProvider;
  private MembersInjector<JogosView> jogosViewMembersInjector;

  private DaggerAppComponent(Builder builder) {  
    assert builder != null;
    // Every provider field stays null until initialize runs, so it must finish before any other
    // method is called.
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    // Context comes first because the resources, image loader, service, preferences and presenter
    // providers all take it. Each create call captures a provider field as it stands at that
    // moment, so reading a field before its assignment would pass null.
    this.providesContextProvider = DoubleCheck.provider(AppModule_ProvidesContextFactory.create(builder.appModule));
    this.providesResourcesProvider = DoubleCheck.provider(AppModule_ProvidesResourcesFactory.create(builder.appModule, providesContextProvider));
    this.providesImageLoaderProvider = DoubleCheck.provider(AppModule_ProvidesImageLoaderFactory.create(builder.appModule, providesContextProvider));
    this.provideServiceProvider = DoubleCheck.provider(AppModule_ProvideServiceFactory.create(builder.appModule, providesContextProvider));
    // Not wrapped in DoubleCheck, so each GcmIntentService injection gets its own
    // MaisFutebolPreferences.
    this.maisFutebolPreferencesProvider = MaisFutebolPreferences_Factory.create(providesContextProvider);
    this.gcmIntentServiceMembersInjector = GcmIntentService_MembersInjector.create(maisFutebolPreferencesProvider);
    this.provideGsonProvider = DoubleCheck.provider(AppModule_ProvideGsonFactory.create(builder.appModule));
    this.webSocketServiceProvider = WebSocketService_Factory.create(provideGsonProvider);
    // The no-op members injector sets no fields on the new presenter, so it gets only its
    // constructor arguments. Because the web socket provider is unscoped, each presenter gets its
    // own WebSocketService, while all of them share the one cached Gson.
    this.jogosPresenterProvider = JogosPresenter_Factory.create(MembersInjectors.<JogosPresenter>noOp(), providesContextProvider, webSocketServiceProvider, provideServiceProvider);
    this.jogosViewMembersInjector = JogosView_MembersInjector.create(jogosPresenterProvider);
  }

  @Override
  public Context context() {  
    return providesContextProvider.get();
  }

  @Override
  public Resources resources() {  
    return providesResourcesProvider.get();
  }

  @Override
  public ImageLoader imageLoader() {  
    return providesImageLoaderProvider.get();
  }

  @Override
  public IOLService2Volley service() {  
    return provideServiceProvider.get();
  }

  @Override
  public void inject(GcmIntentService gcmIntentService) {  
    gcmIntentServiceMembersInjector.injectMembers(gcmIntentService);
  }

  @Override
  public void inject(JogosView jogosView) {  
    jogosViewMembersInjector.injectMembers(jogosView);
  }

  public static final class Builder {
    private AppModule appModule;
  
    private Builder() {  
    }
  
    /**
     * The module is the only required input, and its absence fails here with the module's
     * canonical name rather than later inside the factories.
     */
    public AppComponent build() {  
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }
  
    public Builder appModule(AppModule appModule) {  
      // A null module is rejected at this call, not deferred to build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }

}
