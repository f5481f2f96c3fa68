package com.telvelio.migo.biz.account.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvelio.migo.MainActivity;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.biz.mine.ui.BindThirdPlatformActivity;
import com.telvelio.migo.biz.mine.ui.MyBasicInfoActivity;
import com.telvelio.migo.server.AccountApis;
import com.telvelio.migo.util.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.awaitConfig();
    }

    @After
    public void tearDown() {
        for (String key : new String[]{"uid", "name", "gender", "iconurl"}) {
            System.clearProperty("share.qq." + key);
            System.clearProperty("share.sina." + key);
        }
    }

    public static ActivityController<MainActivity> mineTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioGroup) main.get().findViewById(R.id.rg_tabs)).check(R.id.rb_mine);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    public static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) throws InterruptedException {
        click(a.findViewById(id));
    }

    /** xUtils drops a click that comes within 300 ms of the one before, as a double tap. */
    public static void click(View v) throws InterruptedException {
        Thread.sleep(310);
        TestSupport.tap(v);
    }

    @Test
    public void phoneLoginFromTheMineHeaderSignsInAndOpensTheBasicInfoPage() throws Exception {
        ActivityController<MainActivity> main = mineTab();
        assertEquals("登录/注册", text(main.get(), R.id.tv_name));
        click(main.get(), R.id.ll_header);
        Intent asked = shadowOf(main.get()).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked).setup().get();

        type(login, R.id.login_phone, "13900001401");
        click(login, R.id.btn_get_code_ac_login);
        TestSupport.awaitAnswers();
        assertTrue(AccountApis.CODES.containsKey("13900001401"));
        assertFalse(login.findViewById(R.id.btn_get_code_ac_login).isEnabled());
        assertTrue(text(login, R.id.btn_get_code_ac_login).endsWith("s)后重新获取"));
        type(login, R.id.login_code, AccountApis.CODES.get("13900001401"));
        click(login, R.id.login);
        assertTrue(TestSupport.await(login::isFinishing, 10000));

        assertEquals(LoginActivity.RESULT_SUCCESS, shadowOf(login).getResultCode());
        assertEquals(MyBasicInfoActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserUtils.isLoggedIn());
        assertEquals(3, UserUtils.getLoginType(-1));
        main.pause().resume();
        assertEquals("觅友1401", text(main.get(), R.id.tv_name));
    }

    @Test
    public void wrongOrMissingPhoneInputSaysSo() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone, "1390000140");
        click(login, R.id.btn_get_code_ac_login);
        assertEquals("手机号位数不正确", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_phone, "23900001402");
        click(login, R.id.btn_get_code_ac_login);
        assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
        click(login, R.id.login);
        assertEquals("用户名、密码填写不完整", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_phone, "13900001402");
        type(login, R.id.login_code, "123");
        click(login, R.id.login);
        assertTrue(TestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(login.isFinishing());
        assertFalse(UserUtils.isLoggedIn());
    }

    @Test
    public void qqLoginAsksForStorageThenSignsInWithThePlatformIdentity() throws Exception {
        System.setProperty("share.qq.uid", "qq-1403");
        System.setProperty("share.qq.name", "小觅");
        System.setProperty("share.qq.gender", "女");
        install("com.tencent.mobileqq");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.iv_login_qq);
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        login.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{0, 0});
        assertTrue(TestSupport.await(login::isFinishing, 10000));

        assertEquals(LoginActivity.RESULT_SUCCESS, shadowOf(login).getResultCode());
        assertEquals(MyBasicInfoActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("小觅", UserUtils.getUserName());
        assertEquals(0, UserUtils.getLoginType(-1));
        assertEquals("qq-1403", UserUtils.getQqUid());
        assertEquals("", UserUtils.getPhone());

        // The same account again is no first login: no basic-info page.
        UserUtils.logout(login);
        shadowOf(login).clearNextStartedActivities();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(again, R.id.iv_login_qq);
        assertTrue(TestSupport.await(again::isFinishing, 10000));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals("小觅", UserUtils.getUserName());
    }

    @Test
    public void platformLoginSaysWhenTheAppIsMissingTheUserCancelsOrTheServerRefuses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.iv_login_wechat);
        assertEquals("未安装微信应用", ShadowToast.getTextOfLatestToast());

        install("com.sina.weibo");
        click(login, R.id.iv_login_sina);
        assertTrue(TestSupport.await(() -> "授权取消".equals(ShadowToast.getTextOfLatestToast()), 5000));

        System.setProperty("share.sina.uid", "");
        click(login, R.id.iv_login_sina);
        assertTrue(TestSupport.await(() -> "缺少账号授权信息".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(login.isFinishing());
        assertFalse(UserUtils.isLoggedIn());
    }

    @Test
    public void aPageThatNeedsLoginOpensOnceTheLoginSucceeds() throws Exception {
        ActivityController<MainActivity> main = mineTab();
        click(main.get(), R.id.rl_bind);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent asked = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());

        // Back from the login page: nothing opens.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, asked).setup();
        login.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(main.get()).receiveResult(asked, shadowOf(login.get()).getResultCode(), null);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // Left with 返回, then a login from the header: still nothing opens.
        click(main.get(), R.id.rl_bind);
        asked = shadowOf(main.get()).getNextStartedActivity();
        LoginActivity left = Robolectric.buildActivity(LoginActivity.class, asked).setup().get();
        click(left, R.id.ib_back);
        shadowOf(main.get()).receiveResult(asked, shadowOf(left).getResultCode(), null);
        click(main.get(), R.id.ll_header);
        asked = shadowOf(main.get()).getNextStartedActivity();
        shadowOf(main.get()).receiveResult(asked, LoginActivity.RESULT_SUCCESS, null);
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        click(main.get(), R.id.rl_bind);
        asked = shadowOf(main.get()).getNextStartedActivity();
        TestSupport.login("13900001404");
        shadowOf(main.get()).receiveResult(asked, LoginActivity.RESULT_SUCCESS, null);
        assertEquals(BindThirdPlatformActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
