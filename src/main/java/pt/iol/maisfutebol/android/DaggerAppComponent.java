/*
 * Builds the application's object graph. builder() returns a Builder that requires an AppModule
 * and creates the other four modules itself, and build() hands all five to AppComponentImpl. Its
 * constructor immediately runs initialize, which wires seventeen providers in dependency order,
 * most of them wrapped so that each yields one shared instance per component. The inject methods
 * then read those providers and push each value into a screen through that screen's members
 * injector. Because the providers are created once, every screen injected by one component gets
 * the same managers, cache, bus and disposables.
 */
package pt.iol.maisfutebol.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;

import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;

import pt.iol.maisfutebol.android.cache.DataCache;
import pt.iol.maisfutebol.android.managers.AuthManager;
import pt.iol.maisfutebol.android.managers.AuthManager_Factory;
import pt.iol.maisfutebol.android.managers.UserManager;
import pt.iol.maisfutebol.android.managers.UserManager_Factory;
import pt.iol.maisfutebol.android.modules.AndroidModule;
import pt.iol.maisfutebol.android.modules.AndroidModule_ProvideInputMethodManagerFactory;
import pt.iol.maisfutebol.android.modules.ApiModule;
import pt.iol.maisfutebol.android.modules.ApiModule_ProvideApiInterceptorFactory;
import pt.iol.maisfutebol.android.modules.ApiModule_ProvideConverterFactory;
import pt.iol.maisfutebol.android.modules.ApiModule_ProvideGsonSerializerFactory;
import pt.iol.maisfutebol.android.modules.ApiModule_ProvideRetrofitFactory;
import pt.iol.maisfutebol.android.modules.ApiModule_ProvideRxJavaCallAdapterFactoryFactory;
import pt.iol.maisfutebol.android.modules.ApiModule_ProvideUserServiceFactory;
import pt.iol.maisfutebol.android.modules.AppModule;
import pt.iol.maisfutebol.android.modules.AppModule_ProvideAppContextFactory;
import pt.iol.maisfutebol.android.modules.AppModule_ProvideApplicationFactory;
import pt.iol.maisfutebol.android.modules.AppModule_ProvideCompositeDisposableFactory;
import pt.iol.maisfutebol.android.modules.AppModule_ProvideDefaultSharedPreferencesFactory;
import pt.iol.maisfutebol.android.modules.AppModule_ProvideEventBusFactory;
import pt.iol.maisfutebol.android.modules.AppModule_ProvideRequestManagerFactory;
import pt.iol.maisfutebol.android.modules.CacheModule;
import pt.iol.maisfutebol.android.modules.CacheModule_ProvideDataCacheFactory;
import pt.iol.maisfutebol.android.modules.DataModule;
import pt.iol.maisfutebol.android.modules.DataModule_ProvideOkHttpClientFactory;
import pt.iol.maisfutebol.android.network.client.action.ErrorAction;
import pt.iol.maisfutebol.android.network.client.action.ErrorAction_Factory;
import pt.iol.maisfutebol.android.ui.activities.base.BaseActivity;
import pt.iol.maisfutebol.android.ui.activities.base.BaseActivityAlt;
import pt.iol.maisfutebol.android.ui.activities.base.BaseActivityAlt_MembersInjector;
import pt.iol.maisfutebol.android.ui.activities.base.BaseActivity_MembersInjector;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseDialogFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseDialogFragment_MembersInjector;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseFragmentAlt;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseFragmentAlt_MembersInjector;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseFragment_MembersInjector;

public abstract class DaggerAppComponent {
  /**
   * Each call returns a fresh builder, so separate builds produce components with separate shared
   * instances.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects modules before build(). Only appModule has a setter; the other fields stay null
   * unless assigned directly, and build() then replaces them with defaults.
   */
  public static final class Builder {
    public AppModule appModule;

    public AndroidModule androidModule;

    public DataModule dataModule;

    public CacheModule cacheModule;

    public ApiModule apiModule;

    private Builder() {
    }

    /**
     * Rejects null at once through checkNotNull, so a missing module surfaces here rather than at
     * build(). Returns this for chaining.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      // Fails when appModule was never set, because the application module is the only one without
      // a default.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // Each remaining module is created with its no-argument constructor only while still null,
      // so an instance assigned earlier is kept.
      if (androidModule == null) {
        this.androidModule = new AndroidModule();
      }
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      if (cacheModule == null) {
        this.cacheModule = new CacheModule();
      }
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      return new AppComponentImpl(appModule, androidModule, dataModule, cacheModule, apiModule);
    }
  }

  /**
   * Holds the wired providers and implements every AppComponent method by delegating to a typed
   * inject helper. injectApp is the exception, with an empty body.
   */
  public static final class AppComponentImpl implements AppComponent {
    public final AppComponentImpl appComponentImpl = this;

    /**
     * Providers are raw-typed, so each inject helper casts get() to the expected type. A
     * mismatched wiring would fail with ClassCastException only when a screen is injected.
     */
    public Provider compositeDisposableProvider;

    public Provider gsonSerializerProvider;

    public Provider provideAppContextProvider;

    public Provider provideDataCacheProvider;

    public Provider provideEventBusProvider;

    public Provider errorActionProvider;

    public Provider provideApplicationProvider;

    public Provider provideConverterProvider;

    public Provider provideRxJavaCallAdapterFactoryProvider;

    public Provider provideDefaultSharedPreferencesProvider;

    public Provider authManagerProvider;

    public Provider provideApiInterceptorProvider;

    public Provider provideOkHttpClientProvider;

    public Provider provideRetrofitProvider;

    public Provider provideUserServiceProvider;

    public Provider userManagerProvider;

    public Provider provideRequestManagerProvider;

    /**
     * These are the only two modules kept after construction, because the per-call helpers at the
     * bottom read them.
     */
    public final AppModule appModule;

    public final AndroidModule androidModule;

    public AppComponentImpl(AppModule appModule, AndroidModule androidModuleParam,
        DataModule dataModule, CacheModule cacheModule, ApiModule apiModule) {
      this.appModule = appModule;
      androidModule = androidModuleParam;

      // All providers are assigned here, so every field is set before any inject method can run.
      initialize(appModule, androidModuleParam, dataModule, cacheModule, apiModule);

    }

    /**
     * Each override forwards to its helper and discards the instance that the helper returns.
     */
    @Override
    public void injectFragment(BaseFragment fragment) {
      injectBaseFragment(fragment);
    }

    /**
     * The body is empty, so injecting the application sets no fields.
     */
    @Override
    public void injectApp(MFApp mfApp) {
    }

    @Override
    public void injectFragmentAlt(BaseFragmentAlt fragment) {
      injectBaseFragmentAlt(fragment);
    }

    @Override
    public void injectDialogFragment(BaseDialogFragment fragment) {
      injectBaseDialogFragment(fragment);
    }

    @Override
    public void injectActivity(BaseActivity activity) {
      injectBaseActivity(activity);
    }

    @Override
    public void injectActivityAlt(BaseActivityAlt activity) {
      injectBaseActivityAlt(activity);
    }

    /**
     * Order matters here. Each create call receives the provider fields as they are at that
     * moment, so a provider must be assigned before any line that passes it on. Moving a line
     * above its dependencies would hand null to the factory. DoubleCheck.provider memoizes the
     * first get() result, so later calls return that same instance.
     */
    @SuppressWarnings("unchecked")
    public final void initialize(final AppModule appModule, final AndroidModule androidModuleParam,
        final DataModule dataModule, final CacheModule cacheModule,
        final ApiModule apiModule) {
      this.compositeDisposableProvider = DoubleCheck.provider(AppModule_ProvideCompositeDisposableFactory.create(appModule));
      this.gsonSerializerProvider = DoubleCheck.provider(ApiModule_ProvideGsonSerializerFactory.create(apiModule));
      this.provideAppContextProvider = DoubleCheck.provider(AppModule_ProvideAppContextFactory.create(appModule));
      // The data cache takes the application-context provider assigned on the line above.
      this.provideDataCacheProvider = DoubleCheck.provider(CacheModule_ProvideDataCacheFactory.create(cacheModule, provideAppContextProvider));
      this.provideEventBusProvider = DoubleCheck.provider(AppModule_ProvideEventBusFactory.create(appModule));
      this.provideApplicationProvider = DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(appModule));
      // The converter reuses the single memoized Gson, the same object that the inject helpers
      // give to screens.
      this.provideConverterProvider = DoubleCheck.provider(ApiModule_ProvideConverterFactory.create(apiModule, gsonSerializerProvider));
      this.provideRxJavaCallAdapterFactoryProvider = DoubleCheck.provider(ApiModule_ProvideRxJavaCallAdapterFactoryFactory.create(apiModule));
      // Left unwrapped, so each get() reruns the module method instead of returning a cached
      // result. The inject helpers bypass this field and call provideDefaultSharedPreferences
      // directly.
      this.provideDefaultSharedPreferencesProvider = AppModule_ProvideDefaultSharedPreferencesFactory.create(appModule, provideAppContextProvider);
      // The auth manager needs nine providers, all assigned above. It receives the preferences
      // provider itself rather than a resolved preferences object.
      this.authManagerProvider = DoubleCheck.provider(AuthManager_Factory.create(provideApplicationProvider, provideConverterProvider, provideAppContextProvider, provideRxJavaCallAdapterFactoryProvider, provideEventBusProvider, provideDefaultSharedPreferencesProvider, provideDataCacheProvider, gsonSerializerProvider, compositeDisposableProvider));
      // Error handling depends on the auth manager provider, so this line must stay after the auth
      // manager's line.
      this.errorActionProvider = DoubleCheck.provider(ErrorAction_Factory.create(authManagerProvider, provideDefaultSharedPreferencesProvider, provideEventBusProvider, gsonSerializerProvider));
      this.provideApiInterceptorProvider = DoubleCheck.provider(ApiModule_ProvideApiInterceptorFactory.create(apiModule, provideDefaultSharedPreferencesProvider, provideApplicationProvider));
      // Network chain: preferences and application feed the interceptor, the interceptor feeds
      // this HTTP client, and the client feeds Retrofit on the next line.
      this.provideOkHttpClientProvider = DoubleCheck.provider(DataModule_ProvideOkHttpClientFactory.create(dataModule, provideApplicationProvider, provideApiInterceptorProvider));
      this.provideRetrofitProvider = DoubleCheck.provider(ApiModule_ProvideRetrofitFactory.create(apiModule, provideOkHttpClientProvider, provideConverterProvider, provideRxJavaCallAdapterFactoryProvider));
      // The user service comes from the memoized Retrofit, so every service call shares one client
      // and one interceptor.
      this.provideUserServiceProvider = DoubleCheck.provider(ApiModule_ProvideUserServiceFactory.create(apiModule, provideRetrofitProvider));
      // The user manager needs both the end of the network chain and the error action, so it is
      // built after both.
      this.userManagerProvider = DoubleCheck.provider(UserManager_Factory.create(provideUserServiceProvider, provideDataCacheProvider, provideDefaultSharedPreferencesProvider, errorActionProvider, provideEventBusProvider, gsonSerializerProvider, compositeDisposableProvider));
      // The request manager depends only on the app module, so no earlier provider has to precede
      // it.
      this.provideRequestManagerProvider = DoubleCheck.provider(AppModule_ProvideRequestManagerFactory.create(appModule));
    }

    /**
     * Fills nine fields in turn. Because the providers are memoized, every activity injected by
     * this component gets the same disposables, cache, bus and managers, while preferences come
     * from a fresh module call each time.
     */
    public final BaseActivity injectBaseActivity(BaseActivity instance) {
      BaseActivity_MembersInjector.injectDisposables(instance, (CompositeDisposable) compositeDisposableProvider.get());
      BaseActivity_MembersInjector.injectGson(instance, (Gson) gsonSerializerProvider.get());
      BaseActivity_MembersInjector.injectDataCache(instance, (DataCache) provideDataCacheProvider.get());
      BaseActivity_MembersInjector.injectPreferences(instance, provideDefaultSharedPreferences());
      BaseActivity_MembersInjector.injectEventBus(instance, (EventBus) provideEventBusProvider.get());
      BaseActivity_MembersInjector.injectErrorAction(instance, (ErrorAction) errorActionProvider.get());
      BaseActivity_MembersInjector.injectAuthManager(instance, (AuthManager) authManagerProvider.get());
      BaseActivity_MembersInjector.injectUserManager(instance, (UserManager) userManagerProvider.get());
      BaseActivity_MembersInjector.injectRequestManager(instance, (RequestManager) provideRequestManagerProvider.get());
      return instance;
    }

    /**
     * Injects the same nine values as the activity helper, through the alternate activity's
     * injector.
     */
    public final BaseActivityAlt injectBaseActivityAlt(BaseActivityAlt instance) {
      BaseActivityAlt_MembersInjector.injectDisposables(instance, (CompositeDisposable) compositeDisposableProvider.get());
      BaseActivityAlt_MembersInjector.injectGson(instance, (Gson) gsonSerializerProvider.get());
      BaseActivityAlt_MembersInjector.injectDataCache(instance, (DataCache) provideDataCacheProvider.get());
      BaseActivityAlt_MembersInjector.injectPreferences(instance, provideDefaultSharedPreferences());
      BaseActivityAlt_MembersInjector.injectEventBus(instance, (EventBus) provideEventBusProvider.get());
      BaseActivityAlt_MembersInjector.injectErrorAction(instance, (ErrorAction) errorActionProvider.get());
      BaseActivityAlt_MembersInjector.injectAuthManager(instance, (AuthManager) authManagerProvider.get());
      BaseActivityAlt_MembersInjector.injectUserManager(instance, (UserManager) userManagerProvider.get());
      BaseActivityAlt_MembersInjector.injectRequestManager(instance, (RequestManager) provideRequestManagerProvider.get());
      return instance;
    }

    /**
     * Dialogs get six values. Unlike activities, they receive an input method manager but no
     * cache, preferences, auth manager or request manager.
     */
    public final BaseDialogFragment injectBaseDialogFragment(BaseDialogFragment instance) {
      BaseDialogFragment_MembersInjector.injectErrorAction(instance, (ErrorAction) errorActionProvider.get());
      BaseDialogFragment_MembersInjector.injectInputMethodManager(instance, provideInputMethodManager());
      BaseDialogFragment_MembersInjector.injectEventBus(instance, (EventBus) provideEventBusProvider.get());
      BaseDialogFragment_MembersInjector.injectGson(instance, (Gson) gsonSerializerProvider.get());
      BaseDialogFragment_MembersInjector.injectUserManager(instance, (UserManager) userManagerProvider.get());
      BaseDialogFragment_MembersInjector.injectDisposables(instance, (CompositeDisposable) compositeDisposableProvider.get());
      return instance;
    }

    /**
     * Fragments receive nine values, including the input method manager. Unlike the alternate
     * fragment below, they get no CompositeDisposable.
     */
    public final BaseFragment injectBaseFragment(BaseFragment instance) {
      BaseFragment_MembersInjector.injectPreferences(instance, provideDefaultSharedPreferences());
      BaseFragment_MembersInjector.injectEventBus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.injectDataCache(instance, (DataCache) provideDataCacheProvider.get());
      BaseFragment_MembersInjector.injectErrorAction(instance, (ErrorAction) errorActionProvider.get());
      BaseFragment_MembersInjector.injectAuthManager(instance, (AuthManager) authManagerProvider.get());
      BaseFragment_MembersInjector.injectUserManager(instance, (UserManager) userManagerProvider.get());
      BaseFragment_MembersInjector.injectInputMethodManager(instance, provideInputMethodManager());
      BaseFragment_MembersInjector.injectGson(instance, (Gson) gsonSerializerProvider.get());
      BaseFragment_MembersInjector.injectRequestManager(instance, (RequestManager) provideRequestManagerProvider.get());
      return instance;
    }

    /**
     * Injects ten values: everything the fragment helper injects plus the shared disposables.
     */
    public final BaseFragmentAlt injectBaseFragmentAlt(BaseFragmentAlt instance) {
      BaseFragmentAlt_MembersInjector.injectDisposables(instance, (CompositeDisposable) compositeDisposableProvider.get());
      BaseFragmentAlt_MembersInjector.injectPreferences(instance, provideDefaultSharedPreferences());
      BaseFragmentAlt_MembersInjector.injectEventBus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragmentAlt_MembersInjector.injectDataCache(instance, (DataCache) provideDataCacheProvider.get());
      BaseFragmentAlt_MembersInjector.injectErrorAction(instance, (ErrorAction) errorActionProvider.get());
      BaseFragmentAlt_MembersInjector.injectAuthManager(instance, (AuthManager) authManagerProvider.get());
      BaseFragmentAlt_MembersInjector.injectUserManager(instance, (UserManager) userManagerProvider.get());
      BaseFragmentAlt_MembersInjector.injectInputMethodManager(instance, provideInputMethodManager());
      BaseFragmentAlt_MembersInjector.injectGson(instance, (Gson) gsonSerializerProvider.get());
      BaseFragmentAlt_MembersInjector.injectRequestManager(instance, (RequestManager) provideRequestManagerProvider.get());
      return instance;
    }


    /**
     * Returns the InputMethodManager provided by the {@link AndroidModule}
     */
    public InputMethodManager provideInputMethodManager() {
      // Resolves the manager on every call from the shared application context, because no
      // provider field caches this binding.
      return AndroidModule_ProvideInputMethodManagerFactory.create(androidModule, (Context) provideAppContextProvider.get());
    }


    public SharedPreferences provideDefaultSharedPreferences() {
      // Calls the module method directly with the memoized application context, the same method
      // that the unwrapped preferences provider reaches.
      return AppModule_ProvideDefaultSharedPreferencesFactory.provideDefaultSharedPreferences(this.appModule, (Context) this.provideAppContextProvider.get());
    }
  }
}
