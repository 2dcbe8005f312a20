/*
 * Sets up the example game at process start. Api.initAll loads the library's configuration, then
 * ProtoclApi.init registers a policy config that shows both the service terms and the user
 * agreement. When the user confirms cancelling authorization, that config clears the stored
 * agreement and ends the process.
 */
package com.zalvivik.renyong.example;

import android.app.Application;

import com.zalvivik.renyong.logic.Api;
import com.zalvivik.renyong.protocal.IPolicyConfig;
import com.zalvivik.renyong.protocal.ProtoclApi;
import com.zalvivik.renyong.protocal.SharedInfoService;

/**
 * The example game's application: loads the library's config and hands it the game's policy.
 */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Api.initAll(this);
        ProtoclApi.init(new IPolicyConfig() {
            @Override
            public boolean needService() {
                return true;
            }

            @Override
            public boolean needUser() {
                return true;
            }

            @Override
            public void onCancelAuth() {
                // 删除授权信息并退出游戏
                SharedInfoService.getInstance(ExampleApplication.this).setIsAgreeProtocol(false);
                // The agreement is cleared before the exit, so the next launch asks for it again.
                System.exit(0);
            }
        });
    }
}
