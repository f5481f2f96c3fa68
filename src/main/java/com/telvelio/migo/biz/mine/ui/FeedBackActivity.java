/*
 * Collects a feedback entry (a type, required text, a contact and any picked images) and posts it
 * through FeedbackApi. initView wires the image grid: its add tile opens the gallery with request
 * 188, and its items open previews. onActivityResult swaps in the returned selection, which submit
 * later turns into file paths. selectedMedia is shared by the grid adapter, the gallery call and
 * submit, so each reads the latest selection. A storage permission request at startup clears the
 * picker's cache dir when granted, and the cache is cleared again after a successful submit.
 */
package com.telvelio.migo.biz.mine.ui;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.telvelio.migo.R;
import com.telvelio.migo.adapter.ImageGridAdapter;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.mine.api.FeedbackApi;
import com.telvelio.migo.biz.mine.api.FeedbackApiImpl;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.NetworkUtils;
import com.telvelio.migo.util.KeyboardUtils;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.util.UserUtils;
import com.telvelio.migo.widget.FullyGridLayoutManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_feedback)
public class FeedBackActivity extends BaseActivity {

    @ViewInject(R.id.rg_ac_feedback)
    private RadioGroup typeGroup;

    @ViewInject(R.id.et_content_ac_feedback)
    private EditText contentEdit;

    @ViewInject(R.id.rv_pics_ac_ac_feedback)
    private RecyclerView picturesView;

    @ViewInject(R.id.et_contact_ac_feedback)
    private EditText contactEdit;

    @ViewInject(R.id.ll_contact)
    private LinearLayout contactLayout;

    @ViewInject(R.id.action_bar_title)
    private TextView titleView;

    @ViewInject(R.id.action_more)
    private TextView moreView;

    private ImageGridAdapter adapter;
    /**
     * Replaced rather than mutated by onActivityResult, so the adapter must be handed the new list
     * each time; onDestroy clears it and sets the field to null.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Only ever 0 or 1, set by the two radio buttons in onClick and sent unchanged with the
     * submission; it starts at 0 even if no button is clicked.
     */
    private int feedbackType = 0;//反馈类型
    private FeedbackApi repository;

    @Override
    protected void initView() {
        titleView.setText("意见反馈");
        moreView.setText("提交");
        moreView.setVisibility(View.VISIBLE);
        // The contact field is shown only when no phone is stored; submit tests the same condition
        // to choose between this field and the stored phone, so the two checks must stay in step.
        if (TextUtils.isEmpty(UserUtils.getPhone())) contactLayout.setVisibility(View.VISIBLE);
        else contactLayout.setVisibility(View.GONE);
        repository = new FeedbackApiImpl();
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, FullyGridLayoutManager.VERTICAL, false);
        picturesView.setLayoutManager(manager);
        // galleryListener is a field initializer, so it already exists by the time initView runs.
        adapter = new ImageGridAdapter(context, galleryListener);
        adapter.setList(selectedMedia);
        adapter.setSelectMax(9);
        picturesView.setAdapter(adapter);
        adapter.setOnImageClickListener(new ImageGridAdapter.OnImageClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                //预览图片
                if (selectedMedia.size() > 0) {
                    LocalMedia media = selectedMedia.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    // A type code outside 1 to 3 matches no case, and the click then does nothing.
                    switch (mediaType) {
                        case 1:
                            //预览图片
                            PictureSelector.create(FeedBackActivity.this).externalPicturePreview(position, selectedMedia);
                            break;
                        case 2:
                            //视频预览
                            PictureSelector.create(FeedBackActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            //预览音频
                            PictureSelector.create(FeedBackActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });

        RxPermissions permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        onPermissionResult(granted);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    private void onPermissionResult(boolean isResult) {
                        if (isResult) {
                            // When granted, old files in the picker's cache dir are removed before
                            // new picks; when denied, only a toast is shown, and submit still
                            // accepts feedback with no images.
                            PictureFileUtils.deleteCacheDirFile(FeedBackActivity.this);
                        } else {
                            Toast.makeText(FeedBackActivity.this,
                                    getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    @Event({R.id.action_more, R.id.ib_back, R.id.rb_function_ac_feedback, R.id.rb_bug_ac_feedback})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_more:
                ToastUtils.showShort("提交");
                submit();
                break;
            case R.id.ib_back:
                KeyboardUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.rb_function_ac_feedback:
                feedbackType = 0;
                break;
            case R.id.rb_bug_ac_feedback:
                feedbackType = 1;
                break;
        }
    }

    // 提交
    private void submit() {
        // Checks run in the order network, content, contact; the first failure shows a toast and
        // returns, so nothing is sent and the loading dialog never appears for invalid input.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showShort(getString(R.string.net_error));
            return;
        }
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("请输入反馈内容");
            return;
        }
        String contact;
        // With a stored phone, the typed contact is ignored and the stored phone is sent instead.
        if (TextUtils.isEmpty(UserUtils.getPhone())) {
            contact = contactEdit.getText().toString().trim();
            if (TextUtils.isEmpty(contact)) {
                ToastUtils.showShort("请输入您的联系方式");
                return;
            }
        } else contact = UserUtils.getPhone();

        List<String> paths = new ArrayList<>();
        if (selectedMedia.size() > 0) {
            for (LocalMedia media : selectedMedia) {
                // A compressed item sends its compressed file and any other item its original
                // path, so paths keeps the order of selectedMedia.
                if (media.isCompressed()) {
                    //压缩图片
                    paths.add(media.getCompressPath());
                } else paths.add(media.getPath());
            }
        }
        showLoading("反馈上传中...");
        // The user id and token are read at send time, and the callback hides the loading dialog
        // on both outcomes.
        repository.submitFeedback(context, UserUtils.getUserId(), feedbackType, content, contact, paths, UserUtils.getToken(), new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                try {
                    // A code of 0 clears the picker cache and closes the screen, while any other
                    // code shows the server's msg. A body that isn't JSON or lacks code only
                    // prints the stack trace, leaving the user on the screen with no message.
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 0) {//提交成功
                        clearPictureCache();
                        ToastUtils.showShort("反馈成功，谢谢！");
                        finish();
                    } else ToastUtils.showShort(object.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A network failure only hides the dialog; the entered text and images stay, so
                // the user can submit again.
                hideLoading();
            }
        });

    }


    private ImageGridAdapter.OnAddPicClickListener galleryListener = new ImageGridAdapter.OnAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Request code 188 must match the case in onActivityResult. Passing selectedMedia
            // preselects the current picks, and the result then replaces the whole selection
            // rather than adding to it.
            PictureSelector.create(FeedBackActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_QQ_style)// 主题样式设置 具体参考 values/styles
                    .maxSelectNum(3)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .previewImage(true)
                    .isCamera(true)
                    .compress(true)// 是否压缩
                    .compressMode(1)
                    .compressGrade(4)
                    .compressMaxKB(400)// 压缩图片大小 kb
                    .selectionMedia(selectedMedia)// 是否传入已选图片
                    .previewEggs(true)
                    .forResult(188);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    adapter.setList(selectedMedia);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * 清除缓存
     */
    private void clearPictureCache() {
        // Reached only from a successful submit response, after the chosen files have been sent.
        PictureFileUtils.deleteCacheDirFile(FeedBackActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectedMedia.clear();
        selectedMedia = null;
    }
}
