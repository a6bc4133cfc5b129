/*
 * Provider for EventBus. Each get() calls AppModule.createEventBus, which builds a new bus, so
 * events posted on one instance do not reach subscribers of another.
 */
package pt.iol.maisfutebol.android.modules;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import org.greenrobot.eventbus.EventBus;

public final class AppModule_ProvideEventBusFactory implements Provider<EventBus> {
  public final AppModule module;

  public AppModule_ProvideEventBusFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public EventBus get() {
    return provideEventBus(module);
  }

  public static AppModule_ProvideEventBusFactory create(AppModule module) {
    return new AppModule_ProvideEventBusFactory(module);
  }

  /**
   * Null check on the module's result before it is handed out.
   */
  public static EventBus provideEventBus(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createEventBus());
  }
}
