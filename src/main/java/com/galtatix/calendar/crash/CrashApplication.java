/*
 * Application subclass whose onCreate installs the crash handler, publishes itself through a
 * static so code such as LazyLoadFragment can reach the Dagger AppComponent, builds that
 * component, then starts Bugly crash reporting, AppUtils and the ad manager. getsInstance and
 * getAppComponent return null until onCreate has run, so nothing may ask for the component
 * earlier. The instance and component are set before the later library setup steps run.
 */
package com.galtatix.calendar.crash;

import android.app.Application;
import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.galtatix.adlib.comm.managers.GDTADManager;
import com.galtatix.calendar.api.Constant;
import com.galtatix.calendar.component.AppComponent;
import com.galtatix.calendar.component.DaggerAppComponent;
import com.galtatix.calendar.module.AppApiModule;
import com.galtatix.calendar.module.AppModule;
import com.galtatix.calendar.utils.AppUtils;

public class CrashApplication extends Application{
    private static CrashApplication sInstance;
    public Context mContext;
    public static CrashApplication getsInstance(){
        return sInstance;
    }
    private AppComponent appComponent;


    @Override
    public void onCreate() {

        CrashHandler.getInstance().init(getApplicationContext());
        sInstance = this;
        mContext = this;
        initComponent();
        initBugly();
        AppUtils.init(mContext);
        GDTADManager.getInstance().init(this,false);
    }



    private void initComponent() {
        // Each call builds a new component with fresh modules; AppModule receives this application
        // as its context.
        appComponent = DaggerAppComponent.builder()
                .appApiModule(new AppApiModule())
                .appModule(new AppModule(this))
                .build();
    }
    public AppComponent getAppComponent() {
        return appComponent;
    }

    private void initBugly() {
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = AppUtils.getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Application.onCreate runs in every process of the app, so only the process named after
        // the package, or one whose name can't be read, uploads reports; a process named with a
        // ":remote" suffix gets false.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(context, Constant.BUGLY_APPID, false, strategy);
    }
}
