/*
 * Exercises the rows of the authorization-management screen. The service row opens PolicyActivity
 * on the service terms page and the privacy row opens it with no path. Confirming cancellation
 * calls the game's onCancelAuth, and the back row finishes the screen. When
 * CancellationAuth.mListener is set, confirming goes to that listener instead.
 */
package com.zalvivik.renyong.protocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.zalvivik.renyong.compliance.R;
import com.zalvivik.renyong.view.CancellationAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    /**
     * Counts onCancelAuth calls from the config this test registers.
     */
    int cancelled;

    @After
    public void tearDown() {
        // mListener is static, so it is cleared after each test to keep one test's listener from
        // handling another test's cancellation.
        CancellationAuth.mListener = null;
    }

    @Test
    public void rowsOpenPagesCancelAndGoBack() {
        ProtoclApi.init(new IPolicyConfig() {
            public boolean needService() { return true; }
            public boolean needUser() { return true; }
            public void onCancelAuth() { cancelled++; }
        });
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();

        activity.findViewById(R.id.ll_service).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("service_policy.html", intent.getStringExtra("xml_path"));
        activity.findViewById(R.id.ll_privacy).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), intent.getComponent().getClassName());
        // With no path, PolicyActivity falls back to its default privacy page.
        assertNull(intent.getStringExtra("xml_path"));

        activity.findViewById(R.id.ll_cancellation).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets any work posted by the confirm button run before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cancelled);
        int[] listened = {0};
        CancellationAuth.mListener = v -> listened[0]++;
        activity.findViewById(R.id.ll_cancellation).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listened[0]);
        // cancelled stays at 1 because, with a listener set, the second confirmation reached only
        // the listener.
        assertEquals(1, cancelled);

        activity.findViewById(R.id.ll_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
