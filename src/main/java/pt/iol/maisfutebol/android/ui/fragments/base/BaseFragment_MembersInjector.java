/*
 * Static setters that assign each injected dependency to the matching public field of a
 * BaseFragment. Each is a bare assignment, so order does not matter and a null argument is stored
 * unchanged; BaseFragment's onPause and onResume then use eventBus and inputMethodManager without
 * null checks.
 */
package pt.iol.maisfutebol.android.ui.fragments.base;

import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;

import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import pt.iol.maisfutebol.android.cache.DataCache;
import pt.iol.maisfutebol.android.managers.AuthManager;
import pt.iol.maisfutebol.android.managers.UserManager;
import pt.iol.maisfutebol.android.network.client.action.ErrorAction;

/**
 * There is no disposables setter because BaseFragment creates its final CompositeDisposable at
 * declaration; navigation and progressDialog are also left out, being set in onAttach and by the
 * progress dialog handler.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public abstract class BaseFragment_MembersInjector {
  public static void injectAuthManager(BaseFragment instance, AuthManager authManager) {
    instance.authManager = authManager;
  }

  public static void injectPreferences(BaseFragment instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectDataCache(BaseFragment instance, DataCache dataCache) {
    instance.dataCache = dataCache;
  }

  public static void injectErrorAction(BaseFragment instance, ErrorAction errorAction) {
    instance.errorAction = errorAction;
  }

  public static void injectGson(BaseFragment instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectEventBus(BaseFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectRequestManager(BaseFragment instance, RequestManager requestManager) {
    instance.requestManager = requestManager;
  }

  public static void injectUserManager(BaseFragment instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  public static void injectInputMethodManager(BaseFragment instance,
      InputMethodManager inputMethodManager) {
    instance.inputMethodManager = inputMethodManager;
  }
}
