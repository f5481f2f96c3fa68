/*
 * Shows one shop's details and comments in a single RecyclerView and keeps two tabs in step with
 * the scroll position. loadShopDetails fetches the shop, bindShopDetail replaces the adapter's
 * rows with the detail rows and counts them in commentOffset, then loadComments appends comment
 * pages after them. The scroll listener, the tab listener and scrollToPosition share commentOffset
 * and firstVisiblePosition to decide which tab is checked and where to scroll. Any reload must
 * reset pageNo, commentOffset and hasComments before calling loadShopDetails, because
 * bindShopDetail adds to commentOffset instead of setting it. Collection state is read and toggled
 * through shopApi, and onDestroy reports an un-collected shop on EventBus.
 */
package com.telvelio.migo.biz.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.adapter.ShopDetailsAdapter;
import com.telvelio.migo.event.IdHolder;
import com.telvelio.migo.bean.shop.ShopCommentsBean;
import com.telvelio.migo.bean.shop.ShopDetailsJsonBean;
import com.telvelio.migo.biz.account.ui.activity.LoginActivity;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.market.ui.IndoorMapActivity;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.biz.shop.request.ShopCommentService;
import com.telvelio.migo.biz.shop.request.ShopCommentServiceImpl;
import com.telvelio.migo.holder.ValueHolder;
import com.telvelio.migo.holder.ActivityHolder;
import com.telvelio.migo.holder.BannerListHolder;
import com.telvelio.migo.holder.ViewsHolder;
import com.telvelio.migo.holder.ShopInfo;
import com.telvelio.migo.holder.HotCardHolder;
import com.telvelio.migo.holder.ImageListHolder;
import com.telvelio.migo.holder.TitleHolder;
import com.telvelio.migo.holder.YoulikeHolder;
import com.telvelio.migo.holder.CheckedTextHolder;
import com.telvelio.migo.holder.TextHolder;
import com.telvelio.migo.holder.CommentTitleItem;
import com.telvelio.migo.net.HttpClient;
import com.telvelio.migo.util.ToastUtils;
import com.telvelio.migo.util.GsonUtils;
import com.telvelio.migo.util.UserUtils;
import com.telvelio.migo.util.StatusBarUtil;
import com.telvelio.migo.widget.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 店铺详情
 */

@ContentView(R.layout.activity_shop_details)
public class ShopDetailsActivity extends BaseActivity {

    /**
     * Request code for the login screen opened by toggleCollect; onActivityResult re-reads the
     * collection state when it returns with result 1.
     */
    private static final int REQUEST_LOGIN = 102;
    /**
     * Request code for the write-comment screen; when it returns with RESULT_COMMENT_POSTED,
     * onActivityResult reloads the comments.
     */
    private static final int REQUEST_GRADE = 101;

    @ViewInject(R.id.refresh_widget)
    private SuperSwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_collect)
    private TextView collectView;
    @ViewInject(R.id.rg_tabs)
    private RadioGroup tabGroup;
    @ViewInject(R.id.rb_info)
    private RadioButton infoRadio;
    @ViewInject(R.id.rb_comment)
    private RadioButton commentRadio;
    @ViewInject(R.id.rl_rootview)
    private RelativeLayout rootLayout;

    /**
     * Holds the detail rows first and then the comment rows. Row indexes from the layout manager
     * are compared against commentOffset.
     */
    private ShopDetailsAdapter adapter;
    private ShopCommentService shopApi;
    private LinearLayoutManager layoutManager;
    /**
     * Number of the next comment page to request. It goes up after every successful response, even
     * one with an empty page, so load-more moves on through pages.
     */
    private int pageNo = 1;
    private int pageSize = 15;
    /**
     * Shop being shown. It is read from the intent in initView and replaced when a shop row inside
     * the list is clicked.
     */
    private int shopId;
    /**
     * Count of detail rows built by bindShopDetail, which is also the adapter index of the first
     * comment row. With a banner, the info block, two activities and a recommend section, it is 1
     * + 1 + 2 + 2 = 6.
     */
    private int commentOffset = 0;
    /**
     * Updated on every scroll. The tab listener reads it to tell whether the comment area is
     * already on screen.
     */
    private int firstVisiblePosition;
    /**
     * Set when scrollToPosition could only bring a far target into view. The next scroll-state
     * change consumes it and scrolls again to pendingScrollPosition.
     */
    private boolean scrollPending;
    private int pendingScrollPosition;
    /**
     * Index in the caller's list, or -1 when the activity was opened through start(). In that case
     * onDestroy posts nothing.
     */
    private int collectPosition; // 收藏位置
    /**
     * Becomes true only when a comment page with at least one comment arrives. While it is false,
     * choosing the comment tab is refused.
     */
    private boolean hasComments = false;
    /**
     * 0.0 for either coordinate means the shop details have not loaded. In that state the
     * navigation click is refused.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    /**
     * Opens the screen for a shop without a list position, so collect_position falls back to -1 in
     * initView.
     */
    public static void start(Context context, int shopId) {
        Intent intent = new Intent(context, ShopDetailsActivity.class);
        intent.putExtra("shop_id", shopId);

        context.startActivity(intent);
    }

    /**
     * Opens the screen for a shop and records its position in the caller's list. onDestroy then
     * posts that position if the shop ends up not collected.
     */
    public static void startWithPosition(Context context, int position, int shopId) {
        Intent intent = new Intent(context, ShopDetailsActivity.class);
        intent.putExtra("shop_id", shopId);
        intent.putExtra("collect_position", position);

        context.startActivity(intent);
    }

    /**
     * Sets up the list and adapter before the first load, so the detail and comment responses
     * always have an adapter to fill. The collection icon is then read separately from the
     * details.
     */
    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.theme_color);
        infoRadio.setChecked(true); // 默认第一个按钮选中
        collectPosition = getIntent().getIntExtra("collect_position", -1);
        shopId = getIntent().getIntExtra("shop_id", -1);
        shopApi = new ShopCommentServiceImpl();

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShopDetailsAdapter(context, rootLayout);

        recyclerView.setAdapter(adapter);
        // 加载详情
        loadShopDetails();
        bindListeners();
        loadCollectState();
    }

    /**
     * Sets the collect icon's selected state from the server. When nobody is logged in, the icon
     * is simply cleared. A failed request or a non-zero code leaves the current state unchanged.
     */
    private void loadCollectState() {
        if (UserUtils.isLogin()) {
            shopApi.getBooleanCollectShop(context, UserUtils.getUserId(), 1,
                    shopId, UserUtils.getToken(), new HttpClient.HttpCallback() {
                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject object = new JSONObject(data);
                                if (object.getInt("code") == 0) {
                                    // The "data" field is read as a boolean, so selected means the
                                    // shop is collected.
                                    if (object.getBoolean("data")) {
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
                        public void onFailure(Throwable e) {

                        }
                    });
        } else {
            // 用户未登录
            collectView.setSelected(false);
        }
    }

    /**
     * Shows the loading dialog and fetches the shop details. On success it rebuilds the whole list
     * and then loads comments. Callers must reset pageNo, commentOffset and hasComments beforehand.
     */
    private void loadShopDetails() {
        showLoading(getString(R.string.loading));
        shopApi.getShopDetails(context, shopId, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                ShopDetailsJsonBean jsonBean = GsonUtils.fromJson(data, ShopDetailsJsonBean.class);
                // Code 0 is treated as success. Only then are the coordinates stored and the rows
                // rebuilt; any other code shows the server's message.
                if (jsonBean.getCode() == 0) {
                    latitude = jsonBean.getData().getLatitude();
                    longitude = jsonBean.getData().getLongitude();
                    bindShopDetail(jsonBean.getData()); // 绑定数据
                } else {
                    ToastUtils.showShort(jsonBean.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                showToast("加载店铺详情失败");
            }
        });
    }

    /**
     * Wires the scroll-driven tab switching, the tab clicks, pull-to-refresh, load-more, shop
     * clicks and comment praise. It is called once from initView.
     */
    private void bindListeners() {
        // RecyclerView滑动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Second stage of a scroll to a target that started below the screen. When the
                // first smooth scroll changes state, the target is on screen and can be aligned to
                // the top.
                if (scrollPending) {
                    scrollPending = false;
                    scrollToPosition(recyclerView, pendingScrollPosition);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 获取第一个可见child的position。
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // Rows from commentOffset on are comments. With commentOffset 6, first visible row
                // 6 checks the comment tab and row 5 checks the info tab. A negative position,
                // when no row is visible, changes nothing.
                if (firstVisiblePosition < 0 || firstVisiblePosition >= commentOffset) {
                    if (firstVisiblePosition >= commentOffset) {
                        // 说明滚动到了评论区域
                        if (!commentRadio.isChecked()) {
                            commentRadio.setChecked(true);
                        }
                    }
                } else {
                    // 说明滚动的是基本信息区域,显示基本信息
                    if (!infoRadio.isChecked()) {
                        infoRadio.setChecked(true);
                    }
                }
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switch (checkId) {
                    // The info tab scrolls back to the top only when comments are showing.
                    // Checking it from the scroll listener while the info rows are visible causes
                    // no scroll.
                    case R.id.rb_info:
                        // 点击了基本信息按钮
                        if (firstVisiblePosition >= commentOffset) {
                            // 说明当前显示的是评论
                            scrollToPosition(recyclerView, 0);
                        }
                        break;
                    case R.id.rb_comment:
                        // Without comments there is nothing to scroll to, so the selection is
                        // moved back to the info tab and a toast is shown.
                        if (!hasComments) {
                            // 说明当前没有评论
                            infoRadio.setChecked(true);
                            ToastUtils.showShort("暂无店铺评论");
                            break;
                        }
                        // 点击了评论按钮
                        if (firstVisiblePosition < commentOffset) {
                            // 说明当前显示的是基本信息
                            commentRadio.setChecked(true);
                            // Scrolls so the comment title row, at index commentOffset, comes to
                            // the top.
                            scrollToPosition(recyclerView, commentOffset);
                        }
                        break;
                }
            }
        });

        // 下拉刷新
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is closed at once; the loading dialog from loadShopDetails shows
                // progress instead.
                refreshLayout.setRefreshing(false);
                // Resets the paging and the row count before reloading, because bindShopDetail
                // adds to commentOffset and loadComments adds a title row only for page 1.
                pageNo = 1;
                commentOffset = 0;
                hasComments = false;
                loadShopDetails();
            }
        });

        // 上拉加载更多
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Closes the load-more indicator at once and asks for the page numbered pageNo.
                // The new rows are appended after the existing ones.
                refreshLayout.setLoadMore(false);
                loadComments();
            }
        });

        // A shop row in the list loads another shop in this same screen. Paging and the row count
        // are reset, details and collection state are reloaded for the new id, and the list is
        // scrolled to the top.
        adapter.setShopClickListener(new ShopDetailsAdapter.OnShopClickListener() {
            @Override
            public void onShopClick(int shopId) {
                // 执行店铺点击
                ShopDetailsActivity.this.shopId = shopId;
                pageNo = 1;
                commentOffset = 0;
                hasComments = false;
                loadShopDetails();
                loadCollectState();
                scrollToPosition(recyclerView, 0);
            }
        }); // 店铺点击监听

        adapter.setCommentListener(new ShopDetailsAdapter.OnCommentPraiseListener() {
            @Override
            public void onPraiseClick(final int position, int commentId, int type, int isPraised) {
                if (UserUtils.isLogin()) {
                    // 用户是登录状态
                    shopApi.clickPraise(context, commentId, type, UserUtils.getUserId(), isPraised,
                            UserUtils.getToken(), new HttpClient.HttpCallback() {
                                @Override
                                public void onSuccess(String data) {
                                    try {
                                        JSONObject object = new JSONObject(data);
                                        if (object.getInt("code") == 0) {
                                            adapter.togglePraise(position); // 调用adapter的方法
                                        } else {
                                            ToastUtils.showShort("点赞操作失败");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Throwable e) {
                                    ToastUtils.showShort("点赞请求失败");
                                }
                            });
                } else {
                    // 用户未登录
                    shopApi.clickPraiseNoLogin(context, commentId, UserUtils.getDeviceId(),
                            type, isPraised, new HttpClient.HttpCallback() {
                                @Override
                                public void onSuccess(String data) {
                                    try {
                                        JSONObject object = new JSONObject(data);
                                        if (object.getInt("code") == 0) {
                                            adapter.togglePraise(position); // 调用adapter的方法
                                        } else {
                                            ToastUtils.showShort("点赞操作失败");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Throwable e) {
                                    ToastUtils.showShort("点赞请求失败");
                                }
                            });
                }
            }
        }); // 评论点赞监听
    }

    /**
     * Builds every detail row in display order and hands them to the adapter in one setItems call,
     * then starts loading comments. Each row added must also be counted in commentOffset, or the
     * tabs and scrolling will point at the wrong index.
     */
    private void bindShopDetail(final ShopDetailsJsonBean.DataBean detail) {
        List<ValueHolder> holders = new ArrayList<>();

        List<ShopDetailsJsonBean.DataBean.BannerListBean> bannerList = detail.getBanner_list();
        // The banner row is added only when the list is non-null and non-empty, and it counts one
        // row.
        if (bannerList != null && bannerList.size() > 0) {
            ValueHolder bannerHolder = new ValueHolder(new BannerListHolder(bannerList), 1);
            holders.add(bannerHolder);
            commentOffset++;
        }

        // The basic-info and service-info layouts are inflated here and placed together in a
        // single ViewsHolder row, so they add one to commentOffset.
        List<View> viewList = new ArrayList<>(); // 基本信息
        View basicInfoView = LayoutInflater.from(context).inflate(R.layout.item_shop_details_child_basic_info, null);
        // 获取基本信息布局中的控件
        TextView shopNameView = (TextView) basicInfoView.findViewById(R.id.tv_shop_name);
        TextView sameCountView = (TextView) basicInfoView.findViewById(R.id.tv_same_count);
        TextView priceView = (TextView) basicInfoView.findViewById(R.id.tv_price);
        TextView typeView = (TextView) basicInfoView.findViewById(R.id.tv_type);
        TextView tagView = (TextView) basicInfoView.findViewById(R.id.tv_tag);
        TextView marketView = (TextView) basicInfoView.findViewById(R.id.tv_market);
        TextView floorView = (TextView) basicInfoView.findViewById(R.id.tv_floor);
        TextView gotoMarketView = (TextView) basicInfoView.findViewById(R.id.tv_go_market);

        shopNameView.setText(detail.getShop_name());
        // A count of 0 or 1 hides the branch label. A count of 3 shows "3家分店", which opens the
        // same-brand list for this shop's brand id.
        if (detail.getShop_count() <= 1) {
            // 说明没有同名店或者只有一家
            sameCountView.setVisibility(View.GONE);
        } else {
            sameCountView.setVisibility(View.VISIBLE);
            sameCountView.setText(detail.getShop_count() + "家分店");
            sameCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到同名店界面
                    SameNameShopsActivity.start(context, detail.getBrand_id());
                }
            });
        }

        priceView.setText("￥" + detail.getAvg_price() + "/人");
        typeView.setText(detail.getSubclass_str());
        tagView.setText(detail.getTags());
        marketView.setText(detail.getMarket_name());
        floorView.setText(detail.getFloor());

        gotoMarketView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到市场详情界面
                MarketDetailsActivity.start(context, detail.getMarket_id());
            }
        });

        View serviceInfoView = LayoutInflater.from(context).inflate(R.layout.item_shop_details_child_service_info, null);
        // 获取店铺服务信息布局中的控件
        TextView openTimeView = (TextView) serviceInfoView.findViewById(R.id.tv_open_time);
        TextView phoneView = (TextView) serviceInfoView.findViewById(R.id.tv_phone);
        TextView serviceView = (TextView) serviceInfoView.findViewById(R.id.tv_services);

        openTimeView.setText(detail.getOpere_time());
        phoneView.setText(detail.getPhone());
        // The service text is fixed and does not come from detail.
        serviceView.setText("没有店铺服务信息");

        viewList.add(basicInfoView);
        viewList.add(serviceInfoView); // 添加布局
        ValueHolder vh = new ValueHolder(new ViewsHolder(viewList), 2);
        holders.add(vh);
        commentOffset++; // 偏移量 + 1

        List<ShopDetailsJsonBean.DataBean.ActivityListBean> activities = detail.getActivity_list();
        // Each activity is its own row, so commentOffset grows by the list size. Two activities
        // add 2.
        if (activities.size() > 0) {
            // 说明店铺有活动
            for (ShopDetailsJsonBean.DataBean.ActivityListBean activityBean : activities) {
                ValueHolder activityHolder = new ValueHolder(new ActivityHolder(activityBean), 3);
                holders.add(activityHolder);
            }
            commentOffset += activities.size(); // 偏移量
        }

        // Each titled section adds a title row plus a content row, hence the increment of 2.
        if (!TextUtils.isEmpty(detail.getRecommend())) {
            // 显示拔草理由
            ValueHolder textHolder = new ValueHolder(new TextHolder("拔草理由"), 10);
            holders.add(textHolder); // 添加标题
            ValueHolder titleHolder = new ValueHolder(new TitleHolder(detail.getRecommend()), 4);
            holders.add(titleHolder);
            commentOffset += 2; // 偏移量
        }

        List<ShopDetailsJsonBean.DataBean.ImageListBean> images = detail.getImage_list();
        if (images.size() > 0) {
            // 说明店铺有图片信息
            ValueHolder textHolder = new ValueHolder(new TextHolder("当季新品"), 10);
            holders.add(textHolder); // 添加标题
            ValueHolder imageHolder = new ValueHolder(new ImageListHolder(images), 5);
            holders.add(imageHolder);
            commentOffset += 2; // 偏移量
        }

        String story = detail.getStory();
        if (!TextUtils.isEmpty(story)) {
            // 说明有品牌故事
            ValueHolder textHolder = new ValueHolder(new TextHolder("品牌故事"), 10);
            holders.add(textHolder); // 添加标题
            ValueHolder checkHolder = new ValueHolder(new CheckedTextHolder(story, false), 6);
            holders.add(checkHolder);
            commentOffset += 2; // 偏移量
        }

        // A title row and one row per card. Three hot cards add 1 + 3 = 4 to commentOffset.
        List<ShopDetailsJsonBean.DataBean.HotCardListBean> hotCards = detail.getHot_card_list();
        if (hotCards.size() > 0) {
            // 说明对于店铺有热门资讯
            ValueHolder textHolder = new ValueHolder(new TextHolder("热门资讯"), 10);
            holders.add(textHolder); // 添加标题
            commentOffset++;
            for (ShopDetailsJsonBean.DataBean.HotCardListBean hotBean : hotCards) {
                ValueHolder hotHolder = new ValueHolder(new HotCardHolder(hotBean), 7);
                holders.add(hotHolder);
            }
            commentOffset += hotCards.size(); // 偏移量
        }

        List<ShopDetailsJsonBean.DataBean.YoulikeListBean> youlikeBeans = detail.getYoulike_list();
        // Same pattern as the hot cards: one title row plus one row per recommended shop.
        if (youlikeBeans.size() > 0) {
            // 说明有喜欢的店铺
            ValueHolder textHolder = new ValueHolder(new TextHolder("同类推荐"), 10);
            holders.add(textHolder); // 添加标题
            commentOffset++;
            for (ShopDetailsJsonBean.DataBean.YoulikeListBean youlikeBean : youlikeBeans) {
                ValueHolder youlikeHolder = new ValueHolder(new YoulikeHolder(youlikeBean), 8);
                holders.add(youlikeHolder);
            }
            commentOffset += youlikeBeans.size();
        }

        // 最后将数据填充到adapter中
        adapter.setItems(holders);

        // 加载店铺相关评论
        loadComments();

    }

    /**
     * Requests page pageNo of this shop's comments, sending the user id and device id. Each
     * comment is turned into a ShopInfo row and appended after the rows already in the adapter.
     */
    private void loadComments() {
        shopApi.getShopComments(context, pageNo, pageSize, UserUtils.getUserId(),
                shopId, UserUtils.getDeviceId(), new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Comments are appended after the detail rows. An empty page adds nothing,
                        // so no title row appears; hasComments, reset by every reload, turns true
                        // only with a page that has comments.
                        ShopCommentsBean commentsBean = GsonUtils.fromJson(data, ShopCommentsBean.class);
                        if (commentsBean.getCode() == 0) {

                            List<ShopCommentsBean.DataBean.ListBean> listBeans = commentsBean.getData().getList();
                            if (listBeans.size() > 0) {
                                hasComments = true;// 说明有评论
                                List<ValueHolder> holders = new ArrayList<>();
                                // The title with the total count, for example "(23条)", is added
                                // only with the first page, so later pages append only comment
                                // rows.
                                if (pageNo == 1) {
                                    // 添加标题
                                    CommentTitleItem titleItem = new CommentTitleItem("(" + commentsBean.getData().getTotalRow() + "条)");
                                    ValueHolder titleHolder = new ValueHolder(titleItem, 11);
                                    holders.add(titleHolder);
                                }
                                for (ShopCommentsBean.DataBean.ListBean listBean : listBeans) {
                                    // Gathers the picture URLs of the comment's images. An empty
                                    // image list leaves pics empty.
                                    List<String> pics = new ArrayList<>();
                                    if (listBean.getImg_list().size() > 0) {
                                        for (ShopCommentsBean.DataBean.ListBean.ImgListBean imgListBean : listBean.getImg_list()) {
                                            pics.add(imgListBean.getPic());
                                        }
                                    }

                                    ShopInfo item = new ShopInfo(listBean.getPic(),
                                            listBean.getUser_name(), listBean.getCreate_time(),
                                            listBean.getTotal_score(), listBean.getRemark(),
                                            listBean.getIs_upvote(), listBean.getId(),
                                            listBean.getUpvote(), pics);
                                    ValueHolder holder = new ValueHolder(item, 9);
                                    holders.add(holder); // 添加评论view
                                }

                                // 将评论数据添加到adapter中
                                adapter.appendItems(holders);

                            }
                            // The next page number is advanced after any successful response,
                            // including an empty page, so repeated load-more calls keep moving
                            // forward.
                            pageNo++;

                        } else {
                            ToastUtils.showShort(commentsBean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtils.showShort("获取店铺评论失败");
                    }
                });
    }

    /**
     * xUtils binds this method to clicks on the four listed view ids.
     */
    @Event({R.id.tv_collect, R.id.ib_back, R.id.ib_write_comment, R.id.tv_sample})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sample:
                // 导航
                if (latitude != 0.0 && longitude != 0.0) {
                    IndoorMapActivity.launch(context, longitude, latitude);
                } else {
                    ToastUtils.showShort("获取店铺信息失败");
                }
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_write_comment:
                // 写评价
                if (UserUtils.isLogin()) {
                    Intent intent = new Intent(context, ShopGradeActivity.class);
                    intent.putExtra("shop_id", shopId);
                    startActivityForResult(intent, REQUEST_GRADE); // 跳转到写评价界面
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.tv_collect:
                toggleCollect();
                break;
        }
    }

    /**
     * Requests the opposite of the icon's current state: 0 when selected, 1 when not. The icon is
     * flipped only after the server answers with code 0. A user who is not logged in is sent to
     * login with REQUEST_LOGIN instead.
     */
    private void toggleCollect() {
        int targetState;
        if (collectView.isSelected()) {
            // 说明当前是收藏状态
            targetState = 0; // 取消收藏
        } else {
            // 说明当前是取消收藏状态
            targetState = 1; // 收藏
        }
        if (UserUtils.isLogin()) {
            shopApi.changeShopCollectState(context, UserUtils.getUserId(), shopId, 1, targetState,
                    UserUtils.getToken(), new HttpClient.HttpCallback() {
                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject object = new JSONObject(data);
                                if (object.getInt("code") == 0) {
                                    collectView.setSelected(!collectView.isSelected());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {

                        }
                    });
        } else {
            // 跳转到登录界面
            startActivityForResult(new Intent(context, LoginActivity.class), REQUEST_LOGIN);
        }
    }

    /**
     * 滑动到指定一个的位置
     *
     * @param recyclerView RecyclerView控件
     * @param position     指定的位置索引
     */
    private void scrollToPosition(RecyclerView recyclerView, int position) {
        // Layout positions of the first and last attached children give the range of rows
        // currently on screen.
        int firstStart = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastEnd = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        // A target above the screen is reached with a plain smooth scroll.
        if (position < firstStart) {
            // 说明要显示在最上方
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastEnd) {
            // 说明position在屏幕中，可以计算出需要滚动的距离
            int movePosition = position - firstStart;
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 说明在下方屏幕之下，首先调整到对应位置
            recyclerView.smoothScrollToPosition(position);
            pendingScrollPosition = position;
            scrollPending = true;
        }
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After login, the collection state is reloaded only when the login screen returned result
        // 1.
        if (requestCode == REQUEST_LOGIN) {
            // 登录返回
            if (resultCode == 1) {
                loadCollectState();
            }
        } else if (requestCode == REQUEST_GRADE) {
            // 评论返回
            if (resultCode == ShopGradeActivity.RESULT_COMMENT_POSTED) {
                // 评论成功
                pageNo = 1;
                // truncateItems receives commentOffset, the count of detail rows. Page 1 is then
                // requested again, which adds a fresh title row with the updated total.
                adapter.truncateItems(commentOffset);
                loadComments();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a screen opened with a list position reports back. If the shop is not collected
        // when the screen closes, its position is posted as an IdHolder on the default EventBus.
        if (collectPosition != -1) {
            // 说明需要更进收藏状态
            if (!collectView.isSelected()) {
                // 说明已经取消了收藏
                EventBus.getDefault().post(new IdHolder(collectPosition));
            }
        }
    }
}
