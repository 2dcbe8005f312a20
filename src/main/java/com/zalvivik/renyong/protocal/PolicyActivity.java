/*
 * Shows one HTML policy page full screen in a WebView, then finishes when the close button is
 * tapped. The page is named by the "xml_path" extra and defaults to CpConsts.xml_path_1 when that
 * extra is absent. CpConsts.getPrivacyText fills the page with the name, email and QQ values read
 * from BaseConfig, and the result is loaded as inline data.
 */
package com.zalvivik.renyong.protocal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalvivik.renyong.CpConsts;
import com.zalvivik.renyong.compliance.R;
import com.zalvivik.renyong.logic.BaseConfig;

/**
 * 显示隐私政策、服务条款或用户协议页面
 */
public class PolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_protocal_activity);
        String path = getIntent().getStringExtra("xml_path");
        // Callers that open the privacy page pass no path, and PolicyActivityTest expects the
        // privacy page with no extra, so this default is what they rely on.
        if (path == null) path = CpConsts.xml_path_1;
        WebView webView = findViewById(R.id.webview_compontent);
        WebSettings settings = webView.getSettings();
        // Zoom is on unless the caller passes false, as the first-run dialog does for the service
        // terms page.
        boolean textZoom = getIntent().getBooleanExtra("textZoom", true);
        settings.setSupportZoom(textZoom);
        settings.setBuiltInZoomControls(textZoom);
        String html = CpConsts.getPrivacyText(this, path, BaseConfig.getConfig(BaseConfig.us_name),
                BaseConfig.getConfig(BaseConfig.us_email), BaseConfig.getConfig(BaseConfig.us_qq));
        // The page is passed as a string rather than loaded from a URL, so what is shown is
        // exactly the substituted text.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
