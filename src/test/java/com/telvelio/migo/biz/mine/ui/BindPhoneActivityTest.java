/*
 * Tests binding a phone number for a user who signed in through a third-party platform. The flow
 * runs from the bindings page through the phone entry page to the code page, and each next page is
 * built from the intent the previous one started. Codes come from AccountApis.CODES, which the
 * test server fills when a code is requested. The second test builds the code page directly and
 * checks three refusals: a wrong code, a number that already has an account, and a token the
 * server no longer accepts.
 */
package com.telvelio.migo.biz.mine.ui;

import static com.telvelio.migo.biz.mine.ui.BindThirdPlatformActivityTest.inDialog;
import static com.telvelio.migo.biz.mine.ui.BindThirdPlatformActivityTest.storeLogin;
import static com.telvelio.migo.biz.mine.ui.BindThirdPlatformActivityTest.text;
import static com.telvelio.migo.biz.account.ui.activity.LoginActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.server.AccountApis;
import com.telvelio.migo.server.MigoServer;
import com.telvelio.migo.util.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    private MigoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.awaitConfig();
    }

    /**
     * Builds the code page straight from a phone extra, which skips the bindings and phone entry
     * pages.
     */
    private BindPhoneCodeActivity codePage(String phone) {
        Intent intent = new Intent().putExtra("phone", phone);
        return Robolectric.buildActivity(BindPhoneCodeActivity.class, intent).setup().get();
    }

    /** Asks for a code on the page and types the one the server sent. */
    private void enterCode(BindPhoneCodeActivity page, String phone) throws InterruptedException {
        // The phone's code is removed first, so containsKey proves that this click sent a new
        // code.
        AccountApis.CODES.remove(phone);
        click(page.findViewById(R.id.tv_get_code));
        TestSupport.awaitAnswers();
        assertTrue(AccountApis.CODES.containsKey(phone));
        ((EditText) page.findViewById(R.id.code_edittext)).setText(AccountApis.CODES.get(phone));
    }

    @Test
    public void aWeChatUserBindsAPhoneThatThenShowsMasked() throws Exception {
        // Signs in through platform type 1 and stores that login, which the bindings page then
        // shows as 已登陆 for WeChat.
        storeLogin(AccountApis.signInByPlatform(server, 1, "wx-1421", "微信觅友", "", 0), 1, "wx-1421");
        BindThirdPlatformActivity bindings = Robolectric.buildActivity(BindThirdPlatformActivity.class).setup().get();
        assertEquals("未绑定", text(bindings, R.id.tv_phone_state));
        assertEquals("已登陆", text(bindings, R.id.tv_wechat_state));
        click(bindings.findViewById(R.id.rl_bind_phone));

        BindPhoneActivity phonePage = Robolectric.buildActivity(BindPhoneActivity.class,
                shadowOf(bindings).getNextStartedActivity()).setup().get();
        EditText phoneEdit = phonePage.findViewById(R.id.phone_edittext);
        phoneEdit.setText("1390000142");
        click(phonePage.findViewById(R.id.action_more));
        // A ten-digit number is refused with a toast, and the eleven-digit one below goes on to
        // the code page.
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        phoneEdit.setText("13900001421");
        click(phonePage.findViewById(R.id.action_more));

        BindPhoneCodeActivity page = Robolectric.buildActivity(BindPhoneCodeActivity.class,
                shadowOf(phonePage).getNextStartedActivity()).setup().get();
        assertEquals("13900001421", text(page, R.id.tv_phone));
        enterCode(page, "13900001421");
        // Right after the request, the button shows a countdown that ends in 秒.
        assertTrue(text(page, R.id.tv_get_code).endsWith("秒"));
        assertTrue(TestSupport.await(() -> "验证码发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()), 10000));
        click(page.findViewById(R.id.action_more));
        assertTrue(TestSupport.await(() -> "手机号绑定成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

        Intent next = shadowOf(page).getNextStartedActivity();
        BindThirdPlatformActivity after = Robolectric.buildActivity(BindThirdPlatformActivity.class, next).setup().get();
        // Once bound, the phone shows with the first three and last four digits kept: 13900001421
        // becomes 139****1421.
        assertEquals("139****1421", text(after, R.id.tv_phone_state));
        assertEquals("13900001421", server.row("users", Integer.parseInt(UserUtils.getUserId()))
                .get("phone").getAsString());
    }

    @Test
    public void aWrongCodeARegisteredNumberAndALostSessionAreRefused() throws Exception {
        storeLogin(AccountApis.signInByPlatform(server, 0, "qq-1422", "QQ觅友", "", 0), 0, "qq-1422");
        BindPhoneCodeActivity page = codePage("13900001422");
        ((EditText) page.findViewById(R.id.code_edittext)).setText("000");
        click(page.findViewById(R.id.action_more));
        assertTrue(TestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(shadowOf(page).getNextStartedActivity());

        // Registers the number under a phone account and then stores the QQ login again. The app
        // therefore belongs to the QQ user while the number belongs to someone else.
        TestSupport.login("13900001423");
        storeLogin(AccountApis.signInByPlatform(server, 0, "qq-1422", "QQ觅友", "", 0), 0, "qq-1422");
        page = codePage("13900001423");
        enterCode(page, "13900001423");
        click(page.findViewById(R.id.action_more));
        assertTrue(TestSupport.await(() -> "此手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The refusal starts LoginActivity exactly once. A second poll finds nothing more.
        assertNull(shadowOf(page).getNextStartedActivity());

        // A token the server rejects triggers the other-device dialog. Cancel logs the user out
        // and starts no page.
        UserUtils.setToken("no-longer-valid");
        click(page.findViewById(R.id.action_more));
        BindPhoneCodeActivity last = page;
        assertTrue(TestSupport.await(() -> inDialog(last.getString(R.string.login_other_device)) != null, 10000));
        TestSupport.tap(inDialog(last.getString(R.string.cancle)));
        assertFalse(UserUtils.isLoggedIn());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
