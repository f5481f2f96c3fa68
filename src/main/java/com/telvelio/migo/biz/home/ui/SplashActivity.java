/*
 * Runs the launch screen. It first makes sure a device id is stored, then requires device location
 * to be on and the location and storage permissions to be granted. Only then does it start
 * location updates and move to MainActivity. The flow is a chain of callbacks. checkLocation
 * either requests permissions or sends the user to the location settings screen.
 * onRequestPermissionsResult then proceeds, asks again, or opens the app's settings page, and
 * onActivityResult rechecks after either settings screen returns. Each path that succeeds ends in
 * MiGoApplication.startLocation followed by gotoMain.
 */
package com.telvelio.migo.biz.home.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.telvelio.migo.MainActivity;
import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.util.StatusBarUtil;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.util.UserUtils;

import java.util.ArrayList;
import java.util.UUID;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 闪屏页
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
    /**
     * In this class it is used only to post the delayed jump to MainActivity.
     */
    @ViewInject(R.id.icon)
    private ImageView icon;

    /**
     * Request code for the runtime permission dialog; onRequestPermissionsResult acts only on this
     * code.
     */
    private final int REQUEST_PERMISSIONS = 127;
    /**
     * Request code for the location settings screen, matched in onActivityResult when the user
     * comes back.
     */
    private int REQUEST_LOCATION_SETTINGS = 32;

    @Override
    protected void initView() {
        //修改状态栏的颜色
        StatusBarUtil.setStatusBarColor(this, R.color.splash_color);

        //给设备生成一个随机的字符串
        //防止设备id为空, 为空的话重新生成一个id值
        if (TextUtils.isEmpty(UserUtils.getDeviceId())) {
            // Generated only when no id is stored yet. The value is "Android_" followed by a
            // random UUID string.
            UserUtils.saveDeviceId("Android_" + UUID.randomUUID().toString());
        }

        // The screen does not advance until the location and permission chain that starts here
        // reaches gotoMain.
        checkLocation();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    private void checkLocation() {
        if (isLocationEnabled()) {
            requestMissingPermissions();
        } else {
            openLocationSettings();
        }
    }

    private boolean isLocationEnabled() {
        // Either provider counts: location is treated as on if GPS or network positioning is
        // enabled.
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return gpsEnabled || networkEnabled;
    }

    private void openLocationSettings() {
        // The user is told the app cannot continue without location. The return from settings is
        // handled in onActivityResult under REQUEST_LOCATION_SETTINGS.
        ToastUtils.showShort("请开启手机定位服务，否则无法继续本应用");
        Intent intent = new Intent();
        // This action string is the value of Settings.ACTION_LOCATION_SOURCE_SETTINGS.
        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        startActivityForResult(intent, REQUEST_LOCATION_SETTINGS);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestMissingPermissions() {
        // Runtime permissions exist only from API 23. On older versions they are granted at
        // install, so the app goes straight on.
        if (Build.VERSION.SDK_INT >= 23) { //如果系统版本号>=23
            // Collects only the permissions not yet granted, so the dialog asks just for those.
            // For example, if only storage is missing, the array holds one entry.
            ArrayList<String> permissions = new ArrayList<>();

            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager
                    .PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager
                    .PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                    .PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            // An empty list means all three are already granted, so no dialog is shown.
            if (permissions.size() > 0) {
                //没有获得上述所有权限
                requestPermissions(
                        permissions.toArray(new String[permissions.size()]),
                        REQUEST_PERMISSIONS);
            } else {
                //已经获得了上述所有权限
                //2.启动定位
                MiGoApplication.startLocation();
                //3.跳转到主页面
                gotoMain();
            }
        } else {
            //2.启动定位
            MiGoApplication.startLocation();
            //3.跳转到主页面
            gotoMain();
        }
    }

    /**
     * 检查是否获得了某些权限
     */
    @TargetApi(value = Build.VERSION_CODES.M)
    private boolean hasAllPermissions() { //Android6.0(23)的运行时权限申请
        //ACCESS_COARSE_LOCATION  ->网络定位
        //ACCESS_FINE_LOCATION -> GPS定位
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager
                .PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager
                .PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSIONS) {
            // Rechecks all three permissions directly instead of reading grantResults, so any mix
            // of earlier and new grants counts.
            if (hasAllPermissions()) {
                //2.启动定位
                MiGoApplication.startLocation();
                //3.跳转到主页面
                gotoMain();
            } else {
                //当前没有获得权限
                for (int i = 0; i < grantResults.length; i++) {
                    // The first denied entry decides. If the system still allows asking, the
                    // dialog is shown again; otherwise the user is sent to this app's settings
                    // page. If grantResults is empty, as when the request is interrupted, nothing
                    // happens.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            //1.1可以再次申请 -> 继续请求获得权限的方法
                            requestMissingPermissions();
                            return;
                        }
                        //2.不再询问 -> 只能到设置中开启
                        ToastUtils.showShort("请开启位置和存储权限");
                        //跳转到应用详情设置界面
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI makes the settings screen open on this app's own entry.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, REQUEST_APP_SETTINGS);
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Back from the app's settings page: go on if all three are now granted, otherwise run the
        // request step again.
        if (requestCode == REQUEST_APP_SETTINGS) {
            if (hasAllPermissions()) {
                MiGoApplication.startLocation();
                //3.跳转到主页面
                gotoMain();
            } else {
                requestMissingPermissions();
            }
        } else if (requestCode == REQUEST_LOCATION_SETTINGS) {
            // Back from the location settings screen: if location is still off, the app cannot
            // continue.
            if (isLocationEnabled()) {
                requestMissingPermissions();
            } else {
                // Ends the whole process, not just this activity.
                System.exit(0);
            }
        }
    }

    private void gotoMain() {
        // Waits 1500 ms on the icon view so the splash stays visible. The splash finishes after
        // MainActivity starts, so it leaves the back stack.
        icon.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish(); //关闭闪屏页面
            }
        }, 1500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end events are reported under the class's simple name, paired across
        // onResume and onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Request code for the app details settings screen. It differs from the other two so
     * onActivityResult can tell the returns apart.
     */
    private static final int REQUEST_APP_SETTINGS = 125;
}
