/*
 * Shows an about screen whose layout and two text views are injected through xUtils annotations;
 * it sets the title, shows the app version and closes on the back button.
 */
package com.telvelio.migo.biz.mine.ui;

import android.view.View;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.util.AppUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于
 */
@ContentView(R.layout.activity_about_migo)
public class AboutMigoActivity extends BaseActivity {

	@ViewInject(R.id.tv_version)
	private TextView versionText;
	@ViewInject(R.id.action_bar_title)
	private TextView titleText;
	@Override
	protected void initView() {
		titleText.setText("关于觅购");
		
		String version = AppUtil.getVersionName(context);
		// The version name follows the app label and a space, so a version name of 2.1 shows as
		// the label, a space, then 2.1.
		versionText.setText("觅购 "+version);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void releaseResources() {

	}
	@Event({R.id.ib_back})
	private void onBackClick(View v) {
		finish();
	}
}
