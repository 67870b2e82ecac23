package com.galtatix.calendar.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A bottom tab. Its selected state is passed to its children, so their state selectors show it.
 */
public class TabView extends LinearLayout {

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setonSelected(boolean selected) {
        setSelected(selected);
    }
}
