package com.zalvivik.renyong.protocal;

/**
 * 由游戏实现，通过 ProtoclApi.init 传入
 */
public interface IPolicyConfig {
    /**
     * 是否显示《服务条款》
     */
    boolean needService();

    /**
     * 是否显示《用户协议》
     */
    boolean needUser();

    /**
     * 用户在授权管理页确认注销授权
     */
    void onCancelAuth();
}
