/*
 * Wraps android.util.Log with a canShow switch that silences both e methods and the two-argument
 * i; the one-argument i always logs.
 */
package com.zalvivik.renyong.util;

import android.util.Log;

public class DevLog {
	private static String Tag = "DevLog";
	public static boolean canShow = true;

	public static void e(String str) {
		e(Tag, str);
	}

	public static void e(String tag, String msg) {
		if (canShow)
			Log.e(tag, msg);
	}

	public static void i(String str) {
		Log.i(Tag, str);
	}

	public static void i(String tag, String msg) {
		if (canShow)
			Log.i(tag, msg);
	}
}
