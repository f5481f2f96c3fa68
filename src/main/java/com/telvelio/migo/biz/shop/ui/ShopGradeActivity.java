/*
 * Lets a user rate a shop in four rows of tappable icons (total, brand, environment, service),
 * write a comment, attach up to three pictures and post the result. initView reads the shop id,
 * builds the picture grid and wires each rating row. Each tap stores a zero-based index in that
 * row's field, which starts at -1 for unrated. The send action checks those indexes, then
 * submitComment turns each into a 1-based string and posts it with the picture paths and text
 * through the publish service. The picture list is shared by the grid adapter, the picker, the
 * picker's result callback and the upload.
 */
package com.telvelio.migo.biz.shop.ui;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.umeng.analytics.MobclickAgent;
import com.telvelio.migo.R;
import com.telvelio.migo.adapter.ImageGridAdapter;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.shop.request.ShopCommentPublishService;
import com.telvelio.migo.biz.shop.request.ShopCommentPublishServiceImpl;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.KeyboardUtils;
import com.telvelio.migo.util.NetworkUtils;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.util.UserUtils;
import com.telvelio.migo.widget.CommonDialog;
import com.telvelio.migo.widget.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺评分
 */
@ContentView(R.layout.activity_shop_grade)
public class ShopGradeActivity extends BaseActivity {

    /**
     * Set with setResult on a successful post just before finish. Only a caller that started this
     * screen for a result receives it; launch uses startActivity.
     */
    public static final int RESULT_COMMENT_POSTED = 101;

    @ViewInject(R.id.rv_pics_ac_store_grade)
    RecyclerView picsRecycler;
    @ViewInject(R.id.action_bar_title)
    private TextView titleText;
    @ViewInject(R.id.ll_total_gradle_imgs_ac_store_grade)
    private LinearLayout totalGradeLayout;
    @ViewInject(R.id.tv_total_gradle_text_ac_store_grade)
    private TextView totalGradeText;
    @ViewInject(R.id.ll_brand_gradle_imgs_ac_store_grade)
    private LinearLayout brandGradeLayout;
    @ViewInject(R.id.ll_environment_gradle_imgs_ac_store_grade)
    private LinearLayout environmentGradeLayout;
    @ViewInject(R.id.ll_services_gradle_imgs_ac_store_grade)
    private LinearLayout servicesGradeLayout;
    @ViewInject(R.id.et_comment_content_ac_store_grade)
    private EditText commentEdit;

    /**
     * Created in initView and used only by submitComment.
     */
    private ShopCommentPublishService shopCommentService;
    /**
     * Read from the "shop_id" extra written by launch, or 0 when the extra is absent.
     */
    private int shopId;

    // 不同评分对应的不同文字
    private final String[] gradeLabels = {"相当差", "差", "一般", "很好", "非常好"};
    /**
     * Same index as gradeLabels; a tap on the total row replaces the comment box with the entry
     * for that grade.
     */
    private final String[] gradeDefaultComments = {
            "我是来吐槽的，产品和服务都不是很满意呀，都不想再来了呢！",
            "商品的数量、质量，和店铺服务都有待提升，希望好好改善！",
            "勉强符合我的心意吧！品类多，品质也还不错。",
            "店铺看起来就赏心悦目，让人有走进去的冲动，进入商场的觅友们，不要错过哦！",
            "种草啦！这个店铺的购物体验真心棒呢！以后会经常来这家店的，期待下一季新品！"};

    /**
     * -1 means the row has not been tapped; validateGradeInput blocks posting while any of the
     * four is still negative. submitComment sends index+1, so a tap on the third icon stores 2 and
     * sends "3".
     */
    private int totalGradeIndex = -1;
    private int brandGradeIndex = -1;
    private int environmentGradeIndex = -1;
    private int servicesGradeIndex = -1;

    /**
     * Each row has three icons: first-checked is used when only the lowest icon is chosen, checked
     * fills icons up to the chosen one, unchecked marks the rest. Here first-checked and checked
     * are the same drawable, so the lowest grade looks like any other selection.
     */
    private int brandFirstCheckedIcon = R.drawable.ic_checked_grade;
    private int brandUncheckedIcon = R.drawable.ic_unchecked_grade;
    private int brandCheckedIcon = R.drawable.ic_checked_grade;

    private int environmentFirstCheckedIcon = R.drawable.ic_checked_grade;
    private int environmentUncheckedIcon = R.drawable.ic_unchecked_grade;
    private int environmentCheckedIcon = R.drawable.ic_checked_grade;

    private int servicesFirstCheckedIcon = R.drawable.ic_checked_grade;
    private int servicesUncheckedIcon = R.drawable.ic_unchecked_grade;
    private int servicesCheckedIcon = R.drawable.ic_checked_grade;

    /**
     * The total row uses its own larger set of drawables, with the same first-checked, checked and
     * unchecked roles.
     */
    private int totalFirstCheckedIcon = R.drawable.ic_checked_total_grade;
    private int totalUncheckedIcon = R.drawable.ic_unchecked_total_grade;
    private int totalCheckedIcon = R.drawable.ic_checked_total_grade;

    private ImageGridAdapter mediaAdapter;
    /**
     * Caps both the grid adapter and the gallery picker, so the picker cannot return more than the
     * grid shows.
     */
    private int maxSelectNum = 3;
    /**
     * The list object is handed to the adapter and the picker; onActivityResult replaces it with a
     * new list and must pass that list to the adapter again.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    /**
     * Stores the shop id under the same "shop_id" key that initView reads back.
     */
    public static void launch(Context context, int shopId) {
        Intent intent = new Intent(context, ShopGradeActivity.class);
        intent.putExtra("shop_id", shopId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Empties and drops the shared picture list once the screen is gone.
        super.onDestroy();
        selectedMedia.clear();
        selectedMedia = null;
    }

    @Override
    protected void initView() {
        // The service and shopId are set here, before the user can reach submitComment through the
        // send action.
        titleText.setText("店铺评分");
        shopCommentService = new ShopCommentPublishServiceImpl();
        // Defaults to 0 when no "shop_id" extra was passed.
        shopId = getIntent().getIntExtra("shop_id", 0);
        initPictureGrid();
        bindGradeClicks();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Four-column vertical grid. addPicClickListener is a field initialiser, so it is already set
     * when this runs from initView.
     */
    private void initPictureGrid() {
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                4, GridLayoutManager.VERTICAL, false);
        picsRecycler.setLayoutManager(manager);
        mediaAdapter = new ImageGridAdapter(this, addPicClickListener);
        // The adapter keeps this same list object, so selections changed elsewhere must be handed
        // over with setList.
        mediaAdapter.setList(selectedMedia);
        mediaAdapter.setSelectMax(maxSelectNum);
        picsRecycler.setAdapter(mediaAdapter);
        mediaAdapter.setOnImageClickListener(new ImageGridAdapter.OnImageClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Guards against a tap arriving while no media is selected; position comes from
                // the adapter and indexes selectedMedia directly.
                if (selectedMedia.size() > 0) {
                    LocalMedia media = selectedMedia.get(position);
                    String pictureType = media.getPictureType();
                    // The mapped type picks the preview. Images get the whole list plus the
                    // position so the user can page through it; video and audio get only this
                    // item's path.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(ShopGradeActivity.this).externalPicturePreview(position, selectedMedia);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(ShopGradeActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(ShopGradeActivity.this).externalPictureAudio(media.getPath());
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // Asks for storage write permission while the screen is set up. If granted, the picture
        // library's cache directory is cleared; if refused, a toast explains why. Errors and
        // completion are ignored.
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object granted) {
                        // The emitted value is cast to Boolean before deciding what to do.
                        onPermissionResult((Boolean) granted);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void onPermissionResult(Boolean granted) {
                        if (granted) {
                            PictureFileUtils.deleteCacheDirFile(ShopGradeActivity.this);
                        } else {
                            Toast.makeText(ShopGradeActivity.this,
                                    getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    /**
     * Called only after a successful post, to remove the picture library's cached files once the
     * upload has gone through.
     */
    private void clearPictureCache() {
        PictureFileUtils.deleteCacheDirFile(ShopGradeActivity.this);
    }

    /**
     * Opens the image-only gallery with a camera entry, at least 1 and at most maxSelectNum picks,
     * four columns, and compression capped at 400 KB. The current selection is passed in so
     * earlier picks come back preselected. The result arrives in onActivityResult under
     * CHOOSE_REQUEST.
     */
    private ImageGridAdapter.OnAddPicClickListener addPicClickListener = new ImageGridAdapter.OnAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(ShopGradeActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_QQ_style)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .previewImage(true)
                    .compress(true)
                    .compressMode(1)
                    .compressGrade(4)
                    .compressMaxKB(400)
                    .isCamera(true)
                    .selectionMedia(selectedMedia)
                    .previewEggs(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };

    /**
     * xUtils binds this one handler to both the back button and the send action; the view id tells
     * them apart.
     */
    @Event({R.id.ib_back, R.id.action_more})
    private void onActionClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.action_more:
                // validateGradeInput codes: 0 means a row is unrated, 1 means the text is too
                // short, 2 means the comment is posted.
                switch (validateGradeInput()) {
                    case 0:
                        Toast.makeText(this,"打分不完整",Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(this,"字数不够哦",Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        submitComment();
                        break;
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the gallery picker changes the selection; a cancelled pick leaves
        // the current pictures as they were.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case PictureConfig.CHOOSE_REQUEST:
                        // The selection replaces the old list rather than adding to it, because
                        // the picker was given the existing picks and returns the full set.
                        selectedMedia = PictureSelector.obtainMultipleResult(data);
                        mediaAdapter.setList(selectedMedia);
                        mediaAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops at the network check with a toast. Otherwise it shows a loading indicator, collects
     * one file path per selected picture, picks the text and posts everything with the user id and
     * token.
     */
    private void submitComment() {
        if(!NetworkUtils.isNetworkAvailable()){
            ToastUtils.showShort(getString(R.string.net_error));
        }else {
            showLoading("拼命上传中...");
            List<String> uploadedPics = new ArrayList<>();
            if (selectedMedia != null && selectedMedia.size() > 0) {
                for (LocalMedia media : selectedMedia) {
                    // Prefers the compressed file when the picker produced one, so uploads use the
                    // files of at most 400 KB.
                    if (media.isCompressed()) {
                        uploadedPics.add(media.getCompressPath());
                    } else {
                        uploadedPics.add(media.getPath());
                    }
                }
            }
            String comment = commentEdit.getText().toString().trim();
            // An empty or whitespace-only box falls back to the edit box's hint text instead.
            if (TextUtils.isEmpty(comment)) {
                comment = commentEdit.getHint().toString().trim();
            }
            // Argument order is brand, total, environment, services, which is not the field order
            // above. For example, total 4, brand 2, environment 3 and service 5 stars go out as
            // "2", "4", "3", "5".
            shopCommentService.sendShopComment(context, UserUtils.getUserId(),shopId,
                    uploadedPics, comment,
                    String.valueOf(brandGradeIndex+1),
                    String.valueOf(totalGradeIndex+1),
                    String.valueOf(environmentGradeIndex+1),
                    String.valueOf(servicesGradeIndex+1),
                    UserUtils.getToken(), new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    // The loading indicator is hidden as soon as any server reply arrives, before
                    // the reply is parsed.
                    hideLoading();
                    KeyboardUtils.hideSoftInput(ShopGradeActivity.this, commentEdit);
                    try {
                        JSONObject object = new JSONObject(response);
                        // Code 0 is success, 103 means the account was logged in on another
                        // device, and any other code shows the server's "msg" text.
                        int code = object.getInt("code");
                        if (code == 0) {
                            ToastUtils.showShort("发表评论成功！");
                            clearPictureCache();
                            // Set before finish so the result is attached when the screen closes.
                            setResult(RESULT_COMMENT_POSTED);
                            finish();
                        } else if(code == 103){
                            //其他设备登录弹窗
                            new CommonDialog.AlertDialogBuilder(context)
                                    .setTitle(R.string.notice)
                                    .setMessage(R.string.login_other_device)
                                    .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Both buttons clear the stored user info; only the
                                            // positive button then opens the login screen.
                                            UserUtils.clearUserInfo(context);
                                        }
                                    })
                                    .setPositiveButton(R.string.login_again, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            UserUtils.clearUserInfo(context);
                                            Intent intent = new Intent(context, LoginActivity.class);
                                            context.startActivity(intent);
                                        }
                                    })
                                    .create()
                                    .show();
                        } else {
                            ToastUtils.showShort("发表评论失败：" + object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON, or lacks "code", is only printed; the
                        // user sees no message, and the loading indicator is already hidden.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // Network-level failure: the keyboard is hidden and a generic failure toast is
                    // shown.
                    KeyboardUtils.hideSoftInput(ShopGradeActivity.this, commentEdit);
                    showToast("发表评论失败");
                }
            });
        }
    }

    /**
     * All four rows follow the same pattern: every child of the row gets a click listener. Each
     * listener looks up its position with indexOfChild(v) rather than capturing i, and every child
     * must be an ImageView for the casts inside to succeed.
     */
    private void bindGradeClicks() {
        // 综合评分点击监听
        for (int i = 0; i < totalGradeLayout.getChildCount(); i++) {
            totalGradeLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Beyond the icons, the total row also sets the grade label and overwrites the
                    // comment box with that grade's default text, so typed text is lost on each
                    // total tap. The cursor is moved to the end.
                    totalGradeIndex = totalGradeLayout.indexOfChild(v);
                    totalGradeText.setText(gradeLabels[totalGradeIndex]);
                    commentEdit.setText(gradeDefaultComments[totalGradeIndex]);
                    commentEdit.setSelection(gradeDefaultComments[totalGradeIndex].length());
                    // With index 0 only the first icon gets the first-checked drawable. Otherwise
                    // icons 0..index are checked; a tap on index 2 in a row of five checks icons
                    // 0, 1 and 2 and clears 3 and 4.
                    if (totalGradeIndex == 0) { // 有且只有index为0时，是悲剧的
                        for (int j = 0; j < totalGradeLayout.getChildCount(); j++) {
                            if (j == 0) {
                                ImageView child = (ImageView) totalGradeLayout.getChildAt(j);
                                child.setImageResource(totalFirstCheckedIcon);
                            } else {
                                ImageView child = (ImageView) totalGradeLayout.getChildAt(j);
                                child.setImageResource(totalUncheckedIcon);
                            }
                        }
                    } else {
                        for (int j = 0; j < totalGradeLayout.getChildCount(); j++) {
                            if (j <= totalGradeIndex) {
                                ImageView child = (ImageView) totalGradeLayout.getChildAt(j);
                                child.setImageResource(totalCheckedIcon);
                            } else {
                                ImageView child = (ImageView) totalGradeLayout.getChildAt(j);
                                child.setImageResource(totalUncheckedIcon);
                            }
                        }
                    }
                }
            });
        }
        // 品牌评分点击监听
        for (int i = 0; i < brandGradeLayout.getChildCount(); i++) {
            // Brand row: same fill rule as the total row, without the label or text update.
            brandGradeLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    brandGradeIndex = brandGradeLayout.indexOfChild(v);
                    if (brandGradeIndex == 0) {
                        for (int j = 0; j < brandGradeLayout.getChildCount(); j++) {
                            if (j == 0) {
                                ImageView child = (ImageView) brandGradeLayout.getChildAt(j);
                                child.setImageResource(brandFirstCheckedIcon);
                            } else {
                                ImageView child = (ImageView) brandGradeLayout.getChildAt(j);
                                child.setImageResource(brandUncheckedIcon);
                            }
                        }
                    } else {
                        for (int j = 0; j < brandGradeLayout.getChildCount(); j++) {
                            if (j <= brandGradeIndex) {
                                ImageView child = (ImageView) brandGradeLayout.getChildAt(j);
                                child.setImageResource(brandCheckedIcon);
                            } else {
                                ImageView child = (ImageView) brandGradeLayout.getChildAt(j);
                                child.setImageResource(brandUncheckedIcon);
                            }
                        }
                    }
                }
            });
        }
        // 环境评分点击监听
        for (int i = 0; i < environmentGradeLayout.getChildCount(); i++) {
            // Environment row: same fill rule, stored in environmentGradeIndex.
            environmentGradeLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    environmentGradeIndex = environmentGradeLayout.indexOfChild(v);
                    if (environmentGradeIndex == 0) {
                        for (int j = 0; j < environmentGradeLayout.getChildCount(); j++) {
                            if (j == 0) {
                                ImageView child = (ImageView) environmentGradeLayout.getChildAt(j);
                                child.setImageResource(environmentFirstCheckedIcon);
                            } else {
                                ImageView child = (ImageView) environmentGradeLayout.getChildAt(j);
                                child.setImageResource(environmentUncheckedIcon);
                            }
                        }
                    } else {
                        for (int j = 0; j < environmentGradeLayout.getChildCount(); j++) {
                            if (j <= environmentGradeIndex) {
                                ImageView child = (ImageView) environmentGradeLayout.getChildAt(j);
                                child.setImageResource(environmentCheckedIcon);
                            } else {
                                ImageView child = (ImageView) environmentGradeLayout.getChildAt(j);
                                child.setImageResource(environmentUncheckedIcon);
                            }
                        }
                    }
                }
            });
        }
        // 服务评分点击监听
        for (int i = 0; i < servicesGradeLayout.getChildCount(); i++) {
            // Service row: same fill rule, stored in servicesGradeIndex.
            servicesGradeLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    servicesGradeIndex = servicesGradeLayout.indexOfChild(v);
                    if (servicesGradeIndex == 0) {
                        for (int j = 0; j < servicesGradeLayout.getChildCount(); j++) {
                            if (j == 0) {
                                ImageView child = (ImageView) servicesGradeLayout.getChildAt(j);
                                child.setImageResource(servicesFirstCheckedIcon);
                            } else {
                                ImageView child = (ImageView) servicesGradeLayout.getChildAt(j);
                                child.setImageResource(servicesUncheckedIcon);
                            }
                        }
                    } else {
                        for (int j = 0; j < servicesGradeLayout.getChildCount(); j++) {
                            if (j <= servicesGradeIndex) {
                                ImageView child = (ImageView) servicesGradeLayout.getChildAt(j);
                                child.setImageResource(servicesCheckedIcon);
                            } else {
                                ImageView child = (ImageView) servicesGradeLayout.getChildAt(j);
                                child.setImageResource(servicesUncheckedIcon);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 验证输入的打分是否完整
     *
     * @return 0-打分不完整，1-字数不够，2-合法输入
     */
    private int validateGradeInput() {
        //0-打分不完整，1，字数不够,2-合法输入
        if (totalGradeIndex < 0 || brandGradeIndex < 0 || servicesGradeIndex < 0 || environmentGradeIndex < 0) {
            // Any row still at -1 counts as an incomplete rating.
            return 0;
        } else if (commentEdit.getText().toString().trim().length() < 0) {
            return 1;
        }
        // All four rows rated, so posting may go ahead.
        return 2;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page-view tracking under the class's simple name, paired with the end call in
        // onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page view started in onResume, so each visible period is counted once.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
