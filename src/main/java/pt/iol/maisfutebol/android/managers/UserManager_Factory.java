/*
 * Builds UserManager instances for Dagger from seven providers, one per constructor argument. Each
 * get() asks every provider for a value and constructs a new UserManager, so any reuse of
 * instances depends on the providers or the caller. create is a static alias for the constructor,
 * and newInstance is the plain constructor call for callers that already hold the values.
 */
package pt.iol.maisfutebol.android.managers;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Provider;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;

import pt.iol.maisfutebol.android.cache.DataCache;
import pt.iol.maisfutebol.android.network.client.action.ErrorAction;
import pt.iol.maisfutebol.android.network.client.apiservices.UserService;

public final class UserManager_Factory implements Provider<UserManager> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<DataCache> cacheProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<ErrorAction> errorActionProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CompositeDisposable> disposablesProvider;

  public UserManager_Factory(
      Provider<UserService> userServiceProvider,
      Provider<DataCache> cacheProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ErrorAction> errorActionProvider,
      Provider<EventBus> eventBusProvider,
      Provider<Gson> gsonProvider,
      Provider<CompositeDisposable> disposablesProvider) {
    this.userServiceProvider = userServiceProvider;
    this.cacheProvider = cacheProvider;
    this.preferencesProvider = preferencesProvider;
    this.errorActionProvider = errorActionProvider;
    this.eventBusProvider = eventBusProvider;
    this.gsonProvider = gsonProvider;
    this.disposablesProvider = disposablesProvider;
  }

  /**
   * Providers are queried in constructor parameter order on every call; a provider that throws
   * stops construction.
   */
  @Override
  public UserManager get() {
    return newInstance(userServiceProvider.get(), cacheProvider.get(), preferencesProvider.get(), errorActionProvider.get(), eventBusProvider.get(), gsonProvider.get(), disposablesProvider.get());
  }

  public static UserManager_Factory create(
      Provider<UserService> userServiceProvider,
      Provider<DataCache> cacheProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ErrorAction> errorActionProvider,
      Provider<EventBus> eventBusProvider,
      Provider<Gson> gsonProvider,
      Provider<CompositeDisposable> disposablesProvider) {
    return new UserManager_Factory(userServiceProvider, cacheProvider, preferencesProvider, errorActionProvider, eventBusProvider, gsonProvider, disposablesProvider);
  }

  /**
   * Arguments go to the UserManager constructor in the same order, so the two parameter lists must
   * stay aligned.
   */
  public static UserManager newInstance(UserService userService, DataCache cache,
      SharedPreferences preferences, ErrorAction errorAction, EventBus eventBus, Gson gson,
      CompositeDisposable disposables) {
    return new UserManager(userService, cache, preferences, errorAction, eventBus, gson, disposables);
  }
}
