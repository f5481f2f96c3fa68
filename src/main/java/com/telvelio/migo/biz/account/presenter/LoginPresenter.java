package com.telvelio.migo.biz.account.presenter;

import android.content.Context;

import com.telvelio.migo.biz.base.Presenter;
import com.telvelio.migo.biz.account.ui.view.LoginView;

/**
 * Contract between the login screen and its presenter: one call requests an SMS code, the other
 * submits phone plus code; results come back through the attached LoginView.
 */
public interface LoginPresenter extends Presenter<LoginView> {

    /**
     * 获取验证码
     *
     * @param context
     * @param phoneNum
     */
    void sendVerificationCode(Context context, String phoneNum);

    /**
     * 登录
     *
     * @param context
     * @param mobile
     * @param verifyCode
     * @param deviceTicket
     * @param deviceInfo
     */
    void login(Context context, String mobile, String verifyCode, String deviceTicket, String deviceInfo);


}
