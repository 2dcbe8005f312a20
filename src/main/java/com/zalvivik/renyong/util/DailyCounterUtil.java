/*
 * Supplies the current time in ms, preferring a shared NetTimeClient's network-corrected clock
 * over the device clock; refreshTime fetches network time on a new background thread.
 */
package com.zalvivik.renyong.util;

import com.zalvivik.renyong.CpConsts;

public class DailyCounterUtil implements Runnable {
	static NetTimeClient netTimeClient = new NetTimeClient();

	@Override
	public void run() {
		netTimeClient.refreshTime();
	}

	public static void refreshTime() {
		new Thread(new DailyCounterUtil()).start();
	}

	public static long currentTimeMillis() {
		if (CpConsts.debug) {
			return System.currentTimeMillis();
		}

		if (netTimeClient.isValid()) {
			return netTimeClient.getNtpTime();
		}
		return System.currentTimeMillis();
	}

	public static  boolean isTimeAvailable() {
		return true;
	}
}
