/*
 * Tests native express ads against a local AdServer started through Hosted: the ad rows on
 * MainActivity's home list, AppAdapter's list operations, and the load and render outcomes of
 * NativeExpressAD. Each test begins with Hosted.reset, which clears the ad SDK and the activity
 * list and points the app at a closed port. Tests that need answers start a server, which tearDown
 * stops. The tall screen qualifier lets all five home rows be laid out at once so each can be read
 * as a child of the RecyclerView. load() runs one request and render cycle and returns its first
 * outcome, while render failures and exposures collect in the shared events list.
 */
package com.galtatix.calendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtatix.adlib.ads.nativ.express.NativeExpressAD;
import com.galtatix.adlib.ads.nativ.express.listener.AdEventListener;
import com.galtatix.adlib.ads.nativ.express.listener.NativeExpressADData;
import com.galtatix.adserver.AdServer;
import com.galtatix.calendar.R;
import com.galtatix.calendar.bean.support.AppEntity;
import com.galtatix.calendar.manager.AppStatusManager;
import com.galtatix.calendar.view.activity.main.MainActivity;
import com.galtatix.calendar.view.adapter.AppAdapter;
import com.galtatix.support.Hosted;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class NativeListTest {
    /**
     * Set only by tests that start a server; null otherwise, hence the check in tearDown.
     */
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

    /**
     * Looks up row i by child index, not adapter position, and returns the first view inside its
     * ad container. The row must be laid out and its ad already inserted.
     */
    private static View row(RecyclerView list, int i) {
        return ((ViewGroup) list.getChildAt(i).findViewById(R.id.view_adz_layout)).getChildAt(0);
    }

    @Test
    public void homeListShowsFiveAdRowsAndCloseRemovesOne() throws Exception {
        // Uses the server's default data. The SDK is initialised and the status set to 1 before
        // the activity is built, so MainActivity takes its normal path.
        server = Hosted.server();
        Hosted.initSdk();
        AppStatusManager.getInstance().setAppStatus(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.view_recyclerView);
        // Advances the main looper 1.5 s so delayed work posted during setup has run before counts
        // are read.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(5, list.getAdapter().getItemCount());
        // Ads arrive from HTTP threads, so this keeps idling until all five rows exist and the
        // last row's container holds its ad view.
        Hosted.until(() -> list.getChildCount() == 5 && ((ViewGroup) list.getChildAt(4).findViewById(R.id.view_adz_layout)).getChildCount() > 0);
        // The expected layout and title for each row come from the server's default data; the
        // class name is built as "UINativeExpress" + type + "Layout".
        String[] types = {"LeftImage", "OneImage", "ThreeImage", "LeftImage", "OneImage"};
        String[] titles = {"Left image ad", "One image ad", "Three image ad", "Left image ad", "One image ad"};
        for (int i = 0; i < 5; i++) {
            View ad = row(list, i);
            assertEquals("UINativeExpress" + types[i] + "Layout", ad.getClass().getSimpleName());
            assertEquals(titles[i], ((TextView) ad.findViewById(R.id.item_bannner_title)).getText().toString());
        }
        assertEquals("Opens its landing page", ((TextView) row(list, 0).findViewById(R.id.view_desc)).getText().toString());
        // Image backgrounds are set only after the downloads finish, so the test waits for row 0's
        // single image and row 2's third image.
        Hosted.until(() -> row(list, 0).findViewById(R.id.item_banner_image).getBackground() != null
                && row(list, 2).findViewById(R.id.item_banner_image3).getBackground() != null);

        // Closing row 1's ad removes the row itself: both the laid-out children and the adapter's
        // item count drop from 5 to 4.
        row(list, 1).findViewById(R.id.item_banner_close).performClick();
        Hosted.until(() -> list.getChildCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void adapterListOperations() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AppEntity> list = new ArrayList<>(Arrays.asList(new AppEntity(1), new AppEntity()));
        // The adapter keeps the list it is given: getAllData returns the same object, so its edits
        // show up in list directly.
        AppAdapter adapter = new AppAdapter(activity, activity, list);
        assertSame(list, adapter.getAllData());
        List<String> inserted = new ArrayList<>();
        // Records each insertion notification as "start+count" so the position and size of add()
        // can be checked.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        AppEntity empty = new AppEntity(AppEntity.EMPTY_ITEM);
        // add appends after the two existing items, so the notice is one item at position 2.
        adapter.add(new ArrayList<>(Arrays.asList(empty)));
        assertEquals(List.of("2+1"), inserted);
        assertEquals(3, adapter.getItemCount());
        assertSame(empty, list.get(2));
        AppEntity end = new AppEntity();
        // update replaces the item at the given index in place.
        adapter.update(end, 0);
        assertSame(end, list.get(0));
        AppEntity ad = new AppEntity(AppEntity.ADZ_ITEM1);
        // hasHeaderUpdate shifts the position down by one for a header: position 3 writes index 2.
        adapter.hasHeaderUpdate(ad, 3);
        assertSame(ad, list.get(2));
        // Removing index 0 leaves the no-argument AppEntity first, and its view type is END_ITEM.
        adapter.del(0);
        assertEquals(2, adapter.getItemCount());
        assertEquals(AppEntity.END_ITEM, adapter.getItemViewType(0));
        List<AppEntity> fresh = new ArrayList<>(Arrays.asList(new AppEntity(1)));
        // refresh swaps in the given list as the adapter's data rather than copying into the old
        // one.
        adapter.refresh(fresh);
        assertEquals(1, adapter.getItemCount());
        assertSame(fresh, adapter.getAllData());
        // returnSize gives 12 both for 0 and for -1.
        assertEquals(12, adapter.returnSize(0));
        assertEquals(12, adapter.returnSize(-1));
    }

    /**
     * Shared by every load() call in a test; the last test clears it before each placement.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The view from the latest successful render, read by wait conditions after load() returns.
     */
    private View shown;

    /**
     * Loads one ad for the placement and shows its view; returns "error:code", or the rendered
     * view's class or "no view". Render failures and exposures go to events.
     */
    private String load(Activity activity, String posId, boolean loadAd) throws InterruptedException {
        // got holds the outcomes in arrival order and only the first is returned. loaded is a
        // one-element array so both anonymous listeners can reach the ad data that onLoadSuccess
        // stores later.
        List<String> got = new ArrayList<>();
        NativeExpressADData[] loaded = {null};
        AdEventListener listener = new AdEventListener() {
            @Override
            public void onRenderSuccess() {
                // Reads loaded[0], so this depends on onLoadSuccess having stored the data before
                // render runs. The view is added to the activity's content so it is attached to
                // the window.
                shown = loaded[0].getAdView();
                activity.addContentView(shown, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                got.add(shown.getClass().getSimpleName());
            }

            @Override
            public void onRenderFail() {
                events.add("fail");
            }

            @Override
            public void onExposed() {
                events.add("exposed");
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onAdClosed() {
            }
        };
        NativeExpressAD ad = new NativeExpressAD(activity, posId, new NativeExpressAD.AdLoadListener() {
            @Override
            public void onNoAD(int code, String message) {
                got.add("error:" + code);
            }

            @Override
            public void onLoadSuccess(List<NativeExpressADData> adList) {
                loaded[0] = adList.get(0);
                // render is started inside the load callback. If it leaves no ad view, the outcome
                // is recorded here as "no view".
                loaded[0].render();
                if (loaded[0].getAdView() == null) {
                    got.add("no view");
                }
            }
        });
        // With loadAd false only the constructor runs; the first check in nativeAdBranches shows
        // it can report onNoAD by itself.
        if (loadAd) {
            ad.loadAd(1, listener);
        }
        // Hosted.until idles the main looper and fails the test after 10 s with no outcome.
        Hosted.until(() -> !got.isEmpty());
        return got.get(0);
    }

    @Test
    public void nativeAdBranches() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // After reset the SDK has not been through initWith, so constructing an ad is refused with
        // 10002.
        assertEquals("error:10002", load(activity, "YOUR_NATIVE_POS_ID", false));
        // Two placements: one whose answer lacks a native section, one whose native section lists
        // two images.
        server = Hosted.server("NO_NATIVE", "{\"code\":10000,\"msg\":\"ok\",\"data\":{\"title\":\"t\"}}",
                "TWO_IMAGES", "{\"code\":10000,\"msg\":\"ok\",\"data\":{\"title\":\"t\",\"native\":{\"images\":[\"${HOST}/files/native_a.png\",\"${HOST}/files/native_b.png\"]}}}");
        activity = Hosted.initSdk();
        // An empty placement id gives 10001 and an answer without a native section gives 60001.
        // Two images load but leave no ad view after render.
        assertEquals("error:10001", load(activity, "", true));
        assertEquals("error:60001", load(activity, "NO_NATIVE", true));
        assertEquals("no view", load(activity, "TWO_IMAGES", true));
    }

    /**
     * Wraps a native section in a success answer with code 10000 and a title but no msg.
     */
    private static String nativeAd(String nativ) {
        return "{\"code\":10000,\"data\":{\"title\":\"t\",\"native\":{" + nativ + "}}}";
    }

    @Test
    public void threeImagesExposeOnceAndAnImageThatCannotLoadIsARenderFail() throws Exception {
        // good names a file the server has; bad names one it lacks, so downloading it fails.
        String good = "\"${HOST}/files/native_a.png\"";
        String bad = "\"${HOST}/files/missing.png\"";
        server = Hosted.server("THREE", nativeAd("\"images\":[" + good + "," + good + "," + good + "]"),
                "LEFT", nativeAd("\"left\":1,\"images\":[" + bad + "]"),
                "ONE", nativeAd("\"images\":[" + bad + "]"),
                "THREE_ONE_BAD", nativeAd("\"images\":[" + good + "," + bad + "," + good + "]"));
        Activity activity = Hosted.initSdk();
        // Three readable images produce the three-image layout. Once all three backgrounds are
        // set, events must hold exactly one "exposed" and no "fail".
        assertEquals("UINativeExpressThreeImageLayout", load(activity, "THREE", true));
        Hosted.until(() -> shown.findViewById(R.id.item_banner_image1).getBackground() != null
                && shown.findViewById(R.id.item_banner_image2).getBackground() != null
                && shown.findViewById(R.id.item_banner_image3).getBackground() != null);
        assertEquals(List.of("exposed"), events);
        // Each of these placements has one image that cannot be downloaded: a left-image ad, a
        // one-image ad, and a three-image ad with a bad middle image. Each must end in a render
        // failure; events is cleared first so an earlier "fail" cannot satisfy the wait.
        for (String placement : new String[] {"LEFT", "ONE", "THREE_ONE_BAD"}) {
            events.clear();
            load(activity, placement, true);
            Hosted.until(() -> events.contains("fail"));
        }
    }
}
