/*
 * Callbacks for a reward video ad; ExpressRewardVideoAD calls onShow after showing its dialog,
 * noAds when the response has no video, and onError for setup or network failures.
 */
package com.galtatix.adlib.ads.rewardvideo;

import java.util.Map;

public interface ExpressRewardVideoAdListener {

    void onShow();

    /**
     * 激励视频广告页面展示 代表广告的内容已经加载并渲染在页面的View上
     */
    void onExpose();

    /**
     * 激励视频广告被点击 代表激励视频广告点击，可用于埋点
     */
    void onClick();

    /**
     * 激励视频广告被关闭 代表广告的浮层被关闭，如果想在关闭的时候做一些事情请在这个方法内实现
     */
    void onClose();

    /**
     * 激励视频广告播放完毕
     */
    void onVideoComplete();

    /**
     * 激励视频广告奖励回调
     */
    void onReward(Map<String, Object> map);

    /**
     * 激励视频广告被缓存成功
     */
    void onVideoCached();

    /**
     * 激励视频广告错误信息回调方法
     */
    void onError(int code, String message);

    /**
     * 无广告
     */
    void noAds();

    void onAdLoaded();
}
