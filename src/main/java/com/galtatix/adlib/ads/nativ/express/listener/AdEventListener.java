package com.galtatix.adlib.ads.nativ.express.listener;

/**
 * Events of one native express ad view.
 */
public interface AdEventListener {
    void onRenderSuccess();

    void onRenderFail();

    void onExposed();

    void onClick();

    void onAdClosed();
}
