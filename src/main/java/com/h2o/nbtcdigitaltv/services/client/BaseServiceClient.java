/*
 * Creates Retrofit services with Gson conversion and RxJava call adapters over an OkHttp client
 * whose interceptor may add an Authorization header to each request. Subclasses supply only the
 * host part through getBaseUrl. create builds a fresh client and Retrofit instance on every call
 * and reads the base URL at that moment.
 */
package com.h2o.nbtcdigitaltv.services.client;

import android.content.Context;
import android.text.TextUtils;

import com.h2o.nbtcdigitaltv.storage.AppPreferences;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services for the host named by getBaseUrl(). The system property api.base.url,
 * when set, replaces that host with a full base URL. Requests carry the stored token, if any.
 */
public abstract class BaseServiceClient {

    private final Context context;

    public BaseServiceClient(Context context) {
        this.context = context;
    }

    public abstract String getBaseUrl();

    public <T> T create(Class<T> service) {
        String baseUrl = System.getProperty("api.base.url");
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "http://" + getBaseUrl();
        }

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The token is read per request, not per create, so a login after the
                        // service is built still applies. With no token, the request goes out
                        // unchanged.
                        String token = AppPreferences.getToken(context);
                        if (!TextUtils.isEmpty(token)) {
                            request = request.newBuilder()
                                    .header("Authorization", "Bearer " + token)
                                    .build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        return retrofit.create(service);
    }
}
