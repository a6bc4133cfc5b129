/*
 * Holds one static helper that assigns a Gson to an ErrorAction's public field after the object is
 * constructed.
 */
package pt.iol.maisfutebol.android.network.client.action;

import com.google.gson.Gson;

public abstract class ErrorAction_MembersInjector {

  public static void injectGson(ErrorAction instance, Gson gson) {
    instance.gson = gson;
  }
}
