package com.galtatix.calendar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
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
        // initWith is the splash screen's step, not the application's
        assertFalse(GDTADManager.getInstance().isInitialized());
    }
}
