/*
 * Hands Dagger the View stored in a ViewModule and refuses to return null.
 */
package pt.iol.maisfutebol.android.common.di.modules;

import android.view.View;

import dagger.internal.Factory;

public final class ViewModule_ViewFactory implements Factory<View> {
  private final ViewModule module;

  public ViewModule_ViewFactory(ViewModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public View get() {
    // No provider is involved, so every call returns the same View that the module was built with.
    View provided = module.view();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<View> create(ViewModule module) {
    return new ViewModule_ViewFactory(module);
  }
}
