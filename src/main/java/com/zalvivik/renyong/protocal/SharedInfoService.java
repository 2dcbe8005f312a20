/*
 * Keeps one flag, whether the user agreed to the privacy agreement, as a boolean under a fixed key
 * through PrefUtil.
 */
package com.zalvivik.renyong.protocal;

import android.content.Context;

import com.zalvivik.renyong.util.PrefUtil;

/**
 * 保存用户是否同意隐私协议
 */
public class SharedInfoService {
    private static final String key_agree_protocol = "key_is_agree_protocol";
    Context mContext;

    private SharedInfoService(Context context) {
        // Only the application context is kept, so an activity passed in is not held by this
        // object.
        mContext = context.getApplicationContext();
    }

    public static SharedInfoService getInstance(Context context) {
        // 状态都在 SharedPreferences 里，每次按传入的 context 取
        return new SharedInfoService(context);
    }

    public void setIsAgreeProtocol(boolean agree) {
        PrefUtil.saveValue(mContext, key_agree_protocol, agree);
    }

    public boolean getIsAgreeProtocol() {
        // Returns false until setIsAgreeProtocol(true) has run, so a fresh install starts out not
        // agreed.
        return PrefUtil.getValue(mContext, key_agree_protocol, false);
    }
}
