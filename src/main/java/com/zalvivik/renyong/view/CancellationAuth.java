package com.zalvivik.renyong.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zalvivik.renyong.protocal.AuthActivity;
import com.zalvivik.renyong.protocal.ProtoclApi;
import com.zalvivik.renyong.util.GUtils;

public class CancellationAuth implements DialogInterface.OnClickListener {

    /**
     * One shared holder and flag for the whole process; a call from another Activity builds a new
     * holder for it, and the first position passed is kept otherwise.
     */
    static DrawableViewHolder dvh;
    static boolean isShowing;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    public static View.OnClickListener mListener = null;

    public static void postShowCancellationAuthIcon(final Activity activity, long delay, int x, int y){
        if(isShowing)
            return;
        if(dvh == null || dvh.mActivity != activity){
            // -100 means "use the default position" and must reach DrawableViewHolder unconverted;
            // other values are dp and become pixels.
            if(x != -100){
                x = GUtils.dip2px(activity, x);
            }
            if(y != -100){
                y = GUtils.dip2px(activity, y);
            }
            dvh = new DrawableViewHolder(activity, "cancellation.png", 30, new Point(x,y));
            dvh.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AuthActivity.class);
                    activity.startActivity(intent);
                }
            });
        }
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isShowing)
                    return;
                dvh.postShowView();
                isShowing = true;
            }
        }, delay);
    }

    public static void postShowCancellationAuthIcon(Activity activity, long delay){
        postShowCancellationAuthIcon(activity, delay, 30,60);
    }
    /**
     * Drops a show still waiting for its delay, and clears isShowing right away, while the view is
     * removed later on the UI thread.
     */
    public static void postHideIcon(){
        sHandler.removeCallbacksAndMessages(null);
        if(dvh != null && isShowing){
            dvh.postHideView();
            isShowing = false;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A registered mListener replaces the default cancel handling and is called with a null
        // View.
        if(CancellationAuth.mListener != null){
            CancellationAuth.mListener.onClick(null);
        }else{
            ProtoclApi.ifc.onCancelAuth();
        }
    }
}
