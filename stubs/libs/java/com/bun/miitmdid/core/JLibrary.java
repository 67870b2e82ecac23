package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the MSA OAID SDK (not served by any registry here). It answers the OAID request
 * as a device without an OAID service does: unsupported, or not initialised before InitEntry.
 */
public class JLibrary {
    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_INIT = 1008610;
    public static final int RESULT_UNSUPPORTED = 1008612;

    public interface OaidListener {
        void onResult(int code, String oaid);
    }

    private static volatile boolean inited;

    public static void InitEntry(Context context) {
        inited = context != null;
    }

    public static void getOaid(Context context, OaidListener listener) {
        listener.onResult(inited ? RESULT_UNSUPPORTED : RESULT_NOT_INIT, null);
    }
}
