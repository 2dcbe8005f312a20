/*
 * Shows the authorization screen from the cp_activity_auth layout. Its four rows open the service
 * terms or the privacy policy in PolicyActivity, confirm cancelling the authorization through a
 * dialog whose confirm button runs CancellationAuth, or close the screen. All four views share
 * this activity as their click listener, and onClick tells them apart by reference.
 */
package com.zalvivik.renyong.protocal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalvivik.renyong.util.GUtils;
import com.zalvivik.renyong.view.CancellationAuth;

/**
 * 授权管理页面：查看服务条款、隐私政策，以及注销授权
 */

public class AuthActivity extends Activity implements View.OnClickListener{


    View btnService, btnPrivacy, btnCancellation;
    View btnBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are obtained through GUtils from their string names rather than
        // from R fields.
        int layout_id = GUtils.getLayoutResourceId(this, "cp_activity_auth");
        setContentView(layout_id);
        btnService = findViewById(GUtils.getIdResourceId(this, "ll_service"));
        btnPrivacy = findViewById(GUtils.getIdResourceId(this, "ll_privacy"));
        btnCancellation = findViewById(GUtils.getIdResourceId(this, "ll_cancellation"));
        btnService.setOnClickListener(this);
        btnPrivacy.setOnClickListener(this);
        btnCancellation.setOnClickListener(this);
        btnBack = findViewById(GUtils.getIdResourceId(this, "ll_back"));
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == btnService){
            Intent intent = new Intent(this, PolicyActivity.class);
            // Same file name as CpConsts.xml_path_2, passed as a literal; no textZoom extra is
            // sent.
            intent.putExtra("xml_path", "service_policy.html");
            startActivity(intent);
        }else if(v == btnPrivacy){
            Intent intent = new Intent(this, PolicyActivity.class);
            // Unlike the service branch, no xml_path extra is sent here.
            startActivity(intent);
        }else if(v == btnCancellation){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("注销帐号授权")
                    .setMessage("根据健康系统限制，您必须使用实名认证的华为帐号登陆才能进行游戏。\n" +
                            "《" + GUtils.getAppName(this) + "》为单机游戏，您的授权信息只保存在本机，不会被应用收集和记录。" +
                            "\n点击\"继续注销\"将删除您对本游戏的授权信息并退出游戏！");
            // Only the confirm button has a handler; the cancel button passes null, so tapping it
            // just dismisses the dialog.
            builder.setPositiveButton("继续注销", new CancellationAuth())
                    .setNegativeButton("取消", null)
                    .show();
        }else if(v == btnBack){
            finish();
        }
    }
}
