/*
 * Static setters that write each injected dependency straight into a public field of a
 * BaseDialogFragment. Each one only assigns, so a null argument is stored as is and the calls may
 * run in any order.
 */
package pt.iol.maisfutebol.android.ui.fragments.base;

import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;

import pt.iol.maisfutebol.android.managers.UserManager;
import pt.iol.maisfutebol.android.network.client.action.ErrorAction;

/**
 * No setter exists for firebaseAnalytics, which BaseDialogFragment fills itself in onCreate, so it
 * stays null until then.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public abstract class BaseDialogFragment_MembersInjector {
  public static void injectDisposables(BaseDialogFragment instance, CompositeDisposable disposables) {
    instance.disposables = disposables;
  }

  public static void injectErrorAction(BaseDialogFragment instance, ErrorAction errorAction) {
    instance.errorAction = errorAction;
  }

  public static void injectGson(BaseDialogFragment instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectEventBus(BaseDialogFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectUserManager(BaseDialogFragment instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  public static void injectInputMethodManager(BaseDialogFragment instance,
      InputMethodManager inputMethodManager) {
    instance.inputMethodManager = inputMethodManager;
  }
}
