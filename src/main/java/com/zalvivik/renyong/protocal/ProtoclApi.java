/*
 * Builds the privacy agreement dialogs and wraps the stored agreement flag, which is read and
 * written through SharedInfoService. showProtoclDialog3 inflates cp_dynamic_permissions_layout and
 * formats the welcome text with the app name and the user and service titles that ifc enables. It
 * wires three links to PolicyActivity with paths and zoom flags from CpConsts, plus agree and
 * cancel buttons. init must set ifc before any dialog is shown, because showProtoclDialog3 calls
 * it without a null check.
 */
package com.zalvivik.renyong.protocal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvivik.renyong.CpConsts;
import com.zalvivik.renyong.util.GUtils;

public class ProtoclApi {
    private static final String Tag = ProtoclApi.class.getSimpleName();
    /**
     * The placeholders are, in order: app name, user-agreement title, service title.
     */
    private static String msg2 = "欢迎来到《%s》。我们非常重视您的个人信息保护，在您进入游戏之前，请阅读并同意我们的%s%s《隐私政策》说明，同意才可进入游戏哦。";
    /**
     * patch_user ends with a list separator and patch_service with a conjunction, so the titles
     * chain into the sentence before the privacy-policy title.
     */
    private static String patch_user = "《用户协议》、";
    private static String patch_service = "《服务条款》和";
    public static void init(IPolicyConfig config){
        ifc = config;
    }
    public static IPolicyConfig ifc;
    public static void showProtoclDialog2(Activity activity, DialogInterface.OnClickListener okListener){
        showProtoclDialog3(activity, okListener, true);
    }
    /**
     * Static, so the button handlers dismiss the dialog shown most recently.
     */
    static Dialog dialog;
    public static void showProtoclDialog3(Activity activity, DialogInterface.OnClickListener okListener, boolean isFirst){
        // The repeat wording is used for this dialog only; msg2 stays the first-run text.
        String msg2 = ProtoclApi.msg2;
        if(!isFirst)msg2 = "欢迎来到《%s》。我们非常重视您的个人信息保护。您可以通过如下链接阅读我们的%s%s《隐私政策》说明。点击同意继续游戏！";
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        int layout_id = GUtils.getLayoutResourceId(activity, "cp_dynamic_permissions_layout");
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(layout_id, null);
        // Clearing the static patch_service lasts for the rest of the process, so later dialogs
        // omit the title too.
        if(!ifc.needService()){
            patch_service = "";
            View mView = view.findViewById(GUtils.getIdResourceId(activity, "permissions_2"));
            mView.setVisibility(View.GONE);
        }
        if(!ifc.needUser()){
            patch_user = "";
            View mView = view.findViewById(GUtils.getIdResourceId(activity, "permissions_3"));
            mView.setVisibility(View.GONE);
        }
        TextView mTextView = view.findViewById(GUtils.getIdResourceId(activity, "tv_msg"));
        // With both titles enabled, the text lists 《用户协议》、《服务条款》和《隐私政策》; with neither, only
        // 《隐私政策》.
        mTextView.setText(String.format(msg2, GUtils.getAppName(activity), patch_user, patch_service));
        View.OnClickListener privacyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PolicyActivity.class);
                intent.putExtra("xml_path", CpConsts.xml_path_1);
                intent.putExtra("textZoom", CpConsts.textZoomCfg[0]);
                activity.startActivity(intent);
            }
        };
        View.OnClickListener serviceListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PolicyActivity.class);
                intent.putExtra("xml_path", CpConsts.xml_path_2);
                intent.putExtra("textZoom", CpConsts.textZoomCfg[1]);
                activity.startActivity(intent);
            }
        };
        View.OnClickListener userListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PolicyActivity.class);
                intent.putExtra("xml_path", CpConsts.xml_path_3);
                intent.putExtra("textZoom", CpConsts.textZoomCfg[2]);
                activity.startActivity(intent);
            }
        };
        view.findViewById(GUtils.getIdResourceId(activity, "permissions_1")).setOnClickListener(privacyListener);
        view.findViewById(GUtils.getIdResourceId(activity, "permissions_2")).setOnClickListener(serviceListener);
        view.findViewById(GUtils.getIdResourceId(activity, "permissions_3")).setOnClickListener(userListener);
        view.findViewById(GUtils.getIdResourceId(activity, "btn_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs 1000 ms after dismissal with a null dialog and which = 0, so
                // it must not rely on either argument.
                ProtoclApi.dialog.dismiss();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(okListener != null)okListener.onClick(null, 0);
                    }
                }, 1000);
            }
        });
        // The repeat dialog only relabels the two buttons; their handlers stay as set below.
        if(!isFirst){
            TextView btn_cancel = view.findViewById(GUtils.getIdResourceId(activity, "btn_cancel"));
            btn_cancel.setText("取消");
            TextView btn_ok = view.findViewById(GUtils.getIdResourceId(activity, "btn_ok"));
            btn_ok.setText("确定");
        }
        view.findViewById(GUtils.getIdResourceId(activity, "btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On first run, cancel clears agreement, finishes the activity and exits the
                // process 500 ms later. Otherwise it only dismisses.
                if(isFirst) {
                    SharedInfoService.getInstance(activity).setIsAgreeProtocol(false);
                    activity.finish();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.exit(0);
                        }
                    }, 500);
                }
                ProtoclApi.dialog.dismiss();
            }
        });
        // Non-cancelable, so the back key and outside taps do not close it; only the two buttons
        // do.
        dialog = builder.setView(view).setCancelable(false).show();
    }
    private static String msg = "《%s》是一款单机游戏。点击确定接受我们的条款和隐私保护政策。";
    /**
     * 显示隐私政策对话框
     * @param activity
     * @param okListener
     */
    public static void showProtocalDialog(final Activity activity, DialogInterface.OnClickListener okListener){
        Log.e(Tag, "showProtocalDialog ");
        // The formatted text is stored back in msg, so later calls use it as the format string.
        new AlertDialog.Builder(activity).setMessage(msg = String.format(msg, GUtils.getAppName(activity)))
                .setPositiveButton("隐私政策", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A fresh dialog is shown because the click dismisses the current one;
                        // PolicyActivity then opens with no xml_path extra.
                        showProtocalDialog(activity, okListener);
                        Intent intent = new Intent(activity, PolicyActivity.class);
                        activity.startActivity(intent);
                    }
                }).setCancelable(false)
                .setNegativeButton("确定", okListener)
                .show();
    }

    /**
     * Reads the stored agreement flag through SharedInfoService.
     */
    public static boolean getIsAgreeProtocol(Context activity){
        return SharedInfoService.getInstance(activity).getIsAgreeProtocol();
    }

    public static void setAgreed(Context activity){
        SharedInfoService.getInstance(activity).setIsAgreeProtocol(true);
    }
}
