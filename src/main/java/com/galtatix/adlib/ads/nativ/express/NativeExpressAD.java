/*
 * Requests one native express ad for a position id and gives it to the caller as a single item
 * that can be rendered. The constructor checks that the manager is initialized and that the app
 * id, position id, activity and listener are present. If a check fails, it posts onNoAD to the
 * main looper and leaves mPosId unset. loadAd goes through HttpImpl and then moves to the
 * activity's UI thread. On a response that carries an image list, it builds one
 * NativeExpressADData and passes it to onLoadSuccess. That item's view exists only after render()
 * has run.
 */
package com.galtatix.adlib.ads.nativ.express;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galtatix.adlib.ads.BasicADListener;
import com.galtatix.adlib.ads.nativ.express.listener.AdEventListener;
import com.galtatix.adlib.ads.nativ.express.listener.MediaEventListener;
import com.galtatix.adlib.ads.nativ.express.listener.NativeExpressADData;
import com.galtatix.adlib.ads.nativ.express.ui.UINativeExpressLeftImageLayout;
import com.galtatix.adlib.ads.nativ.express.ui.UINativeExpressOneImageLayout;
import com.galtatix.adlib.ads.nativ.express.ui.UINativeExpressThreeImageLayout;
import com.galtatix.adlib.comm.bean.ADPlatformBean;
import com.galtatix.adlib.comm.config.ErrorCode;
import com.galtatix.adlib.comm.http.HttpImpl;
import com.galtatix.adlib.comm.http.HttpListener;
import com.galtatix.adlib.comm.managers.GDTADManager;
import com.galtatix.adlib.comm.util.AdLogger;
import com.galtatix.adlib.comm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {

    /**
     * Ad size in pixels. It defaults to the screen width and three quarters of that width (1080
     * wide gives 810 high), and setAdSize overrides both values.
     */
    private int mWidth;
    private int mHeight;
    private Activity mActivity;
    /**
     * Set only at the end of a successful validation, so it stays null when the SDK is not
     * initialized or a parameter check fails.
     */
    private volatile String mPosId;
    /**
     * Stored before the parameter checks, so it is kept even when they fail. It stays null when
     * the SDK is not initialized, and the null checks in loadAd then drop every result.
     */
    private volatile AdLoadListener listener;

    /**
     * @param activity
     *         Activity 当前 Activity
     * @param posId
     *         String 广告位id 作为广告唯一标识
     * @param listener
     *         AdLoadListener 广告加载监听器
     */
    public NativeExpressAD(Activity activity,String posId, AdLoadListener listener) {
        this.mActivity = activity;
        if (GDTADManager.getInstance().isInitialized()) {
            init(this.mActivity , posId, listener);
        } else {
            String msg = "SDK 尚未初始化，请在 Application 中调用 GDTADManager.getInstance().initWith() 初始化";
            AdLogger.e(msg);
            init(listener, ErrorCode.SDK_NOT_INIT, msg);
        }
    }

    /**
     * Reports a construction error asynchronously. The callback is posted to the main looper, so
     * it arrives after the constructor returns and on the UI thread. A null listener receives
     * nothing.
     */
    private void init(final AdLoadListener listener, final int code, final String errorMsg) {
        if (listener != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(code, errorMsg);
                }
            });
        }
    }

    /**
     * Runs the checks in order: app id, position id and activity first, then the listener. On the
     * listener branch the listener handed to init is null, so the error is only logged.
     */
    private void init(Activity activity, String posId, AdLoadListener listener) {
        this.listener = listener;
        String appId = GDTADManager.getInstance().getAppStatus().getAPPID();
        if (StringUtil.isEmpty(appId) || StringUtil.isEmpty(posId) || activity == null) {
            String msg = String.format("NativeExpressAD Constructor params error, appid=%s,posId=%s,activity=%s",
                    appId, posId, activity);
            AdLogger.e(msg);
            init(listener, ErrorCode.PARMS_NULL, msg);
            return;
        }
        if (listener == null) {
            String msg = "NativeExpressAD Constructor params error, listener == null";
            AdLogger.e(msg);
            init(listener, ErrorCode.PARMS_NULL, msg);
            return;
        }
        mWidth = GDTADManager.getInstance().getDeviceStatus().getScreenWidth();
        // Example: a screen width of 1080 gives (int)(0.75 * 1080) = 810.
        mHeight = (int) (0.75 * mWidth);
        mPosId = posId;
    }

    /**
     * 设置广告的宽度和广告高度
     */
    public void setAdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * 加载广告成功后通过 {@link NativeExpressAD.AdLoadListener#onLoadSuccess(List)} 返回给开发者，
     * 加载广告失败返回错误码
     */
    public void loadAd(int adCount , final AdEventListener adEventListener){
        // Both result callbacks switch to the UI thread with the activity's runOnUiThread before
        // they touch listeners or build views.
        HttpImpl.getInstance().getHttp(mActivity, mPosId, new HttpListener() {
            @Override
            public void onNetError(int code, String msg) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null)
                            return;
                        // Network errors pass their own code and message to the listener
                        // unchanged.
                        listener.onNoAD(code, msg);
                     }
                });
            }

            @Override
            public void onNetSuccess(final ADPlatformBean data) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing level anywhere from the bean down to the image list counts as
                        // no ad and is reported with code 60001. An empty image list still passes
                        // this check.
                        if (data == null || data.getData() == null || data.getData().getNativeX() == null || data.getData().getNativeX().getImages() == null) {
                            if (listener == null)
                                return;
                            listener.onNoAD(60001, "data is null");
                        } else {
                            List<NativeExpressADData> list = new ArrayList<>();
                            // A one-element array lets the anonymous item below store the view it
                            // builds, because captured locals must be effectively final.
                            final View[] view = {null};
                            list.add(new NativeExpressADData() {
                                @Override
                                public void render() {
                                    // The left-image flag takes priority over the image count. The
                                    // view is rebuilt each time render() is called.
                                    if (data.getData().getNativeX().isLeft()) {
                                        view[0] = new UINativeExpressLeftImageLayout(mActivity, data.getData() , adEventListener);
                                        if (adEventListener != null) {
                                            adEventListener.onRenderSuccess();
                                        }
                                    } else {
                                        // Only counts of 1 or 3 build a view. For example, two
                                        // images build nothing and call no listener method, so
                                        // getAdView stays null.
                                        switch (data.getData().getNativeX().getImages().size()) {
                                            case 1:
                                                view[0] = new UINativeExpressOneImageLayout(mActivity,data.getData(), adEventListener);
                                                if (adEventListener != null) {
                                                    adEventListener.onRenderSuccess();
                                                }
                                                break;
                                            case 3:
                                                view[0] = new UINativeExpressThreeImageLayout(mActivity , data.getData() , adEventListener);
                                                if (adEventListener != null) {
                                                    adEventListener.onRenderSuccess();
                                                }
                                                break;
                                        }
                                    }
                                }

                                @Override
                                public View getAdView() {
                                    // Returns null until render() has built a view.
                                    return view[0];
                                }

                                // This item reports itself as a non-video ad with zero duration
                                // and no eCPM level, and it ignores media listeners and destroy.
                                @Override
                                public void setMediaListener(MediaEventListener listener) {

                                }

                                @Override
                                public boolean isVideoAd() {
                                    return false;
                                }

                                @Override
                                public int getVideoDuration() {
                                    return 0;
                                }

                                @Override
                                public void destroy() {

                                }

                                @Override
                                public String getECPMLevel() {
                                    return null;
                                }
                            });
                            if (listener == null)
                                return;
                            // The list always holds exactly one item per successful response.
                            listener.onLoadSuccess(list);
                        }
                    }
                });
            }
        });
    }

    /**
     * Adds the success callback to the failure callback inherited from BasicADListener.
     */
    public interface AdLoadListener extends BasicADListener{

        /**
         * 拉取原生模板广告成功，在这个回调中进行广告渲染
         */
        void onLoadSuccess(List<NativeExpressADData> adList);
    }
}
