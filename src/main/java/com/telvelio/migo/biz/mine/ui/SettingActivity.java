/*
 * Runs the settings screen: a push-notification switch, showing and clearing the image cache size,
 * an about link, logout, and an in-app update check. Clicks on the listed ids reach onViewClicked
 * through the xUtils Event annotation, which dispatches by view id. The update path goes from a
 * storage-permission check to checkUpdate, which compares server version info with the installed
 * version name and sets canSkipUpdate before showUpdateDialog reads it. A chosen download runs
 * through downloadApk, and its file must pass isSignedAsThisApp before it is handed to the system
 * installer, while progressDialog is shared across the download callbacks.
 */
package com.telvelio.migo.biz.mine.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import pub.devrel.easypermissions.EasyPermissions;

import com.baidu.android.pushservice.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.telvelio.migo.R;
import com.telvelio.migo.bean.mine.UpdateInfo;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.mine.api.UpdateApi;
import com.telvelio.migo.biz.mine.api.UpdateApiImpl;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.util.ImageCacheManager;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.UserUtils;
import com.telvelio.migo.util.AppUtil;
import com.telvelio.migo.widget.CommonDialog;
import com.telvelio.migo.widget.SwitchImageView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置
 */

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Sent with the storage permission request and matched in onPermissionsGranted, so only this
     * request leads on to checkUpdate.
     */
    private static final int storagePermissionRequestCode = 100;

    @ViewInject(R.id.action_bar_title)
    private TextView titleView;
    @ViewInject(R.id.switch_imageview)
    private SwitchImageView pushSwitch;
    @ViewInject(R.id.tv_glide_cache_size)
    private TextView cacheSizeView;
    /**
     * Hidden in initView when no user is logged in, so its logout click can only come from a
     * logged-in session.
     */
    @ViewInject(R.id.tv_quit_account)
    private TextView quitAccountButton;

    /**
     * Set in initView; the clear-cache click uses it, so initView must have run before any click
     * is handled.
     */
    private ImageCacheManager cacheHelper;
    /**
     * Replaced with a new instance on each tap of the update row, before checkUpdate runs either
     * at once or after the permission grant.
     */
    private UpdateApi updateChecker;
    /**
     * Built in the download's onStart, then configured and shown in onProgress, and dismissed in
     * onFinish or onError.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void initView() {
        titleView.setText("设置");
        boolean pushEnabled = UserUtils.isPushEnabled();
        cacheHelper = ImageCacheManager.getInstance();
        // The size text is read once here and is not refreshed until the screen is rebuilt, except
        // when the clear-cache click overwrites it.
        String cacheSize = cacheHelper.getCacheSize(this);
        cacheSizeView.setText(cacheSize);
        pushSwitch.setSwitchStatus(pushEnabled);
        // The listener reads the switch's state before flipping it: if it shows on, the stored
        // flag is set off and the push service is stopped, otherwise the flag is set on and the
        // service resumed; toggle only changes the switch afterwards.
        pushSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pushSwitch.getSwitchStatus()){
                    UserUtils.setPushEnabled(false);
                    PushManager.stopWork(getApplicationContext());
                }else{
                    UserUtils.setPushEnabled(true);
                    PushManager.resumeWork(getApplicationContext());
                }
                pushSwitch.toggle();
            }
        });
        if(!UserUtils.isLoggedIn()){
            quitAccountButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(){

    }

    @Override
    protected void releaseResources(){

    }
    /**
     * Binds clicks from these ids to onViewClicked, whose switch picks the action by view id.
     */
    @org.xutils.view.annotation.Event({
            R.id.ib_back,
            2131231099,
            2131231116,
            2131231304,
            2131231092,
            2131231289
    })
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_clear_cache:
                cacheHelper.clearAll(context);
                // After clearing, the label is set to a fixed zero text rather than recomputed
                // with getCacheSize.
                cacheSizeView.setText("0.0Byte");
                ToastUtils.showShort("清理完成");
                break;
            case R.id.rl_about_migo:
                Intent intent = new Intent(context, AboutMigoActivity.class);
                startActivity(intent);
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_update:
                updateChecker = new UpdateApiImpl();
                String[] perms = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
                // The update check runs only once both storage permissions are held. Otherwise a
                // request is made, and its result returns through onRequestPermissionsResult to
                // onPermissionsGranted or onPermissionsDenied.
                if (EasyPermissions.hasPermissions(this, perms)) {
                    checkUpdate();
                } else {
                    EasyPermissions.requestPermissions(this, "请外部存储卡读写权限", storagePermissionRequestCode, perms);
                }
                break;
            case R.id.tv_quit_account:
                confirmLogout();
            default:
                break;
        }
    }

    /**
     * Asks for confirmation; on confirm it signs the profile out of MobclickAgent analytics,
     * clears the stored user info, closes the dialog and finishes this screen, while cancel only
     * closes the dialog.
     */
    private void confirmLogout() {
        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);
        builder.setTitle("账号操作")
                .setMessage("确定退出登录")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MobclickAgent.onProfileSignOff();
                        UserUtils.clearUserInfo(context);
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Needs updateChecker, which the update-row click sets. The server reply is parsed as
     * UpdateInfo; code 0 leads to a version comparison, and any other code shows the server's
     * message.
     */
    private void checkUpdate() {
        updateChecker.checkUpdate(context, 0, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                UpdateInfo info = GsonUtils.fromJson(data, UpdateInfo.class);
                if (info.getCode() == 0) {
                    String name = info.getData().getName();
                    String version = info.getData().getVersion();
                    String url = info.getData().getUrl();
                    String min_version = info.getData().getMin_version();
                    String remark = info.getData().getRemark();
                    String localVersion = AppUtil.getVersionName(context);
                    // Matching version strings count as up to date; the minimum version is
                    // compared part by part (the manifest gives names like "1.0").
                    if (TextUtils.equals(version, localVersion)) {
                        ToastUtils.showShort("当前已是最新版本");
                    } else if (AppUtil.compareVersion(localVersion, min_version) < 0) {
                        canSkipUpdate = false;
                        showUpdateDialog(remark, url, name);
                    } else if (AppUtil.compareVersion(localVersion, min_version) >= 0) {
                        canSkipUpdate = true;
                        showUpdateDialog(remark, url, name);
                    }
                } else {
                    ToastUtils.showShort(info.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed request only shows a toast; no dialog opens and canSkipUpdate is left
                // as it was.
                ToastUtils.showShort("获取版本信息失败");
            }
        });
    }

    // 是否可以允许跳过更新
    private boolean canSkipUpdate = false;

    /**
     * The download starts only from the positive button, after the dialog is closed, with the name
     * and url from the server reply.
     */
    private void showUpdateDialog(String remark, final String url, final String name) {
        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(context);
        builder.setTitle("新版本更新提示")
                .setMessage(remark)
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadApk(name, url);
                    }
                })
                // A forced update offers no skip button, and back does not close it.
                .setNegativeButton(canSkipUpdate ? "以后再说" : null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CommonDialog dialog = builder.create();
        dialog.setCancelable(canSkipUpdate);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission result to the permission helper, which then calls
        // onPermissionsGranted for granted permissions or onPermissionsDenied for denied ones.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // 权限已授予
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the storage request code leads on to checkUpdate; grants for any other code are
        // ignored here.
        if (requestCode == storagePermissionRequestCode) {
            checkUpdate();
        }
    }

    // 权限被拒绝
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shows the toast for any request code, and the update check does not start until the row
        // is tapped again.
        ToastUtils.showShort("外部存储卡权限获取失败");
    }

    /**
     * Downloads only when external storage is mounted, saving under a "migo" folder at its root;
     * otherwise only a toast is shown.
     */
    private void downloadApk(String name, String url) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/migo";
            HttpClient.getInstance().download(url, savePath, new HttpClient.DownloadCallback() {
                @Override
                public void onStart() {
                    progressDialog = new ProgressDialog(context);
                }

                @Override
                public void onFinish(File data) {
                    progressDialog.dismiss();
                    // A missing file or one that fails the signature check is deleted if present
                    // and never reaches the installer.
                    if (data == null || !isSignedAsThisApp(data)) {
                        if (data != null) {
                            data.delete();
                        }
                        ToastUtils.showShort("新版本apk校验失败");
                        return;
                    }
                    ToastUtils.showShort("新版本apk下载成功");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Hands the verified file to the system installer through the app's file
                    // provider (a file: URI is refused from API 24). FLAG_ACTIVITY_NEW_TASK lets
                    // the installer start in its own task.
                    intent.setDataAndType(FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", data),
                            "application/vnd.android.package-archive");
                    // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI that
                    // the file provider issued.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }

                @Override
                public void onProgress(long total, long progress, boolean done) {
                    // Each progress callback reapplies style and message and calls show again;
                    // total and progress are narrowed to int, so byte counts past
                    // Integer.MAX_VALUE do not fit.
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMessage("亲，努力下载中...");
                    progressDialog.show();
                    progressDialog.setMax((int) total);
                    progressDialog.setProgress((int) progress);
                }

                @Override
                public void onError(String errorMsg) {
                    progressDialog.dismiss();
                    ToastUtils.showShort("下载失败:" + errorMsg);
                }
            });

        } else {
            ToastUtils.showShort("存储卡未安装");
        }
    }

    /**
     * Returns true only when the downloaded archive declares this app's package name and its
     * signature set matches the installed app's set. An unreadable archive, a different package,
     * missing signatures on either side, or a failed lookup of the installed package each give
     * false.
     */
    private boolean isSignedAsThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // The arrays are compared as sets, so order is ignored: archive [A, B] against
            // installed [B, A] matches, while [A] against [A, B] does not.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
