/*
 * Sets the injected preferences field on a GcmIntentService from a provider. This happens through
 * an instance made by create() and its injectMembers, or through the static injectPreferences.
 */
package pt.iol.maisfutebol.android.notifications;

import dagger.MembersInjector;

import javax.inject.Provider;

import pt.iol.maisfutebol.android.common.session.MaisFutebolPreferences;

public final class GcmIntentService_MembersInjector implements MembersInjector<GcmIntentService> {
  private final Provider<MaisFutebolPreferences> preferencesProvider;

  public GcmIntentService_MembersInjector(Provider<MaisFutebolPreferences> preferencesProvider) {
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public void injectMembers(GcmIntentService instance) {
    // A null target fails fast with a message instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every injection, so its binding decides whether services share one
    // preferences object.
    instance.preferences = preferencesProvider.get();
  }

  public static MembersInjector<GcmIntentService> create(Provider<MaisFutebolPreferences> preferencesProvider) {
    return new GcmIntentService_MembersInjector(preferencesProvider);
  }

  public static void injectPreferences(GcmIntentService instance, Provider<MaisFutebolPreferences> preferencesProvider) {
    // This static path has no explicit null check, so a null instance throws on the assignment.
    instance.preferences = preferencesProvider.get();
  }
}
