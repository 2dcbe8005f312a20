/*
 * Static helpers with no state of their own. They look up layout and id resources by name at run
 * time, read the app's label, convert between dp and pixels, read the screen width and
 * orientation, and let a window draw into the display cutout.
 */
package com.zalvivik.renyong.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.WindowManager;

/**
 * 通用工具：按名称查找资源、应用名、尺寸换算、屏幕信息
 */
public class GUtils {

    public static int getLayoutResourceId(Context context, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists in this package,
        // so callers must check for 0 before using the id.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getIdResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 10 dp
        // at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding in reverse: 100 px at density 3 is 33.33, plus 0.5 gives 33.83,
        // which casts to 33.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 刘海屏：允许窗口绘制到短边的缺口区域，避免出现黑边
     */
    public static void renoBlackPart(Activity activity) {
        // layoutInDisplayCutoutMode exists only from API 28, so windows on older devices are left
        // as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // The edited attributes are written back because changing the returned LayoutParams
            // alone does not update the window.
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Stand-in for the game's ad service, which is not rebuilt here: it only logs the package.
     */
    public static void initA(String packageName) {
        DevLog.i("initA " + packageName);
    }
}
