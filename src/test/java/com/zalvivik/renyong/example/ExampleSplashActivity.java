package com.zalvivik.renyong.example;

import android.content.Intent;
import android.util.Log;

import com.zalvivik.renyong.logic.BaseConfig;
import com.zalvivik.renyong.protocal.BaseHealthActivity;
import com.zalvivik.renyong.util.HolidayCheck;

/**
 * The example game's launcher activity: the library's health-advice splash.
 */
public class ExampleSplashActivity extends BaseHealthActivity {

    @Override
    protected String switchKey() {
        return BaseConfig.getConfig(BaseConfig.switch_key);
    }

    @Override
    protected void initAdApp() {
        // Stand-in: the game's ad service is not rebuilt here.
        Log.i("ExampleGame", "initAdApp");
    }

    @Override
    protected void real_init_app() {
        HolidayCheck.init(this);
    }

    @Override
    protected void toMainActivity() {
        startActivity(new Intent(this, ExampleGameActivity.class));
    }

    @Override
    protected String[] getPermissions() {
        // An empty array means nothing is requested, so the splash never waits on a permission
        // result; SplashTest overrides this to test that wait.
        return new String[0];
    }

    @Override
    protected String getCopyRight() {
        return BaseConfig.getConfig(BaseConfig.copy_right);
    }
}
