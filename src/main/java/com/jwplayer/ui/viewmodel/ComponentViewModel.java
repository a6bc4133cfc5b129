/*
 * Extends ComponentViewModel2 with a PlayerStateTracker whose state LiveData serves as the
 * visibility stream, and drops that tracker on release once the parent has released its own
 * references.
 */
package com.jwplayer.ui.viewmodel;

import androidx.lifecycle.LiveData;

import com.jwplayer.ui.AutoHideListener;
import com.jwplayer.ui.state.PlayerStateTracker;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;

public abstract class ComponentViewModel extends ComponentViewModel2 {
    public PlayerStateTracker componentModel;

    public ComponentViewModel(ControlsEventDispatcher controlsEventDispatcher, AutoHideListener autoHideListener, PlayerStateTracker componentModel) {
        super(controlsEventDispatcher, autoHideListener);
        this.componentModel = componentModel;
    }

    public LiveData getVisibleLiveData() {
        return this.componentModel.state;
    }

    @Override
    public void release() {
        super.release();
        // After release, getVisibleLiveData dereferences null and throws, so call it only before
        // release.
        this.componentModel = null;
    }
}
