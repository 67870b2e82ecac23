/*
 * Sends each LoggingInterceptor line to LogUtils at info level, under AppApi.TAG, with an "http :
 * " prefix.
 */
package com.galtatix.calendar.api.support;

import com.galtatix.calendar.api.AppApi;
import com.galtatix.calendar.utils.LogUtils;

public class Logger implements LoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        LogUtils.i(AppApi.TAG, "http : " + message);
    }
}
