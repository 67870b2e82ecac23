/*
 * Drives MainActivity through Robolectric: tab switching and whether it survives recreation, the
 * two-press back exit, the detour through SplashActivity when the app status is 0, and
 * ActivityManager's helpers for finishing activities. setUp clears state earlier tests left in the
 * ad SDK and the activity list via Hosted, initialises the SDK, and sets status 1 so MainActivity
 * builds normally. The restore test lowers the status to 0 before building.
 */
package com.galtatix.calendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galtatix.calendar.R;
import com.galtatix.calendar.base.BaseActivity;
import com.galtatix.calendar.component.AppComponent;
import com.galtatix.calendar.manager.ActivityManager;
import com.galtatix.calendar.manager.AppStatusManager;
import com.galtatix.calendar.view.activity.main.MainActivity;
import com.galtatix.calendar.view.activity.main.SplashActivity;
import com.galtatix.calendar.view.fragment.main.FragmentMainOne;
import com.galtatix.calendar.view.fragment.main.FragmentMainTwo;
import com.galtatix.support.Hosted;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * A bare BaseActivity with no component setup or init work, reusing an existing layout. It
     * serves as a non-main activity whose class name the ActivityManager filters can target.
     */
    public static class OtherActivity extends BaseActivity {
        @Override
        public int getLayoutId() {
            return R.layout.fragment_main_two;
        }

        @Override
        protected void setupActivityComponent(AppComponent appComponent) {
        }

        @Override
        public void init() {
        }
    }

    @Before
    public void setUp() throws Exception {
        // Order matters: reset must come first, because it replaces the SDK singleton that initSdk
        // then initialises.
        Hosted.reset();
        Hosted.initSdk();
        AppStatusManager.getInstance().setAppStatus(1);
    }

    /**
     * Fragments are added under their full class name as tag; this returns null if that fragment
     * was never added.
     */
    private static Fragment fragment(MainActivity main, Class<?> type) {
        return main.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    @Test
    public void tabsSwitchAndSurviveRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View one = main.findViewById(R.id.view_one_tablayout);
        View two = main.findViewById(R.id.view_two_tablayout);
        // On start the first tab is selected and the second fragment exists but is hidden.
        assertTrue(one.isSelected());
        assertTrue(fragment(main, FragmentMainTwo.class).isHidden());

        two.performClick();
        // Fragment transactions are posted to the main looper, so it is idled before the hidden
        // state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(two.isSelected());
        assertFalse(one.isSelected());
        assertTrue(fragment(main, FragmentMainOne.class).isHidden());
        assertFalse(fragment(main, FragmentMainTwo.class).isHidden());
        // Clicking the tab that is already selected leaves the selection unchanged.
        two.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(two.isSelected());

        // After recreate the second tab is still selected. The fragment count of 2 shows the
        // restored fragments were reused rather than added again.
        main = controller.recreate().get();
        assertTrue(main.findViewById(R.id.view_two_tablayout).isSelected());
        assertFalse(main.findViewById(R.id.view_one_tablayout).isSelected());
        assertFalse(fragment(main, FragmentMainTwo.class).isHidden());
        assertTrue(fragment(main, FragmentMainOne.class).isHidden());
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only shows the exit toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Waiting 2.1 s puts the next press outside the two-second window, so it counts as a first
        // press again and shows the toast without finishing.
        Thread.sleep(2100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // This press comes within two seconds of the previous one, so the activity finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void restoredProcessGoesBackThroughSplash() {
        // With status 0 MainActivity finishes before setting any content and launches
        // SplashActivity in a new, cleared task.
        AppStatusManager.getInstance().setAppStatus(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertNull(main.findViewById(R.id.act_content));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // Only the two task flags are masked in, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void activityManagerFinishesWhatItsCallsName() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OtherActivity a = Robolectric.buildActivity(OtherActivity.class).setup().get();
        OtherActivity b = Robolectric.buildActivity(OtherActivity.class).setup().get();
        // Both OtherActivity instances are finished by the name filter while MainActivity stays
        // open. finishFilterMain then finishes everything but MainActivity, and finishAll includes
        // it too.
        ActivityManager.getInstance().finishFilter("OtherActivity");
        assertTrue(a.isFinishing() && b.isFinishing());
        assertFalse(main.isFinishing());

        OtherActivity c = Robolectric.buildActivity(OtherActivity.class).setup().get();
        ActivityManager.getInstance().finishFilterMain();
        assertTrue(c.isFinishing());
        assertFalse(main.isFinishing());

        ActivityManager.getInstance().finishAll();
        assertTrue(main.isFinishing());
    }
}
