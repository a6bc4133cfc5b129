/*
 * Controls logo visibility from the player's logo configuration and hides the logo for the length
 * of each ad break. attach reads the config, makes the logo visible only when one exists, and
 * registers the ad-break listeners that detach removes. setLogoVisible and show defer to the
 * config's hide flag, so a logo configured not to hide keeps the visibility attach gave it outside
 * ads.
 */
package com.jwplayer.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.configuration.LogoConfig;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents$OnAdBreakEndListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents$OnAdBreakStartListener;

import com.jwplayer.ui.AutoHideListener;
import com.jwplayer.ui.ControlsAutoHideController;
import com.jwplayer.ui.state.PlayerStateTracker;

import com.longtailvideo.jwplayer.core.PlaybackStateTracker;
import com.longtailvideo.jwplayer.event.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;

public final class LogoViewModel extends BaseSettingsViewModel implements AdvertisingEvents$OnAdBreakEndListener, AdvertisingEvents$OnAdBreakStartListener {
    public AdEventDispatcher adEvents;
    /**
     * Null until attach, and still null after attach when the player config has no logo; both
     * gating methods read it.
     */
    public LogoConfig logoConfig;
    public MutableLiveData<Boolean> logoVisibleData;

    public LogoViewModel(PlayerStateTracker playerSource, ControlsAutoHideController autoHideSource, AutoHideListener autoHideListener, ControlsEventDispatcher controlsSource, AdEventDispatcher adEventSource, PlaybackStateTracker playbackControlSource) {
        super(controlsSource, autoHideListener, playerSource, autoHideSource, playbackControlSource);
        this.adEvents = adEventSource;
        this.logoVisibleData = new MutableLiveData<>(false);
    }

    public final void setLogoVisible(boolean visible) {
        // Acts when no config is set or its hide flag is true; with getHide() false the call is
        // ignored and the logo keeps its current visibility.
        if (this.logoConfig == null || this.logoConfig.getHide()) {
            this.setVisible(visible);
            if (visible) {
                this.onShown();
            }
        }
    }

    @Override
    public final void show() {
        // Stricter than setLogoVisible: a null config blocks show() here, while setLogoVisible
        // still acts.
        if (this.logoConfig != null && this.logoConfig.getHide()) {
            super.show();
        }
    }

    @Override
    public final void release() {
        super.release();
        this.adEvents = null;
    }

    @Override
    public final void attach(PlayerConfig config) {
        super.attach(config);
        this.logoConfig = config.getLogoConfig();
        // logoVisibleData is written only here, with whether a logo config exists.
        this.logoVisibleData.setValue(this.logoConfig != null);
        this.setVisible(this.logoConfig != null);
        this.adEvents.addListener(AdEventType.AD_BREAK_START, this);
        this.adEvents.addListener(AdEventType.AD_BREAK_END, this);
    }

    @Override
    public final void detach() {
        super.detach();
        this.adEvents.removeListener(AdEventType.AD_BREAK_START, this);
        this.adEvents.removeListener(AdEventType.AD_BREAK_END, this);
    }

    @Override
    public final void onAdBreakStart(AdBreakStartEvent event) {
        this.setVisible(false);
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent event) {
        // After an ad the logo returns to the attach-time rule, not to whatever visibility it had
        // before the break.
        this.setVisible(this.logoConfig != null);
    }
}
