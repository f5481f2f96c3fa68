package com.telvelio.migo.biz.find.ui;

import static com.telvelio.migo.brand.FindFragmentTest.drag;
import static com.telvelio.migo.brand.FindFragmentTest.row;
import static com.telvelio.migo.brand.FindFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.server.MigoServer;
import com.telvelio.migo.util.LoadingUtils;
import com.telvelio.migo.util.UserUtils;
import com.telvelio.migo.widget.CommonDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsActivityTest {

    private MigoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.awaitConfig();
        UserUtils.saveDeviceId("find-device-13");
    }

    private static VideoDetailsActivity open(int videoId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class).putExtra("video_id", videoId);
        VideoDetailsActivity activity = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().get();
        TestSupport.awaitAnswers();
        return activity;
    }

    private static RecyclerView list(VideoDetailsActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertTrue(TestSupport.await(() -> list.getAdapter().getItemCount() >= 2, 10000));
        return list;
    }

    private int comments(int videoId) {
        int n = 0;
        for (JsonObject c : MigoServer.rows(server.table("video_comments"))) {
            n += c.get("video_id").getAsInt() == videoId ? 1 : 0;
        }
        return n;
    }

    @After
    public void tearDown() {
        LoadingUtils.dismiss();
    }

    @Test
    public void openingAVideoShowsItsMarketCountsTheVisitAndPagesTheComments() throws Exception {
        JsonArray table = server.table("video_comments");
        for (int i = 1; i <= 12; i++) {
            JsonObject c = server.row("video_comments", 1).deepCopy();
            c.addProperty("id", table.get(table.size() - 1).getAsJsonObject().get("id").getAsInt() + 1);
            c.addProperty("video_id", 9);
            c.addProperty("remark", "第" + i + "条");
            table.add(c);
        }
        JsonObject video = server.row("videos", 9);
        int visits = video.get("browse").getAsInt();
        VideoDetailsActivity activity = open(9);
        RecyclerView list = list(activity);
        assertTrue(TestSupport.await(() -> list.getAdapter().getItemCount() == 12, 10000));
        JsonObject market = server.row("markets", video.get("market_id").getAsInt());
        String header = texts(row(list, 0));
        assertTrue(header, header.contains(market.get("name").getAsString()) && header.contains(market.get("address").getAsString()));
        assertTrue(header.contains(video.get("descrition").getAsString()));
        assertEquals("评论（" + comments(9) + "） ", texts(row(list, 1)));
        assertTrue(texts(row(list, 2)).contains("第12条"));
        assertEquals(visits + 1, video.get("browse").getAsInt());

        row(list, 11);
        drag(activity.findViewById(R.id.refresh_widget), -600);
        assertTrue(TestSupport.await(() -> list.getAdapter().getItemCount() == 2 + comments(9), 10000));
        row(list, list.getAdapter().getItemCount() - 1);
        drag(activity.findViewById(R.id.refresh_widget), -600);
        assertTrue(TestSupport.await(() -> "没有更多评论了".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void postingACommentLogsInFirstThenShowsItOnTop() throws Exception {
        VideoDetailsActivity activity = open(2);
        RecyclerView list = list(activity);
        int before = comments(2);
        ((EditText) activity.findViewById(R.id.et_comment)).setText("停车很方便");
        TestSupport.tap(activity.findViewById(R.id.btn_send));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        TestSupport.login("13900001301");
        shadowOf(activity).receiveResult(login, LoginActivity.RESULT_SUCCESS, null);
        assertTrue(TestSupport.await(() -> texts(row(list, 1)).equals("评论（" + (before + 1) + "） "), 10000));
        String top = texts(row(list, 2));
        assertTrue(top, top.contains("停车很方便") && top.contains("觅友1301"));
        assertEquals("", ((EditText) activity.findViewById(R.id.et_comment)).getText().toString());
    }

    @Test
    public void aCommentIsPraisedPerDeviceThenPerUser() throws Exception {
        TextView like = row(list(open(1)), 2).findViewById(R.id.iv_like_item_comment_ac_video_detail);
        int count = Integer.parseInt(like.getText().toString());
        assertFalse(like.isSelected());
        TestSupport.tap(like);
        assertTrue(TestSupport.await(() -> like.isSelected() && like.getText().equals(String.valueOf(count + 1)), 10000));

        TextView again = row(list(open(1)), 2).findViewById(R.id.iv_like_item_comment_ac_video_detail);
        assertTrue(again.isSelected());

        TestSupport.login("13900001302");
        TextView asUser = row(list(open(1)), 2).findViewById(R.id.iv_like_item_comment_ac_video_detail);
        assertFalse(asUser.isSelected());
        TestSupport.tap(asUser);
        assertTrue(TestSupport.await(() -> asUser.isSelected() && asUser.getText().equals(String.valueOf(count + 2)), 10000));
    }

    @Test
    public void anUnknownVideoAStaleLoginAndAFailure() throws Exception {
        open(999);
        assertTrue(TestSupport.await(() -> "视频不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));

        TestSupport.login("13900001303");
        UserUtils.setToken("no-longer-valid");
        RecyclerView list = list(open(8));
        assertEquals("评论（" + comments(8) + "） ", texts(row(list, 1)));
        TestSupport.tap(row(list(open(1)), 2).findViewById(R.id.iv_like_item_comment_ac_video_detail));
        assertTrue(TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(dialog.getContext().getString(R.string.login_other_device)));

        System.setProperty("api.host", "http://127.0.0.1:1");
        try {
            VideoDetailsActivity activity = open(1);
            assertTrue(TestSupport.await(() -> activity.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            TestSupport.server();
        }
    }
}
