/*
 * Checks the static helpers in DateUtils, AdzUtils and AnimUtils with the JVM default time zone
 * pinned to Asia/Shanghai, so parsed and formatted times and day counts come out the same on any
 * machine. setUp saves the current default before overriding it and tearDown puts it back, which
 * also undoes the switch to America/New_York inside the date test. Times go in and out through
 * at(), first() and last(), which parse and format with minute precision in whatever zone is the
 * default at that moment.
 */
package com.galtatix.calendar.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import com.galtatix.calendar.bean.support.AppEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private static final String MINUTES = "yyyy-MM-dd HH:mm";
    /**
     * One hour in milliseconds (60 × 60 × 1000 = 3,600,000).
     */
    private static final long HOUR = 3_600_000;
    /**
     * TimeZone.setDefault is JVM-wide, so the zone saved here must be restored after each test or
     * later tests would inherit Shanghai or New York.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private static long at(String time) {
        return DateUtils.DateToTime(MINUTES, time);
    }

    /**
     * Both first() and last() throw on an empty list, so they are only used where the size has
     * already been asserted.
     */
    private static String first(List<Long> days) {
        return DateUtils.TimeToDate(MINUTES, days.get(0));
    }

    private static String last(List<Long> days) {
        return DateUtils.TimeToDate(MINUTES, days.get(days.size() - 1));
    }

    @Test
    public void dateUtilsFormatsCountsDaysAndListsWeeksAndMonths() {
        assertEquals("2026.12.17", DateUtils.ServeDateToClient("yyyy.MM.dd", "2026-12-17 08:30:00"));
        // Input that does not match the server's "yyyy-MM-dd HH:mm:ss" shape comes back as an
        // empty string.
        assertEquals("", DateUtils.ServeDateToClient("yyyy.MM.dd", "17/12/2026"));
        long thursday = at("2026-12-17 15:30");
        // The result is midnight of the given day plus the offset, not the timestamp plus the
        // offset: 15:30 gives 00:00 + 1 h = 01:00.
        assertEquals("2026-12-17 01:00", DateUtils.TimeToDate(MINUTES, DateUtils.AddTimeToDate(thursday, HOUR)));
        assertArrayEquals(new String[] {"2026", "12", "17", "15", "30"}, DateUtils.GetDateInfo(thursday));

        // GetDifDay counts calendar days crossed, so 23:00 to 01:00 the next day is 1 even though
        // only two hours pass; swapping the arguments flips the sign.
        assertEquals(1, DateUtils.GetDifDay(at("2026-12-17 23:00"), at("2026-12-18 01:00")));
        assertEquals(-1, DateUtils.GetDifDay(at("2026-12-18 01:00"), at("2026-12-17 23:00")));
        // Unlike GetDifDay, argument order does not change GetDisDay: 30 hours apart gives 1
        // either way. GetNowDisDay gives 2 for a point 30 hours ahead of now.
        assertEquals(1, DateUtils.GetDisDay(thursday + 30 * HOUR, thursday));
        assertEquals(1, DateUtils.GetDisDay(thursday, thursday + 30 * HOUR));
        assertEquals(2, DateUtils.GetNowDisDay(System.currentTimeMillis() + 30 * HOUR));

        // The seven entries run Sunday to Saturday of the week holding Thursday the 17th (the 13th
        // to the 19th), each keeping the 15:30 time of day.
        List<Long> week = DateUtils.GetWeeks(thursday);
        assertEquals(7, week.size());
        assertEquals("2026-12-13 15:30", first(week));
        assertEquals("2026-12-19 15:30", last(week));
        // One entry per day of the month; 2028 is a leap year, so February has 29, from the 1st to
        // the 29th at 09:00.
        List<Long> month = DateUtils.GetMonth(at("2028-02-10 09:00"));
        assertEquals(29, month.size());
        assertEquals("2028-02-01 09:00", first(month));
        assertEquals("2028-02-29 09:00", last(month));

        // Months are 1-based here: 2 is February and 4 is April.
        assertEquals(28, DateUtils.getMaxDayByYearMonth(2026, 2));
        assertEquals(29, DateUtils.getMaxDayByYearMonth(2028, 2));
        assertEquals(30, DateUtils.getMaxDayByYearMonth(2026, 4));

        // Seconds split into hours, minutes and seconds: 3725 = 1 h 2 min 5 s. 360,000 s (100
        // hours) also comes back as zeros.
        assertArrayEquals(new int[] {1, 2, 5}, DateUtils.secToTime(3725));
        assertArrayEquals(new int[] {0, 2, 5}, DateUtils.secToTime(125));
        assertArrayEquals(new int[] {0, 0, 0}, DateUtils.secToTime(0));
        assertArrayEquals(new int[] {0, 0, 0}, DateUtils.secToTime(360_000));
        // Single digits are padded to two characters; a negative value keeps its sign and is not
        // padded.
        assertEquals("05", DateUtils.unitFormat(5));
        assertEquals("12", DateUtils.unitFormat(12));
        assertEquals("-5", DateUtils.unitFormat(-5));
        // The span splits into whole hours and the leftover milliseconds: 720 h + 30 min gives 720
        // and 1,800,000.
        assertArrayEquals(new int[] {720, 1_800_000}, DateUtils.GetNowDisTime(720 * HOUR + HOUR / 2));

        // Only 47 real hours pass from 7 March noon to 9 March noon here, yet the count is 2. This
        // shows whole calendar days are counted, not elapsed time divided by 24 hours, which would
        // give 1.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); // clocks go forward on 2026-03-08
        assertEquals(2, DateUtils.GetDifDay(at("2026-03-07 12:00"), at("2026-03-09 12:00")));
    }

    @Test
    public void adsGoAtThirdAndEverySeventhPosition() {
        // Ads go at 3 and at positive multiples of 7; -7 and 0 are rejected even though they
        // divide by 7.
        for (int position : new int[] {3, 7, 14, 21}) {
            assertTrue(AdzUtils.isAddAdz(position));
        }
        for (int position : new int[] {-7, 0, 1, 6, 8}) {
            assertFalse(AdzUtils.isAddAdz(position));
        }
        // Positions 0 to 7 contain exactly two accepted slots, 3 and 7, so two entries are
        // appended, and the second is of the first ad item type.
        ArrayList<AppEntity> list = new ArrayList<>();
        for (int position = 0; position <= 7; position++) {
            AdzUtils.addAdz1(list, position);
        }
        assertEquals(2, list.size());
        assertEquals(AppEntity.ADZ_ITEM1, list.get(1).getItemType());
    }

    @Test
    public void shakeScalesAndRocksTheView() {
        View view = new View(Robolectric.buildActivity(Activity.class).setup().get());
        // With a 1000 ms duration the scale runs the whole span, while the rotation swings in 100
        // ms legs repeated ten times in reverse mode. The set holds the scale first and the
        // rotation second.
        AnimUtils.startShakeByView(view, 0.9f, 1.1f, 5, 1000);
        AnimationSet set = (AnimationSet) view.getAnimation();
        ScaleAnimation scale = (ScaleAnimation) set.getAnimations().get(0);
        RotateAnimation rotate = (RotateAnimation) set.getAnimations().get(1);
        assertEquals(1000, scale.getDuration());
        assertEquals(100, rotate.getDuration());
        assertEquals(10, rotate.getRepeatCount());
        assertEquals(Animation.REVERSE, rotate.getRepeatMode());
    }
}
