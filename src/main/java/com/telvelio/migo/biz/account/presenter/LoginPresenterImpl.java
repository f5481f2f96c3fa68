/*
 * Implements the login presenter by sending requests through AccountModelImpl and turning each
 * HTTP callback into calls on the LoginView. The constructor builds the model from its context.
 * Every view call is guarded by a getView() null check, so a callback never dereferences a missing
 * view. Verification-code replies are read as raw JSON for their code field, while login replies
 * are mapped by Gson onto LoginJsonBean. A parse exception is reported as error 10000 and a
 * transport failure as 10001.
 */
package com.telvelio.migo.biz.account.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.telvelio.migo.R;
import com.telvelio.migo.bean.account.LoginJsonBean;
import com.telvelio.migo.biz.account.api.AccountModelImpl;
import com.telvelio.migo.biz.account.api.AccountService;
import com.telvelio.migo.biz.account.ui.view.LoginView;
import com.telvelio.migo.biz.base.BasePresenter;
import com.telvelio.migo.net.HttpClient;

import org.json.JSONObject;

public class LoginPresenterImpl extends BasePresenter<LoginView> implements LoginPresenter {
    private AccountService model;
    /**
     * Used for string lookups inside the callbacks. Each method's own context parameter shadows
     * it, which is why the callbacks reach it through LoginPresenterImpl.this.
     */
    Context context;

    public LoginPresenterImpl(Context context) {
        this.context = context;
        model = new AccountModelImpl(context);
    }

    @Override
    public void sendVerificationCode(Context context, String phoneNum) {
        // The phone number is forwarded as given, with no format check here; LoginActivity checks
        // for 11 characters and a leading 1 before calling.
        model.sendSmsCode(context, phoneNum, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (getView() != null) {
                        getView().hideLoading();
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws if code is absent or cannot be read as an int, so a body such
                    // as {} lands in the catch and is reported as error 10000.
                    int code = jsonObject.getInt("code");
                    // Only code 0 counts as sent. Any other value goes to onLoginError with the
                    // server's code and a fixed message, and any text the server sent is ignored.
                    if (code == 0) {
                        if (getView() != null) {
                            getView().onCodeSent();
                        }
                    } else {
                        if (getView() != null) {
                            getView().onLoginError(code, "验证码错误");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (getView() != null) {
                        getView().hideLoading();
                    }
                    if (getView() != null) {
                        getView().showError(10000, LoginPresenterImpl.this.context.getString(R.string.part_json_error));
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showError(10001, error.getMessage());
                }
            }
        });
    }

    @Override
    public void login(Context context, String mobile, String verifyCode, String deviceTicket, String deviceInfo) {
        // Loading is shown before the request. Each reply path hides it first, before parsing, so
        // a later parse exception leaves no indicator showing.
        if (getView() != null) {
            getView().showLoading("登录中...");
        }
        // The login request goes out through the model's registerAccount call, which carries the
        // mobile, the code and both device values.
        model.registerAccount(context, mobile, verifyCode, deviceTicket, deviceInfo, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("login", "调用了presenter的mModel.login方法");

                try {
                    if (getView() != null) {
                        getView().hideLoading();
                    }
                    Gson gson = new Gson();
                    // Gson returns null for an empty body, so getCode then throws and the catch
                    // reports error 10000.
                    LoginJsonBean bean = gson.fromJson(result, LoginJsonBean.class);
                    // Code 0 hands the whole bean to the view; otherwise the view is shown the
                    // server's own code and msg.
                    if (bean.getCode() == 0) {
                        if (getView() != null) {
                            getView().onLoginSuccess(bean);
                        }
                    } else {
                        if (getView() != null) {
                            getView().showError(bean.getCode(), bean.getMsg());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (getView() != null) {
                        getView().showError(10000, LoginPresenterImpl.this.context.getString(R.string.part_json_error));
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // As in sendVerificationCode, the failure also hides the loading indicator.
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showError(10001, error.getMessage());
                }
            }
        });
    }
}
