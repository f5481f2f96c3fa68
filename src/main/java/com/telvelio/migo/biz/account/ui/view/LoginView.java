package com.telvelio.migo.biz.account.ui.view;

import com.telvelio.migo.bean.account.LoginJsonBean;
import com.telvelio.migo.biz.base.BaseView;

/**
 * Callbacks the login presenter drives; onCodeSent is the hook for a successfully sent
 * verification code.
 */
public interface LoginView extends BaseView {

    /**
     * 登录成功
     *
     */
    void onLoginSuccess(LoginJsonBean bean);

    /**
     * 登录失败
     *
     * @param errorCode
     */
    void onLoginError(int errorCode, String message);

    /**
     * 获取验证码成功
     */
    void onCodeSent();

    /**
     * 显示错误信息
     *
     * @param errorCode
     * @param message
     */
    void showError(int errorCode, String message);

}
