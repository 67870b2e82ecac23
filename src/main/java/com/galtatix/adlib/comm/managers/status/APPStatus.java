package com.galtatix.adlib.comm.managers.status;

import android.content.Context;

/**
 * The app id the ad SDK was set up with.
 */
public class APPStatus {
    private final String appid;
    private final Context context;

    public APPStatus(String appid, Context context) {
        this.appid = appid;
        this.context = context;
    }

    public String getAPPID() {
        return appid;
    }
}
