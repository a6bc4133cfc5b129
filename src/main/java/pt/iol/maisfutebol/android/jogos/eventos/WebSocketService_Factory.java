/*
 * Builds WebSocketService instances for injection, passing the Gson taken from its provider.
 */
package pt.iol.maisfutebol.android.jogos.eventos;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebSocketService_Factory implements Factory<WebSocketService> {
  private final Provider<Gson> gsonProvider;

  public WebSocketService_Factory(Provider<Gson> gsonProvider) {  
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public WebSocketService get() {  
    return new WebSocketService(gsonProvider.get());
  }

  public static Factory<WebSocketService> create(Provider<Gson> gsonProvider) {  
    return new WebSocketService_Factory(gsonProvider);
  }
}
