/*
 * Dagger component built from AppModule and AppApiModule that exposes AppApi and Context to
 * dependent components such as MainComponent.
 */
package com.galtatix.calendar.component;

import android.content.Context;

import com.galtatix.calendar.api.AppApi;
import com.galtatix.calendar.module.AppApiModule;
import com.galtatix.calendar.module.AppModule;

import dagger.Component;

//全局组件管理

@Component(modules = {AppModule.class, AppApiModule.class})
public interface AppComponent {
    AppApi getAppApi();
    Context getContext();
}
