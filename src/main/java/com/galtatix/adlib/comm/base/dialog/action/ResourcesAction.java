/*
 * Provides default resource helpers over the implementer's Context, reading strings, drawables,
 * colors and system services through it or through ContextCompat.
 */
package com.galtatix.adlib.comm.base.dialog.action;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 *  资源意图扩展接口
 *
 */
public interface ResourcesAction {

    /**
     * 获取 Context 实例
     */
    Context getContext();

    /**
     * 获取 Resources 对象
     */
    default Resources getResources() {
        return getContext().getResources();
    }

    /**
     * 获取 String 资源
     */
    default String getString(@StringRes int id) {
        return getContext().getString(id);
    }

    /**
     * Formats the resource as String.format would; for example, a resource "%1$d ads" with the
     * argument 3 gives "3 ads".
     */
    default String getString(@StringRes int id, Object... formatArgs) {
        return getResources().getString(id, formatArgs);
    }

    /**
     * 获取 Drawable 资源
     */
    default Drawable getDrawable(@DrawableRes int id) {
        // ContextCompat picks the theme-aware drawable lookup on platform versions that support
        // it.
        return ContextCompat.getDrawable(getContext(), id);
    }

    /**
     * 获取颜色
     */
    @ColorInt
    default int getColor(@ColorRes int id) {
        // Returns a resolved ARGB value, not the resource id passed in.
        return ContextCompat.getColor(getContext(), id);
    }

    /**
     * 获取系统服务
     */
    default <S> S getSystemService(@NonNull Class<S> serviceClass) {
        return ContextCompat.getSystemService(getContext(), serviceClass);
    }
}
