// Stand-in for the Umeng social SDK's UMShareAPI: the platform identity comes from the system
// properties share.<platform>.uid/.name/.gender/.iconurl (platform: sina, qq, weixin).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_GET_INFO = 2;
    private static final String[] KEYS = {"uid", "name", "gender", "iconurl"};
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /**
     * Answers on the main thread after onStart, as the platform app would: onComplete with the set
     * keys when a uid is set for the platform, otherwise onCancel.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        String prefix = "share." + platform.name().toLowerCase(Locale.ROOT) + ".";
        final Map<String, String> data = new HashMap<>();
        for (String key : KEYS) {
            String value = System.getProperty(prefix + key);
            if (value != null) data.put(key, value);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (data.containsKey("uid")) listener.onComplete(platform, ACTION_GET_INFO, data);
                else listener.onCancel(platform, ACTION_GET_INFO);
            }
        });
    }

    /**
     * No platform app is started, so there is no result to take.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
