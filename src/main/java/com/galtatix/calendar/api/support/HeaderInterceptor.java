/*
 * An OkHttp interceptor that rebuilds each request with its own URL, passes the builder to a
 * header hook and sends the result down the chain.
 */
package com.galtatix.calendar.api.support;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String oldUrl = request.url().toString();
        //添加Header
        Request.Builder builder = request.newBuilder().url(oldUrl);
        // This hook has an empty body, so requests keep the headers they arrived with.
        tryAddHeaderUserToken(builder);
        request = builder.build();
        return chain.proceed(request);
    }

    // 网关接口
    private String replaceUrl(String oldUrl, Request request) {

        return oldUrl;
    }

    /**
     * 用户认证相关
     */
    private void tryAddHeaderUserToken(Request.Builder builder) {
    }
}
