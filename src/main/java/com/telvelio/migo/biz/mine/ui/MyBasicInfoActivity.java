/*
 * Shows and edits the signed-in user's profile: name, gender, birthday and avatar. initView
 * fetches the profile, which fills the views and sets profileLoaded. After that, the edit dialog
 * and the pickers change only the displayed texts, and the avatar picker (request 188) records a
 * local file path. saveProfile reads everything back from the views plus avatarPath and posts it;
 * on success it caches the returned name, gender and avatar and closes the screen. A server code
 * of 103 opens a dialog that logs the user out.
 */
package com.telvelio.migo.biz.mine.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.telvelio.migo.R;
import com.telvelio.migo.bean.mine.MyBasicInfoJsonBean;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.mine.api.UserInfoApi;
import com.telvelio.migo.biz.mine.api.UserInfoApiImpl;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.DialogUtils;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.util.KeyboardUtils;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.util.UserUtils;
import com.telvelio.migo.widget.CommonDialog;
import com.telvelio.migo.widget.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的基本信息
 */
@ContentView(R.layout.activity_edit_personal_info)
public class MyBasicInfoActivity extends BaseActivity {


    @ViewInject(R.id.riv_user_avatar)
    private RoundImageView avatarView;

    @ViewInject(R.id.tv_user_name_ac_personal_info)
    private TextView nameView;

    @ViewInject(R.id.tv_gender_ac_personal_info)
    private TextView genderView;

    @ViewInject(R.id.tv_birthday)
    private TextView birthdayView;

    @ViewInject(R.id.action_more)
    private TextView moreView;

    @ViewInject(R.id.action_bar_title)
    private TextView titleView;

    @ViewInject(R.id.ll_main_layout_ac_personalinfo)
    private LinearLayout mainLayout;

    private UserInfoApi profileRepository;
    /**
     * Source for the enlarged avatar popup: the server URL after loading, or the local file path
     * once a new avatar has been picked.
     */
    private String avatarUrl;
    /**
     * Stays empty until an avatar is picked, so a save without a new pick sends an empty path.
     */
    private String avatarPath = "";
    /**
     * While true, the system back key does nothing; the toolbar back button in onClick still calls
     * finish.
     */
    private boolean backBlocked;
    /**
     * Set once the profile is shown. Until then the views hold the layout's empty texts, which a
     * save would send over the real profile.
     */
    private boolean profileLoaded;

    @Override
    protected void initView() {
        titleView.setText("修改资料");
        moreView.setText("保存");
        moreView.setVisibility(View.VISIBLE);
        profileRepository = new UserInfoApiImpl();
        loadProfile();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {
    }

    private void loadProfile() {
        profileRepository.getUserInfo(context, UserUtils.getUserId(), new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // Only code 0 fills the views. Any other code, or a network failure, leaves
                // profileLoaded false, and saveProfile then refuses to send.
                MyBasicInfoJsonBean bean = GsonUtils.fromJson(response, MyBasicInfoJsonBean.class);
                if (bean.getCode() == 0) {
                    MyBasicInfoJsonBean.DataBean data = bean.getData();
                    //加载头像
                    avatarUrl = data.getPic();
                    ImageLoader.loadAvatar(context, avatarUrl, avatarView);
                    nameView.setText(data.getUser_name());// 加载用户名
                    // Any gender value other than 1 shows the girl string.
                    genderView.setText(data.getGender() == 1 ? getString(R.string.boy) : getString(R.string.girl));// 加载性别
                    String birthday = data.getBirthday();
                    // An empty birthday shows the placeholder string, and saveProfile turns that
                    // back into an empty value.
                    if (TextUtils.isEmpty(birthday)) birthdayView.setText(getString(R.string.info_none_hint));
                    else birthdayView.setText(birthday);// 出生日期
                    profileLoaded = true;
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }


    @Event({R.id.action_more, R.id.ib_back, R.id.ll_user_name_ac_personal_info, R.id.tv_change_avatar
            , R.id.riv_user_avatar, R.id.ll_gender_ac_personal_info, R.id.ll_birthday})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_more:  //保存信息
                ToastUtils.showShort("保存信息");
                saveProfile();
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_user_name_ac_personal_info://修改用户呢称
                editUsername();
                break;
            case R.id.tv_change_avatar://更换头像
                pickAvatar();
                break;
            case R.id.riv_user_avatar://显示头像
                showAvatarPopup();
                break;
            case R.id.ll_gender_ac_personal_info://选择性别
                showGenderPicker(profileRepository.getGenderOptions(), getString(R.string.gender_title), genderView);
                break;
            case R.id.ll_birthday://选择出生日期
                showBirthdayPicker();
                break;
        }
    }

    /**
     * 保存个人资料
     */
    private void saveProfile() {
        if (!profileLoaded) {
            ToastUtils.showShort("资料加载失败");
            return;
        }
        String user_id = UserUtils.getUserId();// 用户 id
        String user_name = nameView.getText().toString().trim();//用户呢称
        // The save reads back the displayed texts, so what the views show is what gets sent (the
        // birthday placeholder as empty). Only the exact texts 男 and 女 map to 1 and 2; any other
        // text keeps the default of 2.
        int gender = 2;// 用户性别
        String token = UserUtils.getToken();
        switch (genderView.getText().toString().trim()) {
            case "男":
                gender = 1;
                break;
            case "女":
                gender = 2;
                break;
        }
        String bir = birthdayView.getText().toString().trim();//出生日期
        if (bir.equals(getString(R.string.info_none_hint))) bir = "";
        // The remaining profile fields are not edited on this screen; each is sent as an empty
        // string, with love_status fixed at 1.
        String educationInfo = "";
        String hobby = "";
        String occupation = "";
        String month_salary = "";
        int love_status = 1;
        String interest = "";
        String height = "";
        profileRepository.updateUserInfo(context, user_id, user_name, gender, avatarPath, bir, educationInfo,
                hobby, occupation, month_salary, love_status, interest, height, token,
                new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        MyBasicInfoJsonBean bean = GsonUtils.fromJson(response, MyBasicInfoJsonBean.class);
                        // The local user cache is updated from the server's answer, not from the
                        // views. Gender is stored as its number in text form, so 1 becomes "1".
                        if (bean.getCode() == 0) {
                            ToastUtils.showShort("资料更新成功");
                            MyBasicInfoJsonBean.DataBean data = bean.getData();
                            UserUtils.saveGender(data.getGender() + "");
                            UserUtils.saveAvatar(data.getPic());
                            UserUtils.saveUserName(data.getUser_name());
                            UserUtils.setLoggedIn(true);
                            if (KeyboardUtils.isKeyboardShowing(MyBasicInfoActivity.this)) {
                                KeyboardUtils.hideKeyboard(MyBasicInfoActivity.this);
                            }
                            MyBasicInfoActivity.this.finish();// 保存资料后并返回
                        } else if (bean.getCode() == 103) {
                            new CommonDialog.AlertDialogBuilder(context).setTitle(R.string.notice)
                                    .setMessage(R.string.login_other_device).setNegativeButton(R.string.cancle,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            UserUtils.logout(context);
                                        }
                                    }).setPositiveButton(R.string.login_again, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    UserUtils.logout(context);
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    context.startActivity(intent);
                                }
                            }).create().show();
                        } else ToastUtils.showShort(bean.getMsg());
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A failure keeps the screen and the edited values, so the save can be
                        // retried.
                        ToastUtils.showShort("资料更新失败");
                    }
                });

    }

    /**
     * 显示头像大图
     */
    private void showAvatarPopup() {
        // The popup is built anew on each tap; touching outside, the dismiss area or the dismiss
        // button closes it.
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_avatar, null);
        ImageView avatarImage = (ImageView) popView.findViewById(R.id.iv_avatar);
        RelativeLayout dismissLayout = (RelativeLayout) popView.findViewById(R.id.rl_dismiss);
        ImageButton dismissButton = (ImageButton) popView.findViewById(R.id.ib_dismiss);
        ImageLoader.loadAvatar(context, avatarUrl, avatarImage);
        final PopupWindow popup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setOutsideTouchable(true);
        dismissLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * 选择头像
     */
    private void pickAvatar() {
        // Opens single selection with a 1:1 crop, and 188 must match the case in onActivityResult.
        // The result only sets avatarPath; the upload happens with the next save.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).theme(R.style.picture_QQ_style)
                .imageSpanCount(4).selectionMode(1).previewImage(true).isCamera(true)
                .enableCrop(true).withAspectRatio(1, 1).compress(true)
                .compressMode(1).compressGrade(4)
                .compressMaxKB(80).circleDimmedLayer(true).forResult(188);
    }


    /**
     * 编辑用户呢称
     */
    private void editUsername() {
        // nameView is handed to the dialog, and saveProfile reads the name back from that view.
        DialogUtils.showEditDialog(this, mainLayout, getString(R.string.update_username), "请输入昵称", nameView, 1);
    }

    /**
     * 显示选择出生日期时间选择器
     */
    private void showBirthdayPicker() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 is January.
        startDate.set(1950, 0, 1);
        // The range end is built from today's year, month index plus one and day. onTimeSelect
        // still rejects any date after now with a toast and leaves the shown birthday unchanged.
        endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH) + 1, selectedDate.get(Calendar.DATE));
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if (date.after(new Date())) ToastUtils.showShort("出生日期有误");
                else birthdayView.setText(formatDate(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setLabel("年", "月", "日", "", "", "")
                .setTitleText("时间选择").i(16).e(false).j(-12303292).setDate(selectedDate).setRangDate(startDate, endDate)
                .setDecorView((ViewGroup) null).c(R.color.theme_color).b(R.color.theme_color).k(0x66000000)
                .build();
        pvTime.show();
    }

    /**
     * 显示性别选择器
     *
     * @param options 选择项
     * @param title   选择器标题
     * @param target  提交目标
     */
    private void showGenderPicker(final List<String> options, final String title, final TextView target) {
        // options1 indexes the list given to setPicker. The chosen text is written to target, and
        // for the title 性别 it is also written to genderView.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                switch (title) {
                    case "性别":
                        genderView.setText(options.get(options1));
                        break;
                }
                target.setText(options.get(options1));
            }
        }).setTitleText(title).i(16).j(-12303292).m(0)
                .d(0xFFFFFFFF).b(R.color.theme_color).a(R.color.theme_color).d(false)
                .setLabels("", "", "").c(0x66000000).build();
        pvOptions.setPicker(options);
        pvOptions.show();
    }

    private String formatDate(Date date) {
        // A new formatter is made on each call and pads with zeros, so month 3, day 9 ends in
        // -03-09.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:// 图片选择结果回调
                    List<LocalMedia> selectedList = PictureSelector.obtainMultipleResult(data);
                    // Only the first item is used, since the picker was opened in single-selection
                    // mode. If the item is both cut and compressed, the first test fails and the
                    // compressed path wins; if it is only cut, the crop path is used; if neither,
                    // the original path.
                    LocalMedia media = selectedList.get(0);
                    // 是否开启了裁剪
                    if (media.isCut() && !media.isCompressed()) {
                        //裁剪过
                        avatarPath = media.getCutPath();
                    } else
                        // 是否开启了压缩
                        if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                            //压缩过,或者裁剪同时压缩过,以最终压缩过路径为准
                            avatarPath = media.getCompressPath();
                        } else {
                            // 原图
                            avatarPath = media.getPath();
                        }
                    // Pointing avatarUrl at the local file makes the popup show the new pick
                    // before it is saved.
                    avatarUrl = avatarPath;
                    ImageLoader.loadAvatar(context, avatarPath, avatarView);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!backBlocked) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
