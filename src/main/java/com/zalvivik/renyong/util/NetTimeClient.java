/*
 * Fetches the current time from the network, first from NTP servers over UDP and then from the
 * Date header of HTTPS responses, and keeps it as an offset from the monotonic clock.
 * requestNetTime tries hosts in turn until one answers; both request methods store the result
 * through setNtpTime, after which getNtpTime advances with System.nanoTime rather than the device
 * clock. refreshTime skips the network once isValid would be true.
 */
package com.zalvivik.renyong.util;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class NetTimeClient {
	/**
	 * Byte offsets of the originate, receive and transmit timestamps in the 48-byte NTP packet,
	 * each 32-bit seconds followed by a 32-bit fraction.
	 */
	private static final int ORIGINATE_TIME_OFFSET = 24;
	private static final int RECEIVE_TIME_OFFSET = 32;
	private static final int TRANSMIT_TIME_OFFSET = 40;
	private static final String Tag = "NetTimeClient";
	private static final int NTP_MODE_CLIENT = 3;
	private static final int NTP_VERSION = 3;
	private static final int NTP_PACKET_SIZE = 48;
	private static final int NTP_PORT = 123;
	/**
	 * Seconds from 1900 to 1970: 70 years plus 17 leap days, which is 2208988800.
	 */
	private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;
	private long mNtpTime;
	private long mNtpTimeReference;
	private long mRoundTripTime;
	public static final String[] ntphosts;
	public static final String[] httpsRequestHosts;
	long mClockOffset = 0;

	static {
		ntphosts = new String[] { //
				"time.asia.apple.com",//
				"time1.cloud.tencent.com", //
				"time2.cloud.tencent.com", //
				"time3.cloud.tencent.com", //
				"time4.cloud.tencent.com", //
				"time5.cloud.tencent.com", //
				"ntp1.aliyun.com", //
				"ntp2.aliyun.com", //
				"ntp3.aliyun.com",  //
				"ntp4.aliyun.com", //
				"ntp5.aliyun.com", //
				"ntp6.aliyun.com", //
				"ntp7.aliyun.com",
		};
		
		httpsRequestHosts = new String[]{//
				"https://www.baidu.com",//
				"https://www.sogou.com/", // 
				"https://www.qq.com",//
				"https://www.aliyun.com/",//
				"https://cloud.tencent.com/",//
				"https://www.mi.com/",//
				"https://www.huawei.com",//
		};
	}

	public boolean requestTime2(String urlStr, int timeout) {
		HttpURLConnection connection = null;
		try {
			// 创建一个URL对象
			URL url = new URL(urlStr);
			// 创建一个HttpURLConnection对象
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setReadTimeout(timeout);
			connection.setConnectTimeout(timeout);
			// getDate returns 0 when the header is absent, and that 0 leaves isValid false and
			// fails the request.
			long  date = connection.getDate();
			setNtpTime(date);
			return date != 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) connection.disconnect();
		}
		return false;
	}
	

	
	// 向NTP服务器请求时间，成功时返回true并记录毫秒级时间
	public boolean requestTime(String host, int timeout) {
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.setSoTimeout(timeout);
			InetAddress address = InetAddress.getByName(host);
			byte[] buffer = new byte[NTP_PACKET_SIZE];
			DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);

			// Mode 3 in the low three bits and version 3 shifted into bits 3 to 5, giving 27.
			buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);

			long requestTicks = System.currentTimeMillis();
			// Elapsed time uses nanoTime so a change to the device clock during the exchange
			// cannot skew it.
			long requestElapsed = System.nanoTime() / 1000000L;
			writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTicks);
			socket.send(request);

			// The reply lands in the same buffer, overwriting the request bytes before the
			// timestamps are read.
			DatagramPacket response = new DatagramPacket(buffer, buffer.length);
			socket.receive(response);
			long responseTicks = System.nanoTime() / 1000000L;
			long elapsed = responseTicks - requestElapsed;
			long responseTicksMs = requestTicks + elapsed;

			long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
			long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
			long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);

			// ((T2 - T1) + (T3 - T4)) / 2: with originate 1000, receive 1600, transmit 1610 and
			// local arrival 1020, the offset is (600 + 590) / 2 = 595, ntpTime is 1615 and the
			// round trip below is 20 - 10 = 10.
			long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTicksMs)) / 2;
			long ntpTime = responseTicksMs + clockOffset;
			setNtpTime(ntpTime);
			mNtpTimeReference = responseTicks;
			mRoundTripTime = elapsed - (transmitTime - receiveTime);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean refreshTime() {
		Log.e(Tag, "refreshTime");
		if (mNtpTime == 0) {
			return requestNetTime();
		}
		return true;
	}

	public boolean requestNetTime() {
		// Random start from 0 to 99; ntpStart and httpsStart are only logged.
		int index = (int) (Math.random() * 100);
		int hCount = ntphosts.length;
		int uCount = httpsRequestHosts.length;
		Log.e(Tag, index + " " + hCount + " " + uCount);
		int ntpStart = index++ % ntphosts.length;
		int httpsStart = index++ % httpsRequestHosts.length;
		Log.e(Tag, ntpStart + " " +  httpsStart);
		while (hCount > 0) {
			hCount--;
			// Both loops share one counter: with index 50 the NTP loop tries hosts 52 % 13 = 0
			// through 12 once each, then the HTTPS loop starts at 65 % 7 = 2.
			String nhost = ntphosts[index++ % ntphosts.length];
			if (requestTime(nhost, 5000)) {
				return true;
			} else {
				Log.e(Tag, index +" " + nhost);
			}
		}
		while (uCount > 0) {
			uCount--;
			String url = httpsRequestHosts[index++ % httpsRequestHosts.length];
			if (requestTime2(url, 5000)) {
				return true;
			} else {
				Log.e(Tag, index +" " + url);
			}
		}
		return false;
	}

	public synchronized long getNtpTime() {
		// Monotonic ms plus the stored offset; before any successful request the offset is zero,
		// so callers check isValid first.
		return TimeUnit.NANOSECONDS.toMillis(System.nanoTime()) + mClockOffset;
	}

	private synchronized void setNtpTime(long ntpTime) {
		mNtpTime = ntpTime;
		mClockOffset = ntpTime - TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
	}

	public synchronized boolean isValid() {
		return mNtpTime != 0;
	}

	public long getNtpTimeReference() {
		return mNtpTimeReference;
	}

	public long getRoundTripTime() {
		return mRoundTripTime;
	}

	private long read32(byte[] buffer, int offset) {
		byte b0 = buffer[offset];
		byte b1 = buffer[offset + 1];
		byte b2 = buffer[offset + 2];
		byte b3 = buffer[offset + 3];

		// Maps a signed byte to 0 to 255: 0xFF, read as -1, becomes 0x7F + 0x80 = 255.
		int i0 = ((b0 & 0x80) == 0x80 ? (b0 & 0x7F) + 0x80 : b0);
		int i1 = ((b1 & 0x80) == 0x80 ? (b1 & 0x7F) + 0x80 : b1);
		int i2 = ((b2 & 0x80) == 0x80 ? (b2 & 0x7F) + 0x80 : b2);
		int i3 = ((b3 & 0x80) == 0x80 ? (b3 & 0x7F) + 0x80 : b3);

		return ((long) i0 << 24) + ((long) i1 << 16) + ((long) i2 << 8) + i3;
	}

	private long readTimeStamp(byte[] buffer, int offset) {
		long seconds = read32(buffer, offset);
		long fraction = read32(buffer, offset + 4);
		// Seconds since 1900 become ms since 1970, and the 32-bit fraction scales to ms:
		// 0x80000000 gives 500.
		return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
	}

	private void writeTimeStamp(byte[] buffer, int offset, long timeId) {
		long secondsSince1900 = timeId / 1000L;
		long milliseconds = timeId - secondsSince1900 * 1000L;

		secondsSince1900 += OFFSET_1900_TO_1970;
		buffer[offset++] = (byte) (secondsSince1900 >> 24);
		buffer[offset++] = (byte) (secondsSince1900 >> 16);
		buffer[offset++] = (byte) (secondsSince1900 >> 8);
		buffer[offset++] = (byte) (secondsSince1900 >> 0);

		long fraction = milliseconds * 0x100000000L / 1000L;
		buffer[offset++] = (byte) (fraction >> 24);
		buffer[offset++] = (byte) (fraction >> 16);
		buffer[offset++] = (byte) (fraction >> 8);
		// The lowest fraction byte is random; for 1500 ms the seconds are 1 plus the 1970 offset
		// and the upper fraction bytes come from 0x80000000.
		buffer[offset++] = (byte) (Math.random() * 255.0);
	}
}
