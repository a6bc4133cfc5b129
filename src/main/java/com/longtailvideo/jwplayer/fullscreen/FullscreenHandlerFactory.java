/*
 * Builds an ExtensibleFullscreenHandler for a player view shown in a dialog. It pairs system UI
 * and orientation delegates with a layout delegate chosen by the view's ancestors: RecyclerView,
 * then ListView, else a dialog layout. It also arranges for the dialog to be dismissed on
 * lifecycle destroy.
 */
package com.longtailvideo.jwplayer.fullscreen;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

import androidx.lifecycle.Lifecycle;

import com.jwplayer.lifecycle.LifecycleEvent;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.lifecycle.OnDestroyListener;
import com.jwplayer.pub.api.fullscreen.ExtensibleFullscreenHandler;
import com.jwplayer.pub.api.fullscreen.delegates.DeviceOrientationDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.DialogLayoutDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.LayoutDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.ListViewLayoutDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.RecyclerViewLayoutDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.SystemUiDelegate;
import com.jwplayer.setup.config.ClientConfig;
import com.longtailvideo.jwplayer.util.ClassResolver;

public final class FullscreenHandlerFactory {

    public final FullscreenOptions systemUiDelegateFactory;

    public final OrientationDelegateFactory orientationDelegateFactory;

    public final LayoutDelegateFactory layoutDelegateFactory;

    public final ClientConfig clientConfig;

    public FullscreenHandlerFactory(FullscreenOptions systemUiDelegateFactory, LayoutDelegateFactory layoutDelegateFactory, OrientationDelegateFactory orientationDelegateFactory, ClientConfig clientConfig) {
        this.systemUiDelegateFactory = systemUiDelegateFactory;
        this.layoutDelegateFactory = layoutDelegateFactory;
        this.orientationDelegateFactory = orientationDelegateFactory;
        this.clientConfig = clientConfig;
    }

    public final ExtensibleFullscreenHandler createFullscreenHandler(Activity activity, Handler handler, Lifecycle lifecycle, final View view, final Dialog dialog, LifecycleEventDispatcher lifecycleEventDispatcher) {
        // The dialog must be non-null and already have a window, since its decor view is used
        // here.
        SystemUiDelegate systemUiDelegate = new SystemUiDelegate(activity, lifecycle, handler, dialog.getWindow().getDecorView());
        DeviceOrientationDelegate orientationDelegate = new DeviceOrientationDelegate(activity, lifecycle, handler);
        // Dismissing on destroy keeps the fullscreen dialog from outliving its host.
        lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_DESTROY, new OnDestroyListener() {
            @Override
            public final void onDestroy() {
                dialog.dismiss();
            }
        });
        // The class is looked up by name, so RecyclerView support is optional. A null result skips
        // the RecyclerView walk and goes straight to the ListView check.
        Class cls = ClassResolver.findClass("androidx.recyclerview.widget.RecyclerView", "androidx.recyclerview.widget.RecyclerView");
        // 2: inside a RecyclerView, 1: inside a ListView, 0: neither
        int parentType = 0;
        if (!(cls == null)) {
            ViewParent parent = view.getParent();
            // Walks every ancestor up to the root, so a RecyclerView anywhere above the view
            // counts, not just the direct parent.
            while (!(parent == null)) {
                if (cls.isInstance(parent)) {
                    parentType = 2;
                    break;
                }
                parent = parent.getParent();
            }
        }
        // The ListView walk runs only when no RecyclerView was found. For example, a view in a
        // ListView nested inside a RecyclerView still gets type 2.
        if (parentType == 0) {
            for (ViewParent parent2 = view.getParent(); !(parent2 == null); parent2 = parent2.getParent()) {
                if (parent2 instanceof ListView) {
                    parentType = 1;
                    break;
                }
            }
        }
        LayoutDelegate location;
        if (parentType == 1) {
            location = new ListViewLayoutDelegate(view, dialog);
        } else if (parentType == 2) {
            location = new RecyclerViewLayoutDelegate(view, handler, dialog);
        } else {
            // Type 0, a view inside neither list, uses the dialog layout with the client config.
            location = new DialogLayoutDelegate(view, dialog, this.clientConfig);
        }
        return new ExtensibleFullscreenHandler(location, orientationDelegate, systemUiDelegate);
    }

}
