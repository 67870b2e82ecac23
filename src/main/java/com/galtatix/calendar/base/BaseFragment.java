/*
 * Base fragment that loads lazily. onCreateView inflates and binds the subclass layout, injects
 * the app component and checks whether to load, and setUserVisibleHint checks again on each
 * visibility change. lazyLoad runs once while a view exists and the fragment is visible, and
 * stopLoad runs when a loaded fragment turns invisible. onDestroyView resets both flags. initView
 * runs later, in onActivityCreated. The status bar text colour follows two lists of class names.
 */
package com.galtatix.calendar.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kingja.loadsir.core.LoadService;
import com.galtatix.calendar.component.AppComponent;
import com.galtatix.calendar.crash.CrashApplication;
import com.galtatix.calendar.utils.StatusUtils;
import com.galtatix.calendar.view.ui.UIPageBar;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class BaseFragment extends Fragment {

    protected final String TAG = "======" + getClass().getSimpleName();
    protected Unbinder unbinder;
    protected FragmentActivity mContext;
    protected LoadService mLoadService;
    protected UIPageBar mPageBar;

    /**
     * Each list holds only "1". A Java class name cannot begin with a digit, so both checks below
     * return false for every subclass.
     */
    private ArrayList<String> lightClassNames = new ArrayList<>(Arrays.asList("1"));
    private ArrayList<String> noneClassNames = new ArrayList<>(Arrays.asList("1"));
    protected View mView;
    protected boolean isInit = false;
    protected boolean isLoad = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching to container; the framework attaches the returned view.
        mView = inflater.inflate(setContentView(), container, false);
        mContext = getActivity();
        // An earlier view's bindings are released before the new view is bound.
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this, mView);

        // Clickable and focusable, so touches on empty parts of this view are taken here rather
        // than passed to views behind it.
        mView.setClickable(true);
        mView.setFocusable(true);
        // Must be set before isCanLoadData, which returns at once while isInit is false.
        isInit = true;
        //初始化注释依赖注解
        setupActivityComponent(CrashApplication.getsInstance().getAppComponent());
        /*初始化的时候去加载数据**/
        isCanLoadData();
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Skipped for classes in noneClassNames. It runs on every change, both hiding and showing.
        if (!checkStatusBarNone()) {
            StatusUtils.setStatusFontColor(mContext, !checkStatusBarLight());
        }
        super.onHiddenChanged(hidden);
    }

    protected abstract int setContentView();

    protected abstract void setupActivityComponent(AppComponent appComponent);

    public abstract void initView();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mView and the bound views already exist.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * This can arrive before onCreateView. isInit is still false then, so the load waits until
     * onCreateView calls isCanLoadData itself.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    //切换碎片的时候
    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        // At most one lazyLoad for each view lifetime; a loaded view that turns invisible gets
        // stopLoad.
        if (isLoad && getUserVisibleHint()) {
            return;
        }

        // Example trace for a view created while hidden: nothing happens. The hint turns true, so
        // lazyLoad runs and isLoad is set. The hint turns false, so stopLoad runs. The hint turns
        // true again and the check returns early.
        if (getUserVisibleHint()) {
            StatusUtils.setStatusFontColor(mContext, !checkStatusBarLight());
            /*启动刷新**/
            lazyLoad();
            isLoad = true;
        } else {
            if (isLoad) {
                stopLoad();
            }
        }
    }

    /*停止刷新的时候**/
    protected void stopLoad() {

    }

    //刷新数据
    protected abstract void lazyLoad();


    public boolean checkStatusBarLight() {
        for (String className : lightClassNames) {
            if (className.equals(this.getClass().getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    public boolean checkStatusBarNone() {
        for (String className : noneClassNames) {
            if (className.equals(this.getClass().getSimpleName())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that the next view can lazyLoad again.
        isInit = false;
        isLoad = false;
    }

    protected View getContentView() {
        if (mView != null) {
            return mView;
        }
        return null;
    }

    /**
     * Throws NullPointerException if called before onCreateView has set mView.
     */
    protected <T extends View> T findViewById(int resId) {
        return getContentView().findViewById(resId);
    }

    @Override
    public void onDestroy() {
        // Bindings are released in onDestroy, not in onDestroyView, or when the view is rebuilt.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
