package com.galtatix.calendar.module;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the application Context to the app-wide graph.
 */
@Module
public class AppModule {
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides
    public Context provideContext() {
        return context;
    }
}
