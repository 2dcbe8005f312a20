/*
 * Returns an activity's decor view cast to ViewGroup and forwards by-name layout and id lookups to
 * GUtils, so both classes give the same result, including 0 for a missing name.
 */
package gamelib.util;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zalvivik.renyong.util.GUtils;

public class LayoutUtil {

    public static ViewGroup getDecorView(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    public static int getLayoutResourceId(Context context, String name) {
        return GUtils.getLayoutResourceId(context, name);
    }

    public static int getIdResourceId(Context context, String name) {
        return GUtils.getIdResourceId(context, name);
    }
}
