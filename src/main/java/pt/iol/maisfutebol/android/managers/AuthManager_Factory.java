/*
 * Dagger provider that builds an AuthManager from nine dependency providers, which are stored in
 * constructor order and read afresh on each get(). create and the constructor are interchangeable
 * ways to assemble it, and newInstance is the single place that calls the AuthManager constructor.
 * Whether the dependencies themselves are shared depends only on the providers passed in, since
 * this class adds no scoping of its own.
 */
package pt.iol.maisfutebol.android.managers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Provider;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;

import pt.iol.maisfutebol.android.cache.DataCache;

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Provider for AuthManager. Each get() builds a new instance, and nothing is kept here between
 * calls.
 */
public final class AuthManager_Factory implements Provider<AuthManager> {
  /**
   * The fields follow the order of the AuthManager constructor's parameters, which get() relies on
   * when it passes values by position.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<RxJava3CallAdapterFactory> rxJava3CallAdapterFactoryProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<DataCache> cacheProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CompositeDisposable> disposablesProvider;

  /**
   * No argument is checked, so a null provider fails only when get() first dereferences it, with a
   * NullPointerException.
   */
  public AuthManager_Factory(
      Provider<Application> applicationProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<Context> contextProvider,
      Provider<RxJava3CallAdapterFactory> rxJava3CallAdapterFactoryProvider,
      Provider<EventBus> eventBusProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<DataCache> cacheProvider,
      Provider<Gson> gsonProvider,
      Provider<CompositeDisposable> disposablesProvider) {
    this.applicationProvider = applicationProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.contextProvider = contextProvider;
    this.rxJava3CallAdapterFactoryProvider = rxJava3CallAdapterFactoryProvider;
    this.eventBusProvider = eventBusProvider;
    this.preferencesProvider = preferencesProvider;
    this.cacheProvider = cacheProvider;
    this.gsonProvider = gsonProvider;
    this.disposablesProvider = disposablesProvider;
  }

  @Override
  public AuthManager get() {
    // Java evaluates arguments left to right, so the providers are queried in this order,
    // application first and disposables last. A provider that throws stops the rest, and no
    // AuthManager is made. Every get() repeats all nine lookups.
    return newInstance(applicationProvider.get(), gsonConverterFactoryProvider.get(), contextProvider.get(), rxJava3CallAdapterFactoryProvider.get(), eventBusProvider.get(), preferencesProvider.get(), cacheProvider.get(), gsonProvider.get(), disposablesProvider.get());
  }

  public static AuthManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<Context> contextProvider,
      Provider<RxJava3CallAdapterFactory> rxJava3CallAdapterFactoryProvider,
      Provider<EventBus> eventBusProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<DataCache> cacheProvider,
      Provider<Gson> gsonProvider,
      Provider<CompositeDisposable> disposablesProvider) {
    // Only forwards to the constructor, taking the providers in the same order.
    return new AuthManager_Factory(applicationProvider, gsonConverterFactoryProvider, contextProvider, rxJava3CallAdapterFactoryProvider, eventBusProvider, preferencesProvider, cacheProvider, gsonProvider, disposablesProvider);
  }

  /**
   * Builds directly from ready values, bypassing the providers. The argument order mirrors the
   * AuthManager constructor.
   */
  public static AuthManager newInstance(Application application,
      GsonConverterFactory gsonConverterFactory, Context context,
      RxJava3CallAdapterFactory rxJava3CallAdapterFactory, EventBus eventBus,
      SharedPreferences preferences, DataCache cache, Gson gson,
      CompositeDisposable disposables) {
    // Both get() and direct callers pass through this line, so a change to the AuthManager
    // constructor means updating this call and keeping the parameter lists above in step.
    return new AuthManager(application, gsonConverterFactory, context, rxJava3CallAdapterFactory, eventBus, preferences, cache, gson, disposables);
  }
}
