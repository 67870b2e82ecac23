/*
 * Requests a reward video ad for a position id as soon as it is constructed, and shows it in a
 * dialog. The constructor checks that the SDK is initialized, then validates the app id, position
 * id and Activity before the HTTP request. On success, the dialog setup runs on the Activity's UI
 * thread, where the static builder gets the ad data and listener. If the response has a video
 * bean, the dialog is shown and onShow is called; if not, noAds is called. Setup errors are posted
 * to the main thread, while network errors and empty responses go straight to the listener from
 * the HTTP callback.
 */
package com.galtatix.adlib.ads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.galtatix.adlib.ads.rewardvideo.ui.RewardVideoDialog;
import com.galtatix.adlib.comm.bean.ADPlatformBean;
import com.galtatix.adlib.comm.bean.VideoBean;
import com.galtatix.adlib.comm.config.ErrorCode;
import com.galtatix.adlib.comm.http.HttpImpl;
import com.galtatix.adlib.comm.http.HttpListener;
import com.galtatix.adlib.comm.managers.GDTADManager;
import com.galtatix.adlib.comm.util.AdLogger;
import com.galtatix.adlib.comm.util.StringUtil;

public class ExpressRewardVideoAD {
    private Activity mActivity;
    private ExpressRewardVideoAdListener mExpressRewardVideoAdListener;
    /**
     * Set only after the parameters pass validation, just before the request that uses it.
     */
    private volatile String mPosId;

    /**
     * This is static: later instances from the same Activity reuse it and only replace its data
     * and listener; another Activity gets a new one.
     */
    private static RewardVideoDialog.Builder dialogBuilder;


    public ExpressRewardVideoAD(Activity activity, String posId, ExpressRewardVideoAdListener expressRewardVideoAdListener) {
        this.mActivity = activity;
        if (GDTADManager.getInstance().isInitialized()) {
            init(mActivity, posId, expressRewardVideoAdListener);
        } else {
            AdLogger.e("SDK 尚未初始化，请在 Application 中调用 GDTADManager.getInstance().initWith() 初始化");
            // The listener is not stored on this path; only the error is delivered, later, on the
            // main thread.
            init(expressRewardVideoAdListener, ErrorCode.SDK_NOT_INIT, "SDK 尚未初始化，请在 Application 中调用 GDTADManager.getInstance().initWith() 初始化");
        }
    }

    /**
     * 在主线程回调错误信息
     */
    private void init(final ExpressRewardVideoAdListener rewardErrorMessageListener, final int code, final String message) {
        // With no listener, nothing is posted.
        if (rewardErrorMessageListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    rewardErrorMessageListener.onError(code, message);
                }
            });
        }
    }

    /**
     * 初始化
     */
    private void init(final Activity activity, String posId, final ExpressRewardVideoAdListener expressRewardVideoAdListener) {
        // Stored before validation, so the field is set even when a later check fails.
        this.mExpressRewardVideoAdListener = expressRewardVideoAdListener;
        String appid = GDTADManager.getInstance().getAppStatus().getAPPID();
        if (StringUtil.isEmpty(appid) || StringUtil.isEmpty(posId) || activity == null) {
            String noEmptyMessage = String.format("NativeExpressAD Constructor params error, appid=%s,posId=%s,activity=%s", appid, posId, activity);
            AdLogger.e(noEmptyMessage);
            init(expressRewardVideoAdListener, ErrorCode.PARMS_NULL, noEmptyMessage);
            return;
        }
        if (expressRewardVideoAdListener == null) {
            String listenerMessage = "NativeExpressAD Constructor params error, listener == null";
            AdLogger.e(listenerMessage);
            init(expressRewardVideoAdListener, ErrorCode.PARMS_NULL, listenerMessage);
            return;
        }
        this.mPosId = posId;
        // Uses mActivity, which the constructor set to the same Activity passed here.
        HttpImpl.getInstance().getHttp(mActivity, mPosId, new HttpListener() {
            @Override
            public void onNetSuccess(ADPlatformBean data) {
                // Reported on the HTTP callback's thread, unlike the validation errors, which are
                // posted to the main thread.
                if (data == null || data.getData() == null) {
                    expressRewardVideoAdListener.onError(60001, "data is null");
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The check compares Activity identity, so a builder made for another
                        // Activity is never reused with this one.
                        if (dialogBuilder == null || dialogBuilder.getContext() != activity) {
                            dialogBuilder = new RewardVideoDialog.Builder(activity);
                        }
                        dialogBuilder.setData(data.getData());
                        dialogBuilder.setListener(mExpressRewardVideoAdListener);
                        VideoBean videoBean = data.getData().getVideoBean();
                        if (null != videoBean) {
                            String url = videoBean.getUrl();
                            // Only the video URL is read from the bean, and the dialog is shown
                            // only after this setup.
                            dialogBuilder.setUpLazy(url, true, null, null, "");
                            dialogBuilder.show();
                            mExpressRewardVideoAdListener.onShow();
                        } else {
                            // A response with data but no video bean shows nothing.
                            mExpressRewardVideoAdListener.noAds();
                        }
                    }
                });
            }

            @Override
            public void onNetError(int code, String msg) {
                expressRewardVideoAdListener.onError(code, msg);
            }
        });
    }
}
