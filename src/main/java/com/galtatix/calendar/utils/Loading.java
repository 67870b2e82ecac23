/*
 * Keeps at most one non-cancelable progress dialog in a static field. Both calls post their work
 * to the main thread, so they run there in the order they were called.
 */
package com.galtatix.calendar.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * One modal loading dialog at a time. Show and Close may be called from any thread.
 */
public class Loading {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Dialog sDialog;

    public static void Show(Context context) {
        MAIN.post(() -> {
            // A second Show while one is visible is ignored, so one Close removes it.
            if (sDialog != null && sDialog.isShowing()) {
                return;
            }
            // The context needs to be an Activity; a Dialog shown from the application Context
            // fails with a bad window token.
            sDialog = new Dialog(context);
            sDialog.setContentView(new ProgressBar(context));
            sDialog.setCancelable(false);
            sDialog.show();
        });
    }

    public static void Close() {
        // Posted after any pending Show, so a Show followed at once by a Close leaves nothing on
        // screen.
        MAIN.post(() -> {
            if (sDialog != null) {
                sDialog.dismiss();
                sDialog = null;
            }
        });
    }
}
