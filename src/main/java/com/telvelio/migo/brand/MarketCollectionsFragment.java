/*
 * Fills the collection tab for markets: it makes the market adapter, parses market pages into
 * showPage or showFailure, and maps the base class's row operations onto the adapter's market
 * methods.
 */
package com.telvelio.migo.brand;

import com.telvelio.migo.adapter.MarketCollectionAdapter;
import com.telvelio.migo.bean.mine.MyMarketCollectionsJsonBean;
import com.telvelio.migo.bean.mine.MyMarketCollectionsJsonBean.DataBean.ListBean;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.event.CodeHolder;
import com.telvelio.migo.util.GsonUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 我的收藏：商场
 */
public class MarketCollectionsFragment extends CollectionListFragment<ListBean, MarketCollectionAdapter> {

    /**
     * Type sent with each request, so only market collections come back.
     */
    private static final int TYPE_MARKET = 0;
    /**
     * Request code for this tab's re-login screen.
     */
    private static final int REQUEST_RELOGIN = 110;

    public MarketCollectionsFragment() {
        super(TYPE_MARKET, REQUEST_RELOGIN, "还没有收藏的商场");
    }

    @Override
    protected MarketCollectionAdapter createAdapter() {
        MarketCollectionAdapter marketAdapter = new MarketCollectionAdapter(context);
        marketAdapter.setOnMarketClickListener(new MarketCollectionAdapter.OnMarketClickListener() {
            @Override
            public void onMarketClick(int position, int id) {
                // the details screen posts a CodeHolder with this position if it is uncollected there
                MarketDetailsActivity.startWithCollectPosition(context, position, id);
            }
        });
        marketAdapter.setOnMarketDeleteListener(new MarketCollectionAdapter.OnMarketDeleteListener() {
            @Override
            public void onMarketDelete(int position, int type, int cateId, int itemId) {
                // The long-press delete goes to the base class with the row type and item id.
                delete(position, type, itemId);
            }
        });
        return marketAdapter;
    }

    /**
     * Runs on the main thread since it changes the list; the event value is the row position to
     * drop, and the empty tip follows through removeRow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarketUncollected(CodeHolder event) {
        removeRow(event.value);
    }

    @Override
    protected void onPage(String result, int mode) {
        MyMarketCollectionsJsonBean bean = GsonUtils.fromJson(result, MyMarketCollectionsJsonBean.class);
        if (bean.getCode() == 0) {
            // The first-page flag comes from the server, and showPage uses it to tell an empty
            // list from an exhausted one.
            showPage(bean.getData().isFirstPage(), bean.getData().getList(), mode);
        } else {
            showFailure(bean.getCode(), bean.getMsg());
        }
    }

    @Override
    protected void setRows(List<ListBean> rows) {
        adapter.setMarkets(rows);
    }

    @Override
    protected void addRows(List<ListBean> rows) {
        adapter.addMarkets(rows);
    }

    @Override
    protected void removeItem(int position) {
        adapter.removeMarket(position);
    }
}
