/*
 * Declares the presenter contract for loading one page of recommended markets near a given
 * longitude and latitude.
 */
package com.telvelio.migo.biz.home.presenter;

import android.content.Context;

import com.telvelio.migo.biz.base.Presenter;
import com.telvelio.migo.biz.home.ui.view.RecommendMarketView;

public interface RecommendMarketPresenter extends Presenter<RecommendMarketView> {

    void loadRecommendMarkets(Context context, int pageNum, int pageSize, double longitude, double latitude);
}
