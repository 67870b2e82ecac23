package com.galtatix.calendar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;

import org.robolectric.RuntimeEnvironment;

import com.galtatix.adlib.comm.managers.GDTADManager;
import com.galtatix.calendar.crash.CrashApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationFromManifestBuildsItsComponentAndStartsTheAdSdk() {
        CrashApplication app = (CrashApplication) RuntimeEnvironment.getApplication();
        assertSame(app, CrashApplication.getsInstance());
        assertNotNull(app.getAppComponent().getAppApi());
        assertSame(app, app.getAppComponent().getContext());
        // init(this, false) done; initWith is the splash screen's step, so not initialized yet
        assertFalse(GDTADManager.getInstance().isInitialized());
    }
}
