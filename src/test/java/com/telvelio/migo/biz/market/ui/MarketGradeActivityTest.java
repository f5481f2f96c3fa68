/*
 * Tests the rating screen reached from market details. rate taps the third star in the brand,
 * environment and service rows and the star at the given index in the total row. The first test
 * opens the screen from the details' write button, rates, attaches a picked file, submits, hands
 * result code 12 back to the details screen, and checks the new comment and that the server
 * returns the uploaded bytes. The second checks that a submit without all grades is refused and
 * that a token the server rejects leads through a dialog to the login screen, with the user logged
 * out.
 */
package com.telvelio.migo.biz.market.ui;

import static com.telvelio.migo.biz.market.ui.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.server.MigoServer;
import com.telvelio.migo.util.UserUtils;
import com.telvelio.migo.widget.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MarketGradeActivityTest {

    private MigoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.awaitConfig();
        MiGoApplication.longitude = 116.40;
        MiGoApplication.latitude = 39.91;
    }

    /** Three stars for brands, environment and service, and the total at index total. */
    private static void rate(MarketGradeActivity grade, int total) {
        for (int id : new int[]{R.id.ll_brand_gradle_imgs_ac_market_grade, R.id.ll_environment_gradle_imgs_ac_market_grade,
                R.id.ll_services_gradle_imgs_ac_market_grade}) {
            // Child 2 is the third star in each row.
            TestSupport.tap(((ViewGroup) grade.findViewById(id)).getChildAt(2));
        }
        // Index 3 in the total row gives the label checked below.
        TestSupport.tap(((ViewGroup) grade.findViewById(R.id.ll_total_gradle_imgs_ac_market_grade)).getChildAt(total));
    }

    @Test
    public void aRatingWithAPictureIsKeptAndTheDetailsReloadTheirComments() throws Exception {
        TestSupport.login("13900000902");
        MarketDetailsActivity details = MarketDetailsActivityTest.open(3);
        RecyclerView list = details.findViewById(R.id.recyclerView);
        await(() -> count(list) > 0);
        click(details.findViewById(R.id.ib_write_comment));
        Intent write = shadowOf(details).getNextStartedActivity();
        MarketGradeActivity grade = Robolectric.buildActivity(MarketGradeActivity.class, write).setup().get();

        rate(grade, 3);
        assertEquals("很好", text(grade.findViewById(android.R.id.content), R.id.tv_total_gradle_text_ac_market_grade));
        // The comment box starts with preset text, which must reappear as the new comment's
        // remark.
        String preset = text(grade.findViewById(android.R.id.content), R.id.et_comment_content_ac_market_grade);
        RecyclerView pics = grade.findViewById(R.id.rv_pics_ac_market_grade);
        // Tapping row 0 of the picture list starts the content picker.
        TestSupport.tap(row(pics, 0));
        Intent pick = shadowOf(grade).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(grade.getCacheDir(), "shot.png");
        // A few bytes written to the cache dir and returned as the picked content; the same bytes
        // must come back from the server.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(png.toPath(), bytes);
        shadowOf(grade).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The picked file raises the picture list's count to 2.
        assertEquals(2, count(pics));

        click(grade.findViewById(R.id.action_more));
        await(grade::isFinishing);
        // Result code 12 marks a posted comment; handing it back to the details screen makes it
        // load the comments again.
        assertEquals(12, shadowOf(grade).getResultCode());
        assertEquals("发表评论成功！", toast());

        shadowOf(details).receiveResult(write, 12, null);
        await(() -> MarketDetailsActivityTest.commentTitle(list) > 0);
        View comment = row(list, MarketDetailsActivityTest.commentTitle(list) + 1);
        assertEquals(preset, text(comment, R.id.tv_comment));
        assertEquals(1, ((LinearLayout) comment.findViewById(R.id.ll_pics)).getChildCount());
        // The last comment on the server holds the uploaded picture's URL, and reading it byte by
        // byte must give back exactly the written bytes.
        String url = server.table("comments").get(server.table("comments").size() - 1)
                .getAsJsonObject().getAsJsonArray("pics").get(0).getAsString();
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            for (int b; (b = in.read()) != -1; ) {
                served.write(b);
            }
        }
        assertArrayEquals(bytes, served.toByteArray());
    }

    @Test
    public void incompleteGradesAreRefusedAndAStaleLoginAsksToLogInAgain() throws Exception {
        TestSupport.login("13900000903");
        // A token the server doesn't know makes the post fail as a stale login.
        UserUtils.setToken("stale-token");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketGradeActivity.class).putExtra("market_id", 4);
        MarketGradeActivity grade = Robolectric.buildActivity(MarketGradeActivity.class, intent).setup().get();
        click(grade.findViewById(R.id.action_more));
        // Submitting before any star is tapped is refused with a toast.
        assertEquals("打分不完整", toast());

        rate(grade, 0);
        click(grade.findViewById(R.id.action_more));
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is walked by position: the first child of its content, then that view's last
        // child holding the buttons, of which button 1 starts LoginActivity.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        TestSupport.tap(buttons.getChildAt(1));
        assertEquals(LoginActivity.class.getName(), shadowOf(grade).getNextStartedActivity().getComponent().getClassName());
        // The stale login is cleared while the rating screen stays open.
        assertFalse(UserUtils.isLogin());
        assertFalse(grade.isFinishing());
    }
}
