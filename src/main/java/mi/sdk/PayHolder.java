/*
 * Shows a payment-choice overlay built from the "pay_layout" resource by adding it to the
 * activity's decor view. Taps on the three option views send index 0, 1 or 2 to the registered
 * listener. Every tap this class handles, including one on the background, then removes the
 * overlay. Taps are reported only after setPayListener has been called; until then they just
 * dismiss.
 */
package mi.sdk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gamelib.util.LayoutUtil;

public class PayHolder implements View.OnClickListener {
    Activity mActivity;
    View dialogView;
    View item_ali, item_qq, item_wx;
    ViewGroup root;
    PayDialogListener mListener;

    public PayHolder(Activity mActivity) {
        this.mActivity = mActivity;
        // root must be set before initView, because inflation uses it for layout params without
        // attaching.
        root = LayoutUtil.getDecorView(mActivity);
        initView();
        item_ali.setOnClickListener(this);
        item_qq.setOnClickListener(this);
        item_wx.setOnClickListener(this);
        // tapping the dialog background closes it
        dialogView.setOnClickListener(this);
    }

    public void setPayListener(PayDialogListener listener) {
        mListener = listener;
    }

    public void initView() {
        LayoutInflater mInflater = LayoutInflater.from(mActivity);
        dialogView = mInflater
                .inflate(LayoutUtil.getLayoutResourceId(mActivity, "pay_layout"), root, false);
        item_ali = dialogView
                .findViewById(LayoutUtil.getIdResourceId(mActivity, "btn_pay_ali"));
        item_qq = dialogView
                .findViewById(LayoutUtil.getIdResourceId(mActivity, "btn_pay_qq"));
        item_wx = dialogView
                .findViewById(LayoutUtil.getIdResourceId(mActivity, "btn_pay_wx"));
    }
    
    /**
     * True only while the overlay is attached, meaning after show and before a dismiss.
     */
    public boolean canDismiss() {
        return dialogView.getParent() != null;
    }

    public void show() {
        // Removing first means a repeated show re-adds the view as root's last child, drawn on
        // top.
        dismiss();
        if (dialogView.getParent() == null) {
            root.addView(dialogView);
        }
    }

    public void dismiss() {
        if (dialogView.getParent() != null) {
            root.removeView(dialogView);
        }
    }
    
    public interface PayDialogListener {
        public void onItemClicked(PayHolder holder, int pos);
    }

    @Override
    public void onClick(View v) {
        if(mListener != null) {
            if (v == item_ali) {
                mListener.onItemClicked(this, 0);
            }
            if (v == item_qq) {
                mListener.onItemClicked(this, 1);
            }
            if (v == item_wx) {
                mListener.onItemClicked(this, 2);
            }
        }
        // Runs even with no listener set, so any tap still closes the overlay.
        dismiss();
    }
}
