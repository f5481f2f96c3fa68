/*
 * Drives the login screen. A phone number and SMS code go through LoginPresenterImpl, or a WeChat,
 * QQ or Weibo authorization obtained through the Umeng share API is exchanged through
 * ThirdPartyLoginServiceImpl. Both paths end in onLoginSuccess, which copies the returned account
 * data into UserUtils, sets this class's own result code, and either opens MyBasicInfoActivity
 * after a first login or finishes. The presenter is created and attached in initData and detached
 * in releaseResources. On Android 6.0 and later, third-party login first needs both storage
 * permissions, and loginType records the chosen platform so the permission and settings callbacks
 * can resume the same login.
 */
package com.telvelio.migo.biz.account.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.bean.account.LoginJsonBean;
import com.telvelio.migo.biz.account.api.ThirdPartyLoginService;
import com.telvelio.migo.biz.account.api.ThirdPartyLoginServiceImpl;
import com.telvelio.migo.biz.account.presenter.LoginPresenter;
import com.telvelio.migo.biz.account.presenter.LoginPresenterImpl;
import com.telvelio.migo.biz.account.ui.view.LoginView;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.mine.ui.MyBasicInfoActivity;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.AppUtil;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.StatusBarUtil;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.util.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements LoginView {
    /**
     * These result codes are this class's own 1 and 2, not Activity.RESULT_OK (-1) or
     * Activity.RESULT_CANCELED (0). Callers must compare against these constants.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_CANCELED = 2;
    LoginPresenter presenter;
    /**
     * The two request codes only need to differ, so that the permission result and the settings
     * result can be told apart.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 127;
    private static final int REQUEST_SETTINGS = 126;
    @ViewInject(R.id.login_phone)
    private EditText phoneEdit;
    @ViewInject(R.id.login_code)
    private EditText codeEdit;
    @ViewInject(R.id.login)
    private TextView loginButton;
    @ViewInject(R.id.btn_get_code_ac_login)
    private TextView getCodeButton;
    @ViewInject(R.id.action_bar_title)
    private TextView titleText;
    private ThirdPartyLoginService thirdPartyModel;
    private InputMethodManager inputMethodManager = null;
    /**
     * 1 is WeChat, 0 is QQ, 2 is Weibo and -1 means nothing has been chosen. It is set on click,
     * read later by loginByPlatform, and sent with the request in thirdPartyLogin.
     */
    private int loginType = -1;
    /**
     * Stays 0 until an authorization reports 男 (1) or 女 (2). The field is not reset between
     * attempts, so an unrecognised value keeps the earlier setting.
     */
    private int gender = 0;

    /**
     * Counts down 60 s in 1 s ticks while the code button is disabled. onDestroy cancels it, so
     * ticks stop touching the button once the screen is gone.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds by integer division; for example, 45300 ms left shows (45s).
            getCodeButton.setText("(" + (millisUntilFinished / 1000) + "s)" + "后重新获取");
        }

        @Override
        public void onFinish() {
            // This is the only place the button is re-enabled after the setEnabled(false) in
            // onClick.
            getCodeButton.setEnabled(true);
            getCodeButton.setText("获取验证码");
        }

    };

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.theme_color);
        titleText.setText("登录");
        thirdPartyModel = new ThirdPartyLoginServiceImpl();
        // Kept for hiding the soft keyboard in onLoginSuccess.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initListener();
    }

    private void initListener() {
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Selection only changes how the button looks, and clicks still pass through the
                // length and prefix checks in onClick. A 10-character entry deselects it, and the
                // eleventh character selects it.
                if (s.length() == 11) {
                    getCodeButton.setSelected(true);
                } else {
                    getCodeButton.setSelected(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * xUtils binds this private method to exactly the listed view ids, so a new clickable view
     * must have its id added here.
     */
    @Event({R.id.btn_get_code_ac_login, R.id.login, R.id.iv_login_wechat, R.id.iv_login_qq, R.id.iv_login_sina, R.id.ib_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code_ac_login:
                String phone = phoneEdit.getText().toString().trim();
                // Length is checked before the leading digit, so an 11-character entry starting
                // with 2 gets the format toast, while a 10-character entry gets the length toast.
                if (phone.length() != 11) {
                    Toast.makeText(context, "手机号位数不正确", Toast.LENGTH_SHORT).show();
                } else if (phone.charAt(0) != '1') {
                    Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
                } else {
                    // The button is disabled and the timer started before the request is sent. The
                    // countdown therefore runs even if sending fails, and only onFinish re-enables
                    // the button.
                    getCodeButton.setEnabled(false);
                    countDownTimer.start();
                    presenter.sendVerificationCode(this, phone);
                }
                break;
            case R.id.login:
                // Only emptiness is checked here; the code's length and format are left to the
                // server.
                if (phoneEdit.getText().toString().trim().isEmpty() || codeEdit.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "用户名、密码填写不完整", Toast.LENGTH_SHORT).show();
                } else {
                    doLogin();
                }
                break;
            case R.id.iv_login_wechat:
                ToastUtils.showShort("微信登录");
                loginType = 1;
                // Each platform is tried only when its client app is installed. On 6.0 and later,
                // the storage check decides whether to log in now or wait for
                // onRequestPermissionsResult.
                if (AppUtil.isAppInstalled(context, "com.tencent.mm")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestStoragePermission();
                    } else {
                        loginWithWeChat();
                    }
                } else {
                    ToastUtils.showShort("未安装微信应用");
                }

                break;
            case R.id.iv_login_qq:
                ToastUtils.showShort("QQ登录");
                loginType = 0;
                if (AppUtil.isAppInstalled(context, "com.tencent.mobileqq")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestStoragePermission();
                    } else {
                        loginWithQQ();
                    }
                } else {
                    ToastUtils.showShort("未安装qq应用");
                }
                break;
            case R.id.iv_login_sina:
                ToastUtils.showShort("微博登录");
                loginType = 2;
                if (AppUtil.isAppInstalled(context, "com.sina.weibo")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestStoragePermission();
                    } else {
                        loginWithSina();
                    }
                } else {
                    ToastUtils.showShort("未安装微博应用");
                }
                break;
            case R.id.ib_back:
                // Finishes without setting a result, unlike the hardware back key in onKeyDown.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Collects only the storage permissions not yet granted. If none are missing, login proceeds
     * at once; otherwise the answer arrives in onRequestPermissionsResult with
     * REQUEST_STORAGE_PERMISSION.
     */
    @TargetApi(23)
    private void requestStoragePermission() {
        List<String> tips = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            tips.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            tips.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (tips.size() > 0) {
            ToastUtils.showShort("获取权限失败");
            requestPermissions(tips.toArray(new String[tips.size()]), REQUEST_STORAGE_PERMISSION);
        } else {
            loginByPlatform();
        }
    }

    private void loginByPlatform() {
        // When loginType is still -1, nothing happens.
        switch (loginType) {
            case 1:
                loginWithWeChat();
                break;
            case 0:
                loginWithQQ();
                break;
            case 2:
                loginWithSina();
                break;
            default:
                break;
        }
    }

    /**
     * 微博登录
     */
    private void loginWithSina() {
        // All three platform methods share authListener, which turns the returned profile into a
        // thirdPartyLogin call.
        MiGoApplication.shareApi.getPlatformInfo(this, SHARE_MEDIA.SINA, authListener);
    }

    /**
     * qq登录
     */
    private void loginWithQQ() {
        MiGoApplication.shareApi.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
    }

    /**
     * 微信登录
     */
    private void loginWithWeChat() {
        MiGoApplication.shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
    }

    /**
     * 合作账号登录
     *
     * @param openId
     * @param nickname
     * @param sex
     * @param headimage
     */
    private void thirdPartyLogin(String openId, String nickname, int sex, String headimage) {
        showLoading("合作账号登录...");
        String deviceId = UserUtils.getDeviceId();
        String model = UserUtils.getDeviceInfo();
        // The loginType set by the click that started this flow is sent along with the openId and
        // the device id and model.
        thirdPartyModel.thirdPartyLogin(context, nickname, headimage, sex, loginType, openId, deviceId, model, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // A null bean from an empty or unparsable body throws here; xUtils then calls
                // onFailure, which says the login failed.
                LoginJsonBean bean = GsonUtils.fromJson(result, LoginJsonBean.class);
                // Code 0 goes to onLoginSuccess, the same handler the presenter drives after SMS
                // login; any other code shows the server's msg.
                if (bean.getCode() == 0) {
                    onLoginSuccess(bean);
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                showToast("合作账号登录失败");
            }
        });

    }

    /**
     * Reads the same fields that onClick has just checked as non-empty. The device id travels as
     * the presenter's deviceTicket argument.
     */
    private void doLogin() {
        String mobile = phoneEdit.getText().toString().trim();
        String verifyCode = codeEdit.getText().toString().trim();
        String deviceId = UserUtils.getDeviceId();
        String deviceInfo = UserUtils.getDeviceInfo();
        presenter.login(this, mobile, verifyCode, deviceId, deviceInfo);
    }

    @Override
    protected void initData() {
        // The presenter must exist before any click, because onClick calls it without a null
        // check. attachView lets its callbacks reach this activity.
        presenter = new LoginPresenterImpl(this);
        presenter.attachView(this);
    }

    @Override
    protected void releaseResources() {
        presenter.detachView();
        presenter = null;
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        boolean result;
        // The hardware back key is consumed: it sets RESULT_CANCELED (2) and finishes instead of
        // using the default handling. Every other key falls through to the superclass.
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(KeyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onLoginSuccess(LoginJsonBean bean) {
        //登陆成功后存储用户名，用户ID
        UserUtils.setUserName(bean.getData().getUser_name());
        UserUtils.setUserId(String.valueOf(bean.getData().getId()));
        UserUtils.setPhone(bean.getData().getPhone());
        UserUtils.setToken(bean.getData().getToken());
        UserUtils.setAvatar(bean.getData().getPic());
        UserUtils.setLoginType(bean.getData().getLogin_type()); //存储登录类型
        UserUtils.setQqOpenId(bean.getData().getQq_open_id());  //qq 合作账号登录id
        UserUtils.setWbOpenId(bean.getData().getWb_open_id());  //微博合作账号登录id
        UserUtils.setWxOpenId(bean.getData().getWx_open_id());  //微信合作账号登录id
        int gender = bean.getData().getGender();
        if (String.valueOf(gender) == null) {
            UserUtils.setGender("0"); //存储性别
        } else {
            UserUtils.setGender(String.valueOf(gender));
        }

        //关闭软键盘
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread runs this at once when already on the UI thread and otherwise
                // posts it, so the keyboard is hidden from whichever thread delivered the result.
                inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
            }
        });

        // The result is set before either branch finishes, so the caller sees RESULT_SUCCESS (1)
        // on both branches.
        setResult(RESULT_SUCCESS);
        // An is_first_login value of 1 opens MyBasicInfoActivity with showNotice set to true; any
        // other value marks first login as done in UserUtils.
        if (bean.getData().getIs_first_login() == 1) {
            Intent intent = new Intent(context, MyBasicInfoActivity.class);
            intent.putExtra("showNotice", true);
            context.startActivity(intent);
            finish();
        } else {
            UserUtils.setFirstLoginDone(true);
            finish();
        }
        finish();
    }

    @Override
    public void onLoginError(int errorCode, String message) {

    }

    @Override
    public void showError(int errorCode, String message) {
        // The presenter's JSON, server and transport errors all end here as a short toast of the
        // message; errorCode is not shown.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCodeSent() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the Umeng share API so that platform authorizations returning through
        // activity results can complete and reach authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Back from the app settings screen opened in onRequestPermissionsResult: permissions are
        // checked again, and the stored loginType resumes the login.
        if (requestCode == REQUEST_SETTINGS) {
            if (hasStoragePermission()) {
                loginByPlatform();
            } else {
                ToastUtils.showShort("合作账号登陆失败");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (hasStoragePermission()) {
                loginByPlatform();
            } else {
                ToastUtils.showShort("请开启位置和存储权限");
                // The app settings screen opens for the first denied permission the system will no
                // longer prompt for, which is the case when no rationale is to be shown. The break
                // stops a second launch.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_SETTINGS);
                        break;
                    }
                }
            }
        }
    }

    @TargetApi(23)
    private boolean hasStoragePermission() {
        // Both permissions must be granted; if only one is granted, this returns false.
        return checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showLoading("正在获取授权...");
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            hideLoading();
            // String concatenation turns a missing map entry into the text null instead of a null
            // reference, so the switch on sex below cannot throw.
            String openId = "" + map.get("uid");
            String nickname = "" + map.get("name");
            String sex = "" + map.get("gender");
            String headimgurl = "" + map.get("iconurl");
            switch (sex) {
                case "男":
                    gender = 1;
                    break;
                case "女":
                    gender = 2;
                    break;
                default:
                    break;
            }
            // Passes the gender field rather than a local value, so the value carried over from an
            // earlier attempt is sent when sex is unrecognised.
            thirdPartyLogin(openId, nickname, gender, headimgurl);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            showToast("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            showToast("授权取消");
        }
    };
}
