/*
 * Adds show, hide and suppression to component view models, and registers each one with a shared
 * ControlsAutoHideController while it is attached. attach adds the model to the controller's items
 * and detach removes it, so the controller reaches it through the VisibilityTarget show and hide
 * methods. Both methods go through setVisible, which forces false while the model is suppressed.
 */
package com.jwplayer.ui.viewmodel;

import androidx.annotation.NonNull;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.ui.AutoHideListener;
import com.jwplayer.ui.ControlsAutoHideController;
import com.jwplayer.ui.ControlsAutoHideController.VisibilityTarget;
import com.jwplayer.ui.Suppressible;
import com.jwplayer.ui.state.PlayerStateTracker;
import com.longtailvideo.jwplayer.core.PlaybackStateTracker;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;

/**
 * Base for view models whose visibility is driven by the controls and can be suppressed.
 */
public abstract class BaseSettingsViewModel extends ComponentViewModel implements VisibilityTarget, Suppressible {

    public final PlaybackStateTracker playerConfigState;

    @NonNull
    public ControlsAutoHideController controlsView;

    /**
     * Suppression only affects later setVisible calls. Setting it does not hide a view that is
     * already visible.
     */
    public boolean suppressed = false;

    public BaseSettingsViewModel(@NonNull ControlsEventDispatcher player, @NonNull AutoHideListener controlsListener,
                                 @NonNull final PlayerStateTracker controlsState,
                                 @NonNull ControlsAutoHideController controlsVisibilityFacade,
                                 final PlaybackStateTracker playerConfigState) {
        super(player, controlsListener, controlsState);
        this.controlsView = controlsVisibilityFacade;
        this.playerConfigState = playerConfigState;
    }

    @Override
    public void show() {
        setVisible(true);
    }

    @Override
    public final void hide() {
        setVisible(false);
    }

    @Override
    public void release() {
        super.release();
        // While the playback tracker reports an active cast session, the auto-hide controller
        // reference is kept after release. Otherwise it is dropped.
        if (!playerConfigState.castActive) {
            controlsView = null;
        }
    }

    @Override
    public void attach(@NonNull PlayerConfig playerConfig) {
        super.attach(playerConfig);
        controlsView.items.add(this);
    }

    @Override
    public void detach() {
        super.detach();
        controlsView.items.remove(this);
    }

    @Override
    public void setVisible(Boolean value) {
        // value is unboxed here, so it must be non-null. For example, setVisible(true) while
        // suppressed passes false to the base.
        super.setVisible(value && !suppressed);
    }

    @Override
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }
}
