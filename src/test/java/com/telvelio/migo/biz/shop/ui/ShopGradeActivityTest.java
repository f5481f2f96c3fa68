/*
 * Checks the screen for writing a shop comment. It covers adding a picture from the gallery, star
 * grades in four rows, posting the text, and the incomplete-grade, unknown-shop and lapsed-login
 * paths. grade and send are package-visible so ShopDetailsActivityTest can post a comment with the
 * same taps. After a successful post, the test reads the stored comment back from the server's
 * comments table.
 */
package com.telvelio.migo.biz.shop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShopGradeActivityTest {

    /**
     * These are the star rows in the order grade taps them. Passing more than four values to grade
     * runs past the array and throws.
     */
    private static final int[] ROWS = {R.id.ll_total_gradle_imgs_ac_store_grade, R.id.ll_brand_gradle_imgs_ac_store_grade,
            R.id.ll_environment_gradle_imgs_ac_store_grade, R.id.ll_services_gradle_imgs_ac_store_grade};

    @Before
    public void setUp() throws Exception {
        Ui.server();
    }

    /** As the write button of a shop's page opens it (for a result). */
    private static ShopGradeActivity open(int shopId) throws InterruptedException {
        return Ui.open(ShopGradeActivity.class, "shop_id", shopId);
    }

    /** Taps a star (0 to 4) in each of the first rows: total, brand, environment, services. */
    static void grade(ShopGradeActivity a, int... stars) {
        for (int i = 0; i < stars.length; i++) {
            // stars[i] is a child index, so 0 taps the first star and 4 the fifth.
            TestSupport.tap(((ViewGroup) a.findViewById(ROWS[i])).getChildAt(stars[i]));
        }
    }

    static void send(ShopGradeActivity a) throws InterruptedException {
        // Posting is triggered by the action_more item.
        Ui.tap(a, R.id.action_more);
    }

    @Test
    public void fourGradesTheTextAndAPicturePostTheComment() throws Exception {
        MigoServer server = TestSupport.server();
        TestSupport.login("13900001201");
        ShopGradeActivity a = open(3);
        RecyclerView pics = a.findViewById(R.id.rv_pics_ac_store_grade);
        // Tapping row 0 of the picture list starts a GET_CONTENT pick for a result. The test
        // answers with a temporary file's Uri, after which the list has two rows.
        TestSupport.tap(Ui.row(pics, 0));
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picture = File.createTempFile("shop", ".png");
        Files.write(picture.toPath(), new byte[]{7, 8, 9});
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(Ui.rows(pics, 2));

        // The total row gets index 3, the fourth star, which shows its label and is stored as
        // total_score 4.
        grade(a, 3, 4, 2, 3);
        assertEquals("很好", Ui.text(a, R.id.tv_total_gradle_text_ac_store_grade));
        ((EditText) a.findViewById(R.id.et_comment_content_ac_store_grade)).setText("店员很耐心");
        send(a);
        assertTrue(Ui.toast("发表评论成功！"));
        assertTrue(a.isFinishing());
        // ShopDetailsActivityTest passes this same result code back to the details screen, which
        // then shows the new comment.
        assertEquals(ShopGradeActivity.RESULT_COMMENT_POSTED, shadowOf(a).getResultCode());
        JsonArray all = server.table("comments");
        JsonObject posted = all.get(all.size() - 1).getAsJsonObject();
        assertEquals(3, posted.get("target_id").getAsInt());
        assertEquals("店员很耐心", posted.get("remark").getAsString());
        assertEquals(4, posted.get("total_score").getAsInt());
        assertEquals(5, posted.get("good_score").getAsInt());
        // The uploaded picture is stored as a URL under the server's /files/ path.
        assertTrue(posted.getAsJsonArray("pics").get(0).getAsString().startsWith(server.baseUrl() + "/files/"));
    }

    @Test
    public void aMissingGradeIsRefusedAndAnUnknownShopAnswersItsError() throws Exception {
        TestSupport.login("13900001202");
        ShopGradeActivity a = open(3);
        // With only three grades given, the post is refused before it is sent.
        grade(a, 4, 4, 4);
        send(a);
        assertTrue(Ui.toast("打分不完整"));
        ShopGradeActivity unknown = open(9999);
        grade(unknown, 4, 4, 4, 4);
        send(unknown);
        assertTrue(Ui.toast("发表评论失败：店铺不存在"));
    }

    @Test
    public void aLapsedLoginOffersToSignInAgain() throws Exception {
        TestSupport.login("13900001203");
        // The invalid token keeps the user signed in locally until the post is answered. A dialog
        // then offers to sign in again, tapping it opens LoginActivity, and the login state ends
        // up cleared.
        UserUtils.setToken("lapsed");
        ShopGradeActivity a = open(3);
        grade(a, 4, 4, 4, 4);
        send(a);
        String again = a.getString(R.string.login_again);
        // The dialog is found by its button text and polled, because it appears only after the
        // post is answered.
        assertTrue(TestSupport.await(() -> Ui.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), again) != null, 5000));
        TestSupport.tap(Ui.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), again));
        assertTrue(Ui.next(a, LoginActivity.class) != null);
        assertFalse(UserUtils.isLogin());
    }
}
