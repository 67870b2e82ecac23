/*
 * Base for the app's activities. onCreate first sends the user back through AppUtils.GoToApp when
 * AppStatusManager reports status 0. Otherwise it sets the enter animation and inflates the
 * subclass layout. It then binds views, prepares the screen and status bar, injects the app
 * component, registers with ActivityManager and finally calls init. Behaviour for each class is
 * chosen by matching its simple name against fixed lists.
 */
package com.galtatix.calendar.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.kingja.loadsir.core.LoadService;
import com.yangl.swipeback.ui.SwipeBackLayout;
import com.galtatix.calendar.R;
import com.galtatix.calendar.component.AppComponent;
import com.galtatix.calendar.crash.CrashApplication;
import com.galtatix.calendar.manager.ActivityManager;
import com.galtatix.calendar.manager.AppStatusManager;
import com.galtatix.calendar.utils.AppUtils;
import com.galtatix.calendar.utils.DisplayUtils;
import com.galtatix.calendar.utils.StatusUtils;
import com.galtatix.calendar.view.ui.UIPageBar;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class BaseActivity extends FragmentActivity {

    protected Context mContext;
    protected LoadService mLoadService;
    protected Bundle mSavedInstanceState;
    protected UIPageBar mPageBar;

    /**
     * These lists are matched on getSimpleName. A renamed subclass therefore drops out of its
     * list, and an entry also matches a class with the same name in any package.
     */
    private ArrayList<String> lightClassNames = new ArrayList<>(Arrays.asList("SplashActivity"));
    private ArrayList<String> DontBackClassName = new ArrayList<>(Arrays.asList("MainActivity", "SplashActivity"));
    private ArrayList<String> VBackClassName = new ArrayList<>(Arrays.asList("PhotoActivity"));
    private ArrayList<String> DontCheckClassName = new ArrayList<>(Arrays.asList("SplashActivity"));

    private SwipeBackLayout mSwipeBackLayout;

    public abstract int getLayoutId();//加载布局

    protected abstract void setupActivityComponent(AppComponent appComponent);//初始化依赖注入

    public abstract void init();//初始化视图

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SplashActivity skips the status check. Any other activity returns right after
        // super.onCreate when the status is 0, so its layout, bindings, injection, registration
        // and init never run.
        if (!checkDontCheck()) {
            if (checkAppStatus()) return;
        }
        //初始化进出动画
        initWindowEnterAnim();

        // The layout must be set before ButterKnife.bind. init runs last so that subclasses see
        // bound views, mContext and injected fields.
        setContentView(getLayoutId());

        mContext = this;

        mSavedInstanceState = savedInstanceState;

        ButterKnife.bind(this);

        DisplayUtils.initScreen(this);

        StatusUtils.setFullToStatusBar(this);

        // Passes false only for classes in lightClassNames, such as SplashActivity, and true for
        // every other class.
        StatusUtils.setStatusFontColor(this, !checkStatusBarLight());

        setupActivityComponent(CrashApplication.getsInstance().getAppComponent());

        // Only an activity that got through the status check is registered.
        ActivityManager.getInstance().addActivity(this);

        init();
    }

    /**
     * 进出动画
     */
    protected void initWindowEnterAnim() {
        // MainActivity and SplashActivity keep the default transition. Others slide in from the
        // right, and 0 gives the screen being left no exit animation.
        if (checkDontBack()) {
            return;
        }
        overridePendingTransition(R.anim.slide_right_enter, 0);
    }

    //检查应用的启动情况防止跳入错误，状态为0时重新进入应用
    private boolean checkAppStatus() {
        if (AppStatusManager.getInstance().getAppStatus() == 0) {
            AppUtils.GoToApp(this);
            return true;
        }
        return false;
    }


    /**
     * 检查是否使用浅色状态栏
     */
    public boolean checkStatusBarLight() {
        for (String className : lightClassNames) {
            if (className.equals(this.getClass().getSimpleName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * True for MainActivity and SplashActivity.
     */
    public boolean checkDontBack() {
        for (String className : DontBackClassName) {
            if (className.equals(this.getClass().getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for SplashActivity.
     */
    public boolean checkDontCheck() {
        for (String className : DontCheckClassName) {
            if (className.equals(this.getClass().getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for PhotoActivity.
     */
    public boolean checkVBack() {
        for (String className : VBackClassName) {
            if (className.equals(this.getClass().getSimpleName())) {
                return true;
            }
        }
        return false;
    }
}
