package com.galtatix.calendar.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts from any thread, shown on the main thread with the application Context.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        MAIN.post(() -> Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT).show());
    }
}
