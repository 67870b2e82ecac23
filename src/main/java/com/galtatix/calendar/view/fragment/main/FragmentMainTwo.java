/*
 * The second page of the home screen. It only supplies the fragment_main_two layout; its
 * lazy-load, component and view hooks do nothing.
 */
package com.galtatix.calendar.view.fragment.main;

import com.galtatix.calendar.R;
import com.galtatix.calendar.base.BaseFragment;
import com.galtatix.calendar.component.AppComponent;

/**
 * 首页第二页
 */
public class FragmentMainTwo extends BaseFragment {

    @Override
    protected int setContentView() {
        return R.layout.fragment_main_two;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public void initView() {

    }
}
