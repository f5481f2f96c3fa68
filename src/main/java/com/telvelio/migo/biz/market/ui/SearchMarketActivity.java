/*
 * Market search screen: it shows hot-search and history tags in a scroll view until a search
 * succeeds, then swaps to a paged result list. initView builds the result adapter and tag
 * adapters, fires one hot-search and one history request, and registers listeners. Tag taps, the
 * keyboard send action, pull-to-refresh and load-more all set the shared fields page and keyword
 * and then call search; its success callback replaces or appends results and advances page.
 * History reads, saves and deletes choose between a user id plus token or a device id by login
 * state, and emptying the search text swaps back to the tag area.
 */
package com.telvelio.migo.biz.market.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.adapter.MarketAdapter;
import com.telvelio.migo.bean.home.HotSearchJsonBean;
import com.telvelio.migo.bean.home.MainTabSearchHistoryJsonBean;
import com.telvelio.migo.bean.market.FindMarketJsonBean;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.market.model.MarketListApi;
import com.telvelio.migo.biz.market.model.MarketListApiImpl;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.flowlayout.FlowLayout;
import com.telvelio.migo.flowlayout.TagAdapter;
import com.telvelio.migo.flowlayout.TagFlowLayout;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.KeyboardUtils;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.util.UserUtils;
import com.telvelio.migo.widget.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索市场页面
 */
@ContentView(R.layout.activity_search_market)
public class SearchMarketActivity extends BaseActivity {

    // 搜索框
    @ViewInject(R.id.et_search) private EditText searchInput;
    // 清空搜索框按钮
    @ViewInject(R.id.ib_clear_content) private ImageButton clearContentButton;
    // 热搜区域
    @ViewInject(R.id.scrollView) ScrollView scrollView;
    /**
     * Hidden when the hot-search response carries an empty list, so the heading never sits above
     * zero tags.
     */
    @ViewInject(R.id.tv_market) TextView marketTitle;
    /**
     * Renders hotMarkets as tags; tapping one runs a fresh search that also saves history.
     */
    @ViewInject(R.id.fl_market_hint) TagFlowLayout marketHintLayout;
    // 历史区域
    @ViewInject(R.id.rl_history) RelativeLayout historyLayout;
    /**
     * Renders historyWords; its parent historyLayout is hidden when history loads empty or is
     * cleared, and shown again after a keyword is saved.
     */
    @ViewInject(R.id.fl_history_hint) TagFlowLayout historyHintLayout;
    // 搜索结果recyclerView
    @ViewInject(R.id.recyclerview_result) private RecyclerView resultRecyclerView;
    /**
     * Wraps the result list; it becomes visible once a search response arrives and is hidden again
     * whenever the input is emptied or cleared.
     */
    @ViewInject(R.id.refresh_widget) private SuperSwipeRefreshLayout refreshLayout;

    // api实现类
    private MarketListApi marketApi;
    /**
     * Receives results by setMarkets for loadType 1 (replace) or addMarkets for loadType 2
     * (append).
     */
    private MarketAdapter resultAdapter;
    // 热搜list
    private List<String> hotMarkets = new ArrayList<>();
    // 历史搜索list
    private List<String> historyWords = new ArrayList<>();
    // 搜索关键字
    private String keyword;
    /**
     * Next page to request: search sends it and increments it only on a code-0 response with
     * results. Example: fresh search sends 1 and leaves 2, load-more sends 2 and leaves 3. Every
     * fresh search resets it to 1 first; load-more does not.
     */
    private int page = 1;
    /**
     * Fixed number of markets requested per page.
     */
    private int pageSize = 20;

    /**
     * Launches the screen with no extras; all content comes from network requests made in
     * initView.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SearchMarketActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initView() {
        // Order matters: marketApi must exist before the load calls, the tag adapters must be
        // attached before responses call notifyDataChanged, and resultAdapter must exist before
        // setupListeners sets its click listener.
        marketApi = new MarketListApiImpl();
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        resultAdapter = new MarketAdapter(context);
        resultRecyclerView.setAdapter(resultAdapter);

        setupTagLayouts();
        loadHotSearch();
        loadHistory();
        setupListeners();
    }

    private void setupTagLayouts() {
        // 设置热搜适配
        TagAdapter hotSearchAdapter = new TagAdapter<String>(hotMarkets) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_market_search_shop_hot_hint, marketHintLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        marketHintLayout.setAdapter(hotSearchAdapter);
        marketHintLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                page = 1;
                keyword = hotMarkets.get(position);
                // setText fires the TextWatcher, which shows the clear button since the text is
                // non-empty.
                searchInput.setText(keyword);
                searchInput.setSelection(keyword.length());
                // A hot tag search passes true so the tapped word can be added to history.
                search(1, true);
                return true;
            }
        });

        // 设置历史记录适配
        TagAdapter historyAdapter = new TagAdapter<String>(historyWords) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_market_search_shop_history_hint, historyHintLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        historyHintLayout.setAdapter(historyAdapter);
        historyHintLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                page = 1;
                keyword = historyWords.get(position);
                searchInput.setText(keyword);
                searchInput.setSelection(keyword.length());
                // Passes false because the tapped word is already in history.
                search(1, false);
                return true;
            }
        });
    }

    private void setupListeners() {
        // 下拉刷新
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull indicator is stopped at once; progress is shown through showLoading
                // inside search instead.
                refreshLayout.setRefreshing(false);
                page = 1;
                // Reloads page 1 with the current keyword and replaces the list, without saving
                // history.
                search(1, false);
            }
        });

        // 上拉加载
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshLayout.setLoadMore(false);
                // Requests the current page value and appends its results to the list.
                search(2, false);
            }
        });

        // 市场点击事件
        resultAdapter.setClickListener(new MarketAdapter.MarketClickListener() {
            @Override
            public void onMarketClick(int marketId) {
                MarketDetailsActivity.start(context, marketId);
            }
        });

        // 搜索框文本监听
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an empty field resets the screen; typing alone never starts a search.
                if (editable.length() > 0) {
                    clearContentButton.setVisibility(View.VISIBLE);
                } else {
                    clearContentButton.setVisibility(View.GONE);
                    // 输入框为空，清空数据列表,隐藏下拉刷新控件,显示热搜、历史view
                    resultAdapter.clear();
                    refreshLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }
            }
        });

        // 搜索框键盘监听
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;
                // Consumes the IME send action or any Enter key event; only the up action, or a
                // null event, runs the search, so a hardware Enter's down and up pair searches
                // once.
                if ((actionId == EditorInfo.IME_ACTION_SEND) ||
                        event != null &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    handle = true;
                    // 软键盘按钮触发时event可能为null，按抬起处理
                    switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            break;
                        case KeyEvent.ACTION_UP:
                            String input = searchInput.getText().toString().trim();
                            // 检测搜索内容是否为空
                            if (TextUtils.isEmpty(input)) {
                                ToastUtils.showShort("搜索内容不能为空");
                                // Returns true, so the blank submission is still consumed after
                                // the toast.
                                return handle;
                            }
                            page = 1;
                            keyword = input;
                            // Keyboard searches save the typed keyword to history.
                            search(1, true);
                            break;
                    }
                }
                return handle;
            }
        });
    }

    /**
     * xUtils binds this method to clicks on the back, clear-content and clear-history buttons.
     */
    @Event({R.id.ib_back, R.id.ib_clear_content, R.id.ib_clear_history})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                KeyboardUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.ib_clear_content:
                // Emptying the text also triggers the TextWatcher, which hides the clear button.
                searchInput.setText("");
                refreshLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                resultAdapter.clear();
                break;
            case R.id.ib_clear_history:
                // Local history is cleared only when the server answers with code 0; failures and
                // unparsable replies leave the tags unchanged.
                if (UserUtils.isLogin()) {
                    marketApi.deleteLoginSearchHistory(context,
                            1,
                            UserUtils.getUserId(),
                            UserUtils.getToken(),
                            new HttpClient.HttpCallback() {
                        @Override
                        public void onSuccess(String msg) {
                            try {
                                JSONObject object = new JSONObject(msg);
                                // getInt throws JSONException if code is missing or not numeric;
                                // the catch below only prints it.
                                if (object.getInt("code") == 0) {
                                    ToastUtils.showShort("清除成功");
                                    historyWords.clear();
                                    historyHintLayout.notifyDataChanged();
                                    historyLayout.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                } else {
                    marketApi.deleteNoLoginSearchHistory(context,
                            1,
                            UserUtils.getDeviceId(),
                            new HttpClient.HttpCallback() {
                        @Override
                        public void onSuccess(String msg) {
                            try {
                                JSONObject object = new JSONObject(msg);
                                if (object.getInt("code") == 0) {
                                    ToastUtils.showShort("清除成功");
                                    historyWords.clear();
                                    historyHintLayout.notifyDataChanged();
                                    historyLayout.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                }
                break;
        }
    }

    /**
     * Left empty; setup happens in initView.
     */
    @Override
    protected void initData() {
    }

    /**
     * 加载热搜
     */
    private void loadHotSearch() {
        // On code 0 a non-empty hot list is appended and shown, an empty one hides the title; any
        // other code shows a toast. Network failure is ignored. It is called once from initView.
        marketApi.getHotSearchData(context, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                HotSearchJsonBean hotSearchJsonBean = GsonUtils.fromJson(msg, HotSearchJsonBean.class);
                if (hotSearchJsonBean.getCode() == 0) {
                    List<String> hotMarket = hotSearchJsonBean.getData().getHot_market();
                    if (hotMarket.size() > 0) {
                        hotMarkets.addAll(hotMarket);
                        marketHintLayout.notifyDataChanged();
                    } else {
                        marketTitle.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showShort("获取搜索热词失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * 加载历史搜索
     */
    private void loadHistory() {
        // History is fetched once at start-up with the same login or device-id branching used by
        // saves and deletes.
        if (UserUtils.isLogin()) {
            marketApi.getLoginSearchHistory(context,
                    1,
                    UserUtils.getUserId(),
                    UserUtils.getToken(),
                    new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String msg) {
                    MainTabSearchHistoryJsonBean mainTabSearchHistoryJsonBean = GsonUtils.fromJson(msg, MainTabSearchHistoryJsonBean.class);
                    if (mainTabSearchHistoryJsonBean.getCode() == 0) {
                        List<String> data = mainTabSearchHistoryJsonBean.getData();
                        if (data.size() > 0) {
                            // Appended in place so the history adapter, which holds this list,
                            // sees the words.
                            historyWords.addAll(data);
                            historyHintLayout.notifyDataChanged();
                        } else {
                            historyLayout.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        } else {
            marketApi.getNoLoginSearchHistory(context,
                    1,
                    UserUtils.getDeviceId(),
                    new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String msg) {
                    MainTabSearchHistoryJsonBean mainTabSearchHistoryJsonBean = GsonUtils.fromJson(msg, MainTabSearchHistoryJsonBean.class);
                    if (mainTabSearchHistoryJsonBean.getCode() == 0) {
                        List<String> data = mainTabSearchHistoryJsonBean.getData();
                        if (data.size() > 0) {
                            historyWords.addAll(data);
                            historyHintLayout.notifyDataChanged();
                        } else {
                            historyLayout.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        }

    }

    /**
     * loadType 1 replaces the list and 2 appends; page, keyword and the application's stored
     * longitude and latitude are read at call time.
     */
    private void search(final int loadType, final boolean saveSearchHistory) {
        showLoading(getString(R.string.loading));
        marketApi.getMarkets(context,
                page,
                pageSize,
                MiGoApplication.longitude,
                MiGoApplication.latitude,
                keyword,
                new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                hideLoading();
                // The result area replaces the tag area on every successful response, even one
                // with a non-zero code.
                refreshLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                FindMarketJsonBean findMarketJsonBean = GsonUtils.fromJson(msg, FindMarketJsonBean.class);
                if (findMarketJsonBean.getCode() == 0) {
                    List<FindMarketJsonBean.DataBean.ListBean> markets = findMarketJsonBean.getData().getList();
                    // An empty first page clears the list and returns before page++ and before
                    // history is saved, so a search with no results is not recorded.
                    if (findMarketJsonBean.getData().isFirstPage() && markets.size() == 0) {
                        ToastUtils.showShort("暂无搜索结果");
                        resultAdapter.clear();
                        return;
                    }
                    switch (loadType) {
                        case 1:
                            resultAdapter.setMarkets(markets);
                            break;
                        case 2:
                            resultAdapter.addMarkets(markets);
                            break;
                    }
                    // Advanced only after results are shown, so the next load-more asks for the
                    // following page.
                    page++;
                } else {
                    ToastUtils.showShort(findMarketJsonBean.getMsg());
                }
                // Also reached when the code is non-zero; the flag and the duplicate check decide
                // whether anything is sent.
                saveSearchHistory(keyword, saveSearchHistory);
            }

            @Override
            public void onFailure(Throwable t) {
                // Shows a toast; page and the list stay as they were.
                showToast("加载失败");
            }
        });
    }

    /**
     * 保存搜索的关键字
     */
    private void saveSearchHistory(final String word, boolean saveSearchHistory) {
        // Skipped when the caller passes false or the exact string is already in the local list,
        // so repeated searches of one word post it once.
        if (!saveSearchHistory) {
            return;
        }
        if (historyWords.contains(word)) {
            return;
        }
        if (UserUtils.isLogin()) {
            marketApi.addLoginSearchHistory(context,
                    1,
                    UserUtils.getUserId(),
                    word,
                    UserUtils.getToken(),
                    new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String msg) {
                    // Added locally whenever the request succeeds, without reading the response
                    // body, and the history area is revealed in case it was hidden as empty.
                    historyWords.add(word);
                    historyLayout.setVisibility(View.VISIBLE);
                    historyHintLayout.notifyDataChanged();
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        } else {
            marketApi.addNoLoginSearchHistory(context,
                    1,
                    UserUtils.getDeviceId(),
                    word,
                    new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String msg) {
                    historyWords.add(word);
                    historyLayout.setVisibility(View.VISIBLE);
                    historyHintLayout.notifyDataChanged();
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        }
    }

    /**
     * Left empty; the screen holds nothing that needs releasing here.
     */
    @Override
    protected void releaseResources() {

    }
}
