/*
 * Maps resource ids from an older build to ids in the running app. init reads public.xml from
 * assets and records each old hex id with its type and name. get looks that type and name up in
 * the current package, and returns the old id unchanged when there is no entry or no match.
 * Loading runs at most once per process, guarded by init_once.
 */
package com.zalvivik.renyong.logic;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把旧版本的资源定义信息转为新版本的
 */

public class OldR {
    /**
     * The groups are type, name, and the hex id without its 0x prefix. A line is recorded only if
     * its attributes appear in exactly this order and spacing.
     */
    static Pattern p = Pattern.compile("<public type=\"(.*?)\" name=\"(.*?)\" id=\"0x(.*?)\" />");
    public static Context mContext;
    static Map<Integer, Pair<String, String>> old_res;
    static boolean init_once;
    public static void init(Context context){
        if(init_once)return;
        mContext = context.getApplicationContext();
        if(mContext ==null)mContext = context;
        old_res = new HashMap<>();
        load_old_res();
        init_once = true;
    }
    static void print_res(){
        for(Integer res_id : old_res.keySet()){
            Pair<String, String> pair = old_res.get(res_id);
            Log.e("OLD_RES", "id = 0x" + Integer.toHexString(res_id)
                    + " type = " + pair.first
                    + " name = " + pair.second);
        }
        Log.e("OLD_RES", "id = 0x" + Integer.toHexString(get(2131492883)));
    }
    static void load_old_res() {
        InputStream inputStream;
        try {
            inputStream = mContext.getAssets().open("public.xml");
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = streamReader.readLine()) != null) {
                Matcher m = p.matcher(line);
                // find takes only the first match, so at most one entry is recorded per line.
                if(m.find()){
                    Pair<String, String> typeAndName = new Pair<>(m.group(1), m.group(2));
                    // For example, id="0x7f090020" is parsed in base 16 to 2131296288. A value of
                    // 80000000 or more overflows int and throws NumberFormatException, which this
                    // catch does not handle.
                    old_res.put(Integer.parseInt(m.group(3), 16), typeAndName);
                }
            }
            streamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static int get(int old_id){
        // mContext and old_res are both set in init, so a null context means init never ran and
        // the id passes through unchanged.
        if (mContext == null)return old_id;
        Pair<String, String> entry = old_res.get(old_id);
        if (entry == null)return old_id;
        // getIdentifier returns 0 when the app has no resource with that name and type; in that
        // case the old id is returned.
        int res_id = mContext.getResources().getIdentifier(entry.second, entry.first, mContext.getPackageName());
        return res_id!=0?res_id:old_id;
    }
}
