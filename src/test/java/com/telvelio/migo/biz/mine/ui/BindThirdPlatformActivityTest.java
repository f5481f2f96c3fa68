/*
 * Tests the page that binds QQ, WeChat and Weibo accounts to the logged-in user and unbinds them
 * again. Before authorizing, the page asks for the three PERMISSIONS, and if they are denied it
 * sends the user to the app details settings. The system properties share.qq.uid and
 * share.sina.uid carry the uid that a binding ends up storing, and tearDown clears them.
 * storeLogin, text and inDialog are also used by BindPhoneActivityTest.
 */
package com.telvelio.migo.biz.mine.ui;

import static com.telvelio.migo.biz.account.ui.activity.LoginActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvelio.migo.MainActivity;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.account.ui.activity.LoginActivityTest;
import com.telvelio.migo.server.AccountApis;
import com.telvelio.migo.server.MigoServer;
import com.telvelio.migo.util.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindThirdPlatformActivityTest {

    /**
     * The order matters: the grant-result arrays passed to onRequestPermissionsResult line up with
     * these entries by index.
     */
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private MigoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.awaitConfig();
    }

    @After
    public void tearDown() {
        // Clears the uids so that one test's platform account cannot reach the next test.
        System.clearProperty("share.qq.uid");
        System.clearProperty("share.sina.uid");
    }

    /** Stores a platform login in the app as LoginActivity does. */
    static void storeLogin(JsonObject user, int type, String uid) {
        UserUtils.setUserId(user.get("id").getAsString());
        UserUtils.setToken(user.get("token").getAsString());
        UserUtils.setLoginType(type);
        if (type == 0) UserUtils.setQqUid(uid);
        if (type == 1) UserUtils.setWechatUid(uid);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The view showing this text in the latest dialog, or null. */
    static TextView inDialog(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        // The instanceof check runs on every pass, so a view that is not a group ends the loop at
        // once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = inDialog(((ViewGroup) v).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Returns null when no dialog has been shown or when the latest one is already dismissed.
     */
    static TextView inDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : inDialog(dialog.getWindow().getDecorView(), label);
    }

    @Test
    public void bindAndUnbindQqFromTheMineTab() throws Exception {
        JsonObject user = TestSupport.login("13900001411");
        // With login type 3, the phone row refuses to bind and shows the phone-login toast
        // asserted below.
        UserUtils.setLoginType(3);
        MainActivity main = LoginActivityTest.mineTab().get();
        click(main.findViewById(R.id.rl_bind));
        BindThirdPlatformActivity page = Robolectric.buildActivity(BindThirdPlatformActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("139****1411", text(page, R.id.tv_phone_state));
        assertEquals("未绑定", text(page, R.id.tv_qq_state));
        click(page.findViewById(R.id.rl_bind_phone));
        assertEquals("当前是手机号登陆，无需绑定", ShadowToast.getTextOfLatestToast());

        System.setProperty("share.qq.uid", "qq-1411");
        LoginActivityTest.install("com.tencent.mobileqq");
        click(page.findViewById(R.id.rl_bind_qq));
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // 0 is PackageManager.PERMISSION_GRANTED for each of the three permissions, so binding
        // goes on.
        page.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{0, 0, 0});
        assertTrue(TestSupport.await(() -> "已绑定".equals(text(page, R.id.tv_qq_state)), 10000));
        assertEquals("qq-1411", UserUtils.getQqUid());
        JsonObject row = server.row("users", user.get("id").getAsInt());
        // The server row keeps the bound uid as qq_open_id.
        assertEquals("qq-1411", row.get("qq_open_id").getAsString());

        click(page.findViewById(R.id.rl_bind_qq));
        assertNotNull(inDialog("是否确定解绑QQ"));
        TestSupport.tap(inDialog("确定"));
        assertTrue(TestSupport.await(() -> "未绑定".equals(text(page, R.id.tv_qq_state)), 10000));
        assertEquals("", UserUtils.getQqUid());
        // row is the object read before the unbind, so this check relies on the server removing
        // the key from that same object.
        assertFalse(row.has("qq_open_id"));
    }

    @Test
    public void bindingGoesOnWithTheAuthorizationOncePermissionsAreGrantedInTheAppSettings() throws Exception {
        TestSupport.login("13900001413");
        UserUtils.setLoginType(3);
        System.setProperty("share.sina.uid", "wb-1413");
        LoginActivityTest.install("com.sina.weibo");
        BindThirdPlatformActivity page = Robolectric.buildActivity(BindThirdPlatformActivity.class).setup().get();
        click(page.findViewById(R.id.rl_bind_sina));
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED for every entry, so the page opens the app details settings
        // instead of authorizing.
        page.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{-1, -1, -1});
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // The permissions are granted before the return from settings. Binding resumes even though
        // the result code is RESULT_CANCELED.
        shadowOf(page).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(TestSupport.await(() -> "已绑定".equals(text(page, R.id.tv_sina_state)), 10000));
        assertEquals("wb-1413", UserUtils.getSinaUid());
    }

    @Test
    public void theLoginPlatformAnOwnedAccountAndALostSessionAreRefused() throws Exception {
        JsonObject user = AccountApis.signInByPlatform(server, 0, "qq-1412", "Q友", "", 0);
        storeLogin(user, 0, "qq-1412");
        // wb-1412 now belongs to a separate account, so binding it to this user must fail.
        AccountApis.signInByPlatform(server, 2, "wb-1412", "W友", "", 0);
        // Permissions are granted up front, so the clicks below skip the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        LoginActivityTest.install("com.sina.weibo");
        BindThirdPlatformActivity page = Robolectric.buildActivity(BindThirdPlatformActivity.class).setup().get();
        assertEquals("已登陆", text(page, R.id.tv_qq_state));
        assertEquals("未绑定", text(page, R.id.tv_phone_state));
        click(page.findViewById(R.id.rl_bind_qq));
        // The platform the user logged in with cannot be bound again.
        assertEquals("当前是QQ登陆，无需绑定", ShadowToast.getTextOfLatestToast());

        System.setProperty("share.sina.uid", "wb-1412");
        click(page.findViewById(R.id.rl_bind_sina));
        assertTrue(TestSupport.await(() -> "该账号已绑定其他用户".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("未绑定", text(page, R.id.tv_sina_state));

        UserUtils.setToken("no-longer-valid");
        System.setProperty("share.sina.uid", "wb-1413");
        click(page.findViewById(R.id.rl_bind_sina));
        assertTrue(TestSupport.await(() -> inDialog(page.getString(R.string.login_other_device)) != null, 10000));
        // login_again logs the user out and opens LoginActivity.
        TestSupport.tap(inDialog(page.getString(R.string.login_again)));
        assertFalse(UserUtils.isLoggedIn());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
