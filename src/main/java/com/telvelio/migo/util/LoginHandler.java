/*
 * Drives the login flow for one screen at a time. A startLogin overload records the activity,
 * optional fragment, request code and callback, then runs the login check. When login is needed,
 * it opens the login screen for a result. The caller later passes the result code to
 * onLoginResult, which routes to success or failure. Subclasses still supply onLoginCallback, the
 * action to run once logged in.
 */
package com.telvelio.migo.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.telvelio.migo.biz.account.ui.activity.LoginActivity;

/**
 * 登录管理
 */

public abstract class LoginHandler extends LoginChecker {

    private Activity activity;
    private Fragment fragment;
    private OnLoginSuccessListener callback;
    private int requestCode;

    /**
     * 未登录，跳转登录窗口
     */
    @Override
    public void onLoginRequired() {

        // The toast always uses activity, even on the fragment path, so activity has to be passed
        // in every overload.
        Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(activity, LoginActivity.class);
        // Starting from the fragment makes the result arrive in that fragment's onActivityResult
        // instead of the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onLoginResult(int resultCode) {
        // Only codes 1 and 2 are mapped. Any other code is ignored and the callback stays set.
        switch (resultCode) {
            case 1:
                onLoginSuccess();
                break;
            case 2:
                onLoginFailure();
                break;
        }
    }


    /**
     * 登录成功，执行登录后的动作
     */
    @Override
    public void onLoginSuccess() {
        Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
        // The follow-up action runs before the callback is cleared, so onLoginCallback can still
        // read it through getCallback.
        this.onLoginCallback();
        this.callback = null;
    }

    /**
     * 登录app失败
     */
    @Override
    public void onLoginFailure() {
        Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
        this.callback = null;
    }

    /**
     * 实现登录成功后的动作
     */
    public interface OnLoginSuccessListener {
        void onSuccess();
    }

    // 外部调用开始登录
    public void startLogin(Activity activity, int requestCode) {
        // Each overload resets all four fields, so nothing from an earlier call carries over.
        this.activity = activity;
        this.fragment = null;
        this.requestCode = requestCode;
        this.callback = null;
        super.checkLogin();
    }

    public void startLogin(Activity activity, int requestCode, OnLoginSuccessListener callback) {
        this.activity = activity;
        this.fragment = null;
        this.requestCode = requestCode;
        this.callback = callback;
        super.checkLogin();
    }

    public void startLogin(Fragment fragment, Activity activity, int requestCode) {
        this.activity = activity;
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.callback = null;
        super.checkLogin();
    }

    public void startLogin(Fragment fragment, Activity activity, int requestCode, OnLoginSuccessListener callback) {
        this.activity = activity;
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.callback = callback;
        super.checkLogin();
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Activity getActivity() {
        return activity;
    }

    public OnLoginSuccessListener getCallback() {
        return callback;
    }

    public void setCallback(OnLoginSuccessListener callback) {
        this.callback = callback;
    }
}
