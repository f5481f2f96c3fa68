// Stand-in for the Baidu push SDK's PushManager: records whether push is working.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    private static boolean working;

    /**
     * In this stub this only sets a flag; the real SDK restarts its push service.
     */
    public static void resumeWork(Context context) {
        working = true;
    }

    public static void stopWork(Context context) {
        working = false;
    }

    public static boolean isPushEnabled(Context context) {
        return working;
    }
}
