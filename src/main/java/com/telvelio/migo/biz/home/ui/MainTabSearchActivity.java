/*
 * Runs the home search screen. Before a search it shows hot market keywords, hot shop keywords and
 * the search history as tag clouds; after a search it hides the scroll view and shows a result
 * list in its place. The three tag lists belong to the activity and are handed to their
 * TagAdapters, so network callbacks add to them or clear them and then call notifyDataChanged on
 * the matching layout. Every search, whether typed or tapped on a tag, goes through search, which
 * fills the result list with at most three markets and three shops and then calls saveHistory.
 * History lives on the server, keyed by user id and token when the user is logged in, or by device
 * id otherwise.
 */
package com.telvelio.migo.biz.home.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.telvelio.migo.adapter.SearchResultAdapter;
import com.telvelio.migo.bean.home.HotSearchJsonBean;
import com.telvelio.migo.bean.home.MainTabSearchHistoryJsonBean;
import com.telvelio.migo.bean.home.MainTabSearchResultJsonBean;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.home.remote.SearchApi;
import com.telvelio.migo.biz.home.remote.SearchApiImpl;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.flowlayout.FlowLayout;
import com.telvelio.migo.flowlayout.TagAdapter;
import com.telvelio.migo.flowlayout.TagFlowLayout;
import com.telvelio.migo.holder.CodeHolder;
import com.telvelio.migo.holder.MarketInfo;
import com.telvelio.migo.holder.ShopInfo2;
import com.telvelio.migo.holder.ValueHolder;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.KeyboardUtils;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App主页中搜索Activity
 */
@ContentView(R.layout.activity_main_tab_search)
public class MainTabSearchActivity extends BaseActivity {

    @ViewInject(R.id.scrollView)
    ScrollView scrollView;
    @ViewInject(R.id.tv_market)
    TextView marketTitle;
    @ViewInject(R.id.fl_market_hint)
    TagFlowLayout marketHintLayout;
    @ViewInject(R.id.tv_shop)
    TextView shopTitle;
    @ViewInject(R.id.fl_shop_hint)
    TagFlowLayout shopHintLayout;
    @ViewInject(R.id.rl_history)
    RelativeLayout historyLayout;
    @ViewInject(R.id.fl_history_hint)
    TagFlowLayout historyHintLayout;
    @ViewInject(R.id.recyclerview_result)
    private RecyclerView resultList;
    @ViewInject(R.id.et_search_shop)
    private EditText searchInput;
    @ViewInject(R.id.ib_clear_content)
    private ImageButton clearButton;

    /**
     * The term of the most recent search. The "see more" rows pass it on to the full market or
     * shop result screens, so it must be set before those rows can be tapped.
     */
    private String keyword;
    private SearchResultAdapter resultAdapter;

    private SearchApi searchModel;

    /**
     * Backs the history tag cloud and is also the local duplicate check in saveHistory. Callbacks
     * change it in place and then notify historyHintLayout.
     */
    private List<String> historyItems = new ArrayList<>();
    /**
     * Filled by loadHotKeywords; the position of a tapped hot market tag indexes into this list.
     */
    private List<String> hotMarketItems = new ArrayList<>();
    /**
     * Filled by loadHotKeywords; the position of a tapped hot shop tag indexes into this list.
     */
    private List<String> hotShopItems = new ArrayList<>();

    /**
     * Starts the screen with no extras; all of its content comes from the network.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainTabSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        searchModel = new SearchApiImpl();

        // 搜索结果
        resultList.setLayoutManager(new LinearLayoutManager(context));
        // Results of every search share this one adapter, and search clears it before adding new
        // rows.
        resultAdapter = new SearchResultAdapter(context);
        resultList.setAdapter(resultAdapter);

        // The adapters are attached to the still-empty lists first, so the network callbacks later
        // only need to fill the lists and notify.
        initHintTags();
        // Both requests are started here without waiting for each other; each callback changes
        // only its own lists and sections.
        loadHotKeywords();
        loadSearchHistory();
        bindSearchListeners();
    }

    /**
     * Each cloud inflates one TextView per string. The hot tags share one item layout and the
     * history tags use another.
     */
    private void initHintTags() {
        // 热搜索商场
        marketHintLayout.setAdapter(new TagAdapter<String>(hotMarketItems) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(MainTabSearchActivity.this)
                        .inflate(R.layout.item_market_search_shop_hot_hint, marketHintLayout, false);
                tv.setText(s);
                return tv;
            }
        });
        // 热搜索商场点击
        marketHintLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tapped hot market tag is searched and may be saved to history, the same as
                // typed input.
                search(hotMarketItems.get(position), true);
                return true;
            }
        });

        // 热搜索店铺
        shopHintLayout.setAdapter(new TagAdapter<String>(hotShopItems) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(MainTabSearchActivity.this)
                        .inflate(R.layout.item_market_search_shop_hot_hint, shopHintLayout, false);
                tv.setText(s);
                return tv;
            }
        });
        // 热搜索店铺点击
        shopHintLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tapped hot shop tag is searched and may be saved to history.
                search(hotShopItems.get(position), true);
                return true;
            }
        });

        // 初始化历史搜索
        historyHintLayout.setAdapter(new TagAdapter<String>(historyItems) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(MainTabSearchActivity.this)
                        .inflate(R.layout.item_market_search_shop_history_hint, historyHintLayout, false);
                tv.setText(s);
                return tv;
            }
        });
        // 历史搜索点击
        historyHintLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // History tags are searched with save set to false, because the term is already in
                // history.
                search(historyItems.get(position), false);
                return true;
            }
        });
    }

    private void loadHotKeywords() {
        searchModel.getHotSearchKeywords(context, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                HotSearchJsonBean jsonBean = GsonUtils.fromJson(result, HotSearchJsonBean.class);
                if (jsonBean.getCode() == 0) {
                    // 热搜索商场
                    List<String> hot_market = jsonBean.getData().getHot_market();
                    // An empty hot market list hides its title, so no heading appears without
                    // tags; shops are handled the same way below.
                    if (hot_market.size() > 0) {
                        // Items are appended to the shared list instead of replacing it; this
                        // request runs only from initView.
                        hotMarketItems.addAll(hot_market);
                        marketHintLayout.notifyDataChanged();
                    } else {
                        marketTitle.setVisibility(View.GONE);
                    }
                    // 热搜索商铺
                    List<String> hot_shop = jsonBean.getData().getHot_shop();
                    if (hot_shop.size() > 0) {
                        hotShopItems.addAll(hot_shop);
                        shopHintLayout.notifyDataChanged();
                    } else {
                        shopTitle.setVisibility(View.GONE);
                    }
                } else {
                    // A non-zero code only shows a toast; both hot sections keep their titles and
                    // stay empty.
                    ToastUtils.showShort("获取搜索热词失败");
                }
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    /**
     * 加载历史记录搜索
     */
    private void loadSearchHistory() {
        // Logged-in users' history is fetched with user id and token, and guests' history with the
        // device id. Both replies are handled identically.
        if (UserUtils.isLoggedIn()) {
            /**************************登录状态下请求搜索历史**************************/
            searchModel.getLoginHistory(context, 0, UserUtils.getUserId(), UserUtils.getToken(),
                    new HttpClient.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            MainTabSearchHistoryJsonBean jsonBean = GsonUtils.fromJson(result, MainTabSearchHistoryJsonBean.class);
                            if (jsonBean.getCode() == 0) {
                                List<String> items = jsonBean.getData();
                                // An empty history hides the whole history block. saveHistory
                                // shows it again when the first term is added.
                                if (items.size() > 0) {
                                    historyItems.addAll(items);
                                    historyHintLayout.notifyDataChanged();
                                } else {
                                    historyLayout.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable error) {

                        }
                    });
        } else {
            /**************************未登录情况下请求搜索历史**************************/
            searchModel.getNoLoginHistory(context, 0, UserUtils.getDeviceId(),
                    new HttpClient.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            MainTabSearchHistoryJsonBean jsonBean = GsonUtils.fromJson(result, MainTabSearchHistoryJsonBean.class);
                            if (jsonBean.getCode() == 0) {
                                List<String> items = jsonBean.getData();
                                // The guest reply follows the same rule: items fill the cloud, and
                                // an empty list hides the block.
                                if (items.size() > 0) {
                                    historyItems.addAll(items);
                                    historyHintLayout.notifyDataChanged();
                                } else {
                                    historyLayout.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable error) {

                        }
                    });
        }
    }

    private void bindSearchListeners() {
        // 查看更多商场和店铺
        resultAdapter.setOnItemClickListener(new SearchResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String value) {
                // The adapter reports the text of a title row. These two strings must match the
                // CodeHolder texts built in search, or the tap does nothing.
                if (TextUtils.equals(value, "查看更多商场")) {
                    SearchMarketResultActivity.start(context, keyword);
                } else if (TextUtils.equals(value, "查看更多店铺")) {
                    SearchShopResultActivity.start(context, keyword);
                }
            }
        });
        // 搜索框
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing shows the clear button. Emptying the box drops the results and brings the
                // scroll view back, the same reset the clear button performs.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    resultAdapter.clear();
                    resultList.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        // 键盘上的搜索按钮
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // A search starts either from the keyboard's send action or from a hardware Enter
                // key.
                if (actionId == EditorInfo.IME_ACTION_SEND || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 输入法动作可能不带按键事件
                    switch (keyEvent != null ? keyEvent.getAction() : KeyEvent.ACTION_UP) {
                        // For a real key event only ACTION_UP searches, so one press and release
                        // of Enter runs a single search.
                        case KeyEvent.ACTION_UP:
                            String content = searchInput.getText().toString().trim();
                            // Input is trimmed first, so a box holding only spaces shows the
                            // empty-input warning.
                            if (TextUtils.isEmpty(content)) {
                                ToastUtils.showShort("搜索内容不能为空");
                            } else {
                                KeyboardUtils.hideKeyboard(MainTabSearchActivity.this);
                                search(content, true);
                            }
                            break;
                    }
                    // The event is marked as consumed for both key actions, so the default Enter
                    // handling does not also run.
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * 执行搜索功能
     * @param content 搜索词
     * @param save 是否保存为历史
     */
    private void search(String content, boolean save) {
        // Set before the request so that the "see more" rows use this term even while the reply is
        // pending.
        keyword = content;
        // Writing the term into the box triggers afterTextChanged, which shows the clear button
        // for any non-empty term.
        searchInput.setText(keyword);
        // Moves the cursor to the end of the term that was just written.
        searchInput.setSelection(keyword.length());
        // 显示加载对话框
        showLoading(getString(R.string.loading));
        // 发起搜索请求
        searchModel.getSearchResults(context, content, MiGoApplication.longitude, MiGoApplication.latitude,
                new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(simpleName, content);
                Log.i(simpleName, result);
                hideLoading();
                // The result list replaces the scroll view as soon as any reply arrives, even one
                // with a non-zero code.
                resultList.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                MainTabSearchResultJsonBean jsonBean = GsonUtils.fromJson(result, MainTabSearchResultJsonBean.class);
                if (jsonBean.getCode() == 0) {
                    List<ValueHolder> values = new ArrayList<>();
                    List<MainTabSearchResultJsonBean.DataBean.MarketListBean> marketList = jsonBean.getData().getMarket_list();
                    // Up to three markets are shown directly. With more, only the first three are
                    // shown, followed by a "see more" title row. For example, 5 markets give 3
                    // market rows and one title row, and 0 markets give none.
                    if (marketList.size() > 0 && marketList.size() <= 3) {
                        for (MainTabSearchResultJsonBean.DataBean.MarketListBean bean : marketList) {
                            // The distance gets a "km" suffix here, so the server value is shown
                            // as a kilometre figure.
                            values.add(new ValueHolder(new MarketInfo(
                                    bean.getId(),
                                    bean.getName(),
                                    bean.getPic(),
                                    bean.getScore(),
                                    bean.getShop_count(),
                                    bean.getBrowse(),
                                    bean.getTypename(),
                                    bean.getDistance() + "km"),
                                    SearchResultAdapter.TYPE_MARKET));
                        }
                    } else if (marketList.size() > 3) {
                        for (MainTabSearchResultJsonBean.DataBean.MarketListBean bean : marketList.subList(0, 3)) {
                            values.add(new ValueHolder(new MarketInfo(
                                    bean.getId(),
                                    bean.getName(),
                                    bean.getPic(),
                                    bean.getScore(),
                                    bean.getShop_count(),
                                    bean.getBrowse(),
                                    bean.getTypename(),
                                    bean.getDistance() + "km"),
                                    SearchResultAdapter.TYPE_MARKET));
                        }
                        // This row's text is matched in bindSearchListeners to open the full
                        // market results.
                        values.add(new ValueHolder(new CodeHolder("查看更多商场"), SearchResultAdapter.TYPE_TITLE));
                    }
                    List<MainTabSearchResultJsonBean.DataBean.ShopListBean> shopList = jsonBean.getData().getShop_list();
                    // Shops follow the same limit of three and come after the markets. For
                    // example, 2 markets and 7 shops give 2 market rows, 3 shop rows and one shop
                    // title row.
                    if (shopList.size() > 0 && shopList.size() <= 3) {
                        for (MainTabSearchResultJsonBean.DataBean.ShopListBean bean : shopList) {
                            values.add(new ValueHolder(new ShopInfo2(
                                    bean.getId(),
                                    bean.getShop_name(),
                                    bean.getPic(),
                                    bean.getAvg_price(),
                                    bean.getTypename(),
                                    bean.getMarket_name(),
                                    bean.getFloor(),
                                    bean.getDistance() + "km"),
                                    SearchResultAdapter.TYPE_SHOP));
                        }
                    } else if (shopList.size() > 3) {
                        for (MainTabSearchResultJsonBean.DataBean.ShopListBean bean : shopList.subList(0, 3)) {
                            values.add(new ValueHolder(new ShopInfo2(
                                    bean.getId(),
                                    bean.getShop_name(),
                                    bean.getPic(),
                                    bean.getAvg_price(),
                                    bean.getTypename(),
                                    bean.getMarket_name(),
                                    bean.getFloor(),
                                    bean.getDistance() + "km"),
                                    SearchResultAdapter.TYPE_SHOP));
                        }
                        // This row's text is matched in bindSearchListeners to open the full shop
                        // results.
                        values.add(new ValueHolder(new CodeHolder("查看更多店铺"), SearchResultAdapter.TYPE_TITLE));
                    }

                    // A new search replaces the rows of the one before.
                    resultAdapter.clear();
                    resultAdapter.addItems(values);

                    // Save it as history.
                    saveHistory(content, save);
                }
            }

            @Override
            public void onError(Throwable error) {
                // A network failure shows a toast and leaves the current rows and views as they
                // were.
                showToast("加载失败");
            }
        });
    }

    /**
     * 保存搜索历史
     * @param content 搜索词
     * @param save 是否保存
     */
    private void saveHistory(String content, boolean save) {
        // Nothing is saved when save is false, which is the case for history tag taps.
        if (save) {
            // Duplicates are skipped by exact string match against the local list, so "shoes" and
            // "Shoes" count as different terms.
            if (!historyItems.contains(content)) {
                if (UserUtils.isLoggedIn()) {
                    // Save operation for logged-in user.
                    searchModel.addLoginHistory(context, 0, UserUtils.getUserId(), content, UserUtils.getToken(),
                            new HttpClient.HttpCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    // If the history block was hidden because the history was
                                    // empty, it is shown again before the first tag is added.
                                    if (historyItems.size() == 0 && historyLayout.getVisibility() != View.VISIBLE) {
                                        historyLayout.setVisibility(View.VISIBLE);
                                    }
                                    // The local list changes only in the success callback, so the
                                    // new tag appears after the server has replied.
                                    historyItems.add(content);
                                    historyHintLayout.notifyDataChanged();
                                }

                                @Override
                                public void onError(Throwable error) {

                                }
                            });
                } else {
                    // Save operation for no-login user.
                    searchModel.addNoLoginHistory(context, 0, UserUtils.getDeviceId(), content,
                            new HttpClient.HttpCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    // The guest path restores the hidden block in the same way
                                    // before appending the term.
                                    if (historyItems.size() == 0 && historyLayout.getVisibility() != View.VISIBLE) {
                                        historyLayout.setVisibility(View.VISIBLE);
                                    }
                                    historyItems.add(content);
                                    historyHintLayout.notifyDataChanged();
                                }

                                @Override
                                public void onError(Throwable error) {

                                }
                            });
                }
            }
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * 点击事件
     */
    @Event({R.id.ib_back, R.id.ib_clear_content, R.id.ib_clear_history})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                KeyboardUtils.hideKeyboard(this);
                finish();
                break;
            // Clearing the text also triggers afterTextChanged, which performs the same reset, so
            // these explicit calls repeat it.
            case R.id.ib_clear_content:
                searchInput.setText("");
                resultList.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                resultAdapter.clear();
                break;
            case R.id.ib_clear_history:
                // Clearing history asks the server first. The local tags are cleared and the block
                // is hidden only when the reply code is 0.
                if (UserUtils.isLoggedIn()) {
                    // Drop history operation for logged-in user.
                    searchModel.deleteLoginHistory(context, 0, UserUtils.getUserId(),
                            UserUtils.getToken(), new HttpClient.HttpCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        // Only the code field of the reply is read. A reply that
                                        // is not JSON, or has no integer code, raises
                                        // JSONException, which is printed and leaves the history
                                        // unchanged.
                                        JSONObject object = new JSONObject(result);
                                        if (object.getInt("code") == 0) {
                                            ToastUtils.showShort("清除成功");
                                            historyItems.clear();
                                            historyHintLayout.notifyDataChanged();
                                            historyLayout.setVisibility(View.GONE);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Throwable error) {

                                }
                            });
                } else {
                    // Drop history operation for no-login user.
                    searchModel.deleteNoLoginHistory(context, 0, UserUtils.getDeviceId(),
                            new HttpClient.HttpCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject object = new JSONObject(result);
                                        // The guest path applies the same rule: the local history
                                        // is cleared only on code 0.
                                        if (object.getInt("code") == 0) {
                                            ToastUtils.showShort("清除成功");
                                            historyItems.clear();
                                            historyHintLayout.notifyDataChanged();
                                            historyLayout.setVisibility(View.GONE);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Throwable error) {

                                }
                            });
                }
                break;
        }
    }

    @Override
    protected void releaseResources() {

    }
}
