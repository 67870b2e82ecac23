package com.galtatix.support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galtatix.adlib.comm.managers.GDTADManager;
import com.galtatix.adserver.AdServer;
import com.galtatix.calendar.manager.ActivityManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the stand-in ad server with the app pointed at it, a fresh ad SDK, and waiting on
 * the main looper for work that arrives from HTTP threads.
 */
public final class Hosted {

    private Hosted() {
    }

    /** The ad server over the shipped data, or over a folder whose data/ holds the given answers. */
    public static AdServer server(String... placementAndJson) throws Exception {
        Path root = Paths.get("stubs/adserver");
        if (placementAndJson.length > 0) {
            root = Files.createTempDirectory("ads");
            Files.createSymbolicLink(root.resolve("files"), Paths.get("stubs/adserver/files").toAbsolutePath());
            for (int i = 0; i < placementAndJson.length; i += 2) {
                Path dir = Files.createDirectories(root.resolve("data").resolve(placementAndJson[i]));
                Files.writeString(dir.resolve("1.json"), placementAndJson[i + 1]);
            }
        }
        AdServer server = AdServer.start(0, root);
        pointAt(server.url());
        return server;
    }

    public static void pointAt(String url) {
        System.setProperty("galtatix.adUrl", url + "/api/getAdsense");
        System.setProperty("galtatix.ipUrl", url + "/ip");
    }

    /**
     * Forgets process-wide state earlier tests left (the ad SDK, the activity list) and points the
     * app at a closed port of this machine until a test starts a server.
     */
    public static void reset() throws Exception {
        pointAt("http://127.0.0.1:9");
        setStatic(GDTADManager.class, "instance", null);
        setStatic(com.galtatix.adlib.ads.rewardvideo.ExpressRewardVideoAD.class, "dialogBuilder", null);
        setStatic(com.galtatix.adlib.comm.http.TrackImpl.class, "instance", null);
        setStatic(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>()); // roots of an earlier test's folders
        ActivityManager.activities.clear();
        GDTADManager.getInstance().init(RuntimeEnvironment.getApplication(), false);
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** An activity the ad SDK is initialised with, as the splash screen does. */
    public static Activity initSdk() {
        return initSdk(Activity.class);
    }

    public static Activity initSdk(Class<? extends Activity> type) {
        Activity activity = Robolectric.buildActivity(type).setup().get();
        GDTADManager.getInstance().initWith(activity, "YOUR_AD_APP_ID", new GDTADManager.AdInitListener() {
            @Override
            public void OnInitSuccess() {
            }

            @Override
            public void OnInitError(int code, String message) {
            }
        });
        return activity;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static void logged(AdServer server, String part) throws InterruptedException {
        until(() -> server.log().stream().anyMatch(line -> line.contains(part)));
    }
}
