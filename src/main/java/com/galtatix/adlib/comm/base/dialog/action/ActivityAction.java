/*
 * Gives any implementer that supplies a Context default helpers for finding the Activity behind
 * that Context and for starting activities from it.
 */
package com.galtatix.adlib.comm.base.dialog.action;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

/**
 *  Activity 意图方法意图接口
 *
 */
public interface ActivityAction {

    /**
     * 获取 Activity 实例
     */
    default Activity getActivity() {
        // Unwraps ContextWrapper layers until an Activity is found; a context that is neither an
        // Activity nor a wrapper, or a wrapper whose base is null, yields null.
        Context context = getContext();
        do {
            if (context instanceof Activity) {
                return (Activity) context;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return null;
            }
        } while (context != null);
        return null;
    }

    /**
     * 跳转 Activity
     */
    default void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }

    /**
     * 跳转 Activity
     */
    default void startActivity(Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an Application.
        if (!(getContext() instanceof Activity)) {
            // 如果当前是非 Activity 上下文
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    /**
     * 获取 Context 实例
     */
    Context getContext();
}
