/*
 * Drives the Mine tab: each time the tab resumes it shows the logged-in user's name, avatar and
 * unread-message dot, or a login prompt when logged out. Tapping the header opens the profile or
 * the login screen. The other rows open their pages directly or, for pages that need an account,
 * through LoginHandler, which is handed the login result in onActivityResult.
 */
package com.telvelio.migo.brand;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.base.BaseFragment;
import com.telvelio.migo.biz.mine.api.UnreadMessageApiImpl;
import com.telvelio.migo.biz.mine.ui.BindThirdPlatformActivity;
import com.telvelio.migo.biz.mine.ui.FeedBackActivity;
import com.telvelio.migo.biz.mine.ui.MyBasicInfoActivity;
import com.telvelio.migo.biz.mine.ui.MyCollectionsActivity;
import com.telvelio.migo.biz.mine.ui.MyCommentsActivity;
import com.telvelio.migo.biz.mine.ui.MyToursActivity;
import com.telvelio.migo.biz.mine.ui.SettingActivity;
import com.telvelio.migo.biz.mine.ui.SystemNoticeActivity;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.util.LoginHandler;
import com.telvelio.migo.util.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的：登录或个人资料，以及用户的各个页面
 */
@ContentView(R.layout.fragment_tab_mine)
public class MineFragment extends BaseFragment {

    /**
     * Shared by the header login and every openAfterLogin call, so the handler's pending listener
     * decides what opens after a login.
     */
    private static final int REQUEST_LOGIN = 107;

    @ViewInject(R.id.iv_avatar)
    private ImageView avatarImage;

    @ViewInject(R.id.tv_name)
    private TextView nameText;

    @ViewInject(R.id.iv_unread)
    private ImageView unreadDot;

    /**
     * Runs the success listener the handler holds, if one is set; openAfterLogin passes one that
     * opens the chosen page.
     */
    private final LoginHandler loginHandler = new LoginHandler() {
        @Override
        public void onLoginCallback() {
            if (getCallback() != null) {
                getCallback().onSuccess();
            }
        }
    };

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The login state may have changed on another page (login, basic info, logout).
        if (UserUtils.isLogin()) {
            nameText.setText(UserUtils.getUserName());
            ImageLoader.loadAvatar(context, UserUtils.getAvatar(), avatarImage);
            // Unread messages are checked on every resume, only while logged in.
            checkUnread();
        } else {
            nameText.setText("登录/注册");
            avatarImage.setImageResource(R.drawable.ic_placeholder_avatar);
            // Logged out, the dot is hidden without asking the server.
            unreadDot.setVisibility(View.GONE);
        }
    }

    private void checkUnread() {
        new UnreadMessageApiImpl().checkUnreadMessages(context, UserUtils.getUserId(), UserUtils.getToken(),
                new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // The dot shows only for code 0 with data true; a missing key reads as
                            // 0 or false, which hides it.
                            boolean unread = json.optInt("code") == 0 && json.optBoolean("data");
                            unreadDot.setVisibility(unread ? View.VISIBLE : View.GONE);
                        } catch (JSONException e) {
                            // A reply that is not JSON hides the dot too.
                            unreadDot.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Event({R.id.ll_header, R.id.rl_collections, R.id.rl_tours, R.id.rl_comments, R.id.rl_notice,
            R.id.rl_feedback, R.id.rl_bind, R.id.rl_setting})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_header:
                // The login state is read at tap time, so the header opens the profile as soon as
                // a login has taken effect.
                if (UserUtils.isLogin()) {
                    open(MyBasicInfoActivity.class);
                } else {
                    // A page left waiting by an abandoned login must not open after this one.
                    loginHandler.setCallback(null);
                    // This login uses the same request code, but with no listener set,
                    // onActivityResult leaves its result alone.
                    startActivityForResult(new Intent(context, LoginActivity.class), REQUEST_LOGIN);
                }
                break;
            case R.id.rl_collections:
                openAfterLogin(MyCollectionsActivity.class);
                break;
            case R.id.rl_tours:
                openAfterLogin(MyToursActivity.class);
                break;
            case R.id.rl_comments:
                openAfterLogin(MyCommentsActivity.class);
                break;
            case R.id.rl_notice:
                openAfterLogin(SystemNoticeActivity.class);
                break;
            case R.id.rl_feedback:
                // Feedback and settings open without a login.
                open(FeedBackActivity.class);
                break;
            case R.id.rl_bind:
                openAfterLogin(BindThirdPlatformActivity.class);
                break;
            case R.id.rl_setting:
                open(SettingActivity.class);
                break;
        }
    }

    private void open(Class<?> page) {
        startActivity(new Intent(context, page));
    }

    /** Logged out, login comes first and the page opens once it succeeds. */
    private void openAfterLogin(final Class<?> page) {
        // The handler gets both the fragment and its activity, with the request code the result
        // comes back under.
        loginHandler.startLogin(this, getActivity(), REQUEST_LOGIN, new LoginHandler.OnLoginSuccessListener() {
            @Override
            public void onSuccess() {
                open(page);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is forwarded only while a listener is pending, so the header's plain login ends
        // here.
        if (requestCode == REQUEST_LOGIN && loginHandler.getCallback() != null) {
            loginHandler.onLoginResult(resultCode);
        }
    }

    @Override
    protected void releaseResources() {

    }
}
