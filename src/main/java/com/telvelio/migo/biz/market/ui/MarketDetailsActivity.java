/*
 * Shows one shopping market's detail screen as a single RecyclerView whose rows are built from one
 * details request, followed by comment pages fetched on demand. loadMarketDetails resets the
 * section indexes, then on success stores marketData and calls showContent, which adds the rows,
 * records brandSectionStart and commentSectionStart, and starts the first comment page. Those two
 * indexes are shared by the scroll listener that moves the tab highlight, the tab listener that
 * scrolls the list, and onActivityResult, which drops old comments. Praise, collect, route, map
 * and comment actions go through MarketApiImpl calls or other screens, and the collect state is
 * reported back to a collection list when the screen closes.
 */
package com.telvelio.migo.biz.market.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.adapter.BannerPagerAdapter3;
import com.telvelio.migo.adapter.MarketDetailsAdapter;
import com.telvelio.migo.bean.market.MarketCommentJsonBean;
import com.telvelio.migo.bean.market.MarketDetailsJsonBean;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.market.model.MarketApi;
import com.telvelio.migo.biz.market.model.MarketApiImpl;
import com.telvelio.migo.event.CodeHolder;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.StatusBarUtil;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.util.UserUtils;
import com.telvelio.migo.holder.ActivityItem;
import com.telvelio.migo.holder.CollectionItem;
import com.telvelio.migo.holder.CommentItem;
import com.telvelio.migo.holder.CommentTitleItem;
import com.telvelio.migo.holder.HotBrandListItem;
import com.telvelio.migo.holder.HotBrandTitleItem;
import com.telvelio.migo.holder.LabeledFlagHolder;
import com.telvelio.migo.holder.OrderInfo;
import com.telvelio.migo.holder.SectionItem;
import com.telvelio.migo.holder.ValueHolder;
import com.telvelio.migo.holder.ViewListHolder;
import com.telvelio.migo.widget.ViewPagerBanner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商场详情页
 */
@ContentView(R.layout.activity_market_details)
public class MarketDetailsActivity extends BaseActivity {

    /**
     * Request code for the login screen opened from toggleCollect; its result triggers a fresh
     * collect-state query.
     */
    private static final int REQUEST_LOGIN = 1;
    /**
     * Request code for the rating screen opened from the write-comment button.
     */
    private static final int REQUEST_WRITE_COMMENT = 2;
    /**
     * Result code onActivityResult expects from the rating screen when a comment was actually
     * submitted; any other result leaves the comment rows as they are.
     */
    private static final int RESULT_COMMENT_SUBMITTED = 12;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.viewpager)
    private ViewPagerBanner bannerPager;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.rg_tabs)
    private RadioGroup tabGroup;
    @ViewInject(R.id.rb_info)
    private RadioButton infoTab;
    @ViewInject(R.id.rb_brand)
    private RadioButton brandTab;
    @ViewInject(R.id.rb_comment)
    private RadioButton commentTab;
    @ViewInject(R.id.ll_rootview)
    private LinearLayout rootView;
    @ViewInject(R.id.tv_collect)
    private TextView collectView;


    /**
     * Stays null until the details request succeeds; loadComments and the map button both check
     * it, so nothing comment-related runs before the detail rows exist.
     */
    private MarketDetailsJsonBean.DataBean marketData;
    /**
     * Row index in the calling collection list, or -1 when the screen was opened through start(),
     * which disables the onDestroy notification.
     */
    private int collectPosition;
    /**
     * Adapter index of the first hot-brand row, equal to the number of info rows above it; the
     * value is counted in showContent.
     */
    private int brandSectionStart = 0;
    /**
     * Adapter index of the first comment row, so it is also the number of non-comment rows that
     * stay when comments are reloaded.
     */
    private int commentSectionStart = 0;
    private MarketApi marketModel;
    private MarketDetailsAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set when a target row lay below the screen, so the next scroll-state change can align it to
     * the top.
     */
    private boolean pendingScroll;
    private int pendingPosition;
    /**
     * Written by the first scroll listener and read by the tab listener to decide whether the list
     * is already inside the chosen section.
     */
    private int firstVisiblePosition;
    /**
     * Defaults to -1 when the intent carries no id; the value is still sent as-is in every
     * request.
     */
    private int marketId;
    /**
     * One-based page number for the next comment request; it advances only after a successful
     * reply.
     */
    private int commentPage = 1;
    private int commentPageSize = 15;
    /** A comment page is on its way, or the last one has come. */
    private boolean commentsLoading;
    /**
     * Taken from isLastPage of each successful reply, and cleared only when a new comment has been
     * submitted.
     */
    private boolean commentsEnd;


    public static void start(Context context, int id) {
        Intent intent = new Intent(context, MarketDetailsActivity.class);
        intent.putExtra("market_id", id);
        context.startActivity(intent);
    }

    /**
     * 带收藏状态位置启动
     *
     * @param context
     * @param position
     */
    public static void startWithCollectPosition(Context context, int position, int id) {
        // Same as start, but also passes the row index of the caller's collection list so
        // onDestroy can report an uncollected market back to that list.
        Intent intent = new Intent(context, MarketDetailsActivity.class);
        intent.putExtra("collect_position", position);
        intent.putExtra("market_id", id);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        StatusBarUtil.setStatusBarColor(MarketDetailsActivity.this, R.color.theme_color);
        setSupportActionBar(toolbar);
        marketModel = new MarketApiImpl();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the root layout, presumably for popups it shows over the screen.
        adapter = new MarketDetailsAdapter(context, rootView);
        recyclerView.setAdapter(adapter);

        // Checked before the tab listener is registered, so this default selection cannot trigger
        // a scroll.
        infoTab.setChecked(true); // 默认选中
        marketId = getIntent().getIntExtra("market_id", -1);
        collectPosition = getIntent().getIntExtra("collect_position", -1);

        // Both requests run asynchronously; the listeners set up below are in place before their
        // replies can change the list.
        loadMarketDetails();
        loadCollectState();
        setupListeners();

    }

    private void setupListeners() {

        // Likes are sent with user id and token when logged in, otherwise with the device id; in
        // both cases the row is flipped locally only when the server replies with code 0.
        adapter.setOnPraiseClickListener(new MarketDetailsAdapter.OnPraiseClickListener() {
            @Override
            public void onPraiseClick(final int position, int id, int type, int status) {
                if (UserUtils.isLogin()) {
                    marketModel.clickPraise(context, id, type, UserUtils.getUserId(), status, UserUtils.getToken(), new HttpClient.HttpCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject reply = new JSONObject(response);
                                if (reply.getInt("code") == 0) {
                                    // The adapter position comes from the click, so the local
                                    // toggle matches the row the user tapped.
                                    adapter.togglePraise(position);
                                } else {
                                    ToastUtils.showShort("点赞操作失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            ToastUtils.showShort("点赞请求失败");
                        }
                    });
                } else {
                    marketModel.clickPraiseNoLogin(context, id, UserUtils.getDeviceId(), type, status, new HttpClient.HttpCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject reply = new JSONObject(response);
                                if (reply.getInt("code") == 0) {
                                    adapter.togglePraise(position);
                                } else {
                                    ToastUtils.showShort("点赞操作失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            ToastUtils.showShort("点赞请求失败");
                        }
                    });
                }
            }
        });

        adapter.setOnMoreClickListener(new MarketDetailsAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(String type) {
                // Only the recommended-shops title, the same string showContent gives that
                // SectionItem, opens a screen; any other type does nothing.
                switch (type) {
                    case "好店推荐":
                        MarketGuideActivity.start(context, marketId);
                        break;
                    default:
                        break;
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Second half of scrollToPosition: the first pass only brought an off-screen row
                // into view, and this call now slides it to the top.
                if (pendingScroll) {
                    pendingScroll = false;
                    scrollToPosition(recyclerView, pendingPosition);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll step, so the tab highlight follows the top visible row.
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition(); // 获得可视范围第一项条目的位置

                // Rows below brandSectionStart are info, those up to commentSectionStart are
                // brands, the rest are comments; when both indexes are equal the brand range is
                // empty and that tab is never set from scrolling.
                if (firstVisiblePosition >= 0 && firstVisiblePosition < brandSectionStart) {
                    if (!infoTab.isChecked()) {
                        infoTab.setChecked(true);
                    }
                } else if (firstVisiblePosition >= brandSectionStart && firstVisiblePosition < commentSectionStart) {
                    if (!brandTab.isChecked()) {
                        brandTab.setChecked(true);
                    }
                } else if (firstVisiblePosition >= commentSectionStart) {
                    if (!commentTab.isChecked()) {
                        commentTab.setChecked(true);
                    }
                }
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tabs checked by the scroll listener land here too, but firstVisiblePosition then
                // already lies in that tab's range, so none of the branches scrolls and the list
                // is not pulled back.
                switch (checkedId) {
                    case R.id.rb_info:
                        // Example with brandSectionStart 9: a first visible row of 12 sends the
                        // list back to row 0, while row 5 leaves it in place.
                        if (firstVisiblePosition >= brandSectionStart) {
                            scrollToPosition(recyclerView, 0);
                        } else {
                            // 已经在该区域
                        }
                        break;
                    case R.id.rb_brand:
                        // Brand rows are [brandSectionStart, commentSectionStart); anything
                        // outside scrolls to the first brand row, which is also the comment start
                        // when there are no brand or shop rows.
                        if (firstVisiblePosition >= brandSectionStart && firstVisiblePosition < commentSectionStart) {
                            // 已经在该区域
                        } else {
                            scrollToPosition(recyclerView, brandSectionStart);
                        }
                        break;
                    case R.id.rb_comment:
                        // Example with commentSectionStart 14: a first visible row of 10 scrolls
                        // to row 14, while row 15 is left alone.
                        if (firstVisiblePosition < commentSectionStart) {
                            scrollToPosition(recyclerView, commentSectionStart);
                        } else {
                            // 已经在该区域
                        }
                        break;
                }
            }
        });


        // Infinite scroll: when the last adapter row is visible, the next comment page is
        // requested; loadComments sends one page at a time.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // True when the last row is on screen, for example the last visible index 19 in a
                // 20-row list; it fires on every scroll step there, and loadComments' guard keeps
                // it to one request at a time.
                if (layoutManager.findLastVisibleItemPosition() + 1 == layoutManager.getItemCount()) {
                    loadComments(); // 加载评论
                }
            }
        });

    }

    private void loadCollectState() {
        if (UserUtils.isLogin()) {
            // Type 0 and the market id as a string ask whether this market is in the user's
            // collection; a failed request leaves the current state unchanged.
            marketModel.checkCollect(context, UserUtils.getUserId(), 0, String.valueOf(marketId), UserUtils.getToken(), new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject reply = new JSONObject(response);
                        if (reply.getInt("code") == 0) {
                            // The selected state of the collect view doubles as the collect flag
                            // that toggleCollect and onDestroy read.
                            if (reply.getBoolean("data")) {
                                collectView.setSelected(true);
                            } else {
                                collectView.setSelected(false);
                            }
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
            // Logged-out users are always shown as not collecting.
            collectView.setSelected(false);
        }
    }


    private void loadMarketDetails() {

        showLoading(getString(R.string.loading)); // 显示加载框

        // Reset before each request because showContent only adds to these counters.
        commentSectionStart = 0;
        brandSectionStart = 0;

        String userId = UserUtils.getUserId();
        marketModel.getMarketDetail(context, String.valueOf(marketId), userId, MiGoApplication.longitude, MiGoApplication.latitude, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                MarketDetailsJsonBean bean = GsonUtils.fromJson(response, MarketDetailsJsonBean.class);
                // A non-zero code closes the screen after showing the server message, as does a
                // network failure, so the list is never shown half-built.
                if (bean.getCode() == 0) {

                    List<MarketDetailsJsonBean.DataBean.BannerListBean> banner_list = bean.getData().getBanner_list();
                    BannerPagerAdapter3 bannerAdapter = new BannerPagerAdapter3(context, banner_list, rootView);
                    bannerPager.setAdapter(bannerAdapter);

                    // Must be set before showContent, whose closing loadComments call returns at
                    // once while marketData is null.
                    marketData = bean.getData();
                    showContent(marketData);

                } else {
                    ToastUtils.showShort(bean.getMsg());
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                showToast("获取商场信息失败");
                ToastUtils.showShort("获取商场信息失败");
                finish();
            }
        });
    }


    /**
     * 显示详情内容
     *
     * @param data
     */
    private void showContent(final MarketDetailsJsonBean.DataBean data) {
        // 数据加载完毕，显示相关内容
        List<ValueHolder> itemInfos = new ArrayList<>();

        // The basic and service views are inflated once and handed to a single type-1 row that
        // holds both.
        View basicInfoView = LayoutInflater.from(context).inflate(R.layout.item_market_details_child_info_basic, null);
        TextView tvMarketName = (TextView) basicInfoView.findViewById(R.id.tv_market_name);
        tvMarketName.setText(data.getMarket_name());
        TextView tvDistance = (TextView) basicInfoView.findViewById(R.id.tv_distance);
        // The distance from the server is shown as-is with a km suffix.
        tvDistance.setText(data.getDistance() + "km");
        TextView tvScore = (TextView) basicInfoView.findViewById(R.id.tv_score);
        tvScore.setText(data.getScore());
        TextView tvBrandCount = (TextView) basicInfoView.findViewById(R.id.tv_brand_count);
        tvBrandCount.setText(String.valueOf(data.getBrand_counts()));
        TextView tvVisitCount = (TextView) basicInfoView.findViewById(R.id.tv_visit_count);
        tvVisitCount.setText(String.valueOf(data.getBrowse()));
        TextView tvType = (TextView) basicInfoView.findViewById(R.id.tv_type);
        tvType.setText(data.getMarket_type());
        TextView tvTag = (TextView) basicInfoView.findViewById(R.id.tv_tag);
        tvTag.setText(data.getTags());
        TextView tvLocation = (TextView) basicInfoView.findViewById(R.id.tv_location);
        tvLocation.setText(data.getAddress());

        TextView tvRoad = (TextView) basicInfoView.findViewById(R.id.tv_road);
        tvRoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts at the location the application stores globally and ends at the market's
                // coordinates; LatLng takes latitude first.
                LatLng startPoint = new LatLng(MiGoApplication.latitude, MiGoApplication.longitude);
                LatLng endPoint = new LatLng(data.getLatitude(), data.getLongitude());
                openRoutePlan(startPoint, endPoint);
            }
        });


        View serviceInfoView = LayoutInflater.from(context).inflate(R.layout.item_market_details_child_info_service, null);
        TextView tvOpenTime = (TextView) serviceInfoView.findViewById(R.id.tv_open_time);
        tvOpenTime.setText(data.getOpere_time());
        TextView tvCarHost = (TextView) serviceInfoView.findViewById(R.id.tv_car_host);
        tvCarHost.setText(data.getParking_price());
        TextView tvServices = (TextView) serviceInfoView.findViewById(R.id.tv_services);
        tvServices.setText("商务服务：" + data.getService_list());

        List<View> views = new ArrayList<>();
        views.add(basicInfoView);
        views.add(serviceInfoView);

        // Row 0 is always this info row, which is why brandSectionStart gets 1 for it below.
        itemInfos.add(new ValueHolder(new ViewListHolder(views), 1));

        // Example: one info row, 2 activities, a recommend text and 3 hot cards give 1 + 3 + 1 + 4
        // = 9 rows above the brands.
        brandSectionStart = brandSectionStart + 1;
        List<MarketDetailsJsonBean.DataBean.ActListBean> act_list = data.getAct_list();
        // An activity section adds its title row plus one row per activity, hence the 1 + size
        // increment.
        if (act_list.size() > 0) {
            itemInfos.add(new ValueHolder(new SectionItem("商场活动", ""), 2));
            for (MarketDetailsJsonBean.DataBean.ActListBean actBean : act_list) {
                itemInfos.add(new ValueHolder(new ActivityItem(actBean.getId(), actBean.getPic(), actBean.getUrl(), actBean.getAct_name()), 3));
            }
            brandSectionStart = brandSectionStart + 1 + act_list.size();
        }

        String recommend = data.getRecommend();
        if (!TextUtils.isEmpty(recommend)) {
            itemInfos.add(new ValueHolder(new LabeledFlagHolder(recommend, false), 4));
            // The recommend text is a single row with no title, so it counts as one.
            brandSectionStart = brandSectionStart + 1;
        }

        List<MarketDetailsJsonBean.DataBean.HotCardListBean> hot_card_list = data.getHot_card_list();
        if (hot_card_list.size() > 0) {
            itemInfos.add(new ValueHolder(new SectionItem("热门资讯", ""), 2));
            for (MarketDetailsJsonBean.DataBean.HotCardListBean cardBean : hot_card_list) {
                itemInfos.add(new ValueHolder(new CollectionItem(cardBean.getId(), cardBean.getPic(), cardBean.getUrl(), cardBean.getName(), cardBean.getTag(), cardBean.getView_number(), cardBean.getLikecount()), 5));
            }
            // The hot-card section is again a title plus one row per card.
            brandSectionStart = brandSectionStart + 1 + hot_card_list.size();
        }

        List brand_list = data.getBrand_list();
        // All hot brands share one list row, so the brand section is always exactly two rows: the
        // title and that list.
        if (brand_list.size() > 0) {
            itemInfos.add(new ValueHolder(new HotBrandTitleItem("热门品牌", "查看全部"), 9));
            itemInfos.add(new ValueHolder(new HotBrandListItem(brand_list), 6));
            // Continuing the example, 9 + 2 makes 11, and 2 recommended shops then add a title and
            // two rows for a commentSectionStart of 14.
            commentSectionStart = brandSectionStart + 2;
        } else {
            // With no brands the comment section starts where the brands would have, which makes
            // the brand tab range empty.
            commentSectionStart = brandSectionStart;
        }

        List<MarketDetailsJsonBean.DataBean.RecommendShopListBean> recommend_shop_list = data.getRecommend_shop_list();
        if (recommend_shop_list.size() > 0) {
            itemInfos.add(new ValueHolder(new SectionItem("好店推荐", "查看全部"), 2));
            // The shop title and each shop row push the comment start down by one, since the shops
            // sit between brands and comments.
            commentSectionStart = commentSectionStart + 1;
            for (MarketDetailsJsonBean.DataBean.RecommendShopListBean shopBean : recommend_shop_list) {
                itemInfos.add(new ValueHolder(new OrderInfo(shopBean.getPic(), shopBean.getShop_name(), shopBean.getFloor(), shopBean.getId(), shopBean.getAvg_price(), shopBean.getShop_count(), shopBean.getSubclass_str()), 7));
                commentSectionStart = commentSectionStart + 1;
            }
        }

        // Replaces the rows in one call; comments are appended later and always after these rows.
        adapter.setItems(itemInfos);

        // Fetches the first comment page right away instead of waiting for the user to scroll to
        // the end.
        loadComments();

    }


    /**
     * 调用百度路线
     *
     * @param startPoint
     * @param endPoint
     */
    private void openRoutePlan(LatLng startPoint, LatLng endPoint) {
        // 构建公交导航参数对象。
        RouteParaOption para = new RouteParaOption()
                .startPoint(startPoint)
                .endPoint(endPoint)
                .busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way);

        try {
            // Any exception from the map call is only printed, so when the route cannot be opened
            // the user sees nothing.
            BaiduMapRoutePlan.openBaiduMapTransitRoute(para, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载评论
     */
    private void loadComments() {
        // Not before the details rows, not while a page is on its way, not past the last page.
        if (marketData == null || commentsLoading || commentsEnd) {
            // Skipping here means the end-of-list trigger can fire repeatedly without sending
            // duplicate page requests.
            return;
        }
        // Cleared in both callbacks; when a reply has a non-zero code the flag is still cleared
        // but the page stays the same, so the next end-of-list scroll asks for it again.
        commentsLoading = true;
        // 获取评论
        String userId = UserUtils.getUserId();
        String deviceId = UserUtils.getDeviceId();

        marketModel.getMarketComments(context, commentPage, commentPageSize, marketId, userId, deviceId, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // Cleared first so any outcome below lets the next scroll request again.
                commentsLoading = false;
                MarketCommentJsonBean bean = GsonUtils.fromJson(response, MarketCommentJsonBean.class);
                if (bean.getCode() == 0) {
                    List<MarketCommentJsonBean.DataBean.ListBean> comments = bean.getData().getList();
                    if (comments.size() > 0) {
                        List<ValueHolder> commentList = new ArrayList<>();

                        // Only page 1 adds the title row with the total count, which sits exactly
                        // at commentSectionStart.
                        if (commentPage == 1) {
                            // header
                            commentList.add(new ValueHolder(new CommentTitleItem("(" + bean.getData().getTotalRow() + "条)"), 10));
                        }

                        for (MarketCommentJsonBean.DataBean.ListBean commentBean : comments) {

                            List<String> photos = new ArrayList<>();
                            // Each comment row gets a plain list of picture URLs; an empty image
                            // list gives an empty list.
                            if (commentBean.getImg_list().size() > 0) {
                                for (MarketCommentJsonBean.DataBean.ListBean.ImgListBean imgBean : commentBean.getImg_list()) {
                                    photos.add(imgBean.getPic());
                                }
                            }

                            commentList.add(new ValueHolder(new CommentItem(commentBean.getPic(), commentBean.getUser_name(), commentBean.getCreate_time(), commentBean.getTotal_score(), commentBean.getRemark(), commentBean.getIs_upvote(), commentBean.getId(), commentBean.getUpvote(), photos), 8));

                        }

                        adapter.appendItems(commentList);
                    }

                    // The page number moves on even when the list was empty, and a last-page reply
                    // stops all further requests until a new comment is submitted.
                    commentsEnd = bean.getData().isLastPage();
                    // Not reached on failure, so the same page is requested again on the next
                    // attempt.
                    commentPage = commentPage + 1; // 加载页码自增

                }

            }

            @Override
            public void onFailure(Throwable throwable) {
                // The page and end flag stay as they were, so scrolling to the end retries the
                // same page.
                commentsLoading = false;
                ToastUtils.showShort("获取商场评论失败");
            }
        });
    }

    @Event({R.id.ib_back, R.id.ib_write_comment, R.id.rl_search, R.id.tv_collect, R.id.tv_filter, R.id.tv_map})
    private void onClick(View view) {
        // Registered through the xUtils @Event annotation for the six listed view ids.
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_write_comment:
                // Only logged-in users reach the rating screen for a result; others go to login
                // without a request code, so returning from it changes nothing here.
                if (UserUtils.isLogin()) {
                    // 进行评分
                    Intent intent = new Intent(context, MarketGradeActivity.class);
                    intent.putExtra("market_id", marketId);
                    startActivityForResult(intent, REQUEST_WRITE_COMMENT);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_search:
                MarketSearchShopActivity.start(context, marketId);
                break;
            case R.id.tv_collect:
                toggleCollect(); // 收藏和取消收藏
                break;
            case R.id.tv_filter:
                // 进入好店指南
                MarketGuideActivity.start(context, marketId);
                break;
            case R.id.tv_map:
                // The map button does nothing until the details have loaded, since the coordinates
                // come from marketData.
                if (marketData != null) {
                    IndoorMapActivity.launch(context, marketData.getLongitude(), marketData.getLatitude());
                }
                break;
        }
    }

    /**
     * 收藏 取消收藏的逻辑
     */
    private void toggleCollect() {
        // Status 1 asks to collect and 0 to uncollect, chosen from the current selected state of
        // the collect view.
        final int newStatus = collectView.isSelected() ? 0 : 1;
        if (UserUtils.isLogin()) {
            // 登录后的数据
            marketModel.changeCollectionState(context, UserUtils.getUserId(), String.valueOf(marketId), 0, newStatus, UserUtils.getToken(), new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject reply = new JSONObject(response);
                        if (reply.getInt("code") == 0) {
                            // The view flips only after the server returns code 0; a failed
                            // request leaves it unchanged.
                            collectView.setSelected(!collectView.isSelected());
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
            // After login, onActivityResult only refreshes the collect state; the user has to tap
            // again to collect.
            startActivityForResult(new Intent(context, LoginActivity.class), REQUEST_LOGIN);
        }
    }


    /**
     * 精确滚动总列表
     *
     * @param mRecyclerView
     * @param position
     */
    private void scrollToPosition(RecyclerView mRecyclerView, int position) {
        // Layout positions of the first and last attached children give the range of rows now on
        // screen.
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));

        // A row above the screen is brought in by the smooth scroller, which stops once it is
        // visible at the top edge.
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // A row already on screen is found by its child index, and scrolling by its top offset
            // puts it exactly at the top.
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // A row below the screen only reaches the bottom edge this way, so the position is
            // saved for a second pass in onScrollStateChanged.
            mRecyclerView.smoothScrollToPosition(position);
            pendingPosition = position;
            pendingScroll = true;
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The login screen reports success with result code 1, which is the only case that
        // refreshes the collect state.
        if (requestCode == REQUEST_LOGIN && resultCode == 1) {
            loadCollectState();
        }
        // A new comment changes the first pages, so paging restarts from 1 with the end flag
        // cleared.
        if (requestCode == REQUEST_WRITE_COMMENT && resultCode == RESULT_COMMENT_SUBMITTED) {
            // 评论已提交
            commentPage = 1; // 页码恢复为1
            commentsEnd = false;
            // Passing commentSectionStart keeps the detail rows above the comments, since that
            // index counts exactly those rows.
            adapter.truncateTo(commentSectionStart); // 提交新评论后，移除之前的评论
            loadComments(); // 重新加载评论
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaiduMapRoutePlan.finish(MarketDetailsActivity.this);

        // Only screens opened from a collection list send the event, and only when the market is
        // no longer collected, so that list can drop the row at collectPosition.
        if (collectPosition != -1) {
            if (!collectView.isSelected()) {
                // 商场已取消收藏，通知收藏列表
                EventBus.getDefault().post(new CodeHolder(collectPosition));
            }
        }
    }
}
