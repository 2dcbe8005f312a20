/*
 * Covers three utilities. In HolidayCheck, listed holidays and listed working days override the
 * weekend rule. PrefUtil reads a value back only with a default of the same type, and keeps Once,
 * Daily and Monthly entries under separate keys. DevLog drops tagged logs when canShow is false
 * but still writes untagged info under its own tag.
 */
package com.zalvivik.renyong.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // canShow is static, so it is restored for later tests.
        DevLog.canShow = true;
    }

    private static long day(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() drops the current time fields, so only the given date at 12:00 remains; Calendar
        // months start at 0, hence month - 1.
        calendar.set(year, month - 1, dayOfMonth, 12, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void holidaysOverrideTheWeekendRule() {
        HolidayCheck.init(context);
        assertTrue(HolidayCheck.isHoliday(day(2026, 10, 5)));   // Monday, National Day
        assertFalse(HolidayCheck.isHoliday(day(2026, 10, 10))); // Saturday, made a working day
        assertTrue(HolidayCheck.isHoliday(day(2026, 12, 12)));  // unlisted Saturday
        assertFalse(HolidayCheck.isHoliday(day(2026, 12, 9)));  // unlisted Wednesday
    }

    @Test
    public void preferencesKeepValuesUnderTheirTypesKeys() {
        PrefUtil.saveValue(context, "count", 7L);
        assertEquals(Long.valueOf(7L), PrefUtil.getValue(context, "count", 0L));
        // A Long saved under count is not returned for a Double default; the result is null, not
        // the default.
        assertNull(PrefUtil.getValue(context, "count", 1.5d));

        new PrefUtil(context, "k", PrefUtil.Type.Once).lSaveValue("once");
        new PrefUtil(context, "k", PrefUtil.Type.Daily).lSaveValue("daily");
        new PrefUtil(context, "k", PrefUtil.Type.Monthly).lSaveValue("monthly");
        assertEquals("once", PrefUtil.getValue(context, "k", ""));
        // Daily and Monthly entries live under keys built by keyOfToday and keyOfThisMonth, so the
        // three saves under k do not overwrite each other.
        assertEquals("daily", PrefUtil.getValue(context, PrefUtil.keyOfToday("k"), ""));
        assertEquals("monthly", PrefUtil.getValue(context, PrefUtil.keyOfThisMonth("k"), ""));
        // The boolean constructor reads the daily key, giving "daily".
        assertEquals("daily", new PrefUtil(context, "k", true).lGetValue(""));
    }

    @Test
    public void debugLogFollowsCanShowExceptInfoWithoutTag() {
        DevLog.e("T1", "shown");
        DevLog.canShow = false;
        DevLog.e("T2", "hidden");
        DevLog.i("always");
        assertEquals(1, ShadowLog.getLogsForTag("T1").size());
        assertTrue(ShadowLog.getLogsForTag("T2").isEmpty());
        // Untagged info goes to the DevLog tag even with canShow false.
        assertEquals("always", ShadowLog.getLogsForTag("DevLog").get(0).msg);
    }
}
