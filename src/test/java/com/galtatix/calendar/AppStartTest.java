package com.galtatix.calendar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.robolectric.RuntimeEnvironment;

import com.galtatix.adlib.comm.managers.GDTADManager;
import com.galtatix.calendar.crash.CrashApplication;
import com.galtatix.support.Hosted;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationFromManifestBuildsItsComponentAndStartsTheAdSdk() throws Exception {
        CrashApplication app = (CrashApplication) RuntimeEnvironment.getApplication();
        // the ad SDK is a singleton that earlier tests in this JVM leave initialised: start it anew
        Hosted.setStatic(GDTADManager.class, "instance", null);
        app.onCreate();
        assertSame(app, CrashApplication.getsInstance());
        assertNotNull(app.getAppComponent().getAppApi());
        assertSame(app, app.getAppComponent().getContext());
        // init(this, false) done, so initWith goes past its "sdk not init" check; initWith itself is the splash screen's step
        assertFalse(GDTADManager.getInstance().isInitialized());
        int[] refused = {0};
        GDTADManager.getInstance().initWith(null, "YOUR_AD_APP_ID", new GDTADManager.AdInitListener() {
            @Override
            public void OnInitSuccess() {
            }

            @Override
            public void OnInitError(int code, String message) {
                refused[0] = code;
            }
        });
        assertEquals(10001, refused[0]);
    }
}
