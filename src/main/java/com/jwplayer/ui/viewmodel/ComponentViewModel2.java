/*
 * Base for control view models that forward show and refresh requests to an AutoHideListener given
 * at construction. release clears that listener, so neither method may be called afterwards.
 */
package com.jwplayer.ui.viewmodel;

import com.jwplayer.ui.AutoHideListener;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;

public abstract class ComponentViewModel2 extends BaseControlsViewModel {

  public AutoHideListener listener;

  public ComponentViewModel2(ControlsEventDispatcher controlsEventDispatcher, AutoHideListener autoHideListener) {
    super(controlsEventDispatcher);
    this.listener = autoHideListener;
  }

  public final void show() {
    this.listener.show();
  }

  @Override
  public void release() {
    super.release();
    this.listener = null;
  }

  public final void refresh() {
    this.listener.refresh();
  }

}
