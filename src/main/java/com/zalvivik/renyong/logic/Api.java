/*
 * Loads key-value settings from assets, then builds OldR's map from old resource ids to current
 * ones.
 */
package com.zalvivik.renyong.logic;

import android.app.Application;

/**
 * 初始化入口：加载配置并建立旧资源 id 的映射
 */
public class Api {
    public static void initAll(Application application){
        BaseConfig.init(application);
        OldR.init(application);
    }
}
