/*
 * Dagger factory that produces an AppApi on each get by taking an OkHttpClient from its provider
 * and passing it to AppApiModule.provideFtenlogService. A null result makes
 * Preconditions.checkNotNull throw a NullPointerException with the message shown;
 * proxyProvideFtenlogService calls the module directly without that check.
 */
package com.galtatix.calendar.module;

import com.galtatix.calendar.api.AppApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppApiModule_ProvideFtenlogServiceFactory implements Factory<AppApi> {
  private final AppApiModule module;
  private final Provider<OkHttpClient> okHttpClientProvider;
  public AppApiModule_ProvideFtenlogServiceFactory(AppApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }
  @Override
  public AppApi get() {
    return Preconditions.checkNotNull(module.provideFtenlogService(okHttpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
  public static Factory<AppApi> create(AppApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new AppApiModule_ProvideFtenlogServiceFactory(module, okHttpClientProvider);
  }
  public static AppApi proxyProvideFtenlogService(AppApiModule instance, OkHttpClient okHttpClient) {
    return instance.provideFtenlogService(okHttpClient);
  }
}
