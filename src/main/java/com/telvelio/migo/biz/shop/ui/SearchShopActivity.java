/*
 * Runs a keyword search for shops within one class id and switches between a hint area (hot
 * keywords and history as tag rows inside scrollView) and a paged result list inside
 * resultRefresh. A keyword comes from tapping a hot or history tag or from the keyboard's send or
 * Enter action; each sets page to 1 and calls search. On success, search shows the results,
 * advances page and may record the keyword. History is read, added to and cleared on the server,
 * keyed by user id and token when logged in or by device id otherwise. The local historyKeywords
 * list changes only after the server call succeeds.
 */
package com.telvelio.migo.biz.shop.ui;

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
import com.telvelio.migo.adapter.ShopAdapter;
import com.telvelio.migo.bean.home.HotSearchJsonBean;
import com.telvelio.migo.bean.home.MainTabSearchHistoryJsonBean;
import com.telvelio.migo.bean.shop.FindShopJsonBean;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.shop.request.SearchService;
import com.telvelio.migo.biz.shop.request.SearchServiceImpl;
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

@ContentView(R.layout.activity_search_shop)
public class SearchShopActivity extends BaseActivity {

    @ViewInject(R.id.et_search)
    private EditText searchEdit;
    @ViewInject(R.id.ib_clear_content)
    private ImageButton clearButton;

    //中间布局
    @ViewInject(R.id.scrollView)
    ScrollView scrollView;
    @ViewInject(R.id.tv_shop)
    TextView shopHintText;
    @ViewInject(R.id.fl_shop_hint)
    TagFlowLayout shopHintLayout;
    @ViewInject(R.id.rl_history)
    RelativeLayout historyLayout;
    @ViewInject(R.id.fl_history_hint)
    TagFlowLayout historyHintLayout;

    @ViewInject(R.id.recyclerview_result)
    private RecyclerView resultRecycler;
    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout resultRefresh;

    private SearchService searchSource;
    private ShopAdapter resultAdapter;

    /**
     * Last submitted search term, read by search and saveHistory. Only a tag tap or a non-empty
     * editor submission replaces it, so refresh and load-more reuse it.
     */
    private String keyword;

    /**
     * Backing list for the history tag row. loadHistory and saveHistory add to it and the
     * clear-history handler empties it, each followed by notifyDataChanged on historyHintLayout.
     */
    private List<String> historyKeywords = new ArrayList<>();
    /**
     * Filled by loadHotKeywords; the hot tag click handler indexes it by the tapped position.
     */
    private List<String> hotKeywords = new ArrayList<>();

    /**
     * Taken from the "class_id" extra, -1 when absent, and sent unchanged with every search
     * request.
     */
    private int classId;
    /**
     * Next results page to request. It is reset to 1 before each new keyword or refresh and
     * incremented after each successful response, so the first load-more asks for page 2.
     */
    private int page = 1;
    private int pageSize = 20;

    public static void start(Context context, int classId) {
        Intent intent = new Intent(context, SearchShopActivity.class);
        intent.putExtra("class_id", classId);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        searchSource = new SearchServiceImpl();
        classId = getIntent().getIntExtra("class_id", -1);

        resultRecycler.setLayoutManager(new LinearLayoutManager(context));
        resultAdapter = new ShopAdapter(context);
        resultRecycler.setAdapter(resultAdapter);

        // The tag adapters are attached before the loads below, whose callbacks fill these same
        // lists and then call notifyDataChanged.
        initTagLayouts();

        loadHotKeywords();

        //加载历史记录
        loadHistory();

        initListeners();
    }

    private void initTagLayouts() {
        shopHintLayout.setAdapter(new TagAdapter<String>(hotKeywords) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView v = (TextView) LayoutInflater.from(context).inflate(R.layout.item_market_search_shop_hot_hint, shopHintLayout, false);
                v.setText(s);
                return v;
            }
        });
        shopHintLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                page = 1;
                // The position indexes hotKeywords directly, so the tags must be drawn from this
                // same list.
                keyword = hotKeywords.get(position);
                //输入框回显
                searchEdit.setText(keyword);
                // Setting the text also fires afterTextChanged with a non-empty value, which shows
                // the clear button. This line moves the cursor to the end of the echoed keyword.
                searchEdit.setSelection(keyword.length());
                // A tapped hot keyword is saved to history after a successful search.
                search(1, true);
                return true;
            }
        });

        historyHintLayout.setAdapter(new TagAdapter<String>(historyKeywords) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView v = (TextView) LayoutInflater.from(context).inflate(R.layout.item_market_search_shop_history_hint, historyHintLayout, false);
                v.setText(s);
                return v;
            }
        });
        historyHintLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                page = 1;
                keyword = historyKeywords.get(position);
                //输入框回显
                searchEdit.setText(keyword);
                searchEdit.setSelection(keyword.length());
                // Passes false because the keyword already comes from the history list.
                search(1, false);
                return true;
            }
        });
    }

    private void initListeners() {
        resultRefresh.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                resultRefresh.setRefreshing(false);
                page = 1;
                // Reloads page 1 of the current keyword and replaces the list without saving
                // history.
                search(1, false);
            }
        });

        resultRefresh.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                resultRefresh.setLoadMore(false);
                // Appends the page currently held in page for the same keyword.
                search(2, false);
            }
        });

        resultAdapter.setListener(new ShopAdapter.ShopClickListener() {
            @Override
            public void onShopClick(int shopId) {
                ShopDetailsActivity.start(context, shopId);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    // Emptying the field returns to the hint area: the results are cleared and the
                    // list hidden, but keyword and page keep their values until the next search
                    // sets them.
                    clearButton.setVisibility(View.GONE);
                    resultAdapter.clear();
                    resultRefresh.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Reacts to the send action or to any key event carrying Enter. Whenever this
                // condition holds the method returns true, so the event is consumed even if no
                // search runs.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    // an IME action may arrive without a key event
                    switch (event != null ? event.getAction() : KeyEvent.ACTION_UP) {
                        // Only the key-up, or the null-event case mapped to it, starts a search; a
                        // key-down event is consumed without searching.
                        case KeyEvent.ACTION_UP:
                            // Surrounding whitespace is trimmed, so input such as "  " counts as
                            // empty and only shows a toast.
                            String result = searchEdit.getText().toString().trim();
                            if (TextUtils.isEmpty(result)) {
                                ToastUtils.showShort("搜索内容不能为空");
                            } else {
                                page = 1;
                                keyword = result;
                                search(1, true);
                            }
                            break;
                    }

                    handled = true;
                }
                return handled;
            }
        });
    }

    private void search(int mode, boolean saveHistory) {
        showLoading(getString(R.string.loading));
        searchSource.searchShop(context
                , page
                , pageSize
                , classId
                , keyword
                , MiGoApplication.longitude
                , MiGoApplication.latitude, new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        hideLoading();

                        // The result list replaces the hint area before the code check, so an
                        // error response or an empty result also hides the hints.
                        resultRefresh.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                        FindShopJsonBean jsonBean = GsonUtils.fromJson(result
                                , FindShopJsonBean.class);

                        if (jsonBean.getCode() == 0) {
                            List<FindShopJsonBean.DataBean.ListBean> shops = jsonBean.getData().getList();
                            // Uses the server's isFirstPage flag rather than the local page. An
                            // empty first page clears the list and returns, skipping both page++
                            // and saveHistory.
                            if (jsonBean.getData().isFirstPage() && shops.size() == 0) {
                                ToastUtils.showShort("暂无搜索结果");
                                resultAdapter.clear();
                                return;
                            }
                            switch (mode) {
                                case 1:
                                    resultAdapter.setShops(shops);
                                    break;
                                case 2:
                                    resultAdapter.addShops(shops);
                                    break;
                            }
                            // Advanced after either mode. On a non-zero code page is unchanged, so
                            // the next load-more requests the same page again.
                            page++;
                        } else {
                            ToastUtils.showShort(jsonBean.getMsg());
                        }

                        // Runs after both the data branch and the non-zero-code branch; only the
                        // empty-first-page return skips it. Refresh and load-more always pass
                        // false here.
                        saveHistory(keyword,saveHistory);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        showToast("加载失败");
                    }
                });
    }

    /**
     * 保存历史纪录
     * @param keyword 关键字
     * @param saveHistory 是否存入历史
     */
    private void saveHistory(final String keyword, boolean saveHistory) {
        // Deduplication is an exact, case-sensitive string match against the local list, which may
        // already hold the history loaded at start-up.
        if (saveHistory && !historyKeywords.contains(keyword)) {
            // Logged-in history is keyed by user id and token, guest history by device id. Both
            // calls pass the same fixed value 4 that every history request in this class uses.
            if (UserUtils.isLogin()) {
                searchSource.addLoginSearchHistory(context, 4, UserUtils.getUserId(), keyword, UserUtils.getToken(), new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The keyword is added locally whenever the call succeeds, without
                        // inspecting the response. On failure nothing happens and the tag does not
                        // appear.
                        historyKeywords.add(keyword);
                        // Shows the section again in case loadHistory or clear-history hid it
                        // while the list was empty.
                        historyLayout.setVisibility(View.VISIBLE);
                        historyHintLayout.notifyDataChanged();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                });
            } else {
                searchSource.addNoLoginSearchHistory(context, 4, UserUtils.getDeviceId(), keyword, new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        historyKeywords.add(keyword);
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
     * 加载热搜关键字
     */
    private void loadHotKeywords() {
        searchSource.getHotSearchData(context, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                HotSearchJsonBean hotSearchJsonBean = GsonUtils.fromJson(result
                        , HotSearchJsonBean.class);
                if (hotSearchJsonBean.getCode() == 0) {
                    List<String> hotKws = hotSearchJsonBean.getData().getHot_shop();
                    // When the server returns no hot keywords, only the heading text is hidden;
                    // the empty tag row stays in place.
                    if (hotKws.size() > 0) {
                        hotKeywords.addAll(hotKws);
                        shopHintLayout.notifyDataChanged();
                    } else {
                        shopHintText.setVisibility(View.GONE);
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
     * 加载历史记录
     */
    private void loadHistory() {
        // Uses the same login split as saveHistory, so history is read with the same key it was
        // written with.
        if (UserUtils.isLogin()) {
            searchSource.getLoginSearchHistory(context, 4, UserUtils.getUserId(), UserUtils.getToken(), new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    MainTabSearchHistoryJsonBean jsonBean = GsonUtils.fromJson(result
                            , MainTabSearchHistoryJsonBean.class);
                    if (jsonBean.getCode() == 0) {
                        List<String> kw = jsonBean.getData();
                        if (kw.size() > 0) {
                            historyKeywords.addAll(kw);
                            historyHintLayout.notifyDataChanged();
                        } else {
                            // An empty history hides the whole section. A non-zero code or a
                            // network failure leaves the section as laid out and shows nothing.
                            historyLayout.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {

                }
            });
        } else {
            searchSource.getNoLoginSearchHistory(context, 4, UserUtils.getDeviceId(), new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    MainTabSearchHistoryJsonBean jsonBean = GsonUtils.fromJson(result
                            , MainTabSearchHistoryJsonBean.class);
                    if (jsonBean.getCode() == 0) {
                        List<String> kw = jsonBean.getData();
                        if (kw.size() > 0) {
                            historyKeywords.addAll(kw);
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

    @Override
    protected void releaseResources() {

    }

    @Event({R.id.ib_back, R.id.ib_clear_content, R.id.ib_clear_history})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:         //返回
                KeyboardUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.ib_clear_content:
                // Clears only the input and the shown results; keyword and page keep their values,
                // and the hint area is shown again.
                searchEdit.setText("");
                resultRefresh.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                resultAdapter.clear();
                break;
            case R.id.ib_clear_history:
                if (UserUtils.isLogin()) {
                    searchSource.deleteLoginSearchHistory(context, 4, UserUtils.getUserId(), UserUtils.getToken(), new HttpClient.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                // Only the top-level "code" is read, through org.json. On code 0
                                // the local list is emptied and the section hidden; any other code
                                // or an unparsable body leaves history untouched, and parse errors
                                // are only printed.
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    ToastUtils.showShort("清除成功");
                                    historyKeywords.clear();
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
                    // Guests clear the history stored under their device id, matching how
                    // loadHistory and saveHistory key it.
                    searchSource.deleteNoLoginSearchHistory(context, 4, UserUtils.getDeviceId(), new HttpClient.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    ToastUtils.showShort("清除成功");
                                    historyKeywords.clear();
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
        }
    }
}
