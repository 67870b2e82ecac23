/*
 * Base fragment that inflates a layout, binds its views with ButterKnife, hands the app-wide
 * Dagger component to the subclass and runs the subclass's lazyLoad once a view exists and the
 * fragment is visible to the user. onCreateView sets isInit and then checks for a load;
 * setUserVisibleHint checks again on every visibility change, so the load happens after whichever
 * of the two comes last. onDestroyView clears both flags, so a rebuilt view loads again. Before
 * each load and on every hide or show, the status bar font color is set from whether the class's
 * simple name is in lightClassNames.
 */
package com.galtatix.calendar.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kingja.loadsir.core.LoadService;
import com.galtatix.calendar.component.AppComponent;
import com.galtatix.calendar.crash.CrashApplication;
import com.galtatix.calendar.utils.StatusUtils;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class LazyLoadFragment extends Fragment {
    protected LoadService mLoadService;
    /**
     * True from onCreateView until onDestroyView, meaning a view exists to load into.
     */
    protected boolean isInit = false;
    /**
     * True once lazyLoad has run for the current view.
     */
    protected boolean isLoad = false;
    /**
     * Built from the runtime subclass, so each subclass logs under its own simple name.
     */
    protected final String TAG = "======" + getClass().getSimpleName();
    protected Unbinder unbinder;
    protected View mView;
    protected FragmentActivity mContext;
    private ArrayList<String> lightClassNames = new ArrayList<>(Arrays.asList("1"));//不能为空,所以增加一个占位元素

    //初始化layour
    protected abstract int setContentView();

    //初始化控件
    public abstract void initView();

    //子类实现懒加载,此方法不用调用
    protected abstract void lazyLoad();

    //配置Dagger
    protected abstract void setupActivityComponent(AppComponent appComponent);


    /**
     * 1.加载布局
     * 2.初始化mContext
     * 3.绑定Butterknife
     * 4.isInit初始化完成标志
     * 5.获取当前进程的对象并初始化AppComponent
     * 6.懒加载(如果在viewpager中需要继承懒加载fragment)
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(setContentView(), container, false);
        mContext = getActivity();
        //绑定控件; an earlier view's bindings are released first
        if (unbinder != null)
            unbinder.unbind();
        unbinder = ButterKnife.bind(this, mView);
        // Must be set before isCanLoadData below, or that check returns without loading.
        isInit = true;
        //初始化依赖管理
        setupActivityComponent(CrashApplication.getsInstance().getAppComponent());
        isCanLoadData();
        return mView;
    }


    /***********************************************
     * 不能把findview放在oncreateVIew  会引起空指针异常
     *********************************************/
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called after onCreateView, so lazyLoad may already have run by the time initView runs.
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can arrive before onCreateView; isInit is then false and nothing loads until the
        // view exists.
        isCanLoadData();
    }


    //子类懒加载的基类判断
    private void isCanLoadData() {
        // Loads at most once per view: no view yet, or already loaded while visible, means nothing
        // to do. A loaded view that turns invisible gets stopLoad.
        if (!isInit) {
            return;
        }
        if (isLoad && getUserVisibleHint()) {
            return;
        }
        if (getUserVisibleHint()) {
            setUI();
            lazyLoad();
            // Set only after lazyLoad returns, so an exception thrown from lazyLoad leaves the
            // fragment unloaded.
            isLoad = true;
        } else {
            if (isLoad) {
                // Called on every invisible hint after a load, not just the first; becoming
                // visible again then returns early, since isLoad stays true.
                stopLoad();
            }
        }
    }

    //子类可以实现该方法使用StateView
    protected void stopLoad() {
    }

    private void setUI() {
        StatusUtils.setStatusFontColor(mContext, !checkStatusBarLight());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting both flags makes the next onCreateView treat its new view as unloaded, so
        // lazyLoad runs again.
        isInit = false;
        isLoad = false;
    }

    protected void showToast(String str) {
        // Null or empty strings show nothing.
        if (!TextUtils.isEmpty(str))
            Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
    }


    protected View getContentView() {
        return mView;
    }

    protected <T extends View> T findViewById(int resId) {
        // mView is null before onCreateView, so calling this earlier throws a
        // NullPointerException.
        return getContentView().findViewById(resId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs for both hiding and showing with the same result, since setUI does not look at
        // hidden.
        setUI();
        super.onHiddenChanged(hidden);
    }

    /**
     * 子类根据需求实现集合，当Fragment 布局为浅色的时候，将类名添加到lightClassNames中
     */
    public boolean checkStatusBarLight() {
        // Exact, case-sensitive match on the simple name, so classes with the same simple name in
        // different packages both count as light.
        for (String lightClassName : lightClassNames) {
            if (lightClassName.equals(getClass().getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Unbinding happens in onDestroy, not onDestroyView, so bound views stay referenced until
        // the fragment itself is destroyed or its view is rebuilt.
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroy();
    }
}
