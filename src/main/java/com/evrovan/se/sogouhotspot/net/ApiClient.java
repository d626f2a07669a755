/*
 * Turns the API interfaces into working clients through Retrofit, with Gson for JSON bodies and
 * the RxJava 2 adapter for Observable return types; one eager instance is shared.
 */
package com.evrovan.se.sogouhotspot.net;

import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the interfaces of the app's own API (net.api) callable: JSON answers become the entity
 * classes and each call an RxJava Observable.
 */
public class ApiClient {
    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * Built per call, as the server's address follows the host setting (AppConfig.getServerUrl).
     */
    public <T> T create(Class<T> api) {
        // A fresh builder reads the server URL now, so a host change reaches the next create,
        // while an interface created earlier keeps its old base. Retrofit rejects a base URL that
        // does not end in a slash.
        return new Retrofit.Builder()
                .baseUrl(AppConfig.getServerUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(api);
    }
}
