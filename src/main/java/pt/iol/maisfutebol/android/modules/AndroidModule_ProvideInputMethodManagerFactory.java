package pt.iol.maisfutebol.android.modules;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class AndroidModule_ProvideInputMethodManagerFactory implements Provider<InputMethodManager> {
  /**
   * Wraps the module call in Preconditions.checkNotNullFromProvides, as the other providers in this package do.
   */
  public static InputMethodManager create(AndroidModule module, Context context) {
    return Preconditions.checkNotNullFromProvides(module.getInputMethodManager(context));
  }
}
