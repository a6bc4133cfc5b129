/*
 * Static setters that assign each dependency to its public field on a BaseActivity instance, one
 * method per field. The field names match those of the BaseActivityAlt injector except for the
 * Glide request manager. The setters hold no state and run in any order.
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

public abstract class BaseActivity_MembersInjector {

    public static void injectDataCache(BaseActivity instance, DataCache dataCache) {
        instance.dataCache = dataCache;
    }

    public static void injectDisposables(BaseActivity instance, CompositeDisposable disposables) {
        instance.disposables = disposables;
    }

    public static void injectAuthManager(BaseActivity instance, AuthManager authManager) {
        instance.authManager = authManager;
    }


    public static void injectErrorAction(BaseActivity instance, ErrorAction errorAction) {
        instance.errorAction = errorAction;
    }

    public static void injectRequestManager(BaseActivity instance, RequestManager requestManager) {
        // The RequestManager goes into the field named glideRequestManager, unlike the
        // requestManager field used by BaseActivityAlt.
        instance.glideRequestManager = requestManager;
    }

    public static void injectUserManager(BaseActivity instance, UserManager userManager) {
        instance.userManager = userManager;
    }

    public static void injectGson(BaseActivity instance, Gson gson) {
        instance.gson = gson;
    }

    public static void injectEventBus(BaseActivity instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void injectPreferences(BaseActivity instance, SharedPreferences preferences) {
        instance.preferences = preferences;
    }
}
