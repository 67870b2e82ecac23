/*
 * Wires the app-wide graph. The Builder requires an AppModule and creates a default AppApiModule
 * if none was given. The constructor builds the AppApi provider from the module's factory, fed by
 * a provider that calls provideOkHttpClient. getContext goes straight to AppModule each time.
 */
package com.galtatix.calendar.component;

import android.content.Context;

import com.galtatix.calendar.api.AppApi;
import com.galtatix.calendar.module.AppApiModule;
import com.galtatix.calendar.module.AppApiModule_ProvideFtenlogServiceFactory;
import com.galtatix.calendar.module.AppModule;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * AppComponent built by hand in the form Dagger generates, over the committed
 * AppApiModule_ProvideFtenlogServiceFactory.
 */
public final class DaggerAppComponent implements AppComponent {
    private final AppModule appModule;
    private final Provider<AppApi> provideFtenlogServiceProvider;

    private DaggerAppComponent(Builder builder) {
        this.appModule = builder.appModule;
        final AppApiModule appApiModule = builder.appApiModule;
        // The method reference calls provideOkHttpClient on every get(), with no caching at this
        // level.
        Provider<OkHttpClient> okHttpClientProvider = appApiModule::provideOkHttpClient;
        this.provideFtenlogServiceProvider = AppApiModule_ProvideFtenlogServiceFactory.create(appApiModule, okHttpClientProvider);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public AppApi getAppApi() {
        // Every call goes through the factory's get().
        return provideFtenlogServiceProvider.get();
    }

    @Override
    public Context getContext() {
        // If provideContext returns null, this throws a NullPointerException with this message.
        return Preconditions.checkNotNull(appModule.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static final class Builder {
        private AppModule appModule;
        private AppApiModule appApiModule;

        private Builder() {
        }

        public Builder appModule(AppModule appModule) {
            // A null module is rejected here, not at build().
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder appApiModule(AppApiModule appApiModule) {
            this.appApiModule = Preconditions.checkNotNull(appApiModule);
            return this;
        }

        public AppComponent build() {
            // AppModule has no default because it needs a Context; AppApiModule can be made
            // without arguments.
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            if (appApiModule == null) {
                appApiModule = new AppApiModule();
            }
            return new DaggerAppComponent(this);
        }
    }
}
