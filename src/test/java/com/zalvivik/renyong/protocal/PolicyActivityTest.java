/*
 * Starts PolicyActivity under Robolectric and reads back the HTML its WebView was given. A named
 * page has BaseConfig's values in place of every {us}, {email} and {QQ} placeholder, and zoom is
 * off when asked. With no extra the privacy page is shown, and the close button finishes the
 * activity.
 */
package com.zalvivik.renyong.protocal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.zalvivik.renyong.compliance.R;
import com.zalvivik.renyong.logic.Api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

    @Before
    public void setUp() {
        // Loads BaseConfig so the substituted values match the ones asserted below.
        Api.initAll((Application) RuntimeEnvironment.getApplication());
    }

    private PolicyActivity start(Intent intent) {
        return Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
    }

    private static String shownHtml(PolicyActivity activity) {
        WebView webView = activity.findViewById(R.id.webview_compontent);
        // The shadow records the last loadDataWithBaseURL call, so this is the exact string
        // PolicyActivity built.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsTheNamedPageWithParamsFilledIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyActivity.class)
                .putExtra("xml_path", "service_policy.html").putExtra("textZoom", false);
        PolicyActivity activity = start(intent);
        String html = shownHtml(activity);
        assertTrue(html.contains("<title>服务条款</title>"));
        assertTrue(html.contains("示例游戏工作室") && html.contains("service@mail.example") && html.contains("10001"));
        assertFalse(html.contains("{us}") || html.contains("{email}") || html.contains("{QQ}"));
        WebView webView = activity.findViewById(R.id.webview_compontent);
        // textZoom=false turns zoom support off; without that extra, zoom defaults to on.
        assertFalse(webView.getSettings().supportZoom());
    }

    @Test
    public void withNoExtraShowsPrivacyAndCloseFinishes() {
        PolicyActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), PolicyActivity.class));
        assertTrue(shownHtml(activity).contains("<title>隐私政策</title>"));
        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
