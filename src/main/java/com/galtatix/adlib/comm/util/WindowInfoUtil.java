/*
 * Copies the current display metrics into a DeviceStatus.
 */
package com.galtatix.adlib.comm.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.galtatix.adlib.comm.managers.status.DeviceStatus;

/**
 * Fills the screen fields of a DeviceStatus from the display.
 */
public class WindowInfoUtil {

    /**
     * Width and height are in pixels and follow the current orientation. densityDpi is stored as
     * ppi, and the scale factor as density.
     */
    public static void getWindowInfo(Context context, DeviceStatus deviceStatus) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        deviceStatus.setScreenWidth(metrics.widthPixels);
        deviceStatus.setScreenHeight(metrics.heightPixels);
        deviceStatus.setPpi(metrics.densityDpi);
        deviceStatus.setDensity(metrics.density);
    }
}
