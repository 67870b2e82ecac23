package com.galtatix.adlib.ads.nativ.express.listener;

import android.view.View;

/**
 * One loaded native express ad: render() builds its view, getAdView() returns it.
 */
public interface NativeExpressADData {
    void render();

    View getAdView();

    void setMediaListener(MediaEventListener listener);

    boolean isVideoAd();

    int getVideoDuration();

    void destroy();

    String getECPMLevel();
}
