/*
 * Dagger component depending on AppComponent that injects fields into MainActivity and
 * SplashActivity, returning the instance passed in.
 */
package com.galtatix.calendar.component;

import com.galtatix.calendar.view.activity.main.MainActivity;
import com.galtatix.calendar.view.activity.main.SplashActivity;

import dagger.Component;

@Component(dependencies = AppComponent.class)
public interface MainComponent {
    MainActivity inject(MainActivity activity);
    SplashActivity inject(SplashActivity activity);

}
