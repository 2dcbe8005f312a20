/*
 * Tests the two agreement dialogs in ProtoclApi against a bare activity. In showProtoclDialog3 the
 * links open PolicyActivity pages, and OK dismisses then posts the caller's listener one second
 * later. On first run, cancel stores disagreement and finishes the activity. Otherwise the buttons
 * read 取消 and 确定 and cancel only dismisses, and pages that IPolicyConfig declines are hidden and
 * left out of the message. showProtocalDialog is the shorter two-button dialog.
 */
package com.zalvivik.renyong.protocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalvivik.renyong.compliance.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProtoclApiTest {
    Activity activity;
    int okCalls;
    /**
     * The registered config reads this on every call, so a test can change it before showing the
     * dialog.
     */
    boolean needPages = true;
    /**
     * Counts how often a dialog hands control back to the caller.
     */
    final DialogInterface.OnClickListener okListener = (dialog, which) -> okCalls++;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProtoclApi.init(new IPolicyConfig() {
            public boolean needService() { return needPages; }
            public boolean needUser() { return needPages; }
            public void onCancelAuth() { }
        });
    }

    private AlertDialog show(boolean isFirst) {
        ProtoclApi.showProtoclDialog3(activity, okListener, isFirst);
        // getLatestDialog returns the most recently shown dialog, which is the one just built.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private Intent clickAndGetStarted(AlertDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Returns the intent the click started and removes it from the shadow's queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunLinksOpenTheirPagesAndOkContinuesLater() {
        AlertDialog dialog = show(true);
        assertTrue(((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString().contains("《示例小游戏》"));
        String[] pages = {"privacy_3.html", "service_policy.html", "user.html"};
        int[] links = {R.id.permissions_1, R.id.permissions_2, R.id.permissions_3};
        // Only the service terms link turns zoom off; the other two pages allow it.
        boolean[] zoom = {true, false, true};
        for (int i = 0; i < 3; i++) {
            Intent intent = clickAndGetStarted(dialog, links[i]);
            assertEquals(PolicyActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(pages[i], intent.getStringExtra("xml_path"));
            // The default given is the opposite of the expected value, so a missing extra fails
            // the assertion.
            assertEquals(zoom[i], intent.getBooleanExtra("textZoom", !zoom[i]));
        }
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, okCalls);
        // OK dismisses at once, but the listener runs only once the looper advances: 0 calls
        // before, 1 after one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, okCalls);
    }

    @Test
    public void firstRunCancelStoresDisagreementAndFinishes() {
        // The agreement is stored first so the test can see cancel clear it.
        ProtoclApi.setAgreed(activity);
        AlertDialog dialog = show(true);
        // The looper is not advanced, so the System.exit posted 500 ms later never runs.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(ProtoclApi.getIsAgreeProtocol(activity));
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pagesTheGameDoesNotNeedAreHiddenAndUnnamed() {
        needPages = false;
        AlertDialog dialog = show(true);
        // With needService and needUser both false, links 2 and 3 are GONE, and the message drops
        // their titles but keeps the privacy policy.
        assertEquals(View.GONE, dialog.findViewById(R.id.permissions_2).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.permissions_3).getVisibility());
        String msg = ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString();
        assertFalse(msg.contains("《服务条款》") || msg.contains("《用户协议》"));
        assertTrue(msg.contains("《隐私政策》"));
    }

    @Test
    public void repeatDialogRelabelsButtonsAndCancelOnlyDismisses() {
        AlertDialog dialog = show(false);
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.btn_cancel)).getText().toString());
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.btn_ok)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shortDialogNamesTheAppAndOpensPrivacy() {
        ProtoclApi.showProtocalDialog(activity, okListener);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("《示例小游戏》"));
        // In the short dialog the negative button continues, calling okListener once the looper
        // runs.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, okCalls);
        // This time the positive button is pressed, and it opens the privacy page with no path
        // instead of continuing.
        ProtoclApi.showProtocalDialog(activity, okListener);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getStringExtra("xml_path"));
    }
}
