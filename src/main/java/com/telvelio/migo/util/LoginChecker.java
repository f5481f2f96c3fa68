/*
 * checkLogin asks UserUtils.isLoggedIn each time it runs, so the hook it picks reflects the login
 * state at that moment. The result hooks are left to subclasses, which decide how a login screen's
 * outcome comes back.
 */
package com.telvelio.migo.util;

/**
 * 登录检查器。未登录时执行onLoginRequired()，已登录时执行onLoginCallback()
 */

public abstract class LoginChecker {

    /**
     * 检查登录情况，执行下一步动作
     */
    public void checkLogin() {
        if (!UserUtils.isLoggedIn()) {
            onLoginRequired();
        } else {
            onLoginCallback();
        }
    }


    /**
     * 未登录
     */
    public abstract void onLoginRequired();

    /**
     * 登录成功返回，或者检测到已登录
     */
    public abstract void onLoginCallback();


    public abstract void onLoginResult(int resultCode);

    /**
     * 登录成功
     */
    public abstract void onLoginSuccess();

    /**
     * 登录失败
     */
    public abstract void onLoginFailure();
}
