package com.zalvivik.renyong.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;

import com.zalvivik.renyong.protocal.AuthActivity;
import com.zalvivik.renyong.protocal.ProtoclApi;
import com.zalvivik.renyong.util.GUtils;

public class CancellationAuth implements DialogInterface.OnClickListener {

    /**
     * One shared holder and flag for the whole process; the first Activity and position passed are
     * kept for later calls.
     */
    static DrawableViewHolder dvh;
    static boolean isShowing;
    public static View.OnClickListener mListener = null;

    public static void postShowCancellationAuthIcon(final Activity activity, long delay, int x, int y){
        if(isShowing)
            return;
        if(dvh == null){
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
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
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
     * Clears isShowing right away, while the view is removed later on the UI thread.
     */
    public static void postHideIcon(){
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
