/*
 * Callback contract that ad listeners share for reporting a failed load.
 */
package com.galtatix.adlib.ads;

public interface BasicADListener {
    /**
     * 没有拉到广告，可能是请求的参数错误、网络问题等
     */
    void onNoAD(int code, String message);
}
