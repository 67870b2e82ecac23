/*
 * Holds the ad request endpoint and the preference keys under which TrackImpl saves pending
 * install tracking. adUrl starts empty, and getHttp posts to whatever value it holds when the
 * request is built.
 */
package com.galtatix.adlib.comm.config;

public class Constant {

    public static String adUrl = "";

    public final static String adUrl_Debug = "http://192.168.31.88:33/api/getAdsense";
    public final static String adUrl_Release = "http://api.adplatform.example/api/getAdsense";

    /**
     * Keys passed to SpUtils.putBean when a download completes.
     */
    public static final String installPackageName = "installPackageName";
    public static final String opentrackStr = "opentrackStr";
    public static final String installtrackStr = "installtrackStr";
    public static final String clickInfoJson = "clickInfoJson";

}
