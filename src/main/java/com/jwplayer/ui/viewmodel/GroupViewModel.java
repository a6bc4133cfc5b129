/*
 * Base for view models of a UI group, exposing item list, visibility and state as LiveData and
 * naming their UiGroup through getUiGroup. Any data change only triggers a refresh through the
 * listener held by the parent class.
 */
package com.jwplayer.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.ui.AutoHideListener;
import com.jwplayer.ui.UiComponent;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;

import java.util.ArrayList;

public abstract class GroupViewModel<T> extends ComponentViewModel2 implements UiComponent {

  public MutableLiveData items = new MutableLiveData();

  public MutableLiveData visible = new MutableLiveData();

  public MutableLiveData state = new MutableLiveData();

  public UiGroup group;

  public GroupViewModel(ControlsEventDispatcher controlsEventDispatcher, UiGroup uiGroup, AutoHideListener autoHideListener) {
    super(controlsEventDispatcher, autoHideListener);
    this.group = uiGroup;
  }

  /**
   * Subclasses receive data of type T here; the base version ignores the data and just refreshes.
   */
  public void onDataChanged(T data) {
    refresh();
  }

  public LiveData getVisible() {
    return this.visible;
  }

  public LiveData getItems() {
    return this.items;
  }

  @Override
  public final UiGroup getUiGroup() {
    return this.group;
  }

  @Override
  public void attach(PlayerConfig playerConfig) {
    super.attach(playerConfig);
    // Each attach replaces items with a new empty list, so entries from an earlier attach are
    // dropped; before the first attach it holds no value.
    this.items.setValue(new ArrayList());
  }

}
