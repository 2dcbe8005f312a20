/*
 * Tests NetTimeClient and DailyCounterUtil against local servers. A fake NTP server one hour ahead
 * checks that requestTime fails with no server, and that with one it succeeds, becomes valid and
 * reports the server's time. A local HTTP server checks that requestTime2 takes the time from the
 * Date header. DailyCounterUtil.currentTimeMillis follows network time unless CpConsts.debug is
 * set, in which case it gives the device clock.
 */
package com.zalvivik.renyong.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zalvivik.renyong.CpConsts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Arrays;

import ntp.NtpServer;

@RunWith(RobolectricTestRunner.class)
public class NetTimeTest {
    /**
     * One hour in milliseconds, the offset the fake server adds, which is large enough to tell
     * server time from device time.
     */
    static final long HOUR = 3600_000L;

    @Test
    public void ntpGivesTheServersTimeAndFailsWithNoServer() throws Exception {
        NetTimeClient client = new NetTimeClient();
        // No server is running yet, so the request fails within its 500 ms timeout and the client
        // stays invalid.
        assertFalse(client.requestTime("127.0.0.1", 500));
        assertFalse(client.isValid());
        try (NtpServer server = new NtpServer(HOUR)) {
            assertTrue(client.requestTime("127.0.0.1", 2000));
        }
        assertTrue(client.isValid());
        // Within 1000 ms of device time plus one hour, which allows for the round trip.
        assertEquals(System.currentTimeMillis() + HOUR, client.getNtpTime(), 1000);
    }

    @Test
    public void httpDateHeaderGivesTheTime() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A 204 with length -1 sends headers only, and the Date header that comes with it is
            // all the test needs.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            NetTimeClient client = new NetTimeClient();
            assertTrue(client.requestTime2("http://127.0.0.1:" + server.getAddress().getPort() + "/", 2000));
            long now = System.currentTimeMillis();
            // The Date header counts whole seconds.
            assertTrue(client.getNtpTime() <= now + 100 && client.getNtpTime() > now - 1100);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void dailyCounterFollowsNetworkTimeUnlessDebug() throws Exception {
        String[] hosts = NetTimeClient.ntphosts.clone();
        // ntphosts is a shared static array, so every entry is pointed at the local server and
        // then restored to leave other tests unaffected.
        Arrays.fill(NetTimeClient.ntphosts, "127.0.0.1");
        try (NtpServer server = new NtpServer(HOUR)) {
            DailyCounterUtil.refreshTime();
            // refreshTime returns before the answer arrives, so the test polls up to 100 times at
            // 50 ms each, five seconds in all, for validity.
            for (int i = 0; i < 100 && !DailyCounterUtil.netTimeClient.isValid(); i++) Thread.sleep(50);
        } finally {
            System.arraycopy(hosts, 0, NetTimeClient.ntphosts, 0, hosts.length);
        }
        assertEquals(System.currentTimeMillis() + HOUR, DailyCounterUtil.currentTimeMillis(), 1000);
        CpConsts.debug = true;
        try {
            assertEquals(System.currentTimeMillis(), DailyCounterUtil.currentTimeMillis(), 100);
        } finally {
            // debug is static and is reset so later tests see network time.
            CpConsts.debug = false;
        }
    }
}
