package com.galtatix.adlib.comm.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.JLibrary;

/**
 * Asks the OAID SDK for the device's OAID and passes on the answer: the OAID, or the SDK's error
 * code when it has none.
 */
public class MiitHelper {

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String oaid);

        void OnError(int errorCode);
    }

    private final AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        JLibrary.getOaid(context, (code, oaid) -> {
            if (code == JLibrary.RESULT_OK && !StringUtil.isEmpty(oaid)) {
                listener.OnIdsAvalid(oaid);
            } else {
                listener.OnError(code);
            }
        });
    }
}
