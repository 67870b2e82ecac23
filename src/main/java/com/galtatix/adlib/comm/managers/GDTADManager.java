/*
 * Holds the process-wide ad SDK state behind a lazily created singleton. A caller first runs one
 * of the init overloads, which starts the identifier library once and may record test mode. It
 * then calls initWith, which checks its inputs and stores the activity, process name and app
 * status. initWith also builds the device status, whose identifier callback reports success to the
 * listener. Later code reads that state through the getters, and isInitialized is true only after
 * both steps have succeeded.
 */
package com.galtatix.adlib.comm.managers;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.bun.miitmdid.core.JLibrary;
import com.galtatix.adlib.comm.config.Constant;
import com.galtatix.adlib.comm.config.ErrorCode;
import com.galtatix.adlib.comm.managers.status.APPStatus;
import com.galtatix.adlib.comm.managers.status.DeviceStatus;
import com.galtatix.adlib.comm.util.AdLogger;
import com.galtatix.adlib.comm.util.StringUtil;
import com.galtatix.adlib.comm.util.SystemUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GDTADManager {


    /**
     * volatile makes the fully built instance visible to threads that read it outside the lock in
     * getInstance.
     */
    private static volatile GDTADManager instance;

    private GDTADManager() {
    }


    public static GDTADManager getInstance() {
        // The first check skips the lock once the instance exists; the second, made under the
        // lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (GDTADManager.class) {
                if (instance == null) {
                    instance = new GDTADManager();
                }
            }
        }

        return instance;
    }


    /**
     * Created when the class loads and shared statically; each runs its submitted tasks one at a
     * time, in submission order.
     */
    public static final ExecutorService INIT_EXECUTOR = Executors.newSingleThreadExecutor();
    public static final ExecutorService TRACK_EXECUTOR = Executors.newSingleThreadExecutor();
    public static final ExecutorService DOWNLOAD_EXECUTOR = Executors.newSingleThreadExecutor();

    private volatile Activity context;
    private volatile String processName;
    private volatile APPStatus appStatus;
    private volatile DeviceStatus deviceStatus;
    /**
     * mIsInitLoading is only touched inside the synchronized initWith, so another call can see it
     * true only when that call re-enters from a listener callback on the same thread.
     */
    private boolean mIsInitLoading = false;
    private boolean mIsTest = false;
    /**
     * isInit records a completed initWith and initSdk a completed init; both are boxed Booleans
     * that are unboxed when tested.
     */
    private volatile Boolean isInit = false;
    private volatile Boolean initSdk = false;


    public void init(Context context) {
        // Only the first call starts the library; later calls return at once.
        if (initSdk) {
            return;
        }
        JLibrary.InitEntry(context);
        initSdk = true;
    }

    /**
     * Same as init(Context) but also records the test flag, which initWith reads to pick the
     * server address; a flag passed after the library has started is ignored.
     */
    public void init(Context context, boolean isTest) {
        if (initSdk) {
            return;
        }
        JLibrary.InitEntry(context);
        initSdk = true;
        this.mIsTest = isTest;
    }

    /**
     * Checks run in a fixed order, and each failing check ends the call with one callback: missing
     * init, an Android version below Ice Cream Sandwich, then a null activity or empty app id. A
     * null listener returns silently, and an already completed init is reported as success again.
     */
    public synchronized void initWith(final Activity context, final String appid, AdInitListener listener) {
        // Set on every call, including calls that fail the checks below. The system property
        // galtatix.adUrl points it at another server; without it the choice depends on mIsTest.
        Constant.adUrl = System.getProperty("galtatix.adUrl", mIsTest ? Constant.adUrl_Debug : "https://api.adserver.example/api/getAdsense");
        if (listener == null) {
            AdLogger.e("listener is null !");
            return;
        }

        if (!initSdk) {
            listener.OnInitError(ErrorCode.SDK_NOT_INIT, "sdk not init!");
            AdLogger.e("sdk not init!");
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            listener.OnInitError(ErrorCode.SYSTEM_VERSION_NOT_SUPPORT, "system version not support !");
            AdLogger.e("system version not support !");
            return;
        }

        if (isInit) {
            listener.OnInitSuccess();
            return;
        }

        if (context == null || StringUtil.isEmpty(appid)) {
            listener.OnInitError(ErrorCode.PARMS_NULL, "Context And APPID should Never Be NULL while init GDTADManager");
            AdLogger.e("Context And APPID should Never Be NULL while init GDTADManager");
            return;
        }

        // A re-entrant call made from a listener while this one is still running returns without
        // any callback.
        if (mIsInitLoading) {
            return;
        }
        mIsInitLoading = true;

        try {
            this.context = context;
            this.processName = SystemUtil.getProcessName(this.context);
            this.appStatus = new APPStatus(appid, this.context);
            // isInit is set before DeviceStatus is built, whose OAID answer may report success at
            // once. If that constructor throws, isInit is cleared again and the listener gets 60001.
            isInit = true;
            this.deviceStatus = new DeviceStatus(context, listener);
        } catch (Throwable e) {
            isInit = false;
            listener.OnInitError(ErrorCode.TRY_ERROR, "ADManager init error");
            AdLogger.report("ADManager init error", e);
        }
        // Cleared after both success and failure, so a later call can retry while isInit is still
        // false.
        mIsInitLoading = false;
    }

    public String getProcessName() {
        return processName;
    }

    public Context getAppContext() {
        return context;
    }

    public APPStatus getAppStatus() {
        return appStatus;
    }

    /**
     * When initWith has not built one, a DeviceStatus is created here with no listener, so its
     * identifier callback reports to nobody; it reads the stored activity.
     */
    public DeviceStatus getDeviceStatus() {
        if (deviceStatus == null) {
            deviceStatus = new DeviceStatus(context, null);
        }
        return deviceStatus;
    }

    /**
     * True only when both init and initWith have succeeded.
     */
    public boolean isInitialized() {
        return isInit && initSdk;
    }

    /**
     * Receives the outcome of initWith; on the successful path OnInitSuccess comes from the device
     * status identifier callback, whenever that callback runs.
     */
    public interface AdInitListener {
        void OnInitSuccess();

        void OnInitError(int code, String message);
    }
}
