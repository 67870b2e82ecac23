package com.galtatix.adlib.ads.nativ.express.listener;

/**
 * Media events of a video native ad; the native express ads served here carry no video.
 */
public interface MediaEventListener {
}
