/*
 * Builds the home tab: a single RecyclerView whose rows are ValueHolder entries, each pairing a
 * row model with one of MainTabAdapter's view types. On start it fetches the home JSON for the
 * stored longitude and latitude when a network is available, and otherwise falls back to the last
 * cached copy. A successful fetch is written to the cache before the rows are rebuilt. bindData
 * turns the parsed bean into rows in a fixed order, and bindListeners routes every row tap to the
 * matching activity. Pull-to-refresh fetches again; push-up only reports that nothing more exists.
 */
package com.telvelio.migo.brand;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.adapter.MainTabAdapter;
import com.telvelio.migo.bean.home.MainTabJsonBean;
import com.telvelio.migo.biz.base.BaseFragment;
import com.telvelio.migo.biz.home.remote.HomeApi;
import com.telvelio.migo.biz.home.remote.HomeApiImpl;
import com.telvelio.migo.biz.home.ui.BusinessAreaMarketsActivity;
import com.telvelio.migo.biz.home.ui.FindMarketActivity;
import com.telvelio.migo.biz.home.ui.MainTabSearchActivity;
import com.telvelio.migo.biz.home.ui.MarketEventListActivity;
import com.telvelio.migo.biz.home.ui.MoreBusinessAreaActivity;
import com.telvelio.migo.biz.home.ui.RecommendMarketListActivity;
import com.telvelio.migo.biz.home.ui.WebActivity;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.biz.shop.ui.FindShopActivity;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.holder.BannerHolder;
import com.telvelio.migo.holder.CardHolder;
import com.telvelio.migo.holder.DiscountListHolder;
import com.telvelio.migo.holder.EmptyHolder;
import com.telvelio.migo.holder.IndexHolder;
import com.telvelio.migo.holder.NearMarketItem;
import com.telvelio.migo.holder.RecommendItem;
import com.telvelio.migo.holder.ShoppingAreaItem;
import com.telvelio.migo.holder.ThemeItem;
import com.telvelio.migo.holder.TitleItem;
import com.telvelio.migo.holder.UrlHolder;
import com.telvelio.migo.holder.ValueHolder;
import com.telvelio.migo.util.AppUtil;
import com.telvelio.migo.util.CacheCallback;
import com.telvelio.migo.util.CacheUtil;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.NetworkUtils;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.widget.SuperSwipeRefreshLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(value = R.layout.fragment_tab_main)
public class HomeFragment extends BaseFragment {

    @ViewInject(value = R.id.tv_city)
    private TextView cityText;
    @ViewInject(value = R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout;
    @ViewInject(value = R.id.recyclerview)
    private RecyclerView recyclerView;

    private MainTabAdapter adapter;
    /**
     * Cache key for the raw home JSON, built in initView. Both loadData and loadCache use it, so
     * it must be set before either of them runs.
     */
    private String cacheKey;
    private HomeApi homeApi;

    @Override
    protected void initView() {
        homeApi = new HomeApiImpl();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MainTabAdapter(context);
        recyclerView.setAdapter(adapter);

        // The suffix from AppUtil is appended to the fixed prefix, so each suffix value keeps its
        // own cached copy.
        cacheKey = "handpick" + AppUtil.getCacheKeySuffix(context);//缓存键值
        // An offline start skips the request entirely: a toast is shown and the cached JSON, if
        // any, is bound.
        if (NetworkUtils.isNetworkAvailable()) {
            loadData();
        } else {
            ToastUtils.showShort(getString(R.string.net_error));
            loadCache();
        }
        bindListeners();

        // The city name is read from the application-wide field only when the view is created;
        // reloading data does not update it.
        cityText.setText(MiGoApplication.city);
    }

    /**
     * 加载缓存数据
     */
    private void loadCache() {
        // Reads the cached string and parses it the same way as a live response. A cache miss or
        // error is ignored, and the list stays as it was.
        CacheUtil.get(cacheKey, String.class, new CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MainTabJsonBean bean = GsonUtils.fromJson(result, MainTabJsonBean.class);
                bindData(bean);
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }


    @Override
    protected void initData() {
    }

    @Event(value = {R.id.rl_search, R.id.ll_scan})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_search:
                MainTabSearchActivity.start(context);
                break;
            case R.id.ll_scan:
                break;
        }
    }

    public void loadData() {
        showLoading(getString(R.string.loading));
        // The coordinates are sent as strings by concatenating them with an empty string.
        homeApi.getHome(context, "" + MiGoApplication.longitude, "" + MiGoApplication.latitude, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Loading is hidden on any server response, whatever its code. A non-zero code
                // only shows the server message and keeps the current rows.
                hideLoading();
                MainTabJsonBean bean = GsonUtils.fromJson(result, MainTabJsonBean.class);
                if (bean.getCode() == 0) {
                    // Only a response with code 0 is cached. The unparsed result string is stored
                    // so loadCache can parse it again later, and the outcome of the cache write is
                    // ignored.
                    CacheUtil.put(cacheKey, result, new CacheCallback() {
                        @Override
                        public void onSuccess(Object result) {
                        }

                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                    bindData(bean);
                } else {
                    ToastUtils.showShort(bean.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable ex) {
                // On a network failure the user is told, and the cached copy, if any, is bound
                // instead, so the screen shows stale data rather than staying empty.
                showToast("首页数据获取失败");
                loadCache();
            }
        });
    }


    /**
     * 绑定数据
     */
    private void bindData(MainTabJsonBean bean) {
        // Rows are added in display order, and sections with null or empty data are left out
        // entirely, titles included. Example: a bean with two recommendations and nothing else
        // gives the find-market row, a spacer, a spacer, the recommend title, two recommend rows
        // and the footer, seven rows in all.
        List<ValueHolder> list = new ArrayList<>();

        //首页营销banners
        List<MainTabJsonBean.DataBean.BannerListBean> banners = bean.getData().getBanner_list();
        if (banners != null && banners.size() > 0) {
            BannerHolder bannerHolder = new BannerHolder(banners);
            list.add(new ValueHolder(bannerHolder, MainTabAdapter.TYPE_BANNER));
        }

        //发现商场
        list.add(new ValueHolder(new IndexHolder(R.drawable.ic_find_market), MainTabAdapter.TYPE_FIND_MARKET));

        //主题分区
        List<MainTabJsonBean.DataBean.ThemeListBean> themes = bean.getData().getTheme_list();
        if (themes != null && themes.size() > 0) {
            ThemeItem themeHolder = new ThemeItem(themes);
            list.add(new ValueHolder(themeHolder, MainTabAdapter.TYPE_SHOP_THEME));
        }

        //空白占位区
        list.add(new ValueHolder(new EmptyHolder(), MainTabAdapter.TYPE_SPLITER));

        //附近商场
        MainTabJsonBean.DataBean.NearMarketBean nearMarket = bean.getData().getNear_market();
        if (nearMarket != null) {
            list.add(new ValueHolder(new NearMarketItem(nearMarket), MainTabAdapter.TYPE_NEAR_MARKET));
        }

        //空白占位区
        list.add(new ValueHolder(new EmptyHolder(), MainTabAdapter.TYPE_SPLITER));

        //商场活动列表
        List discounts = bean.getData().getDiscount_list();
        if (discounts != null && discounts.size() > 0) {
            // The title strings here double as keys: the title listener in bindListeners matches
            // on them to pick a list activity.
            list.add(new ValueHolder(new TitleItem(R.drawable.ic_title_activity, "商场活动", "查看更多"), MainTabAdapter.TYPE_TITLE));
            list.add(new ValueHolder(new DiscountListHolder(discounts), MainTabAdapter.TYPE_DISCOUNT));
        }

        //值得逛
        List<MainTabJsonBean.DataBean.RecommendListBean> recommends = bean.getData().getRecommend_list();
        if (recommends != null && recommends.size() > 0) {
            list.add(new ValueHolder(new TitleItem(R.drawable.ic_title_recommend, "值得逛", "查看更多"), MainTabAdapter.TYPE_TITLE));
            // Each recommendation becomes its own row, whereas discounts and shopping areas each
            // go into one row that holds the whole list.
            for (int i = 0; i < recommends.size(); i++) {
                MainTabJsonBean.DataBean.RecommendListBean recommend = recommends.get(i);
                list.add(new ValueHolder(new RecommendItem(recommend), MainTabAdapter.TYPE_RECOMMEND));
            }
        }

        //商圈区
        List shoppingAreas = bean.getData().getShopping_area_list();
        if (shoppingAreas != null && shoppingAreas.size() > 0) {
            list.add(new ValueHolder(new TitleItem(R.drawable.ic_title_area, "必逛商圈", "查看更多"), MainTabAdapter.TYPE_TITLE));
            list.add(new ValueHolder(new ShoppingAreaItem(shoppingAreas), MainTabAdapter.TYPE_SHOPPING_AREA));
        }

        //带你逛
        List<MainTabJsonBean.DataBean.CardListBean> cards = bean.getData().getCard_list();
        if (cards != null && cards.size() > 0) {
            // This title gets an empty second text and has no case in the title listener, so
            // tapping its more link does nothing.
            list.add(new ValueHolder(new TitleItem(R.drawable.ic_title_card, "带你逛", ""), MainTabAdapter.TYPE_TITLE));
            for (MainTabJsonBean.DataBean.CardListBean card : cards) {
                list.add(new ValueHolder(new CardHolder(card), MainTabAdapter.TYPE_CARD));
            }
        }

        //底部提示
        list.add(new ValueHolder(new UrlHolder("到底了哦~"), MainTabAdapter.TYPE_BOTTOM));
        // Replaces all adapter rows at once; this runs for both live and cached data.
        adapter.setItems(list);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The widget's spinner is stopped immediately; loadData shows its own loading
                // view.
                refreshLayout.setRefreshing(false);
                loadData();
            }
        });
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // This tab has no paging, so push-up just closes the footer and reports that there
                // is no more data.
                refreshLayout.setLoadMore(false);
                ToastUtils.showShort("没有更多数据了");
            }
        });

        adapter.setFindMarketListener(new MainTabAdapter.FindMarketClickListener() {
            @Override
            public void onFindMarketClick() {
                FindMarketActivity.start(context);
            }
        });
        adapter.setThemeListener(new MainTabAdapter.ThemeClickListener() {
            @Override
            public void onThemeClick(int themeId) {
                FindShopActivity.start(context, themeId);
            }
        });
        adapter.setDiscountListener(new MainTabAdapter.DiscountClickListener() {
            @Override
            public void onDiscountClick(int discountId, String title, String match) {
                // Discounts and cards both open WebActivity; the last argument is false here and
                // true for cards.
                WebActivity.start(context, discountId, title, match, false);
            }
        });
        adapter.setMarketListener(new MainTabAdapter.MarketClickListener() {
            @Override
            public void onMarketClick(int marketId) {
                MarketDetailsActivity.start(context, marketId);
            }
        });
        adapter.setShoppingAreaListener(new MainTabAdapter.ShoppingAreaClickListener() {
            @Override
            public void onShoppingAreaClick(String title, int businessAreaId) {
                BusinessAreaMarketsActivity.start(context, title, businessAreaId);
            }
        });
        adapter.setCardListener(new MainTabAdapter.CardClickListener() {
            @Override
            public void onCardClick(int cardId, String title, String match) {
                WebActivity.start(context, cardId, title, match, true);
            }
        });
        adapter.setTitleListener(new MainTabAdapter.TitleMoreClickListener() {
            @Override
            public void onTitleMoreClick(String title) {
                // Dispatches on the title text passed to TitleItem in bindData. Any other title
                // falls through with no action.
                switch (title) {
                    case "商场活动":
                        MarketEventListActivity.start(context);
                        break;

                    case "必逛商圈":
                        MoreBusinessAreaActivity.start(context);
                        break;

                    case "值得逛":
                        RecommendMarketListActivity.start(context);
                        break;
                }
            }
        });
    }

    @Override
    protected void releaseResources() {

    }

}
