package com.telvelio.migo.biz.mine.ui;

import android.view.View;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.util.AppUtil;

import org.b.h.a.a_2;
import org.b.h.a.b_2;
import org.b.h.a.c;

/**
 * 关于
 */
@a_2(a = R.layout.activity_about_migo)
public class AboutMigoActivity extends BaseActivity {

	@c(a = R.id.tv_version)
	private TextView versionText;
	@c(a = R.id.action_bar_title)
	private TextView titleText;
	@Override
	protected void initView() {
		titleText.setText("关于觅购");
		
		// The version shown is read at runtime from the installed package through AppUtil, so it
		// always matches the build and needs no hard-coded string.
		String version = AppUtil.getAppVersion(context);
		versionText.setText("觅购 "+version);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void releaseResources() {

	}
	@b_2(a = {R.id.ib_back})
	private void onBackClick(View v) {
		finish();
	}
}
