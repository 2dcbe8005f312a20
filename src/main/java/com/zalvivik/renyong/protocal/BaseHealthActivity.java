package com.zalvivik.renyong.protocal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivik.renyong.util.GUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 启动页：显示健康游戏忠告图，处理隐私协议和动态权限后进入主界面
 */

public abstract class BaseHealthActivity extends Activity {

    Handler mHandler;
    Activity mActivity;
    private static final String Tag = "health_activity";
    private int permissionReqCount = 0;
    /**
     * permissionOk means permissions are granted or were skipped. lastOk means the pending delay
     * message has fired since it was last cleared.
     */
    private boolean permissionOk = false, lastOk = false;
    /**
     * A next call while paused sets this flag instead of jumping, so the following onResume calls
     * next again and the jump is replayed.
     */
    private boolean mCanJump = false;
    /**
     * Static, so the system permission dialog is requested at most once per process.
     */
    static boolean request_once;
    static boolean direct_enter;
    private static final int code_next_activity = 110, code_check_protocal = 111;
    private static int last_time = 5000;
    /**
     * Static: initAdApp and the extra 5000 ms wait happen once per process, not once per instance.
     */
    private static boolean need_init = true;
    /**
     * Starts true; only the code_check_protocal branch of the handler changes it.
     */
    private static boolean protocal_ok = true;
    /**
     * Trace: the timer fires while paused, so mCanJump is false and is set to true. onResume then
     * finds it true and calls next, which now reaches toNextActivity.
     */
    private void next(){
        if(mCanJump)toNextActivity();
        else mCanJump = true;
    }

    protected abstract String switchKey();
    protected abstract void initAdApp();
    protected abstract void real_init_app();
    protected abstract void toMainActivity();
    protected abstract String[] getPermissions();//需要申请的权限列表

    protected abstract String getCopyRight();

    public void toNextActivity(){
        Log.e(Tag, "toNextActivity " + permissionOk + " " + lastOk);
        // Runs once: initAdApp is called, lastOk is cleared and the pending timer is restarted with
        // last_time, so lastOk arrives again 5000 ms later.
        if(permissionOk && need_init){
            need_init = false;
            lastOk = false;
            initAdApp();
            mHandler.removeMessages(code_next_activity);
            mHandler.sendEmptyMessageDelayed(code_next_activity, last_time);
        }
        // When the branch above has just run, lastOk is false here, so the jump waits for the
        // rescheduled message.
        if(permissionOk && lastOk && protocal_ok){
            toMainActivity();
            // finish removes the splash so the back key does not return to it.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // requestWindowFeature must come before setContentView, which initView calls below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GUtils.renoBlackPart(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Bound to the main looper, so the timers run on the UI thread, in order with the
        // lifecycle callbacks.
        mHandler = new Handler(getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case code_next_activity:
                        lastOk = true;
                        next();
                        break;
                    case code_check_protocal:
                        // Polls the stored agreement every 500 ms until it is true, then tries to
                        // jump.
                        protocal_ok = ProtoclApi.getIsAgreeProtocol(mActivity);
                        if(!protocal_ok){
                            mHandler.removeMessages(code_check_protocal);
                            mHandler.sendEmptyMessageDelayed(code_check_protocal, 500);
                        }else {
                            next();
                        }
                        break;
                }
            }
        };
        initView();
        // On first run, the game is entered only after the user agrees. Later runs enter at once,
        // with permissions treated as granted and not checked.
        if(!ProtoclApi.getIsAgreeProtocol(this)){
            ProtoclApi.showProtoclDialog2(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ProtoclApi.setAgreed(BaseHealthActivity.this);
                    // false makes enterGame check the permissions, which may request them.
                    enterGame(false);
                }
            });
        }else {
            direct_enter = true;
            permissionOk = true;
            enterGame(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // next runs before mCanJump is set. On the first resume after onCreate the flag is still
        // false, so only a deferred jump is replayed.
        if(mCanJump)next();
        mCanJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCanJump = false;
    }

    private void enterGame(boolean p_ok){
        real_init_app();
        // If isGrantExternalRW returns false after requesting permissions, permissionOk stays
        // false until onRequestPermissionsResult calls back in.
        if(p_ok || isGrantExternalRW(this)){
            Log.e("unity", "permissiong Ok");
            permissionOk = true;
        }
        // An empty switchKey skips GUtils.initA.
        if(!TextUtils.isEmpty(switchKey())) {
            GUtils.initA(getPackageName());
        }
        mHandler.removeMessages(code_next_activity);//防止过早地执行 Activity 跳转
        // A repeat call, such as the one from onRequestPermissionsResult, restarts the 2000 ms
        // wait.
        mHandler.sendEmptyMessageDelayed(code_next_activity, 2000);
    }
    /**
     * 初始化页，不设计带有标题相关的属性
     */
    private void initView(){
        String name = "health_port.png";//竖屏图片
        if(GUtils.isLandscape(this))name = "health_land.png";//横屏图片
        Bitmap bitmap = null;
        try (InputStream inputStream = getAssets().open(name)) {
            // If the asset is missing or fails to decode, the image view is left empty.
            if(inputStream != null)bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        FrameLayout frameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        ImageView iloadingview = new ImageView(this);
        if(bitmap != null)iloadingview.setImageBitmap(bitmap);
        iloadingview.setLayoutParams(mLayoutParams);
        frameLayout.addView(iloadingview);
        setContentView(frameLayout);
        TextView copy_right = new TextView(this);
        copy_right.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        copy_right.setBackgroundColor(Color.TRANSPARENT);
        copy_right.setTextColor(Color.BLACK);
        copy_right.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        copy_right.setText(getCopyRight());
        int padding = GUtils.dip2px(this, 18);
        copy_right.setPadding(padding, padding, padding, padding);
        frameLayout.addView(copy_right, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the request made in isGrantExternalRW.
        if (requestCode == 1) {
            ArrayList<String> needPermissions = new ArrayList<>();
            for(int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                boolean deny = grantResults[i] != PackageManager.PERMISSION_GRANTED;
                if (deny) {
                    needPermissions.add(permission);
                }
            }
            // Entry proceeds whether or not each permission was granted; enterGame(true) runs
            // real_init_app again and restarts the timer.
            permissionOk = true;
            enterGame(true);
        }
    }

    public String[] myPermissions(){
        return getPermissions();
    }
    public boolean isGrantExternalRW(Activity activity) {
        // Below API 23 there are no runtime permissions, and once permissionOk is set the check is
        // skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissionOk) {
            return true;
        }
        String[] permissions = myPermissions();
        if(permissions.length == 0)return true;
        ArrayList<String> needPermissions = new ArrayList<>();
        for (String permission : permissions) {
            boolean deny = activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
            if (deny) {
                needPermissions.add(permission);
            }
        }
        if(needPermissions.size() ==0){
            return true;
        }
        // Permissions are requested only on API 26 and up. On API 23 to 25, missing permissions
        // still return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (needPermissions.size() > 0) {
                String[] mPermissions = new String[needPermissions.size()];
                needPermissions.toArray(mPermissions);
                // After the first request, later calls return false without asking again.
                if(!request_once) {
                    activity.requestPermissions(mPermissions, 1);
                    request_once = true;
                }
                return false;
            }
        }
        return true;
    }

}
