/*
 * Provider for the module's Gson. Each get() calls createGson, which builds a new Gson every time,
 * and the result is null-checked before it is returned.
 */
package pt.iol.maisfutebol.android.modules;

import com.google.gson.Gson;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApiModule_ProvideGsonSerializerFactory implements Provider<Gson> {
  public final ApiModule module;

  public ApiModule_ProvideGsonSerializerFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGsonSerializer(module);
  }

  public static ApiModule_ProvideGsonSerializerFactory create(ApiModule module) {
    return new ApiModule_ProvideGsonSerializerFactory(module);
  }

  /**
   * The static form takes the module directly and needs no other dependencies.
   */
  public static Gson provideGsonSerializer(ApiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createGson());
  }
}
