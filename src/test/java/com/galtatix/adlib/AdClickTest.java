/*
 * Robolectric tests that feed ads into TrackImpl.clickOrExpose and check two things: which
 * tracking URLs reach a local AdServer, and which activity the click starts. setUp resets Hosted
 * and points external storage at the parent of the public Downloads folder. It then starts the
 * server and initialises the SDK with InstallingActivity. tearDown stops the server. Each test
 * builds its ad from a JSON template with ad() and passes the fixed tap() click info, so filled-in
 * macros come out as known numbers. The download tests wait on background work through
 * Hosted.until and read the results saved through SpUtils. The last tests drive AppStateReceiver
 * directly and call replaceMacros.
 */
package com.galtatix.adlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galtatix.adlib.comm.bean.AdzBean;
import com.galtatix.adlib.comm.http.TrackImpl;
import com.galtatix.adlib.comm.util.SpUtils;
import com.galtatix.adlib.comm.view.MyImageView;
import com.galtatix.adlib.comm.webview.WebViewActivity;
import com.galtatix.adlib.receiver.AppStateReceiver;
import com.galtatix.adserver.AdServer;
import com.galtatix.support.Hosted;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdClickTest {
    private AdServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        Hosted.reset();
        // as on a device, public folders lie under the external storage that FileProvider's external-path names
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        server = Hosted.server();
        // -1 means the installer never started. It only changes when InstallingActivity sees an
        // APK-type intent, so a test can tell "no install" apart from an empty file.
        InstallingActivity.apkLength = -1;
        Hosted.initSdk(InstallingActivity.class);
        app = RuntimeEnvironment.getApplication();
        // This drops activities started during setup, so started() returns only intents fired by
        // the test itself.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The activity the SDK is initialised with, as the splash is; it notes the APK's length when the installer starts. */
    public static class InstallingActivity extends Activity {
        /**
         * This is static because the SDK creates and starts the activity while the test reads the
         * value afterwards.
         */
        static long apkLength;

        @Override
        public void startActivity(Intent intent) {
            // The file length is read at the moment the installer starts, so the assertion at the
            // end of the download test proves the APK was fully written before install began.
            if ("application/vnd.android.package-archive".equals(intent.getType())) {
                apkLength = apk().length();
            }
            super.startActivity(intent);
        }
    }

    /**
     * This is where a download is expected to land. It is the public Downloads folder, and the
     * file name ends with the ad's package name, so two ads with different packages never share a
     * file.
     */
    private static File apk() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "demo_app_vcom.galtatix.demo");
    }

    private AdzBean ad(String json) {
        // The templates use single quotes and a ${HOST} mark so they can sit inside Java strings.
        // For example, {'landing':'${HOST}/x'} becomes {"landing":"<server url>/x"}. A value
        // containing an apostrophe would therefore break the JSON.
        return new Gson().fromJson(json.replace("${HOST}", server.url()).replace('\'', '"'), AdzBean.class);
    }

    private static MyImageView.ClickInfo tap() {
        // The down point is (10,20) in the view and (110,220) on screen.
        // replaceMacrosFillsTheTapMacros shows view coordinates printed as integers (10) and
        // screen coordinates as floats (110.0).
        MyImageView.ClickInfo info = new MyImageView.ClickInfo(new PointF(10, 20), new PointF(110, 220));
        info.setUpPoint(new PointF(12, 22));
        info.setUpScreenPoint(new PointF(112, 222));
        // A click time of 1234 and a size of 300x200 make the __clk_time__, __WIDTH__ and
        // __HEIGHT__ values fixed, e.g. ?w=__WIDTH__ becomes ?w=300.
        info.setClickTimeMillis(1234);
        info.setWidth(300);
        info.setHeight(200);
        return info;
    }

    private Intent started() {
        // This consumes the next started intent and returns null when none is left, which is what
        // Hosted.until polls for.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void webLandingOpensThePageAndReportsItsTracks() throws Exception {
        // interactionType 1 with a landing URL should open WebViewActivity. The click track's
        // __WIDTH__ is filled from tap() as 300.
        TrackImpl.getInstance().clickOrExpose(true, ad("{'interactionType':1,'landing':'${HOST}/landing/a',"
                + "'clk':['${HOST}/t/clk?w=__WIDTH__'],'deeplink_track':['${HOST}/t/open']}"), tap());
        Hosted.logged(server, "/t/clk?w=300");
        Intent intent = started();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The page's WebView is the first child of the content view, and its shadow records the
        // last URL it was asked to load.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.url() + "/landing/a", shadowOf(web).getLastLoadedUrl());
        Hosted.logged(server, "/t/open");
    }

    @Test
    public void deeplinkIsOpenedAndTracked() throws Exception {
        // interactionType 3 with a deeplink should fire a VIEW intent carrying the deeplink URI
        // and report the three deeplink/open track lists.
        TrackImpl.getInstance().clickOrExpose(true, ad("{'interactionType':3,'deeplink':'demo://open',"
                + "'deeplink_install':['${HOST}/t/install'],'deeplink_track':['${HOST}/t/deeplink'],"
                + "'app':{'openstarttrack':['${HOST}/t/openstart']}}"), tap());
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("demo://open"), intent.getData());
        Hosted.logged(server, "/t/install");
        Hosted.logged(server, "/t/deeplink");
        Hosted.logged(server, "/t/openstart");
    }

    @Test
    public void deeplinkNoAppTakesFallsBack() throws Exception {
        shadowOf(app).checkActivities(true);
        String tracks = "'deeplink':'demo://open','deeplink_notinstalled':['${HOST}/t/notinstalled'],"
                + "'deeplink_fail':['${HOST}/t/fail'],'landing':'${HOST}/files/demo.apk','packageName':'com.galtatix.demo',"
                + "'app':{'downloadstarttrack':['${HOST}/t/dlstart']}";
        TrackImpl.getInstance().clickOrExpose(true, ad("{'interactionType':1," + tracks + "}"), tap());
        // When the deeplink fails, its fail tracks are sent and a type 1 ad falls back to its
        // landing URL in WebViewActivity.
        Hosted.logged(server, "/t/fail");
        assertEquals(WebViewActivity.class.getName(), started().getComponent().getClassName());
        ComponentName installer = new ComponentName("com.android.packageinstaller", "Installer");
        // This registers an installer that accepts VIEW with the APK MIME type in the default
        // category. Without it the install intent would also fail under activity checking.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
        apk.addDataType("application/vnd.android.package-archive");
        apk.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, apk);
        // The same failed deeplink as type 3 starts downloading the landing APK instead. The test
        // then only waits for some activity (the install) to be started.
        TrackImpl.getInstance().clickOrExpose(true, ad("{'interactionType':3," + tracks + "}"), tap());
        Hosted.logged(server, "/t/dlstart");
        Hosted.until(() -> started() != null);
    }

    @Test
    public void downloadSavesTheApkInstallsItAndKeepsTheInstallTracks() throws Exception {
        // interactionType 2 downloads the landing file. The installtrack URL's __clk_time__
        // becomes 1234, but that URL is saved for later rather than sent now.
        TrackImpl.getInstance().clickOrExpose(true, ad("{'interactionType':2,'landing':'${HOST}/files/demo.apk',"
                + "'packageName':'com.galtatix.demo','app':{'downloadstarttrack':['${HOST}/t/dlstart'],"
                + "'downloadtrack':['${HOST}/t/dl'],'installstarttrack':['${HOST}/t/installstart'],"
                + "'installtrack':['${HOST}/t/installed?t=__clk_time__'],'openstarttrack':['${HOST}/t/open']}}"), tap());
        Hosted.logged(server, "/t/installstart");
        Hosted.logged(server, "/t/dlstart");
        Hosted.logged(server, "/t/dl");
        Hosted.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("开始下载"));
        Hosted.until(() -> SpUtils.getString(app, "installPackageName", null) != null); // the last value the download saves
        // The install intent points at a content URI from the download FileProvider, not at a file
        // path.
        Intent install = started();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.yidaomobi.provider.DownLoadProvider", install.getData().getAuthority());
        // The stub APK is read relative to the test's working directory. Equal lengths show the
        // installer saw the finished file.
        byte[] demo = Files.readAllBytes(Paths.get("stubs/adserver/files/demo.apk"));
        assertEquals(demo.length, InstallingActivity.apkLength);
        assertArrayEquals(demo, Files.readAllBytes(apk().toPath()));
        // The package name is stored JSON-encoded, with its quotes, which is the form the receiver
        // test seeds.
        assertEquals("\"com.galtatix.demo\"", SpUtils.getString(app, "installPackageName", null));
        // The saved install tracks are a JSON array of macro-filled URLs, e.g. __clk_time__ became
        // 1234.
        assertArrayEquals(new String[] {server.url() + "/t/installed?t=1234"},
                new Gson().fromJson(SpUtils.getString(app, "installtrackStr", null), String[].class));
    }

    @Test
    public void eachDownloadInstallsItsOwnApkAndAdsLackingAPartCrashNothing() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // This catches exceptions from any thread, including download threads, so a crash is
        // recorded instead of ending the run. The old handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // This ad has no landing URL at all. The next one has a landing URL but a package name
            // no installed app or later check uses.
            TrackImpl.getInstance().clickOrExpose(true, ad("{'interactionType':2,'packageName':'com.galtatix.nourl'}"), tap());
            TrackImpl.getInstance().clickOrExpose(true, ad("{'interactionType':2,'landing':'${HOST}/files/demo.apk',"
                    + "'packageName':'com.galtatix.noapp'}"), tap());
            Hosted.until(() -> started() != null);
            TrackImpl.getInstance().clickOrExpose(true, ad("{'interactionType':2,'landing':'${HOST}/files/demo.apk',"
                    + "'packageName':'com.galtatix.demo','app':{'installtrack':['${HOST}/t/installed']}}"), tap());
            Hosted.until(() -> SpUtils.getString(app, "installPackageName", null) != null);
            // After three downloads the last install intent names the file for its own package. An
            // earlier download's file does not take its place.
            assertTrue(started().getData().getPath().endsWith("/demo_app_vcom.galtatix.demo"));
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void installedPackageSendsItsSavedTracksAndClearsThem() throws Exception {
        // These seed the preferences as a finished download leaves them.
        SpUtils.putString(app, "installPackageName", "\"com.galtatix.demo\"");
        SpUtils.putString(app, "installtrackStr", "[\"" + server.url() + "/t/installed\"]");
        SpUtils.putString(app, "clickInfoJson", "{}");
        // Robolectric's manifest receivers match actions only, so the package broadcasts are handed in directly
        AppStateReceiver receiver = new AppStateReceiver();
        // A different package leaves everything alone, shown by clickInfoJson keeping its seeded
        // value.
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other")));
        assertEquals("{}", SpUtils.getString(app, "clickInfoJson", null));
        // The matching package sends the saved install tracks and removes installtrackStr.
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.galtatix.demo")));
        Hosted.logged(server, "/t/installed");
        assertNull(SpUtils.getString(app, "installtrackStr", null));
        // This one goes through sendBroadcast because only its action needs to match the manifest
        // receiver, and it should end in a toast.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Hosted.until(() -> "应用启动".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void replaceMacrosFillsTheTapMacros() {
        TrackImpl track = TrackImpl.getInstance();
        // Every macro tap() can fill. The last two are expected to pass through untouched.
        String url = "http://h/c?x=__clk_x__&y=__clk_y__&ux=__clk_up_x__&uy=__clk_up_y__&ax=__clk_a_x__&ay=__clk_a_y__"
                + "&aux=__clk_a_up_x__&auy=__clk_a_up_y__&w=__WIDTH__&h=__HEIGHT__&t=__clk_time__&p=__bid_price__&id=__gdt_click_id__";
        assertEquals("http://h/c?x=10&y=20&ux=12&uy=22&ax=110.0&ay=220.0&aux=112.0&auy=222.0&w=300&h=200&t=1234"
                + "&p=__bid_price__&id=__gdt_click_id__", track.replaceMacros(url, tap()));
        // With no tap, the coordinate and size macros stay as written, while __clk_time__ is still
        // replaced by digits.
        String noTap = track.replaceMacros(url, null);
        assertTrue(noTap.startsWith("http://h/c?x=__clk_x__&y=__clk_y__&ux=__clk_up_x__"));
        assertTrue(noTap.matches(".*&w=__WIDTH__&h=__HEIGHT__&t=\\d+&p=__bid_price__.*"));
        assertEquals("http://h/plain", track.replaceMacros("http://h/plain", tap()));
    }
}
