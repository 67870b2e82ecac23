/*
 * Provides typed default getters over a Bundle supplied by the implementer. Each returns a default
 * when that Bundle is null: 0, 0L, 0f, 0.0 or false for primitives, and null for strings, objects
 * and lists.
 */
package com.galtatix.adlib.comm.base.dialog.action;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *  Bundle 意图扩展接口
 *
 */
public interface BundleAction {

    /**
     * 获取 Bundle 参数
     */
    @Nullable
    Bundle getBundle();

    /**
     * 获取参数 int 值
     */
    default int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * getBundle is called twice, once for the null check and once for the lookup; a missing key
     * also yields defaultValue.
     */
    default int getInt(String key, int defaultValue) {
        return getBundle() != null ? getBundle().getInt(key, defaultValue) : defaultValue;
    }

    /**
     * 获取参数 long 值
     */
    default long getLong(String key) {
        return getLong(key, 0);
    }

    /**
     * The default is declared as an int and widened to long, so callers can pass only int-range
     * defaults; for example, 5 becomes 5L.
     */
    default long getLong(String key, int defaultValue) {
        return getBundle() == null ? defaultValue : getBundle().getLong(key, defaultValue);
    }

    /**
     * 获取参数 float 值
     */
    default float getFloat(String key) {
        return getFloat(key, 0);
    }

    /**
     * Also takes an int default, which is widened to float.
     */
    default float getFloat(String key, int defaultValue) {
        return getBundle() == null ? defaultValue : getBundle().getFloat(key, defaultValue);
    }

    /**
     * 获取参数 double 值
     */
    default double getDouble(String key) {
        return getDouble(key, 0);
    }

    default double getDouble(String key, int defaultValue) {
        return getBundle() == null ? defaultValue : getBundle().getDouble(key, defaultValue);
    }

    /**
     * 获取参数 boolean 值
     */
    default boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    default boolean getBoolean(String key, boolean defaultValue) {
        return getBundle() != null ? getBundle().getBoolean(key, defaultValue) : defaultValue;
    }

    /**
     *  获取参数 String 值
     */
    default String getString(String key) {
        // There is no overload with a default: a null Bundle and a missing key both return null.
        return getBundle() == null ? null : getBundle().getString(key);
    }

    /**
     * 获取参数 Parcelable 值
     */
    default <P extends Parcelable> P getParcelable(String key) {
        // The result type is inferred from the caller's assignment.
        return getBundle() == null ? null : getBundle().getParcelable(key);
    }

    /**
     * 获取参数 Serializable 对象
     */
    default <S extends Serializable> S getSerializable(String key) {
        // The cast is unchecked because of type erasure, so a stored value of another Serializable
        // type fails with ClassCastException where the caller assigns the result, not here.
        return getBundle() == null ? null : (S) getBundle().getSerializable(key);
    }

    /**
     * 获取参数 ArrayList<String> 值
     */
    default ArrayList<String> getStringArrayList(String key) {
        return getBundle() == null ? null : getBundle().getStringArrayList(key);
    }

    /**
     * 获取参数 ArrayList<Integer> 值
     */
    default ArrayList<Integer> getIntegerArrayList(String key) {
        return getBundle() == null ? null : getBundle().getIntegerArrayList(key);
    }
}
