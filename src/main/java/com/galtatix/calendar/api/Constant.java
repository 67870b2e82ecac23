/*
 * Static strings for the calendar app: the public request path, the crash-report app id, and the
 * ad app id and placement ids for native, reward video and splash ads.
 */
package com.galtatix.calendar.api;

/**
 * 应用常量定义
 */
public class Constant {

    public static final String ORIGINURL = "/service/public";//公共的请求接口

    /**
     * Bug上报应用id
     */
    public static final String BUGLY_APPID ="YOUR_BUGLY_APP_ID";



    public static final String GALTATIX_AD_APPID = "YOUR_AD_APP_ID";


    /**
     * BaseAdapter uses this placement for the ads inside lists.
     */
    public static final String GALTATIX_AD_POSID_NATIVE = "YOUR_NATIVE_POS_ID";

    public static final String GALTATIX_AD_POSID_REWARD_VIDEOAD = "YOUR_REWARD_VIDEO_POS_ID";


    public static final String GALTATIX_AD_POSID_SPLASH = "YOUR_SPLASH_POS_ID";

    public static final String Base_URL_Domain_Mini = "";


}
