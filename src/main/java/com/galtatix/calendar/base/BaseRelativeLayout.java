/*
 * A RelativeLayout base that keeps its Context and an optional ButterKnife Unbinder, and releases
 * the bindings when it is detached from the window.
 */
package com.galtatix.calendar.base;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

public class BaseRelativeLayout extends RelativeLayout {

    protected final String TAG = "======" + this.getClass().getSimpleName();
    protected Context mContext;
    /**
     * Public and never set here; whoever binds this view assigns it, and while it is null the
     * unbind is skipped.
     */
    public Unbinder unbinder;
    protected View mView;


    public BaseRelativeLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDetachedFromWindow();

    }
}
