package com.galtatix.calendar.api;

import okhttp3.OkHttpClient;

/**
 * The app's API entry: one instance over the OkHttpClient that AppApiModule provides.
 */
public class AppApi {

    public static final String TAG = "AppApi";

    private static AppApi instance;

    private final OkHttpClient okHttpClient;

    private AppApi(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public static AppApi getInstance(OkHttpClient okHttpClient) {
        if (instance == null) {
            instance = new AppApi(okHttpClient);
        }
        return instance;
    }
}
