/*
 * Integer result codes passed to HttpListener.onNetError. The server's code field is compared with
 * NET_SUCCESS to detect success, and the 6xxxx codes are raised locally for transport and parse
 * failures.
 */
package com.galtatix.adlib.comm.config;

public class ErrorCode {
    /** 接口请求成功 **/
    public static final int NET_SUCCESS = 10000;

    /** 请求参数不能为空 **/
    public static final int PARMS_NULL = 10001;

    /** SDK未初始化 **/
    public static final int SDK_NOT_INIT = 10002;

    /** 系统版本不支持 **/
    public static final int SYSTEM_VERSION_NOT_SUPPORT = 10003;

    /** 接口请求网络（服务器挂掉） **/
    public static final int NET_ERROR = 60002;

    /** 接口请求网络错误（网络问题） TRY CATCH**/
    public static final int TRY_ERROR = 60001;
}
