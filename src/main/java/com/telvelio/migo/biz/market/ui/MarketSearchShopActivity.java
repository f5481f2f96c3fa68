/*
 * Searches the shops inside one market, whose id comes from the launching intent, and shows hot
 * words and search history as tag clouds until a search runs. A search starts from the keyboard, a
 * hot tag or a history tag; each of these sets page to 1 and stores keyword, then search asks the
 * server and, on a reply, swaps the tag panel for the result list. Pull-down repeats page 1 and
 * push-up appends the next page, because page moves forward after each result that is shown.
 * Keywords typed in or picked from the hot tags are sent to the history service unless the local
 * history already holds them, using the user id and token when logged in and the device id
 * otherwise. Emptying the text, or tapping the clear button, empties the results and brings the
 * tag panel back.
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

import com.telvelio.migo.R;
import com.telvelio.migo.adapter.MarketShopAdapter;
import com.telvelio.migo.bean.home.HotSearchJsonBean;
import com.telvelio.migo.bean.home.MainTabSearchHistoryJsonBean;
import com.telvelio.migo.bean.market.MarketSearchShopJsonBean;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.market.model.SearchHistoryApi;
import com.telvelio.migo.biz.market.model.SearchHistoryApiImpl;
import com.telvelio.migo.biz.shop.ui.ShopDetailsActivity;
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
 * 搜索市场内店铺
 */
@ContentView(R.layout.activity_market_search_shop)
public class MarketSearchShopActivity extends BaseActivity {

    @ViewInject(R.id.et_search_shop)
    private EditText searchEditText;
    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview_result)
    private RecyclerView resultRecyclerView;
    @ViewInject(R.id.ib_clear_content)
    private ImageButton clearButton;
    /**
     * Panel holding the hot words and history; it is visible only while the result list is hidden,
     * and the two are always switched together.
     */
    @ViewInject(R.id.scrollView)
    ScrollView scrollView;
    @ViewInject(R.id.tv_shop)
    TextView shopHintView;
    @ViewInject(R.id.fl_shop_hint)
    TagFlowLayout hotHintLayout;
    @ViewInject(R.id.rl_history)
    RelativeLayout historyLayout;
    @ViewInject(R.id.fl_history_hint)
    TagFlowLayout historyHintLayout;

    /**
     * One client for shop search, hot words and every history call; created in initView.
     */
    private SearchHistoryApi searchApi;
    /**
     * The last searched keyword; refresh and load-more reuse it rather than reading the text box
     * again.
     */
    private String keyword;
    private MarketShopAdapter resultAdapter;
    /**
     * Holds -1 when the intent carries no market id.
     */
    private int marketId;
    /**
     * Backing list of the history tag adapter; it is changed in place and each change is followed
     * by notifyDataChanged.
     */
    private List<String> historyList = new ArrayList<>();
    /**
     * Backing list of the hot tag adapter, filled in place by loadHotWords.
     */
    private List<String> hotList = new ArrayList<>();

    /**
     * Next page to request. For example, a new search asks for page 1 and a shown result moves
     * page to 2, so load-more asks for 2 and then moves it to 3.
     */
    private int page = 1;
    private int pageSize = 20;

    /**
     * The id is stored under "market_id", the key that initView reads back.
     */
    public static void start(Context context, int marketId) {
        Intent starter = new Intent(context, MarketSearchShopActivity.class);
        starter.putExtra("market_id", marketId);
        context.startActivity(starter);
    }

    @Override
    protected void initView() {
        // Falls back to -1 when the extra is missing; that value is then sent with every search.
        marketId = getIntent().getIntExtra("market_id", -1);
        searchApi = new SearchHistoryApiImpl();
        //  初始化 RecyclerView
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        resultAdapter = new MarketShopAdapter(context);
        resultRecyclerView.setAdapter(resultAdapter);

        // The tag adapters are attached before the async loads below, so a reply only has to fill
        // its list and call notifyDataChanged.
        setupTagViews();
        // Both loads are async and fill separate lists, so the order in which their replies arrive
        // does not matter.
        loadHotWords();
        loadSearchHistory();
        setupListeners();
    }

    private void setupTagViews() {
        hotHintLayout.setAdapter(new TagAdapter<String>(hotList) {
            @Override
            public View getView(FlowLayout parent, int position, String keyword) {
                TextView tag = (TextView) LayoutInflater.from(context).inflate(R.layout.item_market_search_shop_hot_hint, hotHintLayout, false);
                tag.setText(keyword);
                return tag;
            }
        });
        hotHintLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A hot tag puts its word in the box with the cursor at the end, then searches and
                // saves the word to history.
                page = 1;
                keyword = hotList.get(position);
                searchEditText.setText(keyword);
                searchEditText.setSelection(keyword.length());
                search(1, true);
                return true;
            }
        });
        historyHintLayout.setAdapter(new TagAdapter<String>(historyList) {
            @Override
            public View getView(FlowLayout parent, int position, String keyword) {
                TextView tag = (TextView) LayoutInflater.from(context).inflate(R.layout.item_market_search_shop_history_hint, historyHintLayout, false);
                tag.setText(keyword);
                return tag;
            }
        });
        historyHintLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                page = 1;
                keyword = historyList.get(position);
                searchEditText.setText(keyword);
                searchEditText.setSelection(keyword.length());
                // A history tag searches without saving, as its word already comes from the
                // history.
                search(1, false);
                return true;
            }
        });
    }

    private void setupListeners() {
        // 设置下拉刷新
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull indicator is stopped at once; search shows its own loading dialog
                // instead.
                refreshLayout.setRefreshing(false);
                page = 1;
                // Mode 1 with page reset to 1 replaces the results for the same keyword.
                search(1, false);
            }
        });
        // 设置上拉加载更多
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshLayout.setLoadMore(false);
                // Mode 2 appends; page is not reset, so the request uses the page that the last
                // shown result advanced to.
                search(2, false);
            }
        });
        // 监听列表点击
        resultAdapter.setItemClickListener(new MarketShopAdapter.MarketShopClickListener() {
            @Override
            public void onShopClick(int shopId) {
                ShopDetailsActivity.start(context, shopId);
            }
        });
        // 监听输入框改变
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including setText from the tags and the clear button; an
                // empty box clears the results and shows the tag panel again.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    // 清除列表数据
                    resultAdapter.clear();
                    refreshLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }
            }
        });
        // 监听搜索
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's send action, or an Enter key event.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The keyboard's send button may come without an event: it counts as the key up.
                    switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            String newKeyword = searchEditText.getText().toString().trim();
                            if (TextUtils.isEmpty(newKeyword)) {
                                ToastUtils.showShort("搜索内容不能为空");
                            } else {
                                page = 1;
                                keyword = newKeyword;
                                // 搜索
                                search(1, true);
                            }
                            break;
                        default:
                            break;
                    }
                    // Consuming both key down and key up keeps Enter from also reaching the field.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * loadMode 1 replaces the list and 2 appends to it; any other value leaves the list alone but
     * still advances page. saveHistory controls whether the keyword goes to history.
     */
    private void search(final int loadMode, final boolean saveHistory) {
        showLoading(getString(R.string.loading));
        searchApi.searchShopsOfMarket(context, page, pageSize, marketId, keyword, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                // Any reply, even one with an error code, switches from the tag panel to the
                // result view.
                refreshLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                final MarketSearchShopJsonBean searchShopsResultJson = GsonUtils.fromJson(response, MarketSearchShopJsonBean.class);
                if (searchShopsResultJson.getCode() == 0) {
                    List<MarketSearchShopJsonBean.DataBean.ListBean> shopsList = searchShopsResultJson.getData().getList();
                    // Shown unless it is an empty first page. An empty later page, for example
                    // page 3 with no rows, appends nothing but still moves page to 4.
                    if (!searchShopsResultJson.getData().isFirstPage() || shopsList.size() != 0) {
                        switch (loadMode) {
                            case 1:
                                resultAdapter.setItems(shopsList);
                                break;
                            case 2:
                                resultAdapter.appendItems(shopsList);
                                break;
                            default:
                                break;
                        }
                        // Advanced only after a shown result, so the next load-more asks for the
                        // following page.
                        page++;
                    } else {
                        // An empty first page clears the list and returns early, so the keyword is
                        // not saved to history.
                        ToastUtils.showShort("暂无搜索结果");
                        resultAdapter.clear();
                        return;
                    }
                } else {
                    // A non-zero code shows the server's message, and the code still goes on to
                    // saveHistory.
                    ToastUtils.showShort(searchShopsResultJson.getMsg());
                }
                // Uses the keyword field, which is the keyword this request was sent with unless a
                // new search has changed it since.
                saveHistory(keyword, saveHistory);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A network failure only shows a toast; the list and page stay as they were.
                showToast("加载失败");
            }
        });
    }

    /**
     * Does nothing when saving is off or the keyword is already listed (an exact match). The 2
     * passed here is the same value used by every history call in this class.
     */
    private void saveHistory(final String keyword, boolean saveHistory) {
        if (saveHistory && !historyList.contains(keyword)) {
            if (UserUtils.isLogin()) {
                searchApi.addLoginSearchHistory(context, 2, UserUtils.getUserId(), keyword, UserUtils.getToken(), new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // The local list and tags change only after the server replies with
                        // success; the reply body is not checked, and a failure is ignored.
                        historyList.add(keyword);
                        historyLayout.setVisibility(View.VISIBLE);
                        historyHintLayout.notifyDataChanged();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                });
            } else {
                searchApi.addNoLoginSearchHistory(context, 2, UserUtils.getDeviceId(), keyword, new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        historyList.add(keyword);
                        historyLayout.setVisibility(View.VISIBLE);
                        historyHintLayout.notifyDataChanged();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                });
            }
        }
    }

    /**
     * Fills the hot tags from the reply's hot_shop words; an empty list hides the hot-word
     * heading, and an error code only shows a toast.
     */
    private void loadHotWords() {
        searchApi.getHotSearchData(context, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                HotSearchJsonBean hotSearchJson = GsonUtils.fromJson(response, HotSearchJsonBean.class);
                if (hotSearchJson.getCode() == 0) {
                    List<String> hot = hotSearchJson.getData().getHot_shop();
                    if (hot.size() > 0) {
                        hotList.addAll(hot);
                        hotHintLayout.notifyDataChanged();
                    } else {
                        shopHintView.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showShort("获取搜索热词失败");
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    /**
     * Loads history by user id and token when logged in, otherwise by device id; an empty list
     * hides the history section, and an error code is ignored.
     */
    private void loadSearchHistory() {
        if (UserUtils.isLogin()) {
            searchApi.getLoginSearchHistory(context, 2, UserUtils.getUserId(), UserUtils.getToken(), new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    MainTabSearchHistoryJsonBean jsonData = GsonUtils.fromJson(response, MainTabSearchHistoryJsonBean.class);
                    if (jsonData.getCode() == 0) {
                        List<String> keywords = jsonData.getData();
                        if (keywords.size() > 0) {
                            historyList.addAll(keywords);
                            historyHintLayout.notifyDataChanged();
                        } else {
                            historyLayout.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {

                }
            });
        } else {
            searchApi.getNoLoginSearchHistory(context, 2, UserUtils.getDeviceId(), new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    MainTabSearchHistoryJsonBean jsonData = GsonUtils.fromJson(response, MainTabSearchHistoryJsonBean.class);
                    if (jsonData.getCode() == 0) {
                        List<String> keywords = jsonData.getData();
                        if (keywords.size() > 0) {
                            historyList.addAll(keywords);
                            historyHintLayout.notifyDataChanged();
                        } else {
                            historyLayout.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {

                }
            });
        }
    }

    /**
     * xUtils binds this method to the back, clear-text and clear-history buttons by view id.
     */
    @Event({R.id.ib_back, R.id.ib_clear_content, R.id.ib_clear_history})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                // 隐藏键盘
                KeyboardUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.ib_clear_history:
                // Asks the server to delete the history; the local list and section are cleared
                // only when the reply's code is 0, and a reply that is not valid JSON is just
                // printed.
                if (UserUtils.isLogin()) {
                    searchApi.deleteLoginSearchHistory(context, 2, UserUtils.getUserId(), UserUtils.getToken(), new HttpClient.HttpCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("code") == 0) {
                                    ToastUtils.showShort("清除成功");
                                    historyList.clear();
                                    historyHintLayout.notifyDataChanged();
                                    historyLayout.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {

                        }
                    });
                } else {
                    searchApi.deleteNoLoginSearchHistory(context, 2, UserUtils.getDeviceId(), new HttpClient.HttpCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("code") == 0) {
                                    ToastUtils.showShort("清除成功");
                                    historyList.clear();
                                    historyHintLayout.notifyDataChanged();
                                    historyLayout.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {

                        }
                    });
                }
                break;
            case R.id.ib_clear_content:
                // 清除输入搜索内容
                searchEditText.setText("");
                refreshLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                // 清除列表数据
                resultAdapter.clear();
                break;
            default:
                break;
        }
    }

    /**
     * All setup for this screen is done in initView, so this step and releaseResources have
     * nothing to do.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }
}
