/*
 * Fragment counterpart of the base activity. onCreateView keeps the inflater, takes the host
 * activity as context and has xUtils build the root view. onViewCreated then injects annotated
 * views and runs initData before initView. releaseResources is tied to onDestroyView, so it runs
 * once per view, and again if the view is recreated while the fragment lives. BaseView messages go
 * to LoadingUtils and ToastUtils, with loading dismissed before each toast.
 */
package com.telvelio.migo.biz.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvelio.migo.util.LoadingUtils;
import com.telvelio.migo.util.ToastUtils;

import org.xutils.x;

public abstract class BaseFragment extends Fragment implements BaseView {

    protected final int typeOne = 1;
    protected final int typeTwo = 2;
    protected String simpleName;
    protected LayoutInflater inflater;
    protected Context context;

    public BaseFragment() {
        this.simpleName = this.getClass().getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The host activity is read here because the fragment is attached by the time its view is
        // created. This field is never cleared afterwards.
        this.context = getActivity();
        // The returned view is inflated by x.view() for this fragment; injection into it happens later,
        // in onViewCreated.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectViews(view);
        initData();
        initView();
    }

    // 注入对象
    private void injectViews(View view) {
        x.view().inject(view);
    }

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseResources();
    }

    /**
     * 释放资源
     */
    protected abstract void releaseResources();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * onMessage and onReload do nothing by default; subclasses override them to react.
     */
    public void onMessage(String message) {

    }

    public void onReload() {

    }

    @Override
    public void showLoading(String msg) {
        LoadingUtils.show(context, msg);
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismiss();
    }

    @Override
    public void showToast(String message) {
        // The loading indicator is closed first, so it is not left showing behind the toast.
        LoadingUtils.dismiss();
        ToastUtils.showShort(message);
    }

    @Override
    public void showError(String message) {
        LoadingUtils.dismiss();
        ToastUtils.showShort(message);
    }
}
