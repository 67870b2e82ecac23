/*
 * Covers SplashActivity's banner flow and the ad SDK's init checks and HTTP answer handling, all
 * against a local AdServer. Each test starts from Hosted.reset, and tearDown stops whichever
 * server is current. nextStarted takes the next activity start the application recorded, so each
 * call consumes one, and it returns null when none is pending.
 */
package com.galtatix.calendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.galtatix.adlib.comm.bean.ADPlatformBean;
import com.galtatix.adlib.comm.http.HttpImpl;
import com.galtatix.adlib.comm.http.HttpListener;
import com.galtatix.adlib.comm.managers.GDTADManager;
import com.galtatix.adserver.AdServer;
import com.galtatix.calendar.R;
import com.galtatix.calendar.view.activity.main.MainActivity;
import com.galtatix.calendar.view.activity.main.SplashActivity;
import com.galtatix.support.Hosted;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        Hosted.reset();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void bannerShowsCountsDownThenOpensMain() throws Exception {
        server = Hosted.server();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View banner = splash.findViewById(R.id.view_adz_layout);
        TextView skip = splash.findViewById(R.id.view_ad_skip);
        // The banner's background is set only once its image has downloaded on another thread.
        Hosted.until(() -> banner.getBackground() != null);
        // Waits until the server has logged a request to the splash impression path.
        Hosted.logged(server, "/track/splash/imp");
        // The skip label switches to its countdown text once the banner is showing.
        Hosted.until(() -> skip.getText().toString().startsWith("剩余"));
        assertEquals(View.VISIBLE, skip.getVisibility());
        // Nothing has been launched yet while the countdown runs.
        assertNull(nextStarted());

        // Six seconds of looper time lets the countdown run out, which opens MainActivity and
        // finishes the splash.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noAdOrABannerThatCannotLoadOpensMainAtOnce() throws Exception {
        // Only the "OTHER" placement has an answer, so the splash placement gets no ad and the
        // splash moves on immediately.
        server = Hosted.server("OTHER", "{}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Hosted.until(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // tearDown stops only the server in the field, so the first one is stopped here before it
        // is replaced.
        server.stop();

        // The banner URL names a file the server lacks, so the image load fails and the splash
        // again opens MainActivity at once.
        server = Hosted.server("YOUR_SPLASH_POS_ID", "{\"code\":10000,\"data\":{\"banner\":[\"${HOST}/files/missing.png\"]}}");
        SplashActivity failing = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Hosted.until(failing::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void initWithReportsItsErrorsAndLogsNoDeviceIds() throws Exception {
        List<String> got = new ArrayList<>();
        GDTADManager.AdInitListener listener = new GDTADManager.AdInitListener() {
            @Override
            public void OnInitSuccess() {
                got.add("ok");
            }

            @Override
            public void OnInitError(int code, String message) {
                got.add(String.valueOf(code));
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null listener must not throw, and nothing is reported.
        GDTADManager.getInstance().initWith(activity, "app", null);
        assertTrue(got.isEmpty());
        // An empty app id is reported as 10001.
        GDTADManager.getInstance().initWith(activity, "", listener);
        // Clearing the singleton gives a fresh instance that has not been through init, so
        // initWith reports 10002.
        Hosted.setStatic(GDTADManager.class, "instance", null);
        GDTADManager.getInstance().initWith(activity, "app", listener);
        assertEquals(List.of("10001", "10002"), got);
        assertFalse(GDTADManager.getInstance().isInitialized());

        // The Android ID is stored first so init can read it. The device status must report it,
        // and no log line under the "AdLib" tag may contain it.
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a27e1d04b68");
        GDTADManager.getInstance().init(activity);
        GDTADManager.getInstance().initWith(activity, "app", listener);
        assertEquals("5f3c9a27e1d04b68", GDTADManager.getInstance().getDeviceStatus().getImei());
        assertTrue(ShadowLog.getLogsForTag("AdLib").stream().noneMatch(log -> log.msg.contains("5f3c9a27e1d04b68")));
    }

    /** Posts the ad request as the SDK does and returns "ok:code" or "error:code". */
    private String answer(Activity activity, String url, String placement) throws Exception {
        // Each call sets the ad URL itself, so the cases below can send the same request to
        // different paths of one server.
        System.setProperty("galtatix.adUrl", url + "/api/getAdsense");
        GDTADManager.getInstance().initWith(activity, "YOUR_AD_APP_ID", new GDTADManager.AdInitListener() {
            @Override
            public void OnInitSuccess() {
            }

            @Override
            public void OnInitError(int code, String message) {
            }
        });
        List<String> got = new ArrayList<>();
        // A success also requires the answer to carry a banner list, even an empty one.
        HttpImpl.getInstance().getHttp(activity, placement, new HttpListener() {
            @Override
            public void onNetSuccess(ADPlatformBean bean) {
                assertNotNull(bean.getData().getBanner());
                got.add("ok");
            }

            @Override
            public void onNetError(int code, String msg) {
                got.add("error:" + code);
            }
        });
        Hosted.until(() -> !got.isEmpty());
        return got.get(0);
    }

    @Test
    public void adAnswerBranches() throws Exception {
        server = Hosted.server("NO_CODE", "{\"msg\":\"no code\"}", "TEXT_CODE", "{\"code\":\"10000\",\"data\":{\"banner\":[]}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A path with no file behind it gives 60002. A reply with no JSON gives 60001. A JSON
        // answer with no code field gives 0. A code written as the string "10000" is still
        // accepted.
        assertEquals("error:60002", answer(activity, server.url() + "/files/none", "YOUR_SPLASH_POS_ID"));
        assertEquals("error:60001", answer(activity, server.url() + "/landing", "YOUR_SPLASH_POS_ID"));
        assertEquals("error:0", answer(activity, server.url(), "NO_CODE"));
        System.setProperty("galtatix.ipUrl", server.url() + "/landing"); // an IP answer with no JSON in it
        assertEquals("ok", answer(activity, server.url(), "TEXT_CODE"));
    }
}
