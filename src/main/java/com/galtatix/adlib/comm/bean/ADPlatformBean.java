package com.galtatix.adlib.comm.bean;

/**
 * The ad server's answer, read by Gson: code (10000 on success), msg and the ad in data.
 */
public class ADPlatformBean {
    private int code;
    private String msg;
    private AdzBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public AdzBean getData() {
        return data;
    }
}
