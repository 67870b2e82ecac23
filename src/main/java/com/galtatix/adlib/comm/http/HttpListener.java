/*
 * Callback for getHttp, receiving either a parsed ad response or an error code with its message.
 */
package com.galtatix.adlib.comm.http;

import com.galtatix.adlib.comm.bean.ADPlatformBean;

public interface HttpListener {

    void onNetSuccess(ADPlatformBean bean);

    void onNetError(int code, String msg);
}
