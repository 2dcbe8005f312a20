/*
 * Shows a small icon, decoded from an asset, as its own window above one Activity through that
 * Activity's WindowManager, with an alpha pulse that starts at construction. The constructors work
 * out the window's top-left position and register lifecycle callbacks. postShowView and
 * postHideView add and remove the window on the UI thread; shown records what was asked for and
 * attached records the real window state. onTouch lets the user drag the icon and treats a press
 * with no movement as a click for the listener given to setOnClick, while pausing and resuming the
 * Activity remove and restore a shown icon.
 */
package com.zalvivik.renyong.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalvivik.renyong.util.GUtils;

import java.io.IOException;
import java.io.InputStream;

public class DrawableViewHolder implements View.OnTouchListener, Application.ActivityLifecycleCallbacks {
    Activity mActivity;
    String icon_file_name  = "feed_back.png";

    int icon_width = 40;
    int icon_height = 40;
    public boolean canDraw = true;

    /**
     * -100 in either coordinate means no position was given, and the constructor then picks a
     * default for that axis.
     */
    int default_x = -100;
    int default_y = -100;

    WindowManager wm;
    WindowManager.LayoutParams wmLp;
    ImageView ivIcon;

    private int mLastX, mLastY;

    View.OnClickListener onClick;

    public void setOnClick(View.OnClickListener onClick) {
        this.onClick = onClick;
    }

    public DrawableViewHolder(Activity activity){
        this(activity, new Point(-100,-100));
    }

    public DrawableViewHolder(Activity activity, Point position){
        this(activity, "feed_back.png", 40, position);
    }

    public DrawableViewHolder(Activity activity, String icon_file_name, int icon_size, Point position){
        this(activity, icon_file_name, icon_size, icon_size, position);
    }

    /**
     * Sizes are in dp and converted to pixels in buildIcon; position is already in pixels unless a
     * coordinate is -100.
     */
    public DrawableViewHolder(Activity activity, String icon_file_name, int icon_width, int icon_height, Point position){
        this(activity, icon_file_name, icon_width, icon_height, position, true);
    }

    public DrawableViewHolder(Activity activity, String icon_file_name, int icon_width, int icon_height, Point position, boolean canDraw){
        this.canDraw = canDraw;
        this.icon_width = icon_width;
        this.icon_height = icon_height;
        this.icon_file_name = icon_file_name;
        this.default_x = position.x;
        this.default_y = position.y;

        mActivity = activity;
        wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        wmLp = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Gravity is LEFT|TOP, so x and y place the window's top-left corner; the default y leaves
        // one icon height of space above it.
        if(default_y == -100){
            wmLp.y = GUtils.dip2px(mActivity, this.icon_height);
        }else{
            wmLp.y = default_y;
        }
        // The default x puts the icon's right edge on the screen's right edge: on a 1080 px wide
        // screen with a 120 px icon, x is 960.
        if(default_x == -100){
            wmLp.x = GUtils.getScreenWidth(mActivity) - GUtils.dip2px(mActivity, this.icon_width);
        }else{
            wmLp.x = default_x;
        }
        buildIcon();
        // Registered on the Application until mActivity is destroyed, so callbacks arrive for every
        // Activity; the handlers filter on mActivity.
        mActivity.getApplication().registerActivityLifecycleCallbacks(this);
    }


    /**
     * A failed asset read is only printed, leaving an ImageView with no image that is still added
     * when shown. The same wmLp object becomes the view's layout params and the window params
     * later passed to addView and updateViewLayout.
     */
    private void buildIcon(){
        ivIcon = new ImageView(mActivity);
        try (InputStream is = mActivity.getAssets().open(icon_file_name)) {
            Bitmap bmp = BitmapFactory.decodeStream(is);
            ivIcon.setImageBitmap(bmp);
        } catch (IOException e) {
            e.printStackTrace();
        }
        wmLp.gravity = Gravity.LEFT | Gravity.TOP;
        wmLp.width = GUtils.dip2px(mActivity, icon_width);
        wmLp.height = GUtils.dip2px(mActivity, icon_height);
        wmLp.format = PixelFormat.TRANSLUCENT;
        ivIcon.setBackgroundColor(0);
        ivIcon.setLayoutParams(wmLp);
        ivIcon.setOnTouchListener(this);
        setAnimation(ivIcon);
    }

    /**
     * Fades between 30% and full opacity, 1500 ms each way and reversing without end, so one full
     * pulse takes 3000 ms.
     */
    private static void setAnimation(View target){
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "alpha", 0.3f, 1);
        objectAnimator.setDuration(1500);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.start();
    }

    /**
     * Changed only inside Runnables on the UI thread, so it tells whether ivIcon is in the window
     * right now and stops a repeated show from adding it twice or a repeated hide from removing it
     * again.
     */
    boolean attached = false;
    /**
     * Whether the icon was asked to show: mActivity's resume brings it back only then.
     */
    boolean shown = false;
    /**
     * shown is set at once on the calling thread, while the add waits until the UI thread runs the
     * Runnable.
     */
    public void postShowView(){
        shown = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!attached){
                    wm.addView(ivIcon, wmLp);
                }
                attached = true;
            }
        });
    }

    public void postHideView(){
        shown = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(attached){
                    wm.removeViewImmediate(ivIcon);
                }
                attached = false;
            }
        });
    }

    private void log_position(int px, int py){
        Log.e("DVH", "px (" + px + "," +py + "), dip (" + GUtils.px2dip(mActivity, px) + "," + GUtils.px2dip(mActivity, py)+")");
    }

    /**
     * Stays true from the press until the raw integer position changes by any pixel; only then
     * does the release fail to count as a click.
     */
    boolean tapping = false;
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()){
            // No break: the move code runs next, but with dx and dy both zero it does nothing.
            case MotionEvent.ACTION_DOWN:
                tapping = true;
                mLastX = (int) motionEvent.getRawX();
                mLastY = (int) motionEvent.getRawY();
                // falls through to the move handling
            case MotionEvent.ACTION_MOVE:
                int dx =(int)motionEvent.getRawX() - mLastX;
                int dy =(int) motionEvent.getRawY() - mLastY;
                if(Math.abs(dx) > 0 || Math.abs(dy) > 0){
                    tapping = false;
                    // Any one-pixel move has already ended the tap; with canDraw false the icon
                    // stays put and mLastX and mLastY are not updated, so later offsets keep
                    // measuring from the press point.
                    if(canDraw){
                        updateLayout(view, dx, dy);
                        mLastX = (int) motionEvent.getRawX();
                        mLastY = (int) motionEvent.getRawY();
                        view.postInvalidate();
                        // The window's top-left is set to the finger's raw screen position, not
                        // shifted by where the icon was grabbed: a finger at (500, 800) puts the
                        // corner at (500, 800).
                        wmLp.x = mLastX;
                        wmLp.y = mLastY;
                        wm.updateViewLayout(ivIcon, wmLp);
                        log_position(mLastX, mLastY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if(tapping && onClick != null){
                    onClick.onClick(view);
                }
                break;
        }
        return true;
    }

    /**
     * Shifts the view inside its window by half of each offset, so dx 10 moves it 5 px; integer
     * division drops the rest, so dx 1 moves it not at all.
     */
    private void updateLayout(View view, int dx, int dy){
        view.layout(view.getLeft() + dx/2, view.getTop() + dy/2, view.getRight() + dx/2, view .getBottom()+dy/2);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Ties visibility to mActivity: a shown icon is removed on pause and shown again on resume.
        if(activity == mActivity && shown){
            postShowView();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if(activity == mActivity && shown){
            postHideView();
            shown = true; // still asked to show, for the next resume
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if(activity == mActivity){
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }
}
