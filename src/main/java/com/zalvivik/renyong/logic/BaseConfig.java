/*
 * Loads params.properties from assets into a static Bundle and answers key lookups from it. init
 * must run before getConfig, because configs stays null until then. The public constants are key
 * names for getConfig.
 */
package com.zalvivik.renyong.logic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Properties;

/**
 * 配置信息在此读取
 */
public class BaseConfig {
    public static final String us_name = "us_name";
    public static final String us_qq = "us_qq";
    public static final String us_email= "us_email";
    public static final String copy_right = "copy_right";
    public static final String umeng_key = "umeng_key";
    public static final String switch_key = "switch_key";
    static Context mCxt;
    static Bundle configs;

    public static void init(Context context){
        mCxt = context.getApplicationContext();
        if(mCxt == null)mCxt = context;
        // Each init starts from a new Bundle, so keys from an earlier load are dropped.
        configs = new Bundle();
        load();
    }

    public static String getConfig(String key){
        // A missing key yields an empty string rather than null.
        return configs.containsKey(key)?configs.getString(key):"";
    }

    private static void load(){
        Properties properties = new Properties();
        try (InputStream inputStream = mCxt.getAssets().open("params.properties")) {
            // The Reader overload of Properties.load decodes with the reader's charset, here the
            // platform default (UTF-8 on Android), not ISO-8859-1.
            properties.load(new BufferedReader(new InputStreamReader(inputStream)));
            Enumeration<?> names = properties.propertyNames();
            while (names.hasMoreElements()){
                String key = (String) names.nextElement();
                if(!TextUtils.isEmpty(key))
                    configs.putString(key, properties.getProperty(key));
            }
        } catch (IOException e) {
            // If the asset is missing or unreadable, configs stays empty and every getConfig
            // returns "".
            e.printStackTrace();
        }
    }
}
