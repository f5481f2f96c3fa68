/*
 * Base screen giving every subclass the same startup order. onCreate stores the activity as
 * context, lets xUtils inject the layout and annotated views, then calls initData before initView.
 * BaseView messages go to LoadingUtils and ToastUtils, and any loading indicator is closed before
 * a toast. On destroy, loading is dismissed before the subclass's releaseResources hook runs.
 */
package com.telvelio.migo.biz.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telvelio.migo.util.LoadingUtils;
import com.telvelio.migo.util.ToastUtils;

import org.xutils.x;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    protected final int typeOne = 1;
    protected final int typeTwo = 2;
    protected String simpleName;
    protected Context context;

    /**
     * Taken from the runtime class, so each subclass sees its own simple name, not this base name.
     */
    public BaseActivity() {
        this.simpleName = this.getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Injection has to come before both hooks, because subclasses read injected view fields
        // inside initData and initView.
        injectViews();
        this.initData();
        this.initView();
    }

    // 注入对象
    private void injectViews() {
        x.view().inject(this);
    }

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        releaseResources();
    }

    /**
     * 释放资源
     */
    protected abstract void releaseResources();

    @Override
    public void showLoading(String msg) {
        LoadingUtils.show(context, msg);
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismiss();
    }

    private void dismissLoading() {
        LoadingUtils.dismiss();
    }

    @Override
    public void showToast(String message) {
        LoadingUtils.dismiss();
        ToastUtils.showShort(message);
    }

    @Override
    public void showError(String message) {
        LoadingUtils.dismiss();
        ToastUtils.showShort(message);
    }
}
