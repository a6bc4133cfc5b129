/*
 * Builds a new MaisFutebolPreferences from the provided Context on each get. The factory keeps no
 * instance, so any reuse of one object must come from outside it.
 */
package pt.iol.maisfutebol.android.common.session;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MaisFutebolPreferences_Factory
    implements Factory<MaisFutebolPreferences> {
  private final Provider<Context> contextProvider;

  public MaisFutebolPreferences_Factory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public MaisFutebolPreferences get() {
    // No null check is needed, because a constructor call cannot yield null.
    return new MaisFutebolPreferences(contextProvider.get());
  }

  public static Factory<MaisFutebolPreferences> create(
      Provider<Context> contextProvider) {
    return new MaisFutebolPreferences_Factory(contextProvider);
  }
}
