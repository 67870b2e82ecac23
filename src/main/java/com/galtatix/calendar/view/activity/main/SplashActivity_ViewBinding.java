/*
 * Looks up the ad image view and skip text view by id and assigns them to SplashActivity's fields;
 * unbind clears them once. No click listeners are attached here.
 */
package com.galtatix.calendar.view.activity.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtatix.adlib.comm.view.MyImageView;
import com.galtatix.calendar.R;

public class SplashActivity_ViewBinding implements Unbinder{
    private SplashActivity target;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if a view is missing or has the wrong type, so the fields
        // are non-null after construction.
        target.mViewAdLayout = Utils.findRequiredViewAsType(source, R.id.view_adz_layout, "field 'mViewAdLayout'", MyImageView.class);
        target.mViewAdSkip = Utils.findRequiredViewAsType(source, R.id.view_ad_skip, "field 'mViewAdSkip'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SplashActivity target = this.target;
        // A second unbind throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.mViewAdLayout = null;
        target.mViewAdSkip = null;
    }
}
