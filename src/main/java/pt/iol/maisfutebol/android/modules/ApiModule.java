/*
 * Builds the network stack in dependency order. A default Gson feeds the converter factory. That
 * factory, the OkHttp client and the RxJava3 call adapter configure Retrofit, and Retrofit then
 * implements UserService. It also builds the ApiInterceptor from preferences and the application.
 */
package pt.iol.maisfutebol.android.modules;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import pt.iol.maisfutebol.android.network.client.apiservices.UserService;
import pt.iol.maisfutebol.android.network.client.interceptors.ApiInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiModule {

    public ApiInterceptor createApiInterceptor(SharedPreferences sharedPreferences, Application context) {
        return new ApiInterceptor(sharedPreferences, context);
    }

    public GsonConverterFactory createGsonConverterFactory(Gson gson){
        return GsonConverterFactory.create(gson);
    }

    public Gson createGson(){
        return new GsonBuilder().create();
    }

    public Retrofit createRetrofit(OkHttpClient client, GsonConverterFactory converterFactory,
                            RxJava3CallAdapterFactory callAdapterFactory){
        // All relative service paths resolve against this fixed base, which Retrofit requires to
        // end in a slash.
        return new Retrofit.Builder()
                .client(client)
                .baseUrl("https://services.sportsnews.example/")
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(callAdapterFactory)
                .build();
    }

    public RxJava3CallAdapterFactory createRxJavaCallAdapterFactory(){
        return RxJava3CallAdapterFactory.create();
    }

    /**
     * Retrofit turns the annotated UserService interface into an implementation backed by this
     * Retrofit instance.
     */
    public UserService createUserService(Retrofit retrofit){
        return retrofit.create(UserService.class);
    }

}
