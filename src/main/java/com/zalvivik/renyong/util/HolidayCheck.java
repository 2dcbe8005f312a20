/*
 * Decides whether a timestamp falls on a day off, using holiday and working-day lists read from
 * the holidays.pro asset and falling back to Saturday and Sunday for dates in neither list.
 */
package com.zalvivik.renyong.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

public class HolidayCheck {
	static String holidays;
	static String workingDays;

	public static void init(Context context) {

		// Loads only while either list is empty, so calls after a successful load do nothing.
		if (TextUtils.isEmpty(holidays) || TextUtils.isEmpty(workingDays)) {
			Properties props = new Properties();
			try (InputStream is = context.getAssets().open("holidays.pro")) {
				props.load(is);
			} catch (IOException e) {
				e.printStackTrace();
			}
			holidays = props.getProperty("holidays");
			workingDays = props.getProperty("workingdays");
		}
	}

	public static boolean isHoliday(long time) {
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String datetime = format.format(date);
		// A plain substring test on the yyyy-MM-dd text in the default time zone; holidays are
		// checked first, so a date in both lists counts as a holiday.
		if (!TextUtils.isEmpty(holidays) && holidays.contains(datetime)) {
			return true;
		} else if (!TextUtils.isEmpty(workingDays) && workingDays.contains(datetime)) {
			return false;
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
				return true;
			}
			return false;
		}
	}

}
