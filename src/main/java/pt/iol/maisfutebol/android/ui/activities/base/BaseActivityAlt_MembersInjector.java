/*
 * Static setters that put each dependency into its public field on a BaseActivityAlt, one method
 * per field. BaseActivityAlt.onCreate relies on these fields, especially preferences and eventBus,
 * being set by injection before it reads them. The setters hold no state and run in any order.
 */
package pt.iol.maisfutebol.android.ui.activities.base;

import android.content.SharedPreferences;

import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;

import pt.iol.maisfutebol.android.cache.DataCache;
import pt.iol.maisfutebol.android.managers.AuthManager;
import pt.iol.maisfutebol.android.managers.UserManager;
import pt.iol.maisfutebol.android.network.client.action.ErrorAction;

/**
 * Abstract with only static members, so it is never instantiated.
 */
public abstract class BaseActivityAlt_MembersInjector {

    public static void injectDataCache(BaseActivityAlt instance, DataCache dataCache) {
        instance.dataCache = dataCache;
    }

    public static void injectDisposables(BaseActivityAlt instance, CompositeDisposable disposables) {
        instance.disposables = disposables;
    }

    public static void injectAuthManager(BaseActivityAlt instance, AuthManager authManager) {
        instance.authManager = authManager;
    }


    public static void injectErrorAction(BaseActivityAlt instance, ErrorAction errorAction) {
        instance.errorAction = errorAction;
    }

    public static void injectRequestManager(BaseActivityAlt instance, RequestManager requestManager) {
        instance.requestManager = requestManager;
    }

    public static void injectUserManager(BaseActivityAlt instance, UserManager userManager) {
        instance.userManager = userManager;
    }

    public static void injectGson(BaseActivityAlt instance, Gson gson) {
        instance.gson = gson;
    }

    public static void injectEventBus(BaseActivityAlt instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    /**
     * Must run before onCreate reads the "consent" flag from preferences.
     */
    public static void injectPreferences(BaseActivityAlt instance, SharedPreferences preferences) {
        instance.preferences = preferences;
    }
}
