package pt.iol.maisfutebol.android.network.client.apiservices;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.core.Single;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import pt.iol.maisfutebol.android.network.models.user.UpdateProfile;
import pt.iol.maisfutebol.android.network.models.user.UpdateRegisterProfile;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Profile of the signed-in user, who is named by the OAuth access token. Paths are relative to
 * ApiModule's base URL. Both update bodies use the same JSON keys, so they share one endpoint,
 * which changes only the keys sent; each update answers with the whole profile.
 */
public interface UserService {

    @GET("user/profile")
    Single<JsonObject> getProfile(@Query("access_token") String accessToken);

    @PUT("user/profile")
    Single<JsonObject> updateProfile(@Query("access_token") String accessToken, @Body UpdateProfile body);

    @PUT("user/profile")
    Single<JsonObject> updateRegisterProfile(@Query("access_token") String accessToken,
                                             @Body UpdateRegisterProfile body);

    @Multipart
    @POST("user/profile/photo")
    Single<JsonObject> updateProfilePhoto(@Query("access_token") String accessToken,
                                          @Part MultipartBody.Part picture);

    @DELETE("user/profile")
    Single<ResponseBody> deleteProfile(@Query("access_token") String accessToken);
}
