/*
 * Provider for the app's SharedPreferences. Each get() takes a Context from contextProvider, asks
 * AppModule to open the private MFSharedPreferences file from it, and null-checks the result.
 */
package pt.iol.maisfutebol.android.modules;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideDefaultSharedPreferencesFactory implements Provider<SharedPreferences> {
  public final AppModule module;

  public final Provider<Context> contextProvider;

  public AppModule_ProvideDefaultSharedPreferencesFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // The context is fetched on each call, so the context provider must be ready before the first
    // get().
    return provideDefaultSharedPreferences(module, contextProvider.get());
  }

  public static AppModule_ProvideDefaultSharedPreferencesFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideDefaultSharedPreferencesFactory(module, contextProvider);
  }

  /**
   * Static variant for callers that already hold a Context.
   */
  public static SharedPreferences provideDefaultSharedPreferences(AppModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.getDefaultSharedPreferences(context));
  }
}
