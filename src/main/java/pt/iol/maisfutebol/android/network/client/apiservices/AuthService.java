package pt.iol.maisfutebol.android.network.client.apiservices;

import com.google.gson.JsonElement;

import io.reactivex.rxjava3.core.Single;

import pt.iol.maisfutebol.android.network.models.user.RegisterProfile;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every URL here is absolute, so Retrofit ignores its base URL for these calls.
 */
public interface AuthService {

    /**
     * authenticate, refreshToken and loginService all post form fields to the same token endpoint.
     * Only grant_type and the set of fields sent tell the flows apart.
     */
    @POST("https://services.publisher.example/oauth/token")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    Single<JsonElement> authenticate(@Field("grant_type") String grantType, @Field("username") String email, @Field("password") String password);

    @POST("https://services.publisher.example/oauth/token")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    Single<JsonElement> refreshToken(@Field("grant_type") String grantType, @Field("refresh_token") String refreshToken);

    /**
     * Field names are sent exactly as written, including social_token and access_token with their
     * underscores.
     */
    @POST("https://services.publisher.example/oauth/token")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    Single<JsonElement> loginService(@Field("grant_type") String grantType, @Field("network") String network, @Field("social_token") String social_token, @Field("access_token") String access_token, @Field("app") String app);


    /**
     * service to perform the registration on server side
     * @param body RegisterProfile parameter with user's information
     * @return the server's JSON response
     */
    @POST("https://services.publisher.example/register?clientId=mcd-no-nonio-android")
    @Headers({"Accept: application/json", "Content-Type: application/json; charset=utf-8"})
    Single<JsonElement> register(@Body RegisterProfile body);


    /** this is the endpoint that can be used to send the recover password link to an user by email
     * @param email the user's email
     */
    @GET("https://services.publisher.example/recover/request?clientId=mcd-no-nonio-android")
    @Headers({"Accept: application/json", "Content-Type: application/json; charset=utf-8", "origin: https://sports.publisher.example"})
    Single<JsonElement> recoverPassword(@Query("email") String email);
}
