/*
 * Robolectric test of PayHolder's chooser. show() attaches dialogView to the activity's decor
 * view. Tapping the btn_pay_qq option reports position 1 and detaches the view, while tapping the
 * view's own root detaches it without reporting.
 */
package mi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayHolderTest {

    /**
     * Resolves a view id by name within the activity's package, and gives 0 when no such id
     * exists.
     */
    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    @Test
    public void chooserReportsTheTappedWayAndClosesOnBackground() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> reported = new ArrayList<>();
        PayHolder holder = new PayHolder(activity);
        holder.setPayListener((h, pos) -> reported.add(pos));

        holder.show();
        assertSame(activity.getWindow().getDecorView(), holder.dialogView.getParent());
        holder.dialogView.findViewById(id(activity, "btn_pay_qq")).performClick();
        // The QQ option is reported as position 1, and only once.
        assertEquals(List.of(1), reported);
        assertNull(holder.dialogView.getParent());

        holder.show();
        // A click on the root view itself, the background, closes the chooser and leaves the
        // reported list unchanged.
        holder.dialogView.performClick();
        assertNull(holder.dialogView.getParent());
        assertEquals(List.of(1), reported);
    }
}
