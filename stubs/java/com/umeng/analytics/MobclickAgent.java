// Stand-in for the Umeng analytics SDK's MobclickAgent (records nothing).
package com.umeng.analytics;

public class MobclickAgent {
    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onProfileSignOff() {
    }
}
