/*
 * Declares the presenter contract for loading one page of market events near a given longitude and
 * latitude.
 */
package com.telvelio.migo.biz.home.presenter;

import android.content.Context;

import com.telvelio.migo.biz.base.Presenter;
import com.telvelio.migo.biz.home.ui.view.MarketEventView;

public interface MarketEventPresenter extends Presenter<MarketEventView> {

    void loadEventMarkets(Context context, int page, int pageSize, double longitude, double latitude);
}
