/*
 * Checks that LazyLoadFragment and BaseFragment call lazyLoad once each time their view becomes
 * visible, and that BaseRelativeLayout calls its unbinder when it leaves the window. LazyPage and
 * Page only count lazyLoad calls. The shared helper runs both through the same hide, show, rebuild
 * sequence, so their behaviour is held to one rule.
 */
package com.galtatix.calendar.base;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galtatix.calendar.R;
import com.galtatix.calendar.component.AppComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.IntSupplier;

@RunWith(RobolectricTestRunner.class)
public class BasesTest {

    public static class LazyPage extends LazyLoadFragment {
        int loads;

        @Override
        protected int setContentView() {
            // Any real layout will do. The fragments only need a view to inflate.
            return R.layout.fragment_main_two;
        }

        @Override
        public void initView() {
        }

        @Override
        protected void lazyLoad() {
            loads++;
        }

        @Override
        protected void setupActivityComponent(AppComponent appComponent) {
        }
    }

    public static class Page extends BaseFragment {
        int loads;

        @Override
        protected int setContentView() {
            return R.layout.fragment_main_two;
        }

        @Override
        protected void setupActivityComponent(AppComponent appComponent) {
        }

        @Override
        public void initView() {
        }

        @Override
        protected void lazyLoad() {
            loads++;
        }
    }

    /** Hidden, shown, shown again, then its view rebuilt: lazyLoad runs once per visible view. */
    private static void loadsOncePerVisibleView(Fragment page, IntSupplier loads) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The hint is cleared before the fragment is added, so its view is created while hidden
        // and nothing loads.
        page.setUserVisibleHint(false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(0, loads.getAsInt());
        // The second true call must not load again, so the count stays 1.
        page.setUserVisibleHint(true);
        page.setUserVisibleHint(true);
        assertEquals(1, loads.getAsInt());
        // Detach and attach destroy and recreate the view. The hint is still true, so the new view
        // loads once more.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(2, loads.getAsInt());
    }

    @Test
    public void fragmentsLoadOnceTheirViewIsVisibleAndAgainWhenRebuilt() {
        LazyPage lazy = new LazyPage();
        loadsOncePerVisibleView(lazy, () -> lazy.loads);
        Page page = new Page();
        loadsOncePerVisibleView(page, () -> page.loads);
    }

    @Test
    public void relativeLayoutUnbindsWhenDetached() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseRelativeLayout layout = new BaseRelativeLayout(activity);
        int[] unbinds = {0};
        // The unbinder field is replaced with a counter so the test can see the call.
        layout.unbinder = () -> unbinds[0]++;
        FrameLayout parent = activity.findViewById(android.R.id.content);
        parent.addView(layout);
        assertEquals(0, unbinds[0]);
        // Removing the view from its parent detaches it from the window, which should call the
        // unbinder exactly once.
        parent.removeView(layout);
        assertEquals(1, unbinds[0]);
    }
}
