/*
 * Robolectric tests of the reward video flow. The flow taps the main screen's video button, loads
 * an ad from a local AdServer, shows RewardVideoDialog, sends its video tracks and opens the end
 * page. Each test creates its own server because some need stub answers for a given slot. tearDown
 * stops whichever server was made last. ShadowMediaPlayer gets a 10-second media entry for the
 * stub video URL so playback can prepare. The last two tests skip MainActivity: builder() makes a
 * RewardVideoDialog.Builder straight from the stub JSON with a chosen closingtime, and the test
 * calls its progress listener by hand.
 */
package com.galtatix.adlib.ads.rewardvideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtatix.adlib.R;
import com.galtatix.adlib.comm.base.dialog.BaseDialog;
import com.galtatix.adlib.comm.bean.ADPlatformBean;
import com.galtatix.adlib.comm.webview.WebViewActivity;
import com.galtatix.adserver.AdServer;
import com.galtatix.calendar.manager.AppStatusManager;
import com.galtatix.calendar.view.activity.main.MainActivity;
import com.galtatix.support.Hosted;
import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        Hosted.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * This initialises the SDK and sets the app status before MainActivity is built, then clicks
     * the video layout that starts the ad request.
     */
    private MainActivity tapVideoButton() {
        Hosted.initSdk();
        AppStatusManager.getInstance().setAppStatus(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.galtatix.calendar.R.id.view_video_layout).performClick();
        return main;
    }

    private static boolean loadingShown() {
        // The loading dialog is taken to be any shown dialog that is not a BaseDialog, since the
        // video dialog itself is a BaseDialog.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> !(d instanceof BaseDialog) && d.isShowing());
    }

    private static int icon(Dialog dialog) {
        // This returns the resource id the sound icon's drawable came from, so the test can
        // compare it to ic_video_open or ic_video_close.
        return shadowOf(((ImageView) dialog.findViewById(R.id.view_video_ic)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void videoButtonPlaysTheRewardVideoThroughToItsEndPage() throws Exception {
        server = Hosted.server();
        // The media lasts 10000 ms and has no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/files/reward.mp4"),
                new ShadowMediaPlayer.MediaInfo(10_000, 0));
        MainActivity main = tapVideoButton();
        // The test waits for the video dialog first, then for the loading dialog to close, before
        // checking it is still showing.
        Hosted.until(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Hosted.until(() -> !loadingShown());
        assertTrue(dialog.isShowing());
        for (String track : new String[] {"imp", "prepared", "start"}) {
            Hosted.logged(server, "/track/video/" + track);
        }
        TextView skip = dialog.findViewById(R.id.view_skip_tv);
        // 5S comes from closingtime 5 in the stub JSON, which builder() also rewrites.
        assertEquals("5S", skip.getText().toString());
        assertEquals("Demo game", ((TextView) dialog.findViewById(R.id.view_bottom_title)).getText().toString());
        assertEquals("A reward video from the stand-in", ((TextView) dialog.findViewById(R.id.view_bottom_desc)).getText().toString());
        assertEquals("Open", ((TextView) dialog.findViewById(R.id.view_bottom_btn)).getText().toString());

        // The open icon means the sound is on. Each click flips the icon and sends mute, then
        // unmute.
        assertEquals(R.drawable.ic_video_open, icon(dialog));
        dialog.findViewById(R.id.view_video_btn).performClick();
        assertEquals(R.drawable.ic_video_close, icon(dialog));
        Hosted.logged(server, "/track/video/mute");
        dialog.findViewById(R.id.view_video_btn).performClick();
        assertEquals(R.drawable.ic_video_open, icon(dialog));
        Hosted.logged(server, "/track/video/unmute");

        // Skip is pressed before the countdown ends, and the test later checks that no skip track
        // was sent.
        dialog.findViewById(R.id.view_skip_btn).performClick();
        // After 2600 ms, 26% of the video has played, so q1 is sent. The remaining 5 - 2.6 = 2.4 s
        // shows as 2S; the whole seconds are kept.
        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
        Hosted.logged(server, "/track/video/q1");
        assertEquals("2S", skip.getText().toString());
        // At 5600 ms the video is past half, so mid is sent, and the countdown has run out so the
        // label changes.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        Hosted.logged(server, "/track/video/mid");
        assertEquals("跳过", skip.getText().toString());
        assertFalse(server.log().stream().anyMatch(line -> line.contains("/track/video/skip")));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Now skip sends its track, opens the end landing URL in WebViewActivity, closes the
        // dialog and sends close.
        dialog.findViewById(R.id.view_skip_btn).performClick();
        Hosted.logged(server, "/track/video/skip");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "/landing/video-end", page.getStringExtra("url"));
        assertFalse(dialog.isShowing());
        Hosted.logged(server, "/track/video/close");
    }

    @Test
    public void aLaterScreenShowsTheVideoInItsOwnDialog() throws Exception {
        server = Hosted.server();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/files/reward.mp4"),
                new ShadowMediaPlayer.MediaInfo(10_000, 0));
        // The first MainActivity is finished and its dialog dismissed, so the second tap must
        // build a new dialog.
        tapVideoButton().finish();
        Hosted.until(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        MainActivity second = tapVideoButton();
        Hosted.until(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog && ShadowDialog.getLatestDialog() != first);
        // The new dialog's base context is the second MainActivity, not the finished one.
        assertSame(second, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void errorAndNoVideoAnswersAreToldAndCloseTheLoading() throws Exception {
        // An error code answer should show the server's msg as a toast and still close the loading
        // dialog.
        server = Hosted.server("YOUR_AD_SLOT_ID", "{\"code\":40001,\"msg\":\"slot closed\"}");
        tapVideoButton();
        Hosted.until(() -> "slot closed".equals(ShadowToast.getTextOfLatestToast()));
        Hosted.until(() -> !loadingShown());
        server.stop();

        // A success code whose data has no video should show a toast, close the loading dialog and
        // show no video dialog.
        server = Hosted.server("YOUR_AD_SLOT_ID", "{\"code\":10000,\"msg\":\"ok\",\"data\":{\"title\":\"no video\"}}");
        // This clears the previous toast so the wait below cannot match the earlier one.
        ShadowToast.reset();
        tapVideoButton();
        Hosted.until(() -> "没有广告".equals(ShadowToast.getTextOfLatestToast()));
        Hosted.until(() -> !loadingShown());
        assertFalse(ShadowDialog.getLatestDialog() instanceof BaseDialog);
    }

    private RewardVideoDialog.Builder builder(int closingtime) throws Exception {
        // The replace only works if the stub file writes "closingtime": 5 with that exact spacing.
        // Otherwise the value silently stays 5.
        String json = new String(Files.readAllBytes(Paths.get("stubs/adserver/data/YOUR_AD_SLOT_ID/1.json")), "UTF-8")
                .replace("${HOST}", server.url()).replace("\"closingtime\": 5", "\"closingtime\": " + closingtime);
        // The builder is attached to a plain Activity, so no MainActivity or loading dialog is
        // involved.
        RewardVideoDialog.Builder builder = new RewardVideoDialog.Builder(Robolectric.buildActivity(Activity.class).setup().get());
        builder.setData(new Gson().fromJson(json, ADPlatformBean.class).getData());
        return builder;
    }

    @Test
    public void aNewAdStartsWithTheSoundOn() throws Exception {
        server = Hosted.server();
        Hosted.initSdk();
        // The volume is read from the player GSYVideoManager creates. The assertions show a muted
        // builder sets it to 0 and a new builder sets it back to 1.
        MediaPlayer player = GSYVideoManager.instance().newMediaPlayer();
        builder(5).findViewById(R.id.view_video_btn).performClick();
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        builder(5);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
    }

    private long count(String track) {
        // Only log lines ending with the track path count, so a track sent with a query string
        // would not match.
        return server.log().stream().filter(line -> line.endsWith("/track/video/" + track)).count();
    }

    @Test
    public void progressReportsMilestonesOnceAndCountsDownToSkipping() throws Exception {
        server = Hosted.server();
        Hosted.initSdk();
        // With closingtime 0 the countdown runs over the whole 10-second video and starts at 10S.
        RewardVideoDialog.Builder whole = builder(0);
        TextView skip = whole.findViewById(R.id.view_skip_tv);
        assertEquals("10S", skip.getText().toString());
        // Position 0 is reported twice to check that start is sent only once.
        whole.playerProgressListener.onProgress(0, 0, 0, 10_000);
        whole.playerProgressListener.onProgress(0, 0, 0, 10_000);
        // At 2500 ms, 10 - 2.5 = 7.5 s remain, shown as 7S.
        whole.playerProgressListener.onProgress(25, 0, 2_500, 10_000);
        assertEquals("7S", skip.getText().toString());
        // These positions cross 25%, 50% and 75%. The last one leaves 1.5 s, shown as 1S, and no
        // page is opened yet.
        for (int position : new int[] {3_000, 5_000, 5_500, 7_500, 8_500}) {
            whole.playerProgressListener.onProgress(position / 100, 0, position, 10_000);
        }
        assertEquals("1S", skip.getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // At 9500 ms the countdown ends, the label changes and the end page opens.
        whole.playerProgressListener.onProgress(95, 0, 9_500, 10_000);
        assertEquals("跳过", skip.getText().toString());
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        for (String track : new String[] {"start", "q1", "mid", "q3", "complete"}) {
            Hosted.logged(server, "/track/video/" + track);
        }
        // the track thread sends in order, so the complete track came after any second start
        assertEquals(1, count("start"));
    }
}
