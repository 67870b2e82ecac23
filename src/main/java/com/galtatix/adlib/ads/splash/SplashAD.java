/*
 * Shows a splash ad. A constructor checks that the SDK manager is initialized and passes the app
 * id, ad slot id, skip view and image view to the private init. init validates them, requests the
 * ad through HttpImpl and loads the first banner URL into the image view with Glide. The countdown
 * timer is built first but started only once the image is ready; it ends in onADDismissed either
 * by running out or by a tap on the skip view, which cancels it first. Failures at each step are
 * reported through onNoAD, and exposure and clicks are sent to TrackImpl.
 */
package com.galtatix.adlib.ads.splash;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galtatix.adlib.comm.bean.ADPlatformBean;
import com.galtatix.adlib.comm.config.ErrorCode;
import com.galtatix.adlib.comm.http.HttpImpl;
import com.galtatix.adlib.comm.http.HttpListener;
import com.galtatix.adlib.comm.http.TrackImpl;
import com.galtatix.adlib.comm.managers.GDTADManager;
import com.galtatix.adlib.comm.util.AdLogger;
import com.galtatix.adlib.comm.util.StringUtil;
import com.galtatix.adlib.comm.view.MyImageView;

import java.util.List;
import java.util.Map;

public class SplashAD {

    private volatile String posId;//广告位Id
    private volatile Activity mActivity;
    private volatile View skipView;//跳过按钮
    private volatile ViewGroup viewGroup;//容器
    private volatile SplashADListener listener;//监听
    //倒计时时长默认5s，传入值不大于5s时采用默认值
    private volatile int fetchDelay = 5000;//开屏广告的倒计时时长，最短为5000ms

    /**
     * 构造方法0
     *
     * @param activity     上下文对象（当前的Activity）
     * @param advView      跳过按钮
     * @param posId        广告位id
     * @param listener     监听
     * @param fetchDelay   广告倒计时时长，单位ms，不大于5000ms时采用默认值5000ms
     * @param httpExtraMap 拓展参数，当前未使用
     * @param floatView    闪屏的图片载体
     */
    public SplashAD(Activity activity, View advView, String posId, SplashADListener listener, 
                    int fetchDelay, Map<String, String> httpExtraMap, MyImageView floatView) {
        /**
         * 首先判断能否获取到 APPID
         */
        if (GDTADManager.getInstance().isInitialized()) {//判断初始化成功了吗
            // The app id comes from the manager's app status and is checked for emptiness in init,
            // not here.
            String APPID = GDTADManager.getInstance().getAppStatus().getAPPID();//返回APPID
            init(activity, advView, APPID, posId, listener, fetchDelay, httpExtraMap, floatView);
        } else {
            String message = "SDK 尚未初始化，请在 Application 中调用 GDTADManager.getInstance().initWith() 初始化";
            AdLogger.e(message);
            //回调未初始化错误
            init(listener, ErrorCode.SDK_NOT_INIT, message);
        }
    }

    /**
     * 构造方法1
     *
     * @param activity 上下文对象（当前的Activity）
     * @param posId    广告位id
     * @param listener 广告事件监听器。
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        // Passes 0 as the delay, which init replaces with the 5000 ms default because it is not
        // above 5000.
        this(activity, posId, listener, 0);
    }

    /**
     * 构造方法2
     *
     * @param activity   上下文对象（当前的Activity）
     * @param posId      广告位id
     * @param listener   广告事件监听器。
     * @param fetchDelay 广告倒计时时长，
     *                   单位ms，不大于5000ms时采用默认值。
     *                   另，如果没有设置此参数，则SDK默认设置 5000ms
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        // Forwards a null skip view; init's view check reports a null skip view through onNoAD
        // with ErrorCode.PARMS_NULL.
        this(activity, null, posId, listener, fetchDelay);
    }

    /**
     * 构造方法3
     *
     * @param activity   上下文对象（当前的Activity）
     * @param advView    跳过按钮
     * @param posId      广告位id
     * @param listener   广告事件监听器。
     * @param fetchDelay 广告倒计时时长，单位ms，不大于5000ms时采用默认值。
     */
    public SplashAD(Activity activity, View advView, String posId, SplashADListener listener, int fetchDelay) {
        // The null resolves to the MyImageView overload, so this chain reaches the full
        // constructor with a null image view and a null extra map.
        this(activity, advView, posId, listener, fetchDelay, null);
    }

    /**
     * 构造方法4
     *
     * @param activity   上下文对象（当前的Activity）
     * @param advView    跳过按钮
     * @param posId      广告位id
     * @param listener   广告事件监听器。
     * @param fetchDelay 广告倒计时时长，单位ms，不大于5000ms时采用默认值。
     * @param floatView  闪屏的图片载体
     */
    public SplashAD(Activity activity, View advView, String posId, SplashADListener listener, int fetchDelay,
                    MyImageView floatView) {
        this(activity, advView, posId, listener, fetchDelay, null, floatView);
    }

    /**
     * Posts onNoAD to the main looper, so the callback runs after the constructor has returned
     * rather than inside it; a null listener gets nothing.
     */
    private void init(SplashADListener listener, int code, String message) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(code, message);
                }
            });
        }
    }

    //这是广告内容显示的逻辑实现
    private void init(final Activity activity, View skipView, String appId, String posId, final SplashADListener
            listener, int fetchDelay, Map<String, String> httpExtraMap, final MyImageView floatView) {
        //当用户没有设置倒计时时长，或者设置的值不大于5000ms时候则为5s
        final int delay = fetchDelay > 5000 ? fetchDelay : this.fetchDelay;//广告显示的倒计时时长

        // These fields are stored before validation, so they hold values even when the checks
        // below reject the call; the callbacks further down use the captured parameter rather than
        // this field.
        this.listener = listener;//广告显示的监听器
        this.mActivity = activity;//当前Activity

        // An empty app id, empty posId or null activity stops setup before any network request,
        // and the logged message embeds all three values.
        if (StringUtil.isEmpty(appId) || StringUtil.isEmpty(posId) || activity == null) {
            String message = String.format("SplashAD Constructor params error, appid=%s,posId=%s,context=%s", appId, posId, activity);
            AdLogger.e(message);
            init(listener, ErrorCode.PARMS_NULL, message);//回调参数错误
            return;
        }

        // Both views are used later: the image view receives the banner and supplies the load
        // size, and the skip view ends the countdown.
        if (floatView == null || skipView == null) {
            String message = "SplashAD Constructor params error, floatView == null || skipView == null";
            AdLogger.e(message);
            init(listener, ErrorCode.PARMS_NULL, message);//回调参数错误
            return;
        }

        //广告展示倒计时，图片加载完成后开始
        final CountDownTimer timer = new CountDownTimer(delay, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks arrive about every 1000 ms of the delay, which is the requested value only
                // above 5000: a request of 3000 becomes 5000, while 8000 stays 8000.
                if (listener != null)
                    listener.onADTick(millisUntilFinished);//显示广告的倒计时
            }

            @Override
            public void onFinish() {
                // Reached when the countdown runs out; a skip tap cancels the timer first, so the
                // ad is not dismissed a second time from here.
                if (listener != null)
                    listener.onADDismissed();
            }
        };

        // The request uses mActivity as set above, and the listener below has several early exits
        // before any image is loaded.
        HttpImpl.getInstance().getHttp(mActivity, posId, new HttpListener() {
            @Override
            public void onNetError(int code, String msg) {
                if (listener == null) {
                    return;
                }

                // Network failures pass the request's own code and message through unchanged.
                listener.onNoAD(code, msg);
            }

            @Override
            public void onNetSuccess(final ADPlatformBean data) {
                // Covers a missing response or a missing data body; 60001 is the code for every
                // failure this callback detects itself.
                if (data == null || data.getData() == null) {
                    if (listener == null) {
                        return;
                    }

                    listener.onNoAD(60001, "data is null");
                    return;
                }

                //图片载体被隐藏时不展示广告
                if (floatView.getVisibility() == View.GONE) {
                    if (listener == null) {
                        return;
                    }

                    listener.onNoAD(60001, "view is gone");
                    return;
                }

                // onADPresent fires before the banner list is checked, so an empty banner list
                // produces onADPresent followed by onNoAD.
                if (listener != null) {
                    listener.onADPresent();
                }

                final List<String> banner = data.getData().getBanner();
                if (banner == null || banner.isEmpty()) {
                    if (listener == null) {
                        return;
                    }

                    listener.onNoAD(60001, "data is null");
                    return;
                }

                // A click sends the ad data and the view's click info to TrackImpl as a click
                // event.
                floatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackImpl.getInstance().clickOrExpose(true, data.getData(), floatView.getClickInfo());
                    }
                });

                // Skipping cancels the countdown so onFinish cannot also dismiss; with a null
                // listener the tap does nothing and the timer keeps running.
                skipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            timer.cancel();
                            listener.onADDismissed();
                        }
                    }
                });

                // Only the first banner URL is shown, and Glide is asked for an image sized to the
                // image view's current width and height.
                String imageUrl = banner.get(0);
                RequestBuilder<Drawable> rb = Glide.with(activity).load(imageUrl).override(floatView.getWidth(), floatView.getHeight());
                rb.into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    // No countdown runs for a banner that cannot be loaded, so the listener is told.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (listener != null) {
                            listener.onNoAD(60001, "image load failed");
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The layout change goes through runOnUiThread, while exposure tracking,
                        // onADExposure and timer.start run directly in this callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup.LayoutParams params = floatView.getLayoutParams();
                                // Keeps the image's aspect ratio at the view's width: a 1080 px
                                // wide view and a 720x1280 image give a scale of 1.5 and a height
                                // of 1920 plus the vertical padding.
                                float scale = (float) floatView.getWidth() / resource.getIntrinsicWidth();
                                params.height = Math.round(resource.getIntrinsicHeight() * scale) + floatView.getPaddingTop() + floatView.getPaddingBottom();
                                floatView.setLayoutParams(params);
                                // The drawable is set as the view's background, not as its image
                                // content.
                                floatView.setBackground(resource);
                            }
                        });

                        // Exposure is tracked only once the image is ready, and without click
                        // info.
                        TrackImpl.getInstance().clickOrExpose(false, data.getData(), null);

                        if (listener != null) {
                            listener.onADExposure();//SDK在广告展现时调用该回调。
                        }

                        // Starting the timer here means the countdown covers only the time the
                        // image is on screen, not the network or image load time.
                        timer.start();
                    }
                });
            }
        });
    }
}
