/*
 * Dagger module that builds the HTTP client and the AppApi on top of it. The client waits up to
 * three minutes to connect and to read, does not retry failed connections, always connects
 * directly without a proxy, and runs the header interceptor, then the cookie jar and body logging.
 * Both provider methods are unscoped, so Dagger calls them each time their type is requested.
 */
package com.galtatix.calendar.module;

import com.galtatix.calendar.api.AppApi;
import com.galtatix.calendar.api.support.CookieJarImpl;
import com.galtatix.calendar.api.support.HeaderInterceptor;
import com.galtatix.calendar.api.support.Logger;
import com.galtatix.calendar.api.support.LoggingInterceptor;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@Module
public class AppApiModule {

    @Provides
    public OkHttpClient provideOkHttpClient() {
        LoggingInterceptor logging = new LoggingInterceptor(new Logger());
        // BODY logs headers and full request and response bodies.
        logging.setLevel(LoggingInterceptor.Level.BODY);
        return new OkHttpClient.Builder()
                .connectTimeout(180000, TimeUnit.MILLISECONDS)
                .readTimeout(180000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false)
                .proxy(Proxy.NO_PROXY)
                .proxySelector(new ProxySelector() {
                    @Override
                    public List<Proxy> select(URI uri) {
                        return Collections.singletonList(Proxy.NO_PROXY);
                    }

                    @Override
                    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                    }
                })
                .addInterceptor(new HeaderInterceptor())
                .cookieJar(new CookieJarImpl())
                .addInterceptor(logging)
                .build();
    }



    @Provides
    protected AppApi provideFtenlogService(OkHttpClient okHttpClient) {
        return AppApi.getInstance(okHttpClient);
    }
}
