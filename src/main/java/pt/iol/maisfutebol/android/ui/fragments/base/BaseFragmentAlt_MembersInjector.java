/*
 * Static setters that copy injected dependencies into the public fields of a BaseFragmentAlt, one
 * field per method. Each is a plain assignment with no checks, so a null value is kept and the
 * calls can run in any order.
 */
package pt.iol.maisfutebol.android.ui.fragments.base;

import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;

import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;

import pt.iol.maisfutebol.android.cache.DataCache;
import pt.iol.maisfutebol.android.managers.AuthManager;
import pt.iol.maisfutebol.android.managers.UserManager;
import pt.iol.maisfutebol.android.network.client.action.ErrorAction;

/**
 * progressDialog and navigation have no setter: the fragment fills navigation in onAttach when the
 * context implements FragmentNavigation, and its show-progress handler creates the dialog.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public abstract class BaseFragmentAlt_MembersInjector {
  public static void injectAuthManager(BaseFragmentAlt instance, AuthManager authManager) {
    instance.authManager = authManager;
  }

  // Unlike BaseFragment, whose disposables field is final and created at declaration,
  // BaseFragmentAlt takes its CompositeDisposable from here, so it stays null if injection is
  // skipped.
  public static void injectDisposables(BaseFragmentAlt instance, CompositeDisposable disposables) {
    instance.disposables = disposables;
  }

  public static void injectPreferences(BaseFragmentAlt instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectDataCache(BaseFragmentAlt instance, DataCache dataCache) {
    instance.dataCache = dataCache;
  }

  public static void injectErrorAction(BaseFragmentAlt instance, ErrorAction errorAction) {
    instance.errorAction = errorAction;
  }

  public static void injectEventBus(BaseFragmentAlt instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectRequestManager(BaseFragmentAlt instance, RequestManager requestManager) {
    instance.requestManager = requestManager;
  }

  public static void injectGson(BaseFragmentAlt instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectInputMethodManager(BaseFragmentAlt instance,
      InputMethodManager inputMethodManager) {
    instance.inputMethodManager = inputMethodManager;
  }

  public static void injectUserManager(BaseFragmentAlt instance, UserManager userManager) {
    instance.userManager = userManager;
  }
}
