/*
 * Robolectric tests for the mine tab of MainActivity. setUp starts the test server, waits for the
 * config, clears any stored user and builds the activity. It then checks the rb_mine tab and waits
 * until a MineFragment has a view, which it keeps in mine. Each test reads the tv_name label and
 * taps rows, then names the activity a tap starts from the shadow activity's next started intent.
 * A pause and resume of the activity comes after each login or logout before the tab is checked
 * again.
 */
package com.telvelio.migo.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvelio.migo.MainActivity;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.mine.ui.MineKit;
import com.telvelio.migo.util.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private ActivityController<MainActivity> main;
    private View mine;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.awaitConfig();
        // Clearing the user before the activity is built means every test starts logged out, which
        // the second test relies on for its first assertion.
        UserUtils.clearUserInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioGroup) main.get().findViewById(R.id.rg_tabs)).check(R.id.rb_mine);
        // The condition leaves mine null until the fragment has a view, and the setup fails if
        // MineKit.await returns false.
        assertTrue(MineKit.await(() -> {
            for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
                // Other fragments leave mine as it was, so a later fragment in the list cannot
                // reset a view already found.
                mine = f instanceof MineFragment ? f.getView() : mine;
            }
            return mine != null;
        }));
    }

    private String name() {
        return ((TextView) mine.findViewById(R.id.tv_name)).getText().toString();
    }

    /** The simple name of the screen a row opens. */
    private String click(int row) throws InterruptedException {
        // If the tap starts no activity, getNextStartedActivity returns null and the next line
        // fails with an exception.
        MineKit.tap(mine.findViewById(row));
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // The regex removes everything up to the last dot, so ".biz.mine.ui.SettingActivity" or a
        // full class name both give "SettingActivity".
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void loggedInItShowsTheUserOpensEachPageAndDotsUnreadNotices() throws Exception {
        TestSupport.login("17715000101");
        // The login happens after the tab was built, so the activity is paused and resumed before
        // the label is compared with the stored user name.
        main.pause().resume();
        assertEquals(UserUtils.getUserName(), name());
        assertTrue(MineKit.await(() -> mine.findViewById(R.id.iv_unread).getVisibility() == View.VISIBLE));
        assertEquals("MyBasicInfoActivity", click(R.id.ll_header));
        assertEquals("MyCollectionsActivity", click(R.id.rl_collections));
        assertEquals("MyToursActivity", click(R.id.rl_tours));
        assertEquals("MyCommentsActivity", click(R.id.rl_comments));
        assertEquals("SystemNoticeActivity", click(R.id.rl_notice));
        assertEquals("FeedBackActivity", click(R.id.rl_feedback));
        assertEquals("BindThirdPlatformActivity", click(R.id.rl_bind));
        assertEquals("SettingActivity", click(R.id.rl_setting));

        // notices read, then logged out on other pages: the tab reads both on return
        MineKit.call("systemnotice", "token", UserUtils.getToken(), "pageSize", "100");
        // The notices were fetched with a page size of 100 just before this, and the dot is then
        // expected to become GONE after the resume.
        main.pause().resume();
        assertTrue(MineKit.await(() -> mine.findViewById(R.id.iv_unread).getVisibility() == View.GONE));
        UserUtils.clearUserInfo(null);
        main.pause().resume();
        assertEquals("登录/注册", name());
    }

    @Test
    public void loggedOutItOffersLoginAndOpensAUsersPageOnceLoggedIn() throws Exception {
        assertEquals("登录/注册", name());
        assertEquals("LoginActivity", click(R.id.ll_header));
        assertEquals("SettingActivity", click(R.id.rl_setting));

        // While logged out, the comments row is expected to start LoginActivity instead of the
        // comments page.
        MineKit.tap(mine.findViewById(R.id.rl_comments));
        Intent login = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        TestSupport.login("17715000102");
        // Returning RESULT_SUCCESS for the login intent is what the test expects to make the tab
        // go on to start the comments page the user first tapped.
        shadowOf(main.get()).receiveResult(login, LoginActivity.RESULT_SUCCESS, null);
        assertEquals("MyCommentsActivity", shadowOf(main.get()).getNextStartedActivity().getComponent().getShortClassName()
                .replaceAll(".*\\.", ""));
        main.pause().resume();
        assertEquals(UserUtils.getUserName(), name());
    }
}
