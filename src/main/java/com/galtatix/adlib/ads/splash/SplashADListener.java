/*
 * Callbacks a splash ad reports to its host: dismissal, failure with a code and message,
 * presentation, exposure, click, countdown ticks and load.
 */
package com.galtatix.adlib.ads.splash;

public interface SplashADListener {

    /**
     * 广告关闭回调
     * 根据这个回调完成SplashActivity的关闭
     */
    void onADDismissed();

    /**
     * 广告出错回调
     */
    void onNoAD(int code, String message);

    /**
     * 广告展现回调；
     */
    void onADPresent();

    /**
     * 广告点击回调；
     * 这里是广告被点击的回调
     */
    void onADClicked();

    /**
     * 广告停留倒计时回调
     */
    void onADTick(long millisUntilFinished);

    /**
     * 广告曝光回调。是指广告完成展示行为的动作
     */
    void onADExposure();

    void onADLoaded(long expireTimestamp);
}
