/*
 * Lets the user grade a market on four criteria, write a review and attach up to three pictures,
 * then post it through MarketCommentSubmitter. Tapping an icon in one of the four icon rows stores
 * that icon's child index as the grade for that criterion and repaints the row. Tapping the
 * overall row also fills in a canned label and review text. The picture grid, the picker launched
 * from it and onActivityResult share selectedMedia and picPaths, kept in the same order so grid
 * positions match preview positions. The action-bar button runs getCommentState and, once all four
 * grades are set, submitComment sends the grades as 1-based strings and finishes with
 * RESULT_COMMENT_SUBMITTED when the server answers code 0.
 */
package com.telvelio.migo.biz.market.ui;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.telvelio.migo.biz.market.model.MarketCommentSubmitter;
import com.telvelio.migo.biz.market.model.MarketCommentSubmitterImpl;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.ImagePreviewPopup;
import com.telvelio.migo.util.NetworkUtils;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.util.UserUtils;
import com.telvelio.migo.widget.CommonDialog;
import com.telvelio.migo.widget.FullyGridLayoutManager;
import com.telvelio.migo.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商场评分界面
 */
@ContentView(R.layout.activity_market_grade)
public class MarketGradeActivity extends BaseActivity {
    /**
     * Row of overall-grade icons; every child must be an ImageView because the click handlers cast
     * each child, and a child's position in the row is its grade index.
     */
    @ViewInject(R.id.ll_total_gradle_imgs_ac_market_grade)
    private LinearLayout totalGradeLayout;
    @ViewInject(R.id.tv_total_gradle_text_ac_market_grade)
    private TextView totalGradeText;
    @ViewInject(R.id.ll_brand_gradle_imgs_ac_market_grade)
    private LinearLayout brandGradeLayout;
    @ViewInject(R.id.ll_environment_gradle_imgs_ac_market_grade)
    private LinearLayout environmentGradeLayout;
    @ViewInject(R.id.ll_services_gradle_imgs_ac_market_grade)
    private LinearLayout servicesGradeLayout;
    @ViewInject(R.id.et_comment_content_ac_market_grade)
    private EditText commentInput;
    @ViewInject(R.id.rv_pics_ac_market_grade)
    private RecyclerView picRecyclerView;
    @ViewInject(R.id.ll_rootview)
    private LinearLayout rootLayout;
    @ViewInject(R.id.action_bar_title)
    private TextView titleText;

    /**
     * Passed to setResult after a successful post so the calling screen can tell that a comment
     * was submitted.
     */
    private final static int RESULT_COMMENT_SUBMITTED = 12; //评论提交成功
    private ImageGridAdapter picAdapter; //图片适配器
    private MarketCommentSubmitter commentService; //评论模块
    /**
     * Read from the "market_id" intent extra in initView, defaulting to 0 when the extra is
     * absent, and sent to the server as a string.
     */
    private int marketId;
    /**
     * Original paths of selectedMedia in the same order, rebuilt in onActivityResult and handed to
     * the image preview popup.
     */
    private List<String> picPaths = new ArrayList<>(); //图片路径
    /**
     * Label shown for the overall grade, indexed by the tapped icon position 0 to 4, so the
     * overall row must not have more than five children.
     */
    private String[] gradeLabels = new String[]{"相当差", "差", "一般", "很好", "非常好"};
    /**
     * Default review text written into the input when an overall grade is tapped, indexed the same
     * way as gradeLabels.
     */
    private String[] gradeComments = new String[]{"忍不住想吐槽呢！商场要改善的地方还有很多呀！",
            "虽然商场整体给人的感觉不太好，但是还有很多店铺可以逛，能够快速买到想买的东西。",
            "商场整体还可以，达到一定的心理预期，品类多，经济实惠。我有需要的话，还会再去的！",
            "可以说，这个商场已经非常棒啦！希望以后不断改善，越来越好！推荐大家过来逛哦！",
            "这个商场堪称完美呢！逛得轻松，玩得开心，吃得放心！下次带朋友一起嗨！"};
    /**
     * 评价等级
     */
    private int totalGradeIndex = -1;
    /**
     * Like totalGradeIndex, -1 means not yet graded; the submitted value is index + 1, so a tap on
     * the third icon (index 2) is sent as "3".
     */
    private int brandGradeIndex = -1;
    private int environmentGradeIndex = -1;
    private int servicesGradeIndex = -1;
    //品牌评价星级图片
    private int brandFirstCheckedIcon = R.drawable.ic_checked_grade;
    private int brandUncheckedIcon = R.drawable.ic_unchecked_grade;
    private int brandCheckedIcon = R.drawable.ic_checked_grade;
    //环境评价星级图片
    private int environmentFirstCheckedIcon = R.drawable.ic_checked_grade;
    private int environmentUncheckedIcon = R.drawable.ic_unchecked_grade;
    private int environmentCheckedIcon = R.drawable.ic_checked_grade;
    //服务评价星级图片
    private int servicesFirstCheckedIcon = R.drawable.ic_checked_grade;
    private int servicesUncheckedIcon = R.drawable.ic_unchecked_grade;
    private int servicesCheckedIcon = R.drawable.ic_checked_grade;
    //总评星级图片
    private int totalFirstCheckedIcon = R.drawable.ic_checked_total_grade;
    private int totalUncheckedIcon = R.drawable.ic_unchecked_total_grade;
    private int totalCheckedIcon = R.drawable.ic_checked_total_grade;

    /**
     * Limits both the picker's selection count and the adapter's number of picture slots.
     */
    private int maxPicCount = 3; //图片最大数量
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Opened from the grid's add slot; selectionMedia passes the current selection so earlier
     * picks stay ticked, and the result returns to onActivityResult under CHOOSE_REQUEST.
     */
    private ImageGridAdapter.OnAddPicClickListener picAddListener = new ImageGridAdapter.OnAddPicClickListener() {
        @Override
        public void onAddPicClick() {
        // Images only, between one and maxPicCount, shown in four columns, with camera capture and
        // compression aimed at 400 KB per image.
        PictureSelector.create(MarketGradeActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_QQ_style)
                .maxSelectNum(maxPicCount)
                .minSelectNum(1)
                .imageSpanCount(4)
                .previewImage(true)
                .isCamera(true)
                .compress(true)
                .compressMode(1)
                .compressGrade(4)
                .selectionMedia( selectedMedia)
                .previewEggs(true)
                .compressMaxKB(400)
                .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };

    @Override
    protected void initView() {
        titleText.setText("商场评论");
        commentService = new MarketCommentSubmitterImpl();
        marketId = getIntent().getIntExtra("market_id", 0);
        initPicGrid();
        bindGradeClicks();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void releaseResources() {
    }

    private void initPicGrid(){
        /**
         * 初始化图片列表
         */
        //设置布局管理器
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,4,
                GridLayoutManager.VERTICAL,false);
        picRecyclerView.setLayoutManager(manager);
        //添加分割线
        picRecyclerView.addItemDecoration(new SpaceItemDecoration(this));
        //设置适配器
        picAdapter = new ImageGridAdapter(MarketGradeActivity.this,picAddListener);
        // The adapter starts on the same list object as selectedMedia; onActivityResult replaces
        // that field after a new pick and calls setList again so the adapter follows the new list.
        picAdapter.setList(selectedMedia);
        picAdapter.setSelectMax(maxPicCount);
        picRecyclerView.setAdapter(picAdapter);
        picAdapter.setOnImageClickListener(new ImageGridAdapter.OnImageClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Guards the lookup when nothing has been picked yet.
                if (selectedMedia.size() > 0) {
                    LocalMedia media = selectedMedia.get(position);
                    // The cases below treat 1 as an image, 2 as a video and 3 as audio; any other
                    // value does nothing.
                    int mediaType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (mediaType) {
                        case 1:
                            //预览图片
                            ImagePreviewPopup.showPreview(rootLayout, picPaths, position);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(MarketGradeActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(MarketGradeActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }

                }
            }
        });
        //请求储存卡权限
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer() {
            // The storage permission request emits a Boolean grant result, which onNext forwards
            // to onPermissionResult; errors and completion are ignored.
            @Override
            public void onNext(Object value) {
                onPermissionResult((Boolean) value);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            //根据权限结果做出不同的操作
            public void onPermissionResult(Boolean permission) {
                // When granted, the picker's cache directory is emptied; when denied, only a toast
                // is shown and the add slot still opens the picker.
                if (permission) {
                    PictureFileUtils.deleteCacheDirFile(MarketGradeActivity.this);
                } else {
                    Toast.makeText(MarketGradeActivity.this,
                            getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });


    }
    /**
     * 清除图片缓存
     */
    private void clearPictureCache() {
        // Also run after a successful post so cached picker files from this selection are removed
        // once uploaded.
        PictureFileUtils.deleteCacheDirFile(this);
    }

    /**
     * Bound through the xUtils annotation to both the action-bar submit button and the back
     * button.
     */
    @Event(value = {R.id.action_more, R.id.ib_back})
    private void onActionClick(View view) {
        switch (view.getId()) {
            case R.id.action_more:
                // States 0 and 1 show a toast and keep the screen open; only state 2 proceeds to
                // the upload.
                switch (getCommentState()) {
                    case 0:
                        Toast.makeText(this, "打分不完整", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(this, "字数不够哦", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        submitComment();
                        break;
                }
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * 发表商场评论
     */
    private void submitComment() {
        // Checked before showLoading, so an offline tap only shows the network error and no
        // loading indicator appears.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showShort(getString(R.string.net_error));
            return;
        }
        showLoading("拼命上传中...");
        List<String> pics = new ArrayList<>();
        // Uses the compressed file when the picker produced one and the original path otherwise;
        // with no pictures an empty list is sent.
        if (selectedMedia!=null && selectedMedia.size()>0){
            for (LocalMedia media : selectedMedia){
                if (media.isCompressed()){
                    pics.add(media.getCompressPath());
                }else{
                    pics.add(media.getPath());
                }
            }
        }

        String comment = commentInput.getText().toString().trim();
        // An empty or whitespace-only input is replaced by the field's hint text, so the hint is
        // posted instead of blank text.
        if (TextUtils.isEmpty(comment)) {
            comment = commentInput.getHint().toString().trim();
        }
        // Each grade index is shifted by one to give a 1-to-5 score; getCommentState has already
        // ensured none is still -1.
        commentService.sendMarketComment(context, UserUtils.getUserId(), String.valueOf(marketId), pics,
                comment, String.valueOf(brandGradeIndex + 1),
                String.valueOf(totalGradeIndex + 1),
                String.valueOf(environmentGradeIndex + 1),
                String.valueOf(servicesGradeIndex + 1),
                UserUtils.getToken(), new HttpClient.HttpCallback() {
                    @Override public void onSuccess(String data) {
                        // Loading is hidden before parsing, so it goes away even when the body is
                        // not valid JSON.
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int code = jsonObject.getInt("code");
                            // Only code 0 counts as success: the picture cache is cleared, the
                            // result code set and the screen closed.
                            if (code == 0) {
                                ToastUtils.showShort("发表评论成功！");
                                clearPictureCache();
                                setResult(RESULT_COMMENT_SUBMITTED);
                                finish();
                            }else if (code == 103){ //账号在其他设备登录
                                // Both buttons log the user out; only the re-login button then
                                // opens LoginActivity.
                                new CommonDialog.AlertDialogBuilder(context).
                                        setTitle(R.string.notice).setMessage(R.string.login_other_device).
                                        setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface d,
                                                                int which) {
                                                d.dismiss();
                                                UserUtils.logout(context);
                                            }
                                        }).setPositiveButton(R.string.login_again, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface d,
                                                        int which) {
                                        d.dismiss();
                                        UserUtils.logout(context);
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        context.startActivity(intent);
                                    }
                                }).create().show();
                            }
                            else {
                                // Any other code shows the server's msg text and leaves the form
                                // filled so the user can retry.
                                ToastUtils.showShort(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; the user sees no message for it.
                            e.printStackTrace();
                        }
                    }

                    // A transport failure shows a toast and leaves the form filled for another
                    // attempt.
                    @Override public void onFailure(Throwable error) {
                        showToast("发表评论失败");
                    }
                });
    }

    /**
     * 处理图片选择结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current selection and grid unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片、视频、音频选择结果回调
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    // The selection is replaced rather than appended because the picker was opened
                    // with the previous selection and returns the full set.
                    picPaths.clear();
                    for (int index = 0; index < selectedMedia.size(); index++){
                        picPaths.add(selectedMedia.get(index).getPath());
                    }
                    picAdapter.setList(selectedMedia);
                    picAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Every child of each of the four rows gets its own listener, which reads its position back
     * with indexOfChild, so reordering children in the layout changes the grade each one stands
     * for.
     */
    private void bindGradeClicks() {
        for (int i = 0; i < totalGradeLayout.getChildCount(); i++) {
            totalGradeLayout.getChildAt(i).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Example: tapping the fourth icon gives index 3, the label "很好", that grade's
                    // canned review, and icons 0 to 3 painted as checked.
                    totalGradeIndex = totalGradeLayout.indexOfChild(v);
                    totalGradeText.setText(gradeLabels[totalGradeIndex]);
                    // Overwrites whatever the user typed with the canned review for this grade,
                    // then moves the cursor to its end.
                    commentInput.setText(gradeComments[totalGradeIndex]);
                    commentInput.setSelection(gradeComments[totalGradeIndex]
                            .length());
                    // Index 0 paints only the first icon, using the first-checked image; a higher
                    // index paints icons 0 through that index as checked and the rest as
                    // unchecked.
                    if(totalGradeIndex == 0){
                        for(int i = 0; i < totalGradeLayout.getChildCount(); i++){
                            if(i == 0){
                                ((ImageView) totalGradeLayout.getChildAt(i)).setImageResource(totalFirstCheckedIcon);
                            }else{
                                ((ImageView) totalGradeLayout.getChildAt(i)).setImageResource(totalUncheckedIcon);
                            }
                        }
                    }else{
                        for(int i = 0; i < totalGradeLayout.getChildCount(); i++){
                            if(i <= totalGradeIndex){
                                ((ImageView) totalGradeLayout.getChildAt(i)).setImageResource(totalCheckedIcon);
                            }else{
                                ((ImageView) totalGradeLayout.getChildAt(i)).setImageResource(totalUncheckedIcon);
                            }
                        }
                    }
                }
            });
        }
        // The brand, environment and services rows follow the same painting rule as the overall
        // row but change no text.
        for (int i = 0; i < brandGradeLayout.getChildCount(); i++) {
            brandGradeLayout.getChildAt(i).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    brandGradeIndex = brandGradeLayout.indexOfChild(v);
                    if(brandGradeIndex == 0){
                        for(int i = 0; i < brandGradeLayout.getChildCount(); i++){
                            if(i == 0){
                                ((ImageView) brandGradeLayout.getChildAt(i)).setImageResource(brandFirstCheckedIcon);
                            }else{
                                ((ImageView) brandGradeLayout.getChildAt(i)).setImageResource(brandUncheckedIcon);
                            }
                        }
                    }else{
                        for(int i = 0; i < brandGradeLayout.getChildCount(); i++){
                            if(i <= brandGradeIndex){
                                ((ImageView) brandGradeLayout.getChildAt(i)).setImageResource(brandCheckedIcon);
                            }else{
                                ((ImageView) brandGradeLayout.getChildAt(i)).setImageResource(brandUncheckedIcon);
                            }
                        }
                    }
                }
            });
        }
        for (int i = 0; i < environmentGradeLayout.getChildCount(); i++) {
            environmentGradeLayout.getChildAt(i).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                            environmentGradeIndex = environmentGradeLayout
                                    .indexOfChild(v);
                            if(environmentGradeIndex == 0){
                                for(int i = 0; i < environmentGradeLayout.getChildCount(); i++){
                                    if(i == 0){
                                        ((ImageView) environmentGradeLayout.getChildAt(i)).setImageResource(environmentFirstCheckedIcon);
                                    }else{
                                        ((ImageView) environmentGradeLayout.getChildAt(i)).setImageResource(environmentUncheckedIcon);
                                    }
                                }
                            }else{
                                for(int i = 0; i < environmentGradeLayout.getChildCount(); i++){
                                    if(i <= environmentGradeIndex){
                                        ((ImageView) environmentGradeLayout.getChildAt(i)).setImageResource(environmentCheckedIcon);
                                    }else{
                                        ((ImageView) environmentGradeLayout.getChildAt(i)).setImageResource(environmentUncheckedIcon);
                                    }
                                }
                            }
                        }
                    });
        }
        for (int i = 0; i < servicesGradeLayout.getChildCount(); i++) {
            servicesGradeLayout.getChildAt(i).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    servicesGradeIndex = servicesGradeLayout.indexOfChild(v);
                    if(servicesGradeIndex == 0){
                        for(int i = 0; i < servicesGradeLayout.getChildCount(); i++){
                            if(i == 0){
                                ((ImageView) servicesGradeLayout.getChildAt(i)).setImageResource(servicesFirstCheckedIcon);
                            }else{
                                ((ImageView) servicesGradeLayout.getChildAt(i)).setImageResource(servicesUncheckedIcon);
                            }
                        }
                    }else{
                        for(int i = 0; i < servicesGradeLayout.getChildCount(); i++){
                            if(i <= servicesGradeIndex){
                                ((ImageView) servicesGradeLayout.getChildAt(i)).setImageResource(servicesCheckedIcon);
                            }else{
                                ((ImageView) servicesGradeLayout.getChildAt(i)).setImageResource(servicesUncheckedIcon);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取当前评论状态
     *
     * @return 0 打分不完整 1 字数不够 2 满足发表条件
     */
    private int getCommentState() {
        // Any criterion still at -1 blocks submission with state 0.
        if (totalGradeIndex < 0 || brandGradeIndex < 0
                || servicesGradeIndex < 0 || environmentGradeIndex < 0) {
            return 0;
        } else if (commentInput.getText().toString().trim().length() < 0) {
            return 1;
        } else {
            return 2;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page-view tracking starts here and ends in onPause, keyed by the activity's simple class
        // name.
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both shared lists are emptied and released when the activity is destroyed.
        picPaths.clear();
        picPaths = null;
        selectedMedia.clear();
        selectedMedia = null;
    }
}
