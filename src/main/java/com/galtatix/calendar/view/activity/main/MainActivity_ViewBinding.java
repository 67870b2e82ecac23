/*
 * Connects MainActivity's two tab fields to views in its layout and routes clicks on both to
 * MainActivity.onClick; unbind undoes the fields and listeners. The one-argument constructor
 * searches the window's decor view, so the content view must already be set.
 */
package com.galtatix.calendar.view.activity.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtatix.calendar.R;
import com.galtatix.calendar.view.custom.TabView;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Kept so unbind can remove the listeners after the target's fields are cleared.
     */
    private View viewOne;
    private View viewTwo;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, naming the field and method in the message;
        // castView then checks the view is a TabView.
        view = Utils.findRequiredView(source, R.id.view_one_tablayout, "field 'mViewOneTablayout' and method 'onClick'");
        target.mViewOneTablayout = Utils.castView(view, R.id.view_one_tablayout, "field 'mViewOneTablayout'", TabView.class);
        viewOne = view;
        // Both listeners call the same onClick, which tells the tabs apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.view_two_tablayout, "field 'mViewTwoTablayout' and method 'onClick'");
        target.mViewTwoTablayout = Utils.castView(view, R.id.view_two_tablayout, "field 'mViewTwoTablayout'", TabView.class);
        viewTwo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MainActivity target = this.target;
        // target is cleared first, so a second unbind throws here instead of touching released
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewOneTablayout = null;
        target.mViewTwoTablayout = null;

        viewOne.setOnClickListener(null);
        viewOne = null;

        viewTwo.setOnClickListener(null);
        viewTwo = null;
    }
}
