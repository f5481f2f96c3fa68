/*
 * Keeps the signed-in user's fields and the device's own flags as strings, ints and booleans in
 * the private "migo_user" preferences of the application instance. Each accessor opens the
 * preferences anew, and every write is a single edit committed with apply. Login state comes only
 * from whether a non-empty token is stored. The logout-style methods remove every user key in one
 * batch, while the device id and the push and guide flags stay.
 */
package com.telvelio.migo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.telvelio.migo.MiGoApplication;

/**
 * The signed-in user and the device's own settings, kept in one SharedPreferences file.
 * Where callers use two names for one value, both names read and write the same key.
 */
public class UserUtils {

    /**
     * The keys that clearUserInfo removes. device_id, push_enabled, first_login_done and the
     * first_* guide flags are not listed, so they survive a logout.
     */
    private static final String[] USER_KEYS = {"user_id", "token", "user_name", "phone", "avatar",
            "gender", "login_type", "qq_uid", "wechat_uid", "sina_uid"};

    /**
     * Looked up from the application instance on every call, so MiGoApplication must already be
     * created before any method here runs.
     */
    private static SharedPreferences prefs() {
        return MiGoApplication.getInstance().getSharedPreferences("migo_user", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as the empty string, not null; isLoggedIn and callers rely on testing
     * for emptiness.
     */
    private static String get(String key) {
        return prefs().getString(key, "");
    }

    private static void set(String key, String value) {
        // apply writes to disk in the background, but the in-memory map is updated at once, so a
        // get right after sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Stores a long under any key; a key written this way must not later be read through get,
     * because SharedPreferences.getString throws ClassCastException for a non-String value.
     */
    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getUserId() { return get("user_id"); }
    public static void setUserId(String id) { set("user_id", id); }
    public static String getToken() { return get("token"); }
    public static void setToken(String token) { set("token", token); }
    public static String getUserName() { return get("user_name"); }
    public static void setUserName(String name) { set("user_name", name); }
    public static void saveUserName(String name) { setUserName(name); }
    public static String getPhone() { return get("phone"); }
    public static void setPhone(String phone) { set("phone", phone); }
    public static String getAvatar() { return get("avatar"); }
    public static void setAvatar(String url) { set("avatar", url); }
    public static void saveAvatar(String url) { setAvatar(url); }
    public static void setGender(String gender) { set("gender", gender); }
    public static void saveGender(String gender) { setGender(gender); }
    public static String getQqUid() { return get("qq_uid"); }
    public static void setQqUid(String uid) { set("qq_uid", uid); }
    public static void setQqOpenId(String uid) { setQqUid(uid); }
    public static String getWechatUid() { return get("wechat_uid"); }
    public static void setWechatUid(String uid) { set("wechat_uid", uid); }
    public static void setWxOpenId(String uid) { setWechatUid(uid); }
    public static String getSinaUid() { return get("sina_uid"); }
    public static void setSinaUid(String uid) { set("sina_uid", uid); }
    public static void setWbOpenId(String uid) { setSinaUid(uid); }

    /**
     * def is returned when nothing is stored, which includes every time after a logout, since
     * login_type is among USER_KEYS.
     */
    public static int getLoginType(int def) { return prefs().getInt("login_type", def); }
    public static void setLoginType(int type) { prefs().edit().putInt("login_type", type).apply(); }

    public static String getDeviceId() { return get("device_id"); }
    public static void saveDeviceId(String id) { set("device_id", id); }
    /**
     * Not stored: it is built from Build on each call as manufacturer, a space, then model.
     */
    public static String getDeviceInfo() { return Build.MANUFACTURER + " " + Build.MODEL; }

    /** Logged in while a token is stored. */
    public static boolean isLoggedIn() { return !TextUtils.isEmpty(getToken()); }
    public static boolean isLogin() { return isLoggedIn(); }
    /**
     * Passing true does nothing; storing a token is what makes isLoggedIn return true.
     */
    public static void setLoggedIn(boolean loggedIn) {
        if (!loggedIn) {
            clearUserInfo(null);
        }
    }

    public static void setFirstLoginDone(boolean done) { prefs().edit().putBoolean("first_login_done", done).apply(); }

    /** Clears the user; the device's id and settings stay. */
    public static void clearUserInfo(Context context) {
        // All removals go into one editor and are applied together, so readers never see a
        // half-cleared user.
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }
    public static void clearLoginInfo(Context context) { clearUserInfo(context); }
    public static void logout(Context context) { clearUserInfo(context); }

    /**
     * Defaults to true when never written; the first_* flags below also read true until they are
     * set to false.
     */
    public static boolean isPushEnabled() { return prefs().getBoolean("push_enabled", true); }
    public static void setPushEnabled(boolean enabled) { prefs().edit().putBoolean("push_enabled", enabled).apply(); }
    public static boolean isFirstAddTour() { return prefs().getBoolean("first_add_tour", true); }
    public static void setFirstAddTour(boolean first) { prefs().edit().putBoolean("first_add_tour", first).apply(); }
    public static boolean isFirstBrandGuide() { return prefs().getBoolean("first_brand_guide", true); }
    public static void setFirstBrandGuide(boolean first) { prefs().edit().putBoolean("first_brand_guide", first).apply(); }
}
