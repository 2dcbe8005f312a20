/*
 * Holds the policy page settings: three asset names for the privacy, service and user pages, each
 * with a zoom flag. getPrivacyText loads an asset as UTF-8 and fills in the {us}, {email} and {QQ}
 * placeholders.
 */
package com.zalvivik.renyong;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CpConsts {
    public static boolean style_dialog = true;
    //调试模式
    public static boolean debug = false;

    /**
     * Each path pairs with the textZoomCfg entry at the same index (path 1 with index 0, and so
     * on). ProtoclApi sends each pair to PolicyActivity together.
     */
    public static String xml_path_1 = "privacy_3.html";//隐私政策
    public static String xml_path_2 = "service_policy.html";//服务条款
    public static String xml_path_3 = "user.html";//用户协议
    //对应上面三个页面是否启用缩放
    public static boolean[] textZoomCfg = {true, false, true};

    private static final String Tag = CpConsts.class.getSimpleName();
    public static String getPrivacyText(Context context, String assets_path,
                                        String us_name, String us_email, String us_qq){
        StringBuilder buf = new StringBuilder();
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            is = context.getAssets().open(assets_path);
            isr = new InputStreamReader(is,"UTF-8");
            br = new BufferedReader(isr);
            String text;
            // readLine drops line terminators, so the whole asset comes back as one line. All
            // three values must be non-null, because String.replace throws on a null replacement.
            while ((text = br.readLine()) != null) {
                //替换属性
                text = text.replace("{us}", us_name);
                text = text.replace("{email}", us_email);
                text = text.replace("{QQ}", us_qq);
                buf.append(text);
            }
            br.close();
        } catch (IOException e) {
            // On a read failure, whatever was read so far is returned, which may be an empty
            // string.
            e.printStackTrace();
        }
        return buf.toString();
    }

}
