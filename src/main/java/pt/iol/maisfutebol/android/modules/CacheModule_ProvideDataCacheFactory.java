/*
 * Provider for DataCache. Each get() resolves a Context from contextProvider and passes it to
 * CacheModule.createDataCache, which constructs a new DataCache each time, and then null-checks
 * the result.
 */
package pt.iol.maisfutebol.android.modules;

import android.content.Context;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import pt.iol.maisfutebol.android.cache.DataCache;

public final class CacheModule_ProvideDataCacheFactory implements Provider<DataCache> {
  public final CacheModule module;

  public final Provider<Context> contextProvider;

  public CacheModule_ProvideDataCacheFactory(CacheModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DataCache get() {
    // The context is taken from its provider on every call.
    return provideDataCache(module, contextProvider.get());
  }

  public static CacheModule_ProvideDataCacheFactory create(CacheModule module,
      Provider<Context> contextProvider) {
    return new CacheModule_ProvideDataCacheFactory(module, contextProvider);
  }

  /**
   * Static form for callers that already hold a Context and the module.
   */
  public static DataCache provideDataCache(CacheModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.createDataCache(context));
  }
}
