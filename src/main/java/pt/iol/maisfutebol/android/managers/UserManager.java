/*
 * Wraps UserService calls for the signed-in user's profile and keeps the last known profile in
 * DataCache under "cp_user_profile". The network methods return cold Singles that run on io and
 * deliver on the main thread. Each hands errors to the shared ErrorAction through doOnError, which
 * still passes them on to subscribers. fetchProfile, updateProfile and updateRegisterProfile
 * overwrite the cached profile on success, while getCurrentProfile, isPremium and isUserLoggedIn
 * read only that cache. logout wipes both the preferences and the cache.
 */
package pt.iol.maisfutebol.android.managers;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pt.iol.maisfutebol.android.cache.DataCache;
import pt.iol.maisfutebol.android.network.client.action.ErrorAction;
import pt.iol.maisfutebol.android.network.client.apiservices.UserService;
import pt.iol.maisfutebol.android.network.models.user.Profile;
import pt.iol.maisfutebol.android.network.models.user.UpdateProfile;
import pt.iol.maisfutebol.android.network.models.user.UpdateRegisterProfile;

public class UserManager
{
    public final UserService userService;
    public final DataCache cache;
    public final SharedPreferences preferences;
    public final ErrorAction errorAction;
    public final EventBus eventBus;
    public final Gson gson;
    public final CompositeDisposable disposables;

    public UserManager(UserService userService, DataCache cache,
                       SharedPreferences preferences, ErrorAction errorAction, EventBus eventBus, Gson gson
            , CompositeDisposable disposables)
    {
        this.userService = userService;
        this.cache = cache;
        this.preferences = preferences;
        this.errorAction = errorAction;
        this.eventBus = eventBus;
        this.gson = gson;
        this.disposables = disposables;
    }

    /**
     * Removes every key in these preferences and empties the whole cache, not just the profile
     * entry.
     */
    public void logout()
    {
        // apply clears the in-memory values at once and writes to disk in the background.
        preferences.edit().clear().apply();
        cache.clear();
    }

    public Single<ResponseBody> deleteProfile(String uuid)
    {
        return userService.deleteProfile(uuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(errorAction);
    }

    /**
     * Never returns null: without a cached entry it returns a fresh Profile, which is not stored
     * in the cache.
     */
    public Profile getCurrentProfile()
    {
        Profile profile;
        if(cache.get("cp_user_profile", Profile.class) != null)
        {
            profile = (Profile) cache.get("cp_user_profile", Profile.class);
        } else
        {
            profile = new Profile();
        }
        return profile;
    }

    /**
     * The token is passed to the service unchanged; parsing and caching happen in map on the main
     * thread because observeOn comes first.
     */
    public Single<Profile> fetchProfile(String access_token)
    {
        return userService.getProfile(access_token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<JsonObject, Profile>()
                {
                    @Override
                    public Profile apply(JsonObject jsonObject)
                    {
                        Profile profile = gson.fromJson(jsonObject, Profile.class);
                        cache.put("cp_user_profile", profile);
                        return profile;
                    }
                })
                .doOnError(errorAction);
    }

    /**
     * getCurrentProfile never returns null, so the result rests only on the cached profile's
     * premium flag.
     */
    public boolean isPremium()
    {
        return getCurrentProfile() != null && getCurrentProfile().getUserIsPremium();
    }

    /**
     * Replaces any cached profile; this is the way to cache the result of updateProfilePhoto.
     */
    public void cacheProfile(Profile profile)
    {
        cache.put("cp_user_profile", profile);
    }

    /**
     * Clears the whole cache, the profile with it; unlike logout, the preferences stay.
     */
    public void clearProfile()
    {
        cache.clear();
    }

    /**
     * A cached profile with an id means a signed-in user.
     */
    public boolean isUserLoggedIn()
    {
        // TextUtils.isEmpty is true for both null and "", so a profile whose id is null or empty
        // counts as signed out.
        return !TextUtils.isEmpty(getCurrentProfile().getId());
    }

    public Single<Profile> updateProfile(String uuid, UpdateProfile data)
    {
        return userService.updateProfile(uuid, data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<JsonObject, Profile>()
                {
                    @Override
                    public Profile apply(JsonObject jsonObject)
                    {
                        Profile profile = gson.fromJson(jsonObject, Profile.class);
                        cache.put("cp_user_profile", profile);
                        return profile;
                    }
                })
                .doOnError(errorAction);
    }

    /**
     * Unlike the other update methods, the parsed profile is returned but not written to the
     * cache.
     */
    public Single<Profile> updateProfilePhoto(String uuid, MultipartBody.Part file)
    {
        return userService.updateProfilePhoto(uuid, file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<JsonObject, Profile>()
                {
                    @Override
                    public Profile apply(JsonObject jsonObject)
                    {
                        return gson.fromJson(jsonObject, Profile.class);
                    }
                })
                .doOnError(errorAction);
    }

    /**
     * Same pipeline as updateProfile, including the cache write, but sends UpdateRegisterProfile
     * data.
     */
    public Single<Profile> updateRegisterProfile(String uuid, UpdateRegisterProfile data)
    {
        return userService.updateRegisterProfile(uuid, data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<JsonObject, Profile>()
                {
                    @Override
                    public Profile apply(JsonObject jsonObject)
                    {
                        Profile profile = gson.fromJson(jsonObject, Profile.class);
                        cache.put("cp_user_profile", profile);
                        return profile;
                    }
                })
                .doOnError(errorAction);
    }
}
