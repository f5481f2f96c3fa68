/*
 * Second step of binding a phone number. It takes the number from the previous screen, lets the
 * user request an SMS code, and then submits that code. Both calls go through the phone-account
 * API, and each reply is read as JSON with code and msg fields. Requesting a code disables its
 * button and starts a sixty-second countdown that re-enables it; onDestroy cancels the countdown.
 * A bind reply of 0 stores the phone and opens the third-party binding screen, 103 offers a
 * logout-or-login dialog, and any other code shows its message.
 */
package com.telvelio.migo.biz.mine.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.mine.api.PhoneAccountApi;
import com.telvelio.migo.biz.mine.api.PhoneAccountApiImpl;
import com.telvelio.migo.net.HttpClient.HttpCallback;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.util.UserUtils;
import com.telvelio.migo.widget.CommonDialog.AlertDialogBuilder;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入验证码绑定
 */
@ContentView(R.layout.activity_bind_phone_code)
public class BindPhoneCodeActivity extends BaseActivity {
	@ViewInject(R.id.action_bar_title)
	private TextView titleText;
	@ViewInject(R.id.tv_phone)
    private TextView phoneText;
    @ViewInject(R.id.code_edittext)
    private EditText codeEdit;
    @ViewInject(R.id.tv_get_code)
    private TextView getCodeButton;
    @ViewInject(R.id.action_more)
    private TextView bindButton;
    /**
     * Filled from the "phone" extra and used for both the SMS request and the bind call; it is
     * null if the extra is absent.
     */
    private String phone;
    
    private PhoneAccountApi phoneBindApi;
	@Override
	protected void initView() {
		titleText.setText("绑定手机号");
		
		// Created here, before any click can reach it, and shared by both network calls.
		phoneBindApi = new PhoneAccountApiImpl();
		
		phone = getIntent().getStringExtra("phone");
		phoneText.setText(phone);
		
		codeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				String code = codeEdit.getText().toString().trim();
			    // Any non-empty trimmed code makes the bind item theme-coloured and clickable.
			    // Clearing it, or leaving only spaces, makes it black and unclickable again.
			    if (code.length()>0) {
			    	bindButton.setTextColor(context.getResources().getColor(R.color.theme_color));
			    	bindButton.setClickable(true);	//可点击
				}else {
					bindButton.setTextColor(context.getResources().getColor(R.color.black));
					bindButton.setClickable(false);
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
	@Event({R.id.ib_back, R.id.tv_get_code, R.id.action_more})
    private void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                this.finish();
                break;
            case R.id.tv_get_code:		//发送验证码
            	// The button is disabled and the countdown started before the request goes out, so
            	// a failed send still locks the button for the full minute.
            	getCodeButton.setClickable(false);
            	countDownTimer.start();
            	
            	phoneBindApi.sendSmsCode(context, phone, new HttpCallback() {
					
					@Override
					public void onSuccess(String content) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(content);
							// Code 0 means the SMS was sent; any other value shows the server's
							// msg text instead. A body that is not JSON, or that lacks these
							// fields, is only logged.
							int code = jsonObject.getInt("code");
							if (code == 0) {
								ToastUtils.showShort("验证码发送成功，请注意查收");
							}else {
								ToastUtils.showShort(jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(Throwable error) {
						ToastUtils.showShort("验证码发送失败");
					}
				});
            	
                break;
            case R.id.action_more:
            	// The bind request carries the logged-in user's id and token along with whatever
            	// trimmed code was entered, with no local check on the code.
            	String smsCode = codeEdit.getText().toString().trim();
            	phoneBindApi.bindPhone(
            			context, 
            			UserUtils.getUserId(),
            			UserUtils.getToken(),
            			phone, 
            			smsCode, 
            			new HttpCallback() {
							
							@Override
							public void onSuccess(String content) {
								
								try {
									JSONObject jsonObject = new JSONObject(content);
									int code = jsonObject.getInt("code");
									if (code == 0) {		//绑定成功
										ToastUtils.showShort("手机号绑定成功");
										// The new phone is saved locally only after the server
										// reports code 0, and only then does the user move on to
										// the third-party binding screen.
										UserUtils.setPhone(phone);
										//跳转至第三方平台绑定界面
										context.startActivity(new Intent(context, BindThirdPlatformActivity.class));
									}else if (code == 103) {		//在其他设备登录 强制用户下线
										
										// Both dialog buttons log the user out; only the positive
										// one also opens the login screen.
										AlertDialogBuilder builder = new AlertDialogBuilder(context);
								        // 设置参数
								        builder.setTitle(R.string.notice).setMessage(R.string.login_other_device)

								                .setNegativeButton(R.string.cancle,
								                        new DialogInterface.OnClickListener() {

								                            @Override
								                            public void onClick(
								                                    DialogInterface dialogInterface,
								                                    int i) {
								                                dialogInterface.dismiss();
								                                // 退出用户
								                                UserUtils.logout(context);
								                            }
								                        }).setPositiveButton(R.string.login_again,
								                        new DialogInterface.OnClickListener() {

								                            @Override
								                            public void onClick(
								                                    DialogInterface dialogInterface,
								                                    int i) {
								                                dialogInterface.dismiss();
								                                // 退出用户
								                                UserUtils.logout(context);
								                                //跳转至登录页面
								                                Intent intent = new Intent(context,LoginActivity.class);
								                                context.startActivity(intent);
								                            }
								                        }).create().show();
									}else {
										String msg = jsonObject.getString("msg");
										ToastUtils.showShort(msg);
										
										// Besides the toast, only this exact message text sends
										// the user to the login screen; any other wording just
										// shows the toast.
										if (TextUtils.equals(msg, "此手机号已注册，请直接登录")) {		//跳转到登录界面
											Intent intent = new Intent(context, LoginActivity.class);
											context.startActivity(intent);
										}
									}
								} catch (JSONException e) {
									
									e.printStackTrace();
								}
							
							}
							
							@Override
							public void onFailure(Throwable error) {
								// Runs when the request itself fails, as opposed to a server reply
								// with a non-zero code.
								ToastUtils.showShort("手机号绑定失败");
							}
						});
            	
            	
            	
                break;
            default:
                break;
        }
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancelling stops further ticks, which would otherwise keep writing to this screen's
		// button after it is destroyed.
		countDownTimer.cancel();
	}
	
	
	/**
	 * Counts sixty seconds in one-second steps. The timer is built along with the activity but
	 * only started from the get-code click.
	 */
	CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        	// Whole seconds left come from integer division; for example, 45300 ms remaining shows
        	// 45 followed by the seconds suffix.
        	getCodeButton.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
        	// Once the minute ends, the button becomes clickable again and its label returns to
        	// the get-code text.
        	getCodeButton.setClickable(true);
        	getCodeButton.setText("验证码");
        }
    };
}
