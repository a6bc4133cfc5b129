/*
 * Runs one ads-enabled check and hands its result to every registered listener. A single instance
 * is kept in a static field until a destroy event clears it. The first addListener call moves the
 * state from UNSTARTED to PENDING and starts an AdsEnabledTask that is given this loader, and
 * listeners added while PENDING wait in the set. When setEnabled is called, it stores the result,
 * marks the state COMPLETE and posts a call to each waiting listener on the handler. Listeners
 * added after that get the stored result posted to them directly.
 */
package com.jwplayer.ads;

import android.os.Handler;

import com.jwplayer.ads.setup.AdsConfig;
import com.jwplayer.ads.setup.AdsRequestFactory;
import com.jwplayer.lifecycle.LifecycleDestroyObserver;
import com.jwplayer.lifecycle.LifecycleEvent;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class SharedAdsLoader implements AdsEnabledListener, LifecycleDestroyObserver {
  public static SharedAdsLoader instance;
  public final Handler handler;
  public final Set listeners;
  public final AdsRequestFactory adsRequestFactory;
  public final AdsConfig adsConfig;
  public final String adTag;

  public LoadState state;
  public boolean enabled;

  /**
   * Arguments after the first call are ignored, because the existing instance keeps its original
   * dispatcher, handler, config and tag.
   */
  public static SharedAdsLoader getInstance(LifecycleEventDispatcher dispatcher, Handler handler, AdsConfig adsConfig, String adTag) {
    if (instance == null) {
      AdsRequestFactory requestor = new AdsRequestFactory();
      instance = new SharedAdsLoader(dispatcher, handler, requestor, adsConfig, adTag);
    }

    return instance;
  }

  public SharedAdsLoader(LifecycleEventDispatcher dispatcher, Handler handler, AdsRequestFactory factory, AdsConfig adsConfig, String adTag) {
    this.listeners = new CopyOnWriteArraySet();
    this.state = LoadState.UNSTARTED;
    this.enabled = false;
    this.handler = handler;
    this.adsRequestFactory = factory;
    this.adsConfig = adsConfig;
    this.adTag = adTag;
    dispatcher.addObserver(LifecycleEvent.ON_DESTROY, this);
  }

  public final void addListener(AdsEnabledListener listener) {
    switch(this.state) {
    case UNSTARTED:
      this.state = LoadState.PENDING;
      this.listeners.add(listener);
      AdsEnabledTask task = new AdsEnabledTask(this.adsRequestFactory, this, this.adTag);
      // Only the UNSTARTED case starts a task, and nothing here moves the state back to UNSTARTED,
      // so one instance launches at most one check.
      task.execute(new Void[0]);
      return;
    case PENDING:
      this.listeners.add(listener);
      return;
    case COMPLETE:
      // When complete, the stored result is posted to the handler instead of being delivered in
      // this call, and the listener is not added to the set.
      this.handler.post(() -> postNotifyListener(listener));
    }

  }

  public final void notifyListener(AdsEnabledListener listener) {
    listener.setEnabled(this.enabled);
  }

  public final void postNotifyListener(AdsEnabledListener listener) {
    listener.setEnabled(this.enabled);
  }

  @Override
  public final void onDestroy() {
    // Only the static reference is dropped, so the next getInstance call builds a new loader that
    // runs a new check.
    instance = null;
  }

  @Override
  public final void setEnabled(boolean enabled) {
    // Listeners are not removed after notification, so each call to setEnabled posts to every
    // listener in the set.
    this.enabled = enabled;
    this.state = LoadState.COMPLETE;
    Iterator iterator = this.listeners.iterator();

    while(iterator.hasNext()) {
      AdsEnabledListener listener = (AdsEnabledListener)iterator.next();
      // Posting means each listener runs later on the handler's thread, not inside this call.
      this.handler.post(() -> notifyListener(listener));
    }

  }

  public static enum LoadState {
    UNSTARTED,
    PENDING,
    COMPLETE;

    private LoadState() {
    }
  }
}
