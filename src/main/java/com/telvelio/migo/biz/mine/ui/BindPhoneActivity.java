/*
 * First step of binding a phone number. The user types a number, and the action-bar item labelled
 * for the code opens the code-entry screen with that number passed as the "phone" extra. A text
 * watcher recolours and toggles the next button as the trimmed input reaches or leaves eleven
 * characters. The back button closes the screen.
 */
package com.telvelio.migo.biz.mine.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.util.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 绑定手机号
 */
@ContentView(R.layout.activity_bind_phone)
public class BindPhoneActivity extends BaseActivity {
	@ViewInject(R.id.action_bar_title)
	private TextView titleText;
	@ViewInject(R.id.phone_edittext)
	private EditText phoneEdit;		//电话户输入框
	@ViewInject(R.id.action_more)
	private TextView sendCodeView;
	@ViewInject(R.id.bt_right)
	private Button nextButton;

	@Override
	protected void initView() {
		titleText.setText("绑定账号");
    	sendCodeView.setText("验证码");
    	sendCodeView.setVisibility(View.VISIBLE);
    	
    	phoneEdit.addTextChangedListener(new TextWatcher() {
			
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
				// Runs after every edit. The trimmed length must be exactly 11: " 12345678901 "
				// turns the button to the theme colour and makes it clickable, while ten or twelve
				// characters turn it black and unclickable.
				String phone = phoneEdit.getText().toString().trim();
			    if (phone.length()==11) {
			    	nextButton.setClickable(true);
			    	nextButton.setTextColor(context.getResources().getColor(R.color.theme_color));
				}else {
					nextButton.setClickable(false);
					nextButton.setTextColor(context.getResources().getColor(R.color.black));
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
	@Event({R.id.ib_back, R.id.action_more})
    private void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                this.finish();
                break;
            case R.id.action_more:
            	// The 11-character check is repeated because the action-bar item is not toggled by
            	// the watcher. A shorter or longer entry only shows a toast and stays on this
            	// screen.
            	String phone = phoneEdit.getText().toString().trim();
            	if (phone.length() != 11) {
            		ToastUtils.showShort("手机号码不正确");
            		return;
				}
            	Intent intent = new Intent(context,BindPhoneCodeActivity.class);
                // The key "phone" is the one the code-entry screen reads back from its intent.
                intent.putExtra("phone", phone);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
