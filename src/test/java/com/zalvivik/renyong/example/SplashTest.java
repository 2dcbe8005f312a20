package com.zalvivik.renyong.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivik.renyong.compliance.R;
import com.zalvivik.renyong.protocal.BaseHealthActivity;
import com.zalvivik.renyong.protocal.ProtoclApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class SplashTest {

    /**
     * Its only change is one runtime permission, so the splash has something to ask for.
     */
    public static class AskingSplashActivity extends ExampleSplashActivity {
        @Override
        protected String[] getPermissions() {
            return new String[]{Manifest.permission.READ_CONTACTS};
        }
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void freshProcess() throws Exception {
        // Ad initialisation runs once per process, and each test here is a fresh start.
        Field needInit = BaseHealthActivity.class.getDeclaredField("need_init");
        needInit.setAccessible(true);
        // need_init is static, hence the null receiver; without this reset, a test run after
        // another would skip ad initialisation and its delay.
        needInit.set(null, true);
    }

    private static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started; each call removes one started intent from the
        // shadow's queue.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void agree() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The one-second idle lets the OK listener run, since ProtoclApiTest shows it is posted
        // that long after the click.
        idleFor(1000);
    }

    @Test
    public void firstStartAsksAgreementThenLaterStartsGoStraightOn() {
        ExampleSplashActivity splash = Robolectric.buildActivity(ExampleSplashActivity.class).setup().get();
        ViewGroup frame = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        TextView copyRight = (TextView) frame.getChildAt(1);
        assertEquals("著作权人：示例游戏工作室  版权所有", copyRight.getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Five seconds with the dialog still open start nothing, because the splash waits on
        // agreement.
        idleFor(5000);
        assertNull(nextStarted(splash));

        agree();
        assertTrue(ProtoclApi.getIsAgreeProtocol(splash));
        idleFor(2000);
        assertNull(nextStarted(splash)); // ads are initialised, then given 5000 ms
        idleFor(5000);
        // The game starts 7000 ms after agreeing, and the splash finishes itself.
        assertEquals(ExampleGameActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());

        ExampleSplashActivity later = Robolectric.buildActivity(ExampleSplashActivity.class).setup().get();
        // The latest dialog is still the first launch's one, so the later launch showed none
        // because the agreement was already stored.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        idleFor(2000);
        // With the agreement stored, the later splash reaches the game within 2000 ms.
        assertEquals(ExampleGameActivity.class.getName(), nextStarted(later));
    }

    @Test
    public void missingPermissionIsAskedForAndWaitedOn() {
        AskingSplashActivity splash = Robolectric.buildActivity(AskingSplashActivity.class).setup().get();
        agree();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity, so it is removed
        // before the check for the game.
        shadowOf(splash).getNextStartedActivity(); // the permission request itself
        idleFor(10000);
        // Ten seconds pass with no game: the splash waits for the permission result, not a timer.
        assertNull(nextStarted(splash));
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, the same 2000 plus 5000 ms as in the first test brings up the game.
        idleFor(2000 + 5000);
        assertEquals(ExampleGameActivity.class.getName(), nextStarted(splash));
    }
}
