/*
 * Robolectric tests for floating icons laid over an activity. The first test covers a
 * DrawableViewHolder: where it starts, how it drags and taps, and how it detaches on pause and
 * reattaches on resume. The second covers the FeedBackGame icon, which appears after a delay and
 * opens a message whose negative button leads to an agreement dialog. The third covers the
 * CancellationAuth icon: it starts AuthActivity, stays hidden after postHideIcon, and is rebuilt
 * on a later activity. The helpers dispatch touch events directly and advance the main looper's
 * clock.
 */
package com.zalvivik.renyong.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvivik.renyong.compliance.R;
import com.zalvivik.renyong.protocal.AuthActivity;
import com.zalvivik.renyong.protocal.IPolicyConfig;
import com.zalvivik.renyong.protocal.ProtoclApi;
import com.zalvivik.renyong.util.GUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatingIconsTest {

    /**
     * Builds one event whose down time and event time are both now, with no meta state, and
     * dispatches it straight to the view rather than through a window.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Down and up at the same point with no move in between, so a drag-aware listener treats it as
     * a click.
     */
    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
    }

    /**
     * Advances the main looper's clock by millis and runs every posted task due by then. A value
     * of 0 runs tasks posted with no delay.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void iconSitsTopRightDragsMovesAndFollowsItsActivity() {
        // setup() moves the activity through create, start and resume, so the holder is built on a
        // resumed activity.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        DrawableViewHolder dvh = new DrawableViewHolder(activity);
        int[] clicks = {0};
        dvh.setOnClick(v -> clicks[0]++);
        // The initial position is the screen width minus 40dp for x, and 40dp for y.
        assertEquals(GUtils.getScreenWidth(activity) - GUtils.dip2px(activity, 40), dvh.wmLp.x);
        assertEquals(GUtils.dip2px(activity, 40), dvh.wmLp.y);

        // The drag goes from (100,100) to (150,180) and leaves the layout at exactly (150,180), so
        // the position follows the touch point rather than adding the (50,80) delta to the start.
        dvh.postShowView();
        touch(dvh.ivIcon, MotionEvent.ACTION_DOWN, 100, 100);
        touch(dvh.ivIcon, MotionEvent.ACTION_MOVE, 150, 180);
        touch(dvh.ivIcon, MotionEvent.ACTION_UP, 150, 180);
        assertEquals(new Point(150, 180), new Point(dvh.wmLp.x, dvh.wmLp.y));
        // The up event that ends a drag must not count as a click.
        assertEquals(0, clicks[0]);
        tap(dvh.ivIcon);
        assertEquals(1, clicks[0]);

        // Pausing removes the icon from its parent, and resuming attaches it again.
        controller.pause();
        assertNull(dvh.ivIcon.getParent());
        controller.resume();
        assertNotNull(dvh.ivIcon.getParent());
    }

    @Test
    public void feedbackIconShowsMessageThatLeadsToTheAgreement() {
        // This config answers true to both needService and needUser and does nothing on cancel.
        // The agreement dialog checked at the end is reached under it.
        ProtoclApi.init(new IPolicyConfig() {
            public boolean needService() { return true; }
            public boolean needUser() { return true; }
            public void onCancelAuth() { }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The icon exists at once but stays unattached until the looper has advanced the full 1000
        // ms.
        FeedBackGame.postShowFeedBackIcon(activity, 1000);
        View icon = FeedBackGame.mInstance.dvh.ivIcon;
        assertNull(icon.getParent());
        idleFor(1000);
        assertNotNull(icon.getParent());

        tap(icon);
        AlertDialog message = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(message).getMessage().toString().contains(FeedBackGame.feed_back_msg));
        message.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs work posted by the button, so the agreement dialog exists before
        // getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog agreement = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("取消", ((TextView) agreement.findViewById(R.id.btn_cancel)).getText().toString());
    }

    @Test
    public void cancellationIconOpensAuthorizationAndHides() {
        // Only create() runs here, so the show is scheduled before start and resume. The icon
        // still waits for its 500 ms delay.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        CancellationAuth.postShowCancellationAuthIcon(activity, 500);
        View icon = CancellationAuth.dvh.ivIcon;
        controller.start().resume();
        assertNull(icon.getParent());
        idleFor(500);
        assertNotNull(icon.getParent());

        tap(icon);
        assertEquals(AuthActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Hiding takes effect without idling, and a later pause and resume does not bring the icon
        // back, unlike the first test.
        CancellationAuth.postHideIcon();
        assertNull(icon.getParent());
        controller.pause().resume();
        assertNull(icon.getParent());

        controller.pause().stop().destroy();
        // After the first activity is destroyed, a zero-delay show on a new activity rebuilds the
        // static holder, so the icon's context becomes the new activity.
        Activity later = Robolectric.buildActivity(Activity.class).setup().get();
        CancellationAuth.postShowCancellationAuthIcon(later, 0);
        idleFor(0);
        assertSame(later, CancellationAuth.dvh.ivIcon.getContext());
        assertNotNull(CancellationAuth.dvh.ivIcon.getParent());
    }
}
