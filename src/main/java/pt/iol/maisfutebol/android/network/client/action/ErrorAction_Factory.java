/*
 * Builds ErrorAction instances from four providers. get() pulls the three constructor
 * dependencies, constructs the object and then sets the Gson field through the members injector,
 * so callers of get() receive a fully populated instance. create() and newInstance() are static
 * entry points, and newInstance() skips the field injection.
 */
package pt.iol.maisfutebol.android.network.client.action;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Provider;

import org.greenrobot.eventbus.EventBus;

import pt.iol.maisfutebol.android.managers.AuthManager;

public final class ErrorAction_Factory implements Provider<ErrorAction> {
  public final Provider<AuthManager> authManagerProvider;

  public final Provider<SharedPreferences> sharedPreferencesProvider;

  public final Provider<EventBus> eventBusProvider;

  public final Provider<Gson> gsonProvider;

  public ErrorAction_Factory(Provider<AuthManager> authManagerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<EventBus> eventBusProvider,
      Provider<Gson> gsonProvider) {
    this.authManagerProvider = authManagerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.eventBusProvider = eventBusProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ErrorAction get() {
    // Each provider is queried on every get() call, so whether dependencies are shared between
    // instances depends on how those providers scope them.
    ErrorAction instance = newInstance(authManagerProvider.get(), sharedPreferencesProvider.get(), eventBusProvider.get());
    // Must come after construction; leaving it out leaves gson null on the returned instance.
    ErrorAction_MembersInjector.injectGson(instance, gsonProvider.get());
    return instance;
  }

  public static ErrorAction_Factory create(Provider<AuthManager> authManagerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<EventBus> eventBusProvider,
      Provider<Gson> gsonProvider) {
    return new ErrorAction_Factory(authManagerProvider, sharedPreferencesProvider, eventBusProvider, gsonProvider);
  }

  /**
   * This is the constructor-only path, so the result's gson field is not set here.
   */
  public static ErrorAction newInstance(AuthManager authManager,
      SharedPreferences sharedPreferences, EventBus eventBus) {
    return new ErrorAction(authManager, sharedPreferences, eventBus);
  }
}
