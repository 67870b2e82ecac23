/*
 * Tests UIPageBar bound to an inflated ui_page_bar layout set as a plain activity's content. It
 * checks the title and status-bar spacer, back handling, the setters that restyle the bar, and
 * telling a single tap from a double tap through SingleDoubleClickListener. setUp builds a fresh
 * activity and bar before each test, and the bar's view fields are read directly.
 */
package com.galtatix.calendar.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.galtatix.calendar.R;
import com.galtatix.calendar.view.custom.SingleDoubleClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UIPageBarTest {
    private Activity activity;
    private UIPageBar bar;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = LayoutInflater.from(activity).inflate(R.layout.ui_page_bar, null);
        activity.setContentView(view);
        bar = new UIPageBar(activity, view, "Settings", activity);
    }

    @Test
    public void barShowsItsTitleUnderTheStatusBarAndBackFinishesOrCallsTheListener() {
        assertEquals("Settings", bar.mViewBarTitle.getText().toString());
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // Requiring a positive height keeps the next check from passing as zero equals zero.
        assertTrue(statusBar > 0);
        assertEquals(statusBar, bar.mViewStatusBar.getLayoutParams().height);

        // given starts as the bar, so finding it null shows the listener ran and was passed null
        // rather than the clicked view. The activity stays open while a listener is set.
        View[] given = {bar};
        bar.setBackOnClick(v -> given[0] = v);
        bar.mViewBackView.performClick();
        assertNull(given[0]);
        assertFalse(activity.isFinishing());
        // With the listener cleared, a click on the back icon finishes the activity instead.
        bar.setBackOnClick(null);
        ShadowLooper.idleMainLooper(); // ButterKnife takes one click per frame
        bar.mViewBackIcon.performClick();
        assertTrue(activity.isFinishing());
        ShadowLooper.idleMainLooper(); // lets ButterKnife take clicks again in later tests
    }

    @Test
    public void settersRestyleTheBar() {
        // false gives black title text and the black back icon; true switches both to white.
        bar.setBarTitleColor(false);
        assertEquals(activity.getColor(R.color.tv_Black), bar.mViewBarTitle.getCurrentTextColor());
        assertEquals(R.drawable.ic_back_black, shadowOf(bar.mViewBackIcon.getDrawable()).getCreatedFromResId());
        bar.setBarTitleColor(true);
        assertEquals(activity.getColor(R.color.white), bar.mViewBarTitle.getCurrentTextColor());
        assertEquals(R.drawable.ic_back_white, shadowOf(bar.mViewBackIcon.getDrawable()).getCreatedFromResId());

        // The alpha is applied to the background drawable set just before.
        bar.setLayoutBackground(R.color.tv_Black);
        bar.setBackgroundColorAlpha(128);
        assertEquals(128, bar.mViewHeadBar.getBackground().getAlpha());
        bar.setShowLine(false);
        assertEquals(View.GONE, bar.mViewLine.getVisibility());

        int[] clicks = {0};
        // A colour of 0 leaves the icon without a colour filter, and 6 becomes its top padding.
        // One click each on the icon and the text makes two.
        bar.setRightBarIcon(R.drawable.ic_back_black, 0, 6, v -> clicks[0]++);
        assertEquals(View.VISIBLE, bar.mViewRightBarIcon.getVisibility());
        assertEquals(6, bar.mViewRightBarIcon.getPaddingTop());
        assertNull(bar.mViewRightBarIcon.getColorFilter());
        bar.mViewRightBarIcon.performClick();
        bar.setRightBarTv("Save", R.color.theme, v -> clicks[0]++);
        assertEquals(activity.getColor(R.color.theme), bar.mViewBarText.getCurrentTextColor());
        bar.mViewBarText.performClick();
        assertEquals(2, clicks[0]);

        TextView first = new TextView(activity);
        TextView second = new TextView(activity);
        // setRightLayout replaces the previous child rather than adding to it, so only the second
        // view remains.
        bar.setRightLayout(first);
        bar.setRightLayout(second);
        assertEquals(1, bar.mViewRightLayout.getChildCount());
        assertSame(second, bar.mViewRightLayout.getChildAt(0));
    }

    /**
     * One down and up pair at the same point, 50 ms apart, sent straight to the bar's background
     * view.
     */
    private void tap() {
        long now = SystemClock.uptimeMillis();
        bar.mViewLayoutBg.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bar.mViewLayoutBg.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void barTellsASingleTapFromADoubleTap() {
        int[] single = {0};
        int[] twice = {0};
        bar.setBarOnClick(new SingleDoubleClickListener(new SingleDoubleClickListener.ClickCallBack() {
            @Override
            public void oneClick() {
                single[0]++;
            }

            @Override
            public void doubleClick() {
                twice[0]++;
            }
        }));
        // Just past the double-tap timeout, so a pending single tap has been delivered by the time
        // the looper stops.
        long timeout = ViewConfiguration.getDoubleTapTimeout() + 10;
        // A single tap is held back until the timeout passes, so nothing fires right away.
        tap();
        assertEquals(0, single[0]);
        ShadowLooper.idleMainLooper(timeout, TimeUnit.MILLISECONDS);
        assertEquals(1, single[0]);
        // Two taps inside the timeout count as one double tap and add no single tap.
        tap();
        tap();
        ShadowLooper.idleMainLooper(timeout, TimeUnit.MILLISECONDS);
        assertEquals(1, single[0]);
        assertEquals(1, twice[0]);
    }
}
