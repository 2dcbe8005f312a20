/*
 * Checks AgeHint, which adds an AgeHintBtn directly to the activity's decor view. The hint appears
 * exactly at the requested delay and is gone 10100 ms later. A touch on it hides it at once.
 */
package com.zalvivik.renyong.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AgeHintTest {

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View hintIn(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // Only direct children of the decor view are searched, since that is where AgeHint
            // adds the button.
            if (decor.getChildAt(i) instanceof AgeHint.AgeHintBtn) return decor.getChildAt(i);
        }
        return null;
    }

    @Test
    public void hintShowsAfterDelayAndIsRemovedAfterFade() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AgeHint.showAgeHint(activity, 1000);
        // Called twice with the same delay; the checks look only for the first hint found.
        AgeHint.showAgeHint(activity, 1000);
        idleFor(999);
        assertNull(hintIn(activity));
        // One more millisecond reaches exactly 1000 ms, when the hint is added.
        idleFor(1);
        assertNotNull(hintIn(activity));
        // The extra 100 ms gives margin past the point where the view is removed.
        idleFor(8000 + 2000 + 100);
        assertNull(hintIn(activity));
    }

    @Test
    public void touchHidesHint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AgeHint.showAgeHint(activity, 0);
        // A zero delay still posts the work, so the looper must idle for it to run.
        idleFor(0);
        long now = SystemClock.uptimeMillis();
        View hint = hintIn(activity);
        // A single ACTION_DOWN is enough to set the hint GONE.
        hint.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.GONE, hint.getVisibility());
    }
}
