/*
 * Shows which phone number and QQ, WeChat and Weibo accounts are linked to the logged-in user, and
 * lets the user link or unlink the three social platforms. onResume paints each row from the
 * values stored in UserUtils, then marks the platform used to log in. A row click records the
 * target platform in bindType. It then either runs the permission check and share SDK
 * authorization, whose onComplete stores platformUid and calls bindAccount, or opens
 * confirmUnbind. Both server calls read bindType from the field when their responses arrive, and
 * on success update the row text and the stored uid together.
 */
package com.telvelio.migo.biz.mine.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.mine.api.SocialBindApi;
import com.telvelio.migo.biz.mine.api.SocialBindApiImpl;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.AppUtil;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.util.UserUtils;
import com.telvelio.migo.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils supplies the layout through ContentView and binds the four status TextViews through
 * ViewInject; onClick is wired by the Event annotation below rather than by setOnClickListener.
 */
@ContentView(R.layout.activity_bind_third_platform)
public class BindThirdPlatformActivity extends BaseActivity {
    @ViewInject(R.id.action_bar_title)
    private TextView actionBarTitle;
    @ViewInject(R.id.tv_phone_state)
    private TextView phoneStateText;
    @ViewInject(R.id.tv_wechat_state)
    private TextView wechatStateText;
    @ViewInject(R.id.tv_qq_state)
    private TextView qqStateText;
    @ViewInject(R.id.tv_sina_state)
    private TextView sinaStateText;
    /**
     * Two request codes keep the runtime permission dialog result apart from the return from the
     * app settings screen, which is opened when a permission can no longer be requested.
     */
    private static final int PERMISSION_REQUEST_CODE = 123;
    private static final int SETTINGS_REQUEST_CODE = 124;
    /**
     * Client for the bind and unbind server requests, created in initView and used by bindAccount
     * and confirmUnbind.
     */
    private SocialBindApi presenter;  //跟账号绑定相关
    /**
     * Set on every QQ, WeChat or Weibo row click before any other step, then read again by the
     * permission, settings, SDK and server callbacks, so it holds the last clicked platform.
     */
    private int bindType;   //0 qq; 1 微信; 2 微博;
    /**
     * Filled by authListener.onComplete, sent by bindAccount, and saved to UserUtils once the
     * server accepts the bind.
     */
    private String platformUid;  //第三方平台id
    /**
     * Read only in initView, so it keeps the value it had when this screen was created.
     */
    private int loginPlatform;   //0 qq; 1 微信; 2 微博; 3 手机号

    @Override
    protected void initView() {
        actionBarTitle.setText("账号绑定");
        presenter = new SocialBindApiImpl();
        // getLoginType is called with -1; any result outside 0 to 3 matches no case in onResume or
        // onClick, so no row is marked as logged in and every row stays clickable.
        loginPlatform = UserUtils.getLoginType(-1);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onResume() {
        // Runs each time the screen returns to the foreground, for example after BindPhoneActivity
        // or the settings screen, so the rows reflect what UserUtils stores now.
        super.onResume();
        //手机号界面
        if(TextUtils.isEmpty(UserUtils.getPhone())) {
            phoneStateText.setText("未绑定");
            phoneStateText.setTextColor(context.getResources().getColor(R.color.color_setting_text));
        } else {
            phoneStateText.setTextColor(context.getResources().getColor(R.color.color_setting_text));
            String phoneStr = UserUtils.getPhone();
            StringBuilder sb = new StringBuilder();
            // Characters at indexes 3 to 6 become asterisks and the rest are kept, so 12345678901
            // is shown as 123****8901; a string of three characters or fewer is shown unchanged.
            for (int i = 0; i < phoneStr.length(); ++i) {
                char c = phoneStr.charAt(i);
                if (i >= 3 && i <= 6) {
                    sb.append('*');
                } else {
                    sb.append(c);
                }
            }
            phoneStateText.setText(sb.toString());
        }
        //QQ界面
        if(TextUtils.isEmpty(UserUtils.getQqUid())) {
            qqStateText.setText("未绑定");
            qqStateText.setTextColor(context.getResources().getColor(R.color.color_setting_text));
        } else {
            qqStateText.setText("已绑定");
            qqStateText.setTextColor(context.getResources().getColor(R.color.theme_color));
        }
        //微信界面
        if(TextUtils.isEmpty(UserUtils.getWechatUid())) {
            wechatStateText.setText("未绑定");
            wechatStateText.setTextColor(context.getResources().getColor(R.color.color_setting_text));
        } else {
            wechatStateText.setText("已绑定");
            wechatStateText.setTextColor(context.getResources().getColor(R.color.theme_color));
        }
        //微博
        if(TextUtils.isEmpty(UserUtils.getSinaUid())) {
            sinaStateText.setText("未绑定");
            sinaStateText.setTextColor(context.getResources().getColor(R.color.color_setting_text));
        } else {
            sinaStateText.setText("已绑定");
            sinaStateText.setTextColor(context.getResources().getColor(R.color.theme_color));
        }

        // Runs after the bound checks so it overrides them: the login platform row reads as logged
        // in even if its uid is empty.
        switch (loginPlatform) {
            case 0:
                qqStateText.setText("已登陆");
                qqStateText.setTextColor(context.getResources().getColor(R.color.theme_color));
                break;
            case 1:
                wechatStateText.setText("已登陆");
                wechatStateText.setTextColor(context.getResources().getColor(R.color.theme_color));
                break;
            case 2:
                sinaStateText.setText("已登陆");
                sinaStateText.setTextColor(context.getResources().getColor(R.color.theme_color));
                break;
            // Phone login keeps the masked number as text but switches it to the theme colour,
            // repeating the same index 3 to 6 masking as above.
            case 3:
                phoneStateText.setTextColor(context.getResources().getColor(R.color.theme_color));
                String phoneStr = UserUtils.getPhone();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < phoneStr.length(); ++i) {
                    char c = phoneStr.charAt(i);
                    if (i >= 3 && i <= 6) {
                        sb.append('*');
                    } else {
                        sb.append(c);
                    }
                }
                phoneStateText.setText(sb.toString());
                break;
        }
    }

    @Event({R.id.ib_back, R.id.rl_bind_phone, R.id.rl_bind_qq, R.id.rl_bind_wechat, R.id.rl_bind_sina})
    private void onClick(View v) {
        // Each social row follows the same order: refuse the login platform, record bindType, then
        // bind if no uid is stored or confirm an unbind if one is.
        switch (v.getId()) {
            case R.id.ib_back:
                this.finish();
                break;
            case R.id.rl_bind_phone:
                // Returning early also leaves bindType unchanged, so a pending callback still sees
                // the previous platform.
                if(loginPlatform == 3) {
                    ToastUtils.showShort("当前是手机号登陆，无需绑定");
                    return;
                }
                // The phone row has no unbind path; bindPhone only acts when no number is stored.
                bindPhone();
                break;
            case R.id.rl_bind_qq:
                if(loginPlatform == 0) {
                    ToastUtils.showShort("当前是QQ登陆，无需绑定");
                    return;
                }
                bindType = 0;
                if(TextUtils.isEmpty(UserUtils.getQqUid())) {
                    ToastUtils.showShort("绑定qq");
                    // Authorization is only started when the platform app's package is installed;
                    // otherwise only a toast is shown.
                    if(AppUtil.isAppInstalled(context, "com.tencent.mobileqq")) {
                        // On API 23 and above the runtime permissions are checked first and
                        // authorization follows from checkAndRequestPermissions or its result
                        // callbacks; older versions authorize at once.
                        if (Build.VERSION.SDK_INT >= 23) {
                            checkAndRequestPermissions();
                        } else {
                            authQq();
                        }
                    } else {
                        ToastUtils.showShort("未安装qq应用");
                    }
                } else {
                    ToastUtils.showShort("解绑qq");
                    // Unbinding goes straight to the confirm dialog without any permission check.
                    confirmUnbind("QQ");
                }
                break;
            case R.id.rl_bind_wechat:
                if(loginPlatform == 1) {
                    ToastUtils.showShort("当前是微信登陆，无需绑定");
                    return;
                }
                bindType = 1;
                if(TextUtils.isEmpty(UserUtils.getWechatUid())) {
                    ToastUtils.showShort("绑定微信");
                    if(AppUtil.isAppInstalled(context, "com.tencent.mm")) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            checkAndRequestPermissions();
                        } else {
                            authWeChat();
                        }
                    } else {
                        ToastUtils.showShort("未安装微信应用");
                    }
                } else {
                    ToastUtils.showShort("解绑微信");
                    confirmUnbind("微信");
                }
                break;
            case R.id.rl_bind_sina:
                if(loginPlatform == 2) {
                    ToastUtils.showShort("当前是微博登陆，无需绑定");
                    return;
                }
                bindType = 2;
                if(TextUtils.isEmpty(UserUtils.getSinaUid())) {
                    ToastUtils.showShort("绑定微博");
                    if(AppUtil.isAppInstalled(context, "com.sina.weibo")) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            checkAndRequestPermissions();
                        } else {
                            authSina();
                        }
                    } else {
                        ToastUtils.showShort("未安装微博应用");
                    }
                } else {
                    ToastUtils.showShort("解绑微博");
                    confirmUnbind("微博");
                }
                break;
        }
    }

    private void authWeChat() {
        // All three auth methods pass the same authListener, which tells platforms apart only
        // through bindType.
        MiGoApplication.shareApi.getPlatformInfo(BindThirdPlatformActivity.this, SHARE_MEDIA.WEIXIN, authListener);
    }

    private void authQq() {
        MiGoApplication.shareApi.getPlatformInfo(BindThirdPlatformActivity.this, SHARE_MEDIA.QQ, authListener);
    }

    private void authSina() {
        MiGoApplication.shareApi.getPlatformInfo(BindThirdPlatformActivity.this, SHARE_MEDIA.SINA, authListener);
    }

    /**
     * Shared callback for getPlatformInfo on all three platforms; only a completed authorization
     * leads to a server request.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
            // Prefixing with an empty string turns a missing uid into the text null rather than a
            // null reference, and that text is what bindAccount sends.
            platformUid = "" + map.get("uid");
            bindAccount();
        }

        // A failed or cancelled authorization is not reported: no toast is shown and bindAccount
        // is not called.
        @Override
        public void onError(SHARE_MEDIA platform, int arg1, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also handed to the share SDK, so results of screens it launched reach it
        // no matter which request code they carry.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // This code is only used when returning from the app settings screen, which
        // onRequestPermissionsResult opens only on API 23 and above, so hasAllPermissions is
        // reached only there.
        if (requestCode == SETTINGS_REQUEST_CODE) {
            if (hasAllPermissions()) {
                // The stored uid is checked again instead of assuming a bind, mirroring the branch
                // taken in onClick for the same bindType.
                switch (bindType) {
                    case 0:  //qq
                        if(TextUtils.isEmpty(UserUtils.getQqUid())) {
                            authQq();
                        } else {
                            confirmUnbind("QQ");
                        }
                        break;
                    case 1:  //微信
                        if(TextUtils.isEmpty(UserUtils.getWechatUid())) {
                            authWeChat();
                        } else {
                            confirmUnbind("微信");
                        }
                        break;
                    case 2:  //微博
                        if(TextUtils.isEmpty(UserUtils.getSinaUid())) {
                            authSina();
                        } else {
                            confirmUnbind("微博");
                        }
                        break;
                }
            } else {
                // Returning from settings with any of the three permissions still missing ends the
                // flow with only this toast.
                ToastUtils.showShort("合作账号绑定失败");
            }
        }
    }

    /**
     * Collects which of fine location, external storage write and read are not granted; it either
     * requests them or starts authorization for bindType right away.
     */
    @TargetApi(23)
    private void checkAndRequestPermissions() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // 权限都已经有了，那么直接调用SDK
        // 否则都需要再次申请权限
        if (lackedPermission.size() > 0) {
            // The missing list is copied into an array sized to fit; the answer arrives in
            // onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
            ToastUtils.showShort("有权限没被授予");
            // 申请权限
            String[] requestPermissions = new String[lackedPermission.size()];
            requestPermissions(lackedPermission.toArray(requestPermissions), PERMISSION_REQUEST_CODE);
        } else {
            // Called only from the empty-uid branch of onClick, so no uid check is needed here
            // before authorizing.
            switch (bindType) {
                case 0:  //qq
                    authQq();
                    break;
                case 1:  //微信
                    authWeChat();
                    break;
                case 2:  //微博
                    authSina();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Granted state is read again from the system rather than from grantResults, so a
            // permission granted earlier counts as well.
            if (hasAllPermissions()) {
                switch (bindType) {
                    case 0:  //qq
                        if(TextUtils.isEmpty(UserUtils.getQqUid())) {
                            authQq();
                        } else {
                            confirmUnbind("QQ");
                        }
                        break;
                    case 1:  //微信
                        if(TextUtils.isEmpty(UserUtils.getWechatUid())) {
                            authWeChat();
                        } else {
                            confirmUnbind("微信");
                        }
                        break;
                    case 2:  //微博
                        if(TextUtils.isEmpty(UserUtils.getSinaUid())) {
                            authSina();
                        } else {
                            confirmUnbind("微博");
                        }
                        break;
                }
            } else {
                // This toast is shown on every partial denial, whether or not the settings screen
                // is opened next.
                ToastUtils.showShort("请开启位置和存储权限");
                // 如果权限被拒绝过，则提示用户到设置中手动打开
                for (int i = 0; i < grantResults.length; i++) {
                    // grantResults and permissions are parallel arrays; only denied entries are
                    // inspected.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // When the system will not show a rationale for a denied permission, the
                        // app details settings screen is opened so the user can grant it there.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                            // Stops after the first match so only one settings screen is started;
                            // onActivityResult then checks all three permissions.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when all three permissions used by checkAndRequestPermissions are granted.
     */
    @TargetApi(23)
    private boolean hasAllPermissions() {
        return (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private void bindPhone() {
        // With a number already stored, a click does nothing; the bound number is shown by
        // onResume when the screen comes back.
        if(TextUtils.isEmpty(UserUtils.getPhone())) { //请求绑定
            context.startActivity(new Intent(context, BindPhoneActivity.class));
        }
    }

    /**
     * Sends the user id, token, bindType and platformUid; both fields are read again inside
     * onSuccess, so the row and uid updated are those current when the response arrives.
     */
    private void bindAccount() {
       // 调用绑定的网络请求
        presenter.bindAccount(context, UserUtils.getUserId(), UserUtils.getToken(), bindType, platformUid, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    int code = responseJson.getInt("code");
                    // Code 0 is success: the row text, its colour and the stored uid are changed
                    // together, which keeps onResume consistent with this screen.
                    if(code == 0) {
                        ToastUtils.showShort("账号绑定成功");
                        switch (bindType) {
                            case 0:
                                qqStateText.setText("已绑定");
                                qqStateText.setTextColor(context.getResources().getColor(R.color.theme_color));
                                // Storing the uid makes the next click on this row take the unbind
                                // path.
                                UserUtils.setQqUid(platformUid);
                                break;
                            case 1:
                                wechatStateText.setText("已绑定");
                                wechatStateText.setTextColor(context.getResources().getColor(R.color.theme_color));
                                UserUtils.setWechatUid(platformUid);
                                break;
                            case 2:
                                sinaStateText.setText("已绑定");
                                sinaStateText.setTextColor(context.getResources().getColor(R.color.theme_color));
                                UserUtils.setSinaUid(platformUid);
                                break;
                        }
                    } else if(code == 103){
                        new CommonDialog.AlertDialogBuilder(context)
                                .setTitle(R.string.notice)  // 提示
                                .setMessage(R.string.login_other_device)  // 内容
                                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {  // 取消
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Cancel clears the login info but leaves this screen
                                        // open.
                                        UserUtils.clearLoginInfo(context);
                                    }
                                })
                                .setPositiveButton(R.string.login_again, new DialogInterface.OnClickListener() {  // 登陆
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        UserUtils.clearLoginInfo(context);
                                        // 调到登陆页面
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        context.startActivity(intent);
                                    }
                                })
                                .create()
                                .show();
                    } else {
                        // Any other code shows the server's msg text; a response without msg
                        // throws JSONException and ends in the catch below.
                        ToastUtils.showShort(responseJson.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Unparseable JSON or a missing code field is only printed, with no message to
                    // the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // Transport failures show a fixed toast and leave the row and stored uid
                // unchanged.
                ToastUtils.showShort("绑定失败");
            }
        });
    }

    /**
     * platformName is only used in the dialog text. The platform actually unbound is whatever
     * bindType holds when the confirm button is pressed.
     */
    private void confirmUnbind(String platformName) {
        // The dialog itself sends nothing; only the positive button starts the unbind request.
        new CommonDialog.AlertDialogBuilder(context)
                .setTitle("提示")  // 提示
                .setMessage("是否确定解绑" + platformName)  // 内容
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the request, and bindType is read at that
                        // moment and again in onSuccess.
                        dialog.dismiss();
                        //调用解绑的网络请求
                        presenter.unbindAccount(context, UserUtils.getUserId(), UserUtils.getToken(), bindType, new HttpClient.HttpCallback() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    JSONObject responseJson = new JSONObject(response);
                                    int code = responseJson.getInt("code");
                                    // On success the uid is set to an empty string, which
                                    // TextUtils.isEmpty in onResume and onClick treats as not
                                    // bound.
                                    if(code == 0) {
                                        ToastUtils.showShort("账号解绑成功");
                                        switch (bindType) {
                                            case 0:
                                                qqStateText.setText("未绑定");
                                                qqStateText.setTextColor(context.getResources().getColor(R.color.color_setting_text));
                                                UserUtils.setQqUid("");
                                                break;
                                            case 1:
                                                wechatStateText.setText("未绑定");
                                                wechatStateText.setTextColor(context.getResources().getColor(R.color.color_setting_text));
                                                UserUtils.setWechatUid("");
                                                break;
                                            case 2:
                                                sinaStateText.setText("未绑定");
                                                sinaStateText.setTextColor(context.getResources().getColor(R.color.color_setting_text));
                                                UserUtils.setSinaUid("");
                                                break;
                                        }
                                    } else if(code == 103){
                                        new CommonDialog.AlertDialogBuilder(context)
                                                .setTitle(R.string.notice)  // 提示
                                                .setMessage(R.string.login_other_device)  // 内容
                                                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {  // 取消
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        UserUtils.clearLoginInfo(context);
                                                    }
                                                })
                                                .setPositiveButton(R.string.login_again, new DialogInterface.OnClickListener() {  // 登陆
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        UserUtils.clearLoginInfo(context);
                                                        // 调到登陆页面
                                                        Intent intent = new Intent(context, LoginActivity.class);
                                                        context.startActivity(intent);
                                                    }
                                                })
                                                .create()
                                                .show();
                                    } else {
                                        // Any other code shows the server's msg text; a missing
                                        // msg field raises JSONException instead.
                                        ToastUtils.showShort(responseJson.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    // Parse errors are only printed, and the row keeps its bound
                                    // state.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                // A failed request leaves both the row and the stored uid as they
                                // were.
                                ToastUtils.showShort("解绑失败");
                            }
                        });
                    }
                })
                .create()
                .show();
    }

}
