/*
 * Keeps one feedback icon for the whole process: the first postShowFeedBackIcon call builds the
 * instance, its DrawableViewHolder and the dialog opened on tap, and later calls reuse it whatever
 * Activity or position they pass. Showing waits on a main-thread Handler, and the static showing
 * flag keeps a second show from being queued. With need_feedback false, every show call returns at
 * once.
 */
package com.zalvivik.renyong.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zalvivik.renyong.protocal.ProtoclApi;
import com.zalvivik.renyong.util.GUtils;

public class FeedBackGame{
    static FeedBackGame mInstance;
    DrawableViewHolder dvh;
    Activity mActivity;
    static boolean showing;
    Handler mHandler;
    public static boolean need_feedback = true;
    public static String feed_back_msg = "反馈邮箱 : feedback@mail.example";
    /**
     * x and y arrive already in pixels, or as -100 to let DrawableViewHolder choose the default
     * for that axis.
     */
    private FeedBackGame(Activity activity, int x, int y){
        this.mActivity = activity;
        mHandler = new Handler(Looper.getMainLooper());
        dvh = new DrawableViewHolder(activity, new Point(x, y));
        dvh.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button has no listener and only closes the dialog; the negative one
                // opens the privacy policy dialog through ProtoclApi.
                new AlertDialog.Builder(activity).setMessage(
                        "感谢您使用我们的游戏，如果您有任何问题可以联系"+feed_back_msg+"。\n或者查看隐私政策"
                ).setPositiveButton("确定", null)
                        .setNegativeButton("隐私政策", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ProtoclApi.showProtoclDialog3(activity, null, false);
                            }
                        }).show();
            }
        });

    }

    private void showIcon(long delay){
        if(showing)
            return;
        // Set before the delay runs out, so a call made while a show is pending returns without
        // posting another.
        showing = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dvh.postShowView();
            }
        }, delay);
    }

    private void hideIcon(){
        dvh.postHideView();
        showing = false;
    }

    public static void postShowFeedBackIcon(Activity activity, long delay, int x, int y){
        if(!need_feedback) {
            return;
        }
        if(mInstance == null){
            // -100 is left unconverted so the holder still sees it as the default marker.
            if(x != -100){
                x = GUtils.dip2px(activity, x);
            }
            if(y != -100){
                y = GUtils.dip2px(activity, y);
            }
            mInstance = new FeedBackGame(activity, x,y);
        }
        mInstance.showIcon(delay);
    }

    public static void postShowFeedBackIcon(Activity activity, long delay){
        postShowFeedBackIcon(activity, delay, 100,100);
    }

    /**
     * Uses 100 dp from the left and top and shows the icon after 5000 ms.
     */
    public static void postShowFeedBackIcon(Activity activity){
        postShowFeedBackIcon(activity, 5000, 100,100);
    }
}
