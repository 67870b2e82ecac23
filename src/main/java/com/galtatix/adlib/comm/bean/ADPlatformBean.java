package com.galtatix.adlib.comm.bean;

/**
 * The ad server's answer, read by Gson: the ad in data. HttpImpl reads code and msg from the JSON itself.
 */
public class ADPlatformBean {
    private AdzBean data;

    public AdzBean getData() {
        return data;
    }
}
