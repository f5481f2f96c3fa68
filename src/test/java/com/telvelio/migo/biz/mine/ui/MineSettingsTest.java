/*
 * Robolectric tests for the profile editor, the settings screen (push switch, cache, about, logout
 * and the update check and download) and feedback, all run against the shared test server. setUp
 * clears the stored user, so each test starts logged out unless it logs in. open() records the
 * screen that text(), tapId() and pick() act on. Results are checked on screen, in toasts, in
 * server tables and in UserUtils.
 */
package com.telvelio.migo.biz.mine.ui;

import static com.telvelio.migo.biz.mine.ui.MineKit.await;
import static com.telvelio.migo.biz.mine.ui.MineKit.clickInDialog;
import static com.telvelio.migo.biz.mine.ui.MineKit.dialogShows;
import static com.telvelio.migo.biz.mine.ui.MineKit.row;
import static com.telvelio.migo.biz.mine.ui.MineKit.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.server.MigoServer;
import com.telvelio.migo.util.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** The user's profile, settings (with about) and feedback. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.awaitConfig();
        // Clearing the stored user lets the logged-out cases, such as the hidden logout row or the
        // visible contact field, hold without an explicit logout.
        UserUtils.clearUserInfo(null);
    }

    /** The screen once its loads have answered. */
    private <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        T opened = Robolectric.buildActivity(screen).setup().get();
        TestSupport.awaitAnswers();
        activity = opened;
        return opened;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tapId(int id) throws InterruptedException {
        tap(activity.findViewById(id));
    }

    /**
     * Tapping the birthday row opens a DatePickerDialog. updateDate takes Calendar's zero-based
     * month, and the final idle runs the work the positive button posted.
     */
    private void pickDate(Calendar date) throws InterruptedException {
        tapId(R.id.ll_birthday);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        TestSupport.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture the system picker hands back for the last pick the screen asked for. */
    private File pick() throws Exception {
        // The three bytes are arbitrary content. The file is returned so that callers can match
        // its name or URI against what the screen sent.
        File picture = File.createTempFile("pic", ".png");
        Files.write(picture.toPath(), new byte[]{7, 7, 7});
        // Consumes the pick request and requires it to be ACTION_GET_CONTENT before handing the
        // file back as RESULT_OK.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return picture;
    }

    @Test
    public void theProfileIsShownEditedAndSaved() throws Exception {
        JsonObject user = TestSupport.login("17715000701");
        open(MyBasicInfoActivity.class);
        // Waits for the profile load to fill in the name before anything is edited.
        assertTrue(await(() -> UserUtils.getUserName().equals(text(R.id.tv_user_name_ac_personal_info))));
        assertEquals("女", text(R.id.tv_gender_ac_personal_info));
        assertEquals("未填写", text(R.id.tv_birthday));

        tapId(R.id.ll_user_name_ac_personal_info);
        // The popup's first child holds the EditText at index 1, and its confirm button is found
        // by its text.
        ViewGroup edit = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) ((ViewGroup) edit.getChildAt(0)).getChildAt(1)).setText("小觅");
        TestSupport.tap(MineKit.withText(edit, "确定"));
        assertEquals("小觅", text(R.id.tv_user_name_ac_personal_info));
        tapId(R.id.ll_gender_ac_personal_info);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("男", text(R.id.tv_gender_ac_personal_info));
        Calendar birthday = Calendar.getInstance();
        birthday.set(1990, Calendar.MARCH, 7);
        pickDate(birthday);
        assertEquals("1990-03-07", text(R.id.tv_birthday));
        // A date twenty days ahead must be rejected with a toast while the earlier birthday stays
        // shown.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 20);
        pickDate(later);
        assertEquals("出生日期有误", ShadowToast.getTextOfLatestToast());
        assertEquals("1990-03-07", text(R.id.tv_birthday));
        tapId(R.id.tv_change_avatar);
        File avatar = pick();

        // Saving finishes the screen. The server row, the avatar stored in UserUtils and the name
        // are then checked against the edits, and gender item 0 is stored as 1.
        tapId(R.id.action_more);
        assertTrue(await(activity::isFinishing));
        JsonObject saved = null;
        for (JsonObject row : MigoServer.rows(TestSupport.server().table("users"))) {
            // Scans every user row and keeps the one whose id matches the logged-in user.
            saved = row.get("id").equals(user.get("id")) ? row : saved;
        }
        assertEquals("小觅", saved.get("user_name").getAsString());
        assertEquals(1, saved.get("gender").getAsInt());
        assertEquals("1990-03-07", saved.get("birthday").getAsString());
        assertTrue(saved.get("pic").getAsString().endsWith(avatar.getName()));
        assertEquals(saved.get("pic").getAsString(), UserUtils.getAvatar());
        assertEquals("小觅", UserUtils.getUserName());
    }

    @Test
    public void savingTheProfileWithALapsedLoginAsksForANewOne() throws Exception {
        TestSupport.login("17715000702");
        // The token is spoiled before opening, so the save request is what meets the lapsed login.
        UserUtils.setToken("no-longer-valid");
        open(MyBasicInfoActivity.class);
        tapId(R.id.action_more);
        assertTrue(await(() -> dialogShows("重新登录")));
        clickInDialog("重新登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aProfileThatDidNotLoadIsNotSavedAndAnEmptyBirthdayStaysEmpty() throws Exception {
        JsonObject user = TestSupport.login("17715000703");
        // The same row object is read again after each save below, so these checks see what the
        // server wrote.
        JsonObject row = TestSupport.server().row("users", user.get("id").getAsInt());
        // With the load failing offline, saving must refuse with a toast and leave gender and
        // birthday untouched. Once the screen reopens online, a save writes an empty birthday
        // rather than no field.
        TestSupport.offline(() -> open(MyBasicInfoActivity.class));
        tapId(R.id.action_more);
        TestSupport.awaitAnswers();
        assertEquals("资料加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, row.get("gender").getAsInt());
        assertFalse(row.has("birthday"));

        open(MyBasicInfoActivity.class);
        tapId(R.id.action_more);
        assertTrue(await(activity::isFinishing));
        assertEquals("", row.get("birthday").getAsString());
    }

    @Test
    public void pushCacheAboutAndLogout() throws Exception {
        TestSupport.login("17715000601");
        open(SettingActivity.class);
        // The switch is tapped twice, so the push setting ends where it started for later tests.
        boolean on = UserUtils.isPushEnabled();
        TestSupport.tap(activity.findViewById(R.id.switch_imageview));
        assertEquals(!on, UserUtils.isPushEnabled());
        assertEquals(!on, PushManager.isPushEnabled(app));
        TestSupport.tap(activity.findViewById(R.id.switch_imageview));
        assertEquals(on, PushManager.isPushEnabled(app));

        tapId(R.id.rl_clear_cache);
        assertEquals("0.0Byte", text(R.id.tv_glide_cache_size));
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        tapId(R.id.rl_about_migo);
        AboutMigoActivity about = Robolectric.buildActivity(AboutMigoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("觅购 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        tapId(R.id.tv_quit_account);
        assertTrue(dialogShows("确定退出登录"));
        clickInDialog("确定");
        assertFalse(UserUtils.isLoggedIn());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Storage permissions and a mounted external storage are needed for the download to be
        // written.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the device's reading of the download: this app, signed alike
        Signature signer = new Signature("0a0b0c");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signer};
        String url = MineKit.call("checkupdate").getAsJsonObject("data").get("url").getAsString();
        // The expected download path is the last segment of the server's update URL, placed under
        // a migo directory on external storage.
        File apk = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/migo", url.replaceAll(".*/", ""));
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{signer};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        open(SettingActivity.class);
        // The logout row is hidden because setUp left no one logged in.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_quit_account).getVisibility());
        tapId(R.id.rl_update);
        assertTrue(await(() -> dialogShows("修复已知问题")));
        assertTrue(dialogShows("以后再说"));
        clickInDialog("立即下载");
        // A one-element array lets the await lambda keep the intent it found.
        Intent[] install = new Intent[1];
        assertTrue(await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer receives the package through a content URI, and the file on disk must hold
        // exactly what the server served.
        assertEquals("content", install[0].getData().getScheme());
        assertEquals("Migo 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void theUpdateCheckSaysUpToDateForcesAnUpdateOrSaysItFailed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // An installed version equal to the server's counts as up to date. Later, 0.9 must produce
        // a dialog with no postpone button that cannot be cancelled.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        open(SettingActivity.class);
        tapId(R.id.rl_update);
        assertTrue(await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
        // below the minimum version the update can't be put off
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        tapId(R.id.rl_update);
        assertTrue(await(() -> dialogShows("修复已知问题")));
        assertFalse(dialogShows("以后再说"));
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        // A host that cannot be reached makes the check fail with a toast. server() is then called
        // again before the test ends.
        System.setProperty("api.host", "http://127.0.0.1:1");
        tapId(R.id.rl_update);
        assertTrue(await(() -> "获取版本信息失败".equals(ShadowToast.getTextOfLatestToast())));
        TestSupport.server();
    }

    @Test
    public void feedbackSendsItsTypeTextAndAPicture() throws Exception {
        TestSupport.login("17715000801");
        open(FeedBackActivity.class);
        // The contact field is hidden for a logged-in user and shown when logged out, as the next
        // test checks.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_contact).getVisibility());
        tapId(R.id.rb_bug_ac_feedback);
        ((EditText) activity.findViewById(R.id.et_content_ac_feedback)).setText("地图打不开");
        RecyclerView grid = activity.findViewById(R.id.rv_pics_ac_ac_feedback);
        // Position 0 starts as the add-picture cell. After a pick, the grid holds two items and
        // position 0 is the picture, whose tap opens a viewer on that file's URI.
        TestSupport.tap(row(grid, 0));
        File picture = pick();
        assertEquals(2, grid.getAdapter().getItemCount());
        TestSupport.tap(row(grid, 0));
        assertEquals(Uri.fromFile(picture), shadowOf(activity).getNextStartedActivity().getData());

        tapId(R.id.action_more);
        assertTrue(await(activity::isFinishing));
        assertEquals("反馈成功，谢谢！", ShadowToast.getTextOfLatestToast());
        JsonArray all = TestSupport.server().table("feedback");
        // The newest feedback row is the last. Its type "1" comes from the bug option and its
        // phone from the login.
        JsonObject sent = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("地图打不开", sent.get("content").getAsString());
        assertEquals("1", sent.get("type").getAsString());
        assertEquals("17715000801", sent.get("phone").getAsString());
        assertEquals(1, sent.getAsJsonArray("pics").size());
    }

    @Test
    public void feedbackWithoutTextContactOrNetworkSaysSo() throws Exception {
        open(FeedBackActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_contact).getVisibility());
        tapId(R.id.action_more);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_content_ac_feedback)).setText("很好用");
        tapId(R.id.action_more);
        assertEquals("请输入您的联系方式", ShadowToast.getTextOfLatestToast());
        // With no active network, the send is refused with the network error toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapId(R.id.action_more);
        assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
    }
}
