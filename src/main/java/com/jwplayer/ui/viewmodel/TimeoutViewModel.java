/*
 * Holds a main-looper Handler and a runnable that, when run, calls scheduleShow on
 * ControlsAutoHideController, clears its user-interacting flag and sets hiddenLiveData to true.
 * detach cancels a pending run, and release drops the handler and the controller.
 */
package com.jwplayer.ui.viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.configuration.PlayerConfig;

import com.jwplayer.controller.PlaybackController;
import com.jwplayer.ui.ControlsAutoHideController;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;

public final class TimeoutViewModel extends BaseControlsViewModel {
    public Handler handler;
    public Runnable hideRunnable;
    public ControlsAutoHideController playerControls;
    public MutableLiveData<Boolean> hiddenLiveData;
    public final int TIMEOUT_MILLIS = 1000;
    public final PlaybackController analyticsSender;

    public TimeoutViewModel(PlaybackController analyticsSender, ControlsAutoHideController playerControls, ControlsEventDispatcher controlsEventDispatcher) {
        super(controlsEventDispatcher);
        // Reads the fields only when it runs, so creating it before hiddenLiveData is assigned
        // causes no problem.
        this.hideRunnable = new Runnable() {
            @Override
            public void run() {
                TimeoutViewModel.this.playerControls.scheduleShow();
                TimeoutViewModel.this.playerControls.setUserInteracting(false);
                TimeoutViewModel.this.hiddenLiveData.setValue(true);
            }
        };
        // Has no value until hideRunnable first runs.
        this.hiddenLiveData = new MutableLiveData();
        this.analyticsSender = analyticsSender;
        this.playerControls = playerControls;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void attach(PlayerConfig config) {
        super.attach(config);
    }

    @Override
    public void detach() {
        super.detach();
        // Guards against detach after release, which nulls the handler.
        if (this.handler != null) {
            this.handler.removeCallbacks(this.hideRunnable);
        }

    }

    @Override
    public void release() {
        super.release();
        // Pending callbacks are removed only in detach, so detach comes before release.
        this.handler = null;
        this.playerControls = null;
    }
}
