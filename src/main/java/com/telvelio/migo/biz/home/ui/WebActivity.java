/*
 * Shows a web page for one card in a WebView and, when the bottom bar is enabled, loads the card's
 * details to show like and collect counts and a popup of related shops and markets. initView reads
 * the launch extras written by start or startWithCollectPosition, loads the page, sends two
 * statistics calls and fetches the details. The details are kept in cardData, which the praise,
 * collect and popup handlers then read and update. The selected state of the praise and collect
 * texts stands for the user's current state and is flipped only after the server answers with code
 * 0. After a successful login the states are asked for again, and on destroy a collect-list
 * position may be posted as an event.
 */
package com.telvelio.migo.biz.home.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.adapter.CardRelateAdapter;
import com.telvelio.migo.bean.find.CardDetailsJsonBean;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.home.remote.CollectApi;
import com.telvelio.migo.biz.home.remote.CollectApiImpl;
import com.telvelio.migo.event.CancelCollectEvent;
import com.telvelio.migo.holder.GoMarketHolder;
import com.telvelio.migo.holder.GoShopHolder;
import com.telvelio.migo.holder.ValueHolder;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.ResourceUtils;
import com.telvelio.migo.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：网页展示界面
 */
@ContentView(R.layout.activity_web)
public class WebActivity extends BaseActivity {
    /**
     * Passed to startActivityForResult when the login screen is opened, and matched in
     * onActivityResult to refresh the praise and collect states.
     */
    private final static int REQUEST_CODE_LOGIN = 0x01;
    @ViewInject(R.id.webView)
    private WebView webView;
    @ViewInject(R.id.action_bar_title)
    private TextView actionBarTitle;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout bottomLayout;
    @ViewInject(R.id.tv_collect)
    private TextView collectText;
    @ViewInject(R.id.tv_praise)
    private TextView praiseText;
    @ViewInject(R.id.tv_sample)
    TextView sampleText;

    /**
     * Page loaded only when the intent carries no "web_url" extra.
     */
    private String webUrl = "http://mp.weixin.qq.com/s/EyId6bzwKdP4GISTyBxM2A";
    private String title;
    /**
     * False hides the bottom bar and skips the detail load. The default of true matches the
     * default used when reading the extra.
     */
    private boolean showBottom = true;
    /**
     * Read from the "guideId" extra, and 0 when it is absent. It is the id for the statistics,
     * details, praise, collect and state calls.
     */
    private int cardId;
    private CollectApi model;
    /**
     * Stays null until the detail request returns code 0, so every handler that reads it checks
     * for null first.
     */
    private CardDetailsJsonBean.DataBean cardData;
    /**
     * Stays -1 unless the activity was opened with startWithCollectPosition; onDestroy uses -1 to
     * mean no list is waiting for the result.
     */
    private int collectPosition;

    /**
     * The extra keys here must match the ones read in initView. No collect position is set, so
     * onDestroy will never post a cancel event.
     */
    public static void start(Context context, int id, String title, String url, boolean showBottom) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("WEB_TITLE", title);
        intent.putExtra("web_url", url);
        intent.putExtra("guideId", id);
        intent.putExtra("showBottom", showBottom);
        context.startActivity(intent);
    }

    /**
     * Same as start, but also passes the caller's list position, which onDestroy sends back in a
     * CancelCollectEvent.
     */
    public static void startWithCollectPosition(Context context, int collectPosition, int id, String title, String url, boolean showBottom) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("collect_position", collectPosition);
        intent.putExtra("WEB_TITLE", title);
        intent.putExtra("web_url", url);
        intent.putExtra("guideId", id);
        intent.putExtra("showBottom", showBottom);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        collectPosition = getIntent().getIntExtra("collect_position", -1);
        title = getIntent().getStringExtra("WEB_TITLE");
        showBottom = getIntent().getBooleanExtra("showBottom", true);
        model = new CollectApiImpl();
        String tempUrl = getIntent().getStringExtra("web_url");
        cardId = getIntent().getIntExtra("guideId", 0);
        // Only a null extra keeps the default page; an empty string would replace it and be loaded
        // as is.
        if (tempUrl != null) {
            webUrl = tempUrl;
        }
        // Must run after title and webUrl are read above, since it uses both.
        initWebView();

        // When the bar is hidden, cardData is never loaded and stays null. The statistics calls
        // below still run either way, even with cardId 0.
        if (!showBottom) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            loadCardDetail(cardId);
        }
        recordView(cardId);
        recordRead(cardId);

    }

    private void initWebView() {
        if (title != null && !title.isEmpty()) {
            actionBarTitle.setText(title);
        }
        WebSettings ws = webView.getSettings();
        ws.setAllowFileAccess(false);
        ws.setSupportMultipleWindows(true);
        // 如果访问的页面中要与Javascript交互，则webview必须设置支持js
        ws.setJavaScriptEnabled(true);
        // Lets pages use localStorage and sessionStorage, which WebView turns off by default.
        ws.setDomStorageEnabled(true);

        //适配https和http混合加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//Android 5.0 and later
        }
        webView.loadUrl(webUrl);


        // 通过setWebViewClient到这个类，对网页的一些操作
        // 可以监听到超链接被点击
        webView.setWebViewClient(new WebViewClient() {

            // 该方法会返回用户真正点击到的超链接的地址
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the clicked address in this same view and returning true keeps link
                // navigation inside this WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

        });

    }

    /**
     * Left empty; all setup happens in initView.
     */
    @Override
    protected void initData() {

    }

    /**
     * 释放资源
     */
    @Override
    protected void releaseResources() {
    }

    /**
     * Sends a view statistic for the card with the fixed value 4. The response and any failure are
     * ignored, so nothing on screen depends on it.
     */
    private void recordView(int id) {
        model.getStatistics(context, id, 4, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
            }

            @Override
            public void onFailure(final Throwable exception) {
            }
        });
    }


    /**
     * Sends a read statistic for the card. As with recordView, the result is ignored.
     */
    private void recordRead(int id) {
        model.getShoppingGuideStatistics(context, id, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
            }

            @Override
            public void onFailure(final Throwable exception) {
            }
        });
    }

    /**
     * xUtils binds this method as the click handler for the four ids listed, and the switch picks
     * the action from the clicked view's id.
     */
    @Event(value = {R.id.ib_back, R.id.tv_collect, R.id.tv_praise, R.id.tv_sample})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_collect:
                //收藏
                toggleCollect();
                break;
            case R.id.tv_praise:
                //点赞
                togglePraise();
                break;
            // loadCardDetail makes this button unclickable when the card has no related places or
            // its details failed to load.
            case R.id.tv_sample:
                showRelatePopup();
                break;
        }
    }

    /**
     * Without cardData (details not loaded, or the bar was hidden) only a toast is shown.
     * Otherwise shops and markets are merged into one list, and the collect listener maps the
     * adapter position back to its bean.
     */
    private void showRelatePopup() {
        if (cardData != null) {
            final List<CardDetailsJsonBean.DataBean.GoMarketBean> goMarkets = cardData.getGo_market();
            final List<CardDetailsJsonBean.DataBean.GoShopBean> goShops = cardData.getGo_shop();
            View popupView = LayoutInflater.from(context).inflate(R.layout.pop_card_relate_place, null);
            final RecyclerView recyclerView = popupView.findViewById(R.id.recyclerview);
            // The popup's content is the RecyclerView itself, not the root of the inflated layout.
            final PopupWindow popupWindow = new PopupWindow(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 使其聚集 ， 要想监听菜单里控件的事件就必须要调用此方法
            popupWindow.setFocusable(true);
            // 设置外部可点击
            popupWindow.setOutsideTouchable(true);
            // 设置显示，对话框显示的位置，接着是 x y的偏移量
            popupWindow.showAtLocation((View) findViewById(R.id.ll_rootview),
                    Gravity.BOTTOM, 0, ResourceUtils.dpToPx(49));
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            final CardRelateAdapter adapter = new CardRelateAdapter(context);
            recyclerView.setAdapter(adapter);
            List<ValueHolder> relates = new ArrayList<>();
            // Shops are added before markets, so shops take positions 0..shops-1 and markets
            // follow. The listener below depends on this order.
            if (goShops.size() > 0) {
                for (CardDetailsJsonBean.DataBean.GoShopBean goShop : goShops) {
                    relates.add(new ValueHolder(new GoShopHolder(goShop), CardRelateAdapter.TYPE_SHOP));
                }
            }

            if (goMarkets.size() > 0) {
                for (CardDetailsJsonBean.DataBean.GoMarketBean goMarket : goMarkets) {
                    relates.add(new ValueHolder(new GoMarketHolder(goMarket), CardRelateAdapter.TYPE_MARKET));
                }
            }
            adapter.addItems(relates);

            adapter.setOnCollectClickListener(new CardRelateAdapter.OnCollectClickListener() {
                @Override
                public void onCollectClick(final int position, final int id, final int type, final int state) {
                    // The login check comes first, and when it fails the user only sees a toast;
                    // unlike the praise and collect buttons, no login screen is opened here.
                    if (UserUtils.isLogin()) {
                        model.changeShopCollectStateByType(context, UserUtils.getUserId(), id, type, state, UserUtils.getToken(), new HttpClient.HttpCallback() {
                            @Override
                            public void onSuccess(String responseBody) {
                                try {
                                    JSONObject jsonObject;
                                    jsonObject = new JSONObject(responseBody);
                                    int code = jsonObject.getInt("code");
                                    if (code == 0) {
                                        // Type 1 is a shop and its position is used directly as
                                        // the shop index, since shops come first in the list.
                                        if (type == 1) {
                                            //店铺
                                            if (state == 0) {
                                                goShops.get(position).setIs_collection(0);
                                            } else {
                                                goShops.get(position).setIs_collection(1);
                                            }
                                        } else if (type == 0) {
                                            //市场
                                            CardDetailsJsonBean.DataBean.GoMarketBean goMarketBean = goMarkets.get(position - goShops.size());
                                            if (state == 0) {
                                                goMarketBean.setIs_collection(0);
                                            } else {
                                                goMarketBean.setIs_collection(1);
                                            }
                                        }

                                        // The beans come from cardData, so a popup opened later is
                                        // built with the new collection flags too. Both the beans
                                        // and the adapter change only on code 0.
                                        adapter.updateCollection(position, type, state);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Throwable exception) {
                            }
                        });
                    } else {
                        ToastUtils.showShort("您还未登录");
                    }


                }
            });

        } else {
            ToastUtils.showShort("获取相关内容失败");
        }

    }

    /**
     * The requested state is based on the current selection: 1 asks to praise and 0 asks to undo.
     * The view itself is not changed until the server confirms.
     */
    private void togglePraise() {
        if (UserUtils.isLogin()) {
            int state = 1;
            if (praiseText.isSelected()) {
                state = 0;
            }
            model.changeCardPraiseState(context, UserUtils.getUserId(), cardId, state, UserUtils.getToken(), new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String responseBody) {
                    Log.i(simpleName, "点赞:" + responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // The selected state is read before it is flipped below. A selected
                            // view therefore means the user is undoing, so the count goes down and
                            // is clamped at 0 so it never shows negative. Without the card's
                            // details (their load failed) there is no count to change.
                            if (cardData != null) {
                                if (praiseText.isSelected()) {
                                    cardData.setLike_count(cardData.getLike_count() - 1 < 0 ? 0 : cardData.getLike_count() - 1);
                                } else {
                                    cardData.setLike_count(cardData.getLike_count() + 1);
                                }
                                praiseText.setText(String.valueOf(cardData.getLike_count()));
                            }

                            // The selection is flipped only after the count branch above, because
                            // that branch reads the old selected state to choose between adding
                            // and subtracting.
                            praiseText.setSelected(!praiseText.isSelected());

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(Throwable exception) {
                }
            });
        } else {
            // Unlike toggleCollect, no toast is shown first. After a successful login,
            // onActivityResult reloads the states, but the praise request is not sent again.
            Intent intent = new Intent(context, LoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        }
    }

    /**
     * Works like togglePraise but for the card's collect state: state 1 collects and 0 uncollects,
     * and the view changes only on a code 0 answer.
     */
    private void toggleCollect() {
        //判断登录
        if (UserUtils.isLogin()) {
            int state = 1;
            if (collectText.isSelected()) {
                state = 0;
            }
            // cardId 即 guideId
            model.changeShopCollectState(context, UserUtils.getUserId(), cardId, state, UserUtils.getToken(), new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String responseBody) {
                    try {
                        JSONObject jsonObject;
                        jsonObject = new JSONObject(responseBody);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // The old selected state picks the direction. For example, count 5
                            // while selected becomes 4, count 0 while selected stays 0, and count
                            // 5 while unselected becomes 6.
                            if (cardData != null) {
                                if (collectText.isSelected()) {
                                    cardData.setCollection_count(cardData.getCollection_count() - 1 < 0 ? 0 : cardData.getCollection_count() - 1);
                                } else {
                                    cardData.setCollection_count(cardData.getCollection_count() + 1);
                                }
                                collectText.setText(String.valueOf(cardData.getCollection_count()));
                            }

                            // Flipped last for the same reason as in togglePraise, since the count
                            // branch above needs the old selection.
                            collectText.setSelected(!collectText.isSelected());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(Throwable exception) {
                }
            });
        } else {
            ToastUtils.showShort("请先登录");
            Intent intent = new Intent(context, LoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking is keyed by the class's simple name, and onPause ends the same
        // page name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login refreshes the states; a cancelled login leaves the bar as it
        // was.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == LoginActivity.RESULT_SUCCESS) {
            checkUserState();
        }
    }

    /**
     * Sends two separate requests, one for the collect state and one for the praise state. Each
     * sets only its own view's selected state and leaves the counts as they are, and the two may
     * answer in either order.
     */
    private void checkUserState() {
        model.checkCollect(context, UserUtils.getUserId(), cardId, UserUtils.getToken(), new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    JSONObject jsonObject;
                    jsonObject = new JSONObject(responseBody);
                    final int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // If "data" is not a boolean, a JSONException is thrown, caught and
                        // printed, and the selection stays as it was.
                        final boolean isCollected = jsonObject.getBoolean("data");
                        if (isCollected) {
                            collectText.setSelected(true);
                        } else {
                            collectText.setSelected(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable exception) {
            }
        });

        model.getCardPraiseState(context, UserUtils.getUserId(), cardId, UserUtils.getToken(), new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    JSONObject jsonObject;
                    jsonObject = new JSONObject(responseBody);
                    final int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // Same handling as the collect state: a non-boolean "data" is caught and
                        // printed, and leaves the praise selection unchanged.
                        final boolean isPraise = jsonObject.getBoolean("data");
                        if (isPraise) {
                            praiseText.setSelected(true);
                        } else {
                            praiseText.setSelected(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable exception) {
            }
        });

    }

    /**
     * Sends the card id together with the longitude and latitude held in MiGoApplication. This is
     * the only place cardData is set.
     */
    private void loadCardDetail(int cardId) {
        model.getCardDetails(context, cardId, MiGoApplication.longitude, MiGoApplication.latitude, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                // A non-zero code skips the data entirely and shows the server's message instead.
                CardDetailsJsonBean jsonBean = GsonUtils.fromJson(responseBody, CardDetailsJsonBean.class);
                if (jsonBean.getCode() == 0) {
                    cardData = jsonBean.getData();
                    praiseText.setText(String.valueOf(cardData.getLike_count()));
                    collectText.setText(String.valueOf(cardData.getCollection_count()));
                    // A logged-in user's states come from the server. Otherwise both views are
                    // cleared, so a guest always starts unselected.
                    if (UserUtils.isLogin()) {
                        checkUserState();
                    } else {
                        collectText.setSelected(false);
                        praiseText.setSelected(false);
                    }
                    // With no shops and no markets the popup would be empty, so the button is
                    // greyed out and made unclickable.
                    if (cardData.getGo_shop().size() == 0 && cardData.getGo_market().size() == 0) {
                        sampleText.setBackgroundColor(ResourceUtils.getColor(R.color.gray));
                        sampleText.setClickable(false);
                    }

                } else {
                    // On an error code the server's message is shown and the related-places button
                    // is disabled, because cardData stays null.
                    showToast(jsonBean.getMsg());
                    sampleText.setBackgroundColor(ResourceUtils.getColor(R.color.gray));
                    sampleText.setClickable(false);

                }
            }

            @Override
            public void onFailure(Throwable exception) {
                // On a network failure the handling is the same as for an error code: a toast, a
                // greyed button and a null cardData.
                showToast("加载帖子详情失败");
                sampleText.setBackgroundColor(ResourceUtils.getColor(R.color.gray));
                sampleText.setClickable(false);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only when opened from a collect list: if the card ends up not collected, the list
        // position is posted on the default EventBus. This also happens when the details never
        // loaded, since the collect text then stays unselected.
        if (collectPosition != -1) {
            if (!collectText.isSelected()) {
                EventBus.getDefault().post(new CancelCollectEvent(collectPosition));
            }
        }
    }
}
