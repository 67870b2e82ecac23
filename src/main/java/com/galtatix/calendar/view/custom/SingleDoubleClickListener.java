package com.galtatix.calendar.view.custom;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener that tells a single tap from a double tap: a second tap within the double-tap
 * timeout is a double tap; otherwise the single tap is reported when the timeout ends.
 */
public class SingleDoubleClickListener implements View.OnTouchListener {

    public interface ClickCallBack {
        void oneClick();

        void doubleClick();
    }

    private static final int TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ClickCallBack callBack;
    private int clickCount = 0;

    public SingleDoubleClickListener(ClickCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            clickCount++;
            if (clickCount == 1) {
                handler.postDelayed(() -> {
                    if (clickCount == 1) {
                        callBack.oneClick();
                    }
                    clickCount = 0;
                }, TIMEOUT);
            } else if (clickCount == 2) {
                callBack.doubleClick();
            }
        }
        return true;
    }
}
