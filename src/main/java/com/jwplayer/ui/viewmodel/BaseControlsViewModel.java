/*
 * Base for control view models that expose visibility and enabled flags as LiveData and follow the
 * player's CONTROLS events. attach hides the view, registers for CONTROLS and enables it. If the
 * model is already attached, attach detaches it first so the listener is not registered twice.
 * Each CONTROLS event copies its controls flag into enabledData. release detaches before dropping
 * the dispatcher, because detach still calls it.
 */
package com.jwplayer.ui.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.ControlsEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.ControlsEventType;

public abstract class BaseControlsViewModel implements VideoPlayerEvents.OnControlsListener {

    @Nullable
    public ControlsEventDispatcher player;

    public MutableLiveData<Boolean> visibleData;
    public MutableLiveData<Boolean> enabledData;
    /**
     * True while the CONTROLS listener is registered, so attach can undo an earlier attach.
     */
    public boolean attached;

    public BaseControlsViewModel(@NonNull ControlsEventDispatcher player) {
        this.player = player;
        visibleData = new MutableLiveData<>(false);
        enabledData = new MutableLiveData<>(false);
    }

    public void release() {
        detach();
        // Cleared only after detach has used it, so attach or detach after release would fail on
        // the null dispatcher.
        player = null;
    }

    @Override
    public void onControlsChanged(@NonNull ControlsEvent event) {
        setEnabled(event.getControls());
    }

    public void attach(@NonNull PlayerConfig playerConfig) {
        if (attached) {
            detach();
        }

        setVisible(false);
        player.addListener(ControlsEventType.CONTROLS, this);

        setEnabled(true);
        attached = true;
    }

    public void setEnabled(Boolean shouldEnable) {
        enabledData.setValue(shouldEnable);
    }

    /**
     * Detach the view model
     */
    public void detach() {
        player.removeListener(ControlsEventType.CONTROLS, this);
        attached = false;
    }

    public LiveData<Boolean> getVisibleData() {
        return visibleData;
    }

    public void setVisible(Boolean isVisible) {
        Boolean current = visibleData.getValue();
        boolean currentVisible = current != null && current;
        // Null on either side counts as hidden. With a stored false, setVisible(null) is skipped,
        // but when the stored value is null any call is written through.
        boolean newVisible = isVisible != null && isVisible;
        // Skip unchanged values, unless no value has been set yet
        if (currentVisible == newVisible && visibleData.getValue() != null) {
            return;
        }
        visibleData.setValue(isVisible);
    }
}
