/*
 * Renders the home screen's mixed list in a RecyclerView. Each entry is a ValueHolder whose
 * getPosition() supplies the view type and whose getValue() carries the payload for that type.
 * onCreateViewHolder inflates a layout and holder per type; onBindViewHolder casts the payload to
 * the matching class (BannerHolder, ThemeItem, NearMarketItem and so on) and fills the views. Taps
 * go to optional listeners the host registers through the setters, and a listener left null makes
 * that tap do nothing. setItems replaces the whole list and redraws everything.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvelio.migo.R;
import com.telvelio.migo.bean.home.MainTabJsonBean;
import com.telvelio.migo.holder.BannerHolder;
import com.telvelio.migo.holder.CardHolder;
import com.telvelio.migo.holder.CounterHolder;
import com.telvelio.migo.holder.DiscountListHolder;
import com.telvelio.migo.holder.NearMarketItem;
import com.telvelio.migo.holder.RecommendItem;
import com.telvelio.migo.holder.ShoppingAreaItem;
import com.telvelio.migo.holder.ThemeItem;
import com.telvelio.migo.holder.TitleItem;
import com.telvelio.migo.holder.UrlHolder;
import com.telvelio.migo.holder.ValueHolder;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.util.ResourceUtils;
import com.telvelio.migo.widget.RoundImageView;
import com.telvelio.migo.widget.ViewPagerBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页列表适配器
 */

public class MainTabAdapter extends RecyclerView.Adapter {

  /**
   * View type codes. getItemViewType returns them straight from each ValueHolder, so every
   * holder's getPosition() must be one of these values for onCreateViewHolder to build a holder.
   */
  public static final int TYPE_BANNER = 1;      //Banner项
  public static final int TYPE_FIND_MARKET = 2; //找市场项
  public static final int TYPE_SHOP_THEME = 3;  //商店主题项
  public static final int TYPE_NEAR_MARKET = 4; //附近商场
  public static final int TYPE_DISCOUNT = 5;    //优惠项
  public static final int TYPE_RECOMMEND = 6;   //市场推荐
  public static final int TYPE_SHOPPING_AREA = 7;   //购物区
  public static final int TYPE_CARD = 8;        //推荐卡项
  public static final int TYPE_TITLE = 9;      //标题项
  public static final int TYPE_SPLITER = 10;    //分隔线
  public static final int TYPE_BOTTOM = 11;    //底部
  public static final int TYPE_BLANK = 12;      //空白处

  private Context context;
  private LayoutInflater inflater;
  /**
   * The adapter's own list of rows; setItems clears and refills it instead of keeping the caller's
   * list object.
   */
  private List<ValueHolder> items = new ArrayList<>();

  /**
   * Each listener is optional and may be set at any time. Click handlers read the field when the
   * tap happens, so a listener set after binding still receives taps.
   */
  private FindMarketClickListener findMarketListener; //找市场监听
  private ThemeClickListener themeListener;           //主题监听
  private DiscountClickListener discountListener;     //优惠监听
  private ShoppingAreaClickListener shoppingAreaListener;//购物区点击监听
  private CardClickListener cardListener;             //推荐卡监听
  private TitleMoreClickListener titleListener;       //标题点击监听
  private MarketClickListener marketListener;       //市场点击监听

  public MainTabAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  /**
   * 创建ViewHolder
   * @param parent parent
   * @param viewType viewType
   * @return ViewHolder
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // A viewType outside the TYPE_ constants matches no case, and null is returned.
    RecyclerView.ViewHolder holder = null;
    View view;
    switch (viewType) {
      case TYPE_BANNER:
        // Each layout is inflated against the parent with attachToRoot false, so it gets the
        // parent's layout params while RecyclerView does the attaching.
        view = inflater.inflate(R.layout.item_main_tab_banner, parent, false);
        holder = new BannerViewHolder(view);
        break;
      case TYPE_FIND_MARKET:
        view = inflater.inflate(R.layout.item_main_tab_find_market, parent, false);
        holder = new FindMarketViewHolder(view);
        break;
      case TYPE_SHOP_THEME:
        view = inflater.inflate(R.layout.item_main_tab_shop_theme, parent, false);
        holder = new ThemeViewHolder(view);
        break;
      case TYPE_NEAR_MARKET:
        view = inflater.inflate(R.layout.item_main_tab_near_market, parent, false);
        holder = new NearMarketViewHolder(view);
        break;
      case TYPE_DISCOUNT:
        view = inflater.inflate(R.layout.item_main_tab_discount, parent, false);
        holder = new DiscountViewHolder(view);
        break;
      case TYPE_RECOMMEND:
        view = inflater.inflate(R.layout.item_main_tab_recommend, parent, false);
        holder = new RecommendViewHolder(view);
        break;
      case TYPE_SHOPPING_AREA:
        view = inflater.inflate(R.layout.item_main_tab_shopping_area, parent, false);
        holder = new ShoppingAreaViewHolder(view);
        break;
      case TYPE_CARD:
        view = inflater.inflate(R.layout.item_main_tab_card, parent, false);
        holder = new CardViewHolder(view);
        break;
      case TYPE_TITLE:
        view = inflater.inflate(R.layout.item_common_title, parent, false);
        holder = new TitleViewHolder(view);
        break;
      case TYPE_SPLITER:
        view = inflater.inflate(R.layout.item_common_spliter, parent, false);
        holder = new SpliterViewHolder(view);
        break;
      case TYPE_BOTTOM:
        view = inflater.inflate(R.layout.item_common_bottom, parent, false);
        holder = new BottomViewHolder(view);
        break;
      case TYPE_BLANK:
        view = inflater.inflate(R.layout.item_common_blank_white, parent, false);
        holder = new BlankViewHolder(view);
        break;
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Dispatches on the holder class built in onCreateViewHolder. Each branch casts
    // items.get(position).getValue() to the payload class for that type, so a row whose payload
    // does not match its type code fails with a ClassCastException.
    if (holder instanceof BannerViewHolder) {
      // Banner
      List<MainTabJsonBean.DataBean.BannerListBean> list = ((BannerHolder)(items.get(position).getValue())).getBanners();
      // A null or empty banner list leaves the pager and dots as they were; this also keeps
      // BannerPagerAdapter2 from receiving an empty list.
      if (null != list && list.size() > 0) {
        // A fresh adapter is created on every bind, so rebinding the row restarts the pager with
        // the current list.
        BannerPagerAdapter2 adapter = new BannerPagerAdapter2(context, list);
        ((BannerViewHolder) holder).bannerPager.setAdapter(adapter);
        // Starts near the middle of the endless range, on a multiple of the list size, so the
        // first banner shows first. Integer.MAX_VALUE / 2 is 1073741823; with four banners
        // 1073741823 % 4 = 3, giving 1073741820, which is 0 modulo 4. With three banners the
        // remainder is 0, so 1073741823 itself is used.
        int currentItem = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % list.size();
        ((BannerViewHolder) holder).bannerPager.setCurrentItem(currentItem);
        // The pager in this layout must be a ViewPagerBanner for this cast; startLoop is called
        // only when isLooping() reports false.
        if (!((ViewPagerBanner) ((BannerViewHolder) holder).bannerPager).isLooping()) {
          ((ViewPagerBanner) ((BannerViewHolder) holder).bannerPager).startLoop();
        }
        // Dots are built after setCurrentItem so the highlighted dot matches the starting page.
        addPageIndicators((BannerViewHolder) holder, list);
      }

    } else if (holder instanceof FindMarketViewHolder) {
      // 找市场
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (null != findMarketListener)
            findMarketListener.onFindMarketClick();
        }
      });

    } else if (holder instanceof ThemeViewHolder) {
      // 主题
      List<MainTabJsonBean.DataBean.ThemeListBean> list = ((ThemeItem)(items.get(position).getValue())).getThemes();
      ((ThemeViewHolder) holder).themeContainer.removeAllViews();
      // Theme cells share the screen width equally: on a 1080 px screen with four themes, each
      // cell is 270 px wide. The theme list must be non-empty because its size is the divisor, and
      // the container was emptied first so a recycled holder keeps no earlier cells.
      int screenWidth = ResourceUtils.getScreenWidth();
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / list.size(), LinearLayout.LayoutParams.WRAP_CONTENT);
      for (int i = 0; i < list.size(); i++) {
        final MainTabJsonBean.DataBean.ThemeListBean theme = list.get(i);
        // Each cell is inflated without a parent and then given the shared params explicitly; one
        // params object serves every cell.
        View v = inflater.inflate(R.layout.item_main_tab_child_theme, null);
        v.setLayoutParams(params);
        ImageView iv_image = v.findViewById(R.id.iv_theme_pic);
        TextView tv_name = v.findViewById(R.id.tv_theme_name);
        ImageLoader.loadCircleImage(context, theme.getPic(), iv_image);
        tv_name.setText(theme.getName());
        // theme is captured per iteration, so each cell's click reports its own theme id.
        v.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (null != themeListener)
              themeListener.onThemeClick(theme.getId());
          }
        });
        ((ThemeViewHolder) holder).themeContainer.addView(v);
      }

    } else if (holder instanceof NearMarketViewHolder) {
      // 附近的商场
      final MainTabJsonBean.DataBean.NearMarketBean bean = ((NearMarketItem)(items.get(position).getValue())).getNearMarket();
      // Counts and distances get fixed unit suffixes appended, e.g. a distance of 1.5 shows as
      // "1.5km".
      ImageLoader.loadCircleImage(context, bean.getPic(), ((NearMarketViewHolder) holder).marketImage);
      ((NearMarketViewHolder) holder).marketNameText.setText(bean.getName());
      ((NearMarketViewHolder) holder).shopCountText.setText(bean.getShop_count() + "个品牌");
      ((NearMarketViewHolder) holder).tagText.setText(bean.getTags());
      ((NearMarketViewHolder) holder).distanceText.setText(bean.getDistance() + "km");

      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (null != marketListener)
            marketListener.onMarketClick(bean.getId());
        }
      });
    } else if (holder instanceof DiscountViewHolder) {
      // 优惠
      List<MainTabJsonBean.DataBean.DiscountListBean> list = ((DiscountListHolder)(items.get(position).getValue())).getDiscounts();
      ((DiscountViewHolder) holder).discountContainer.removeAllViews();
      // One params object, with a 12 dp left margin and a 10 dp bottom margin, is shared by every
      // discount cell; the container was emptied first so recycled holders don't stack old cells.
      final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(ResourceUtils.dpToPx(12), 0, 0, ResourceUtils.dpToPx(10));
      for (int i = 0; i < list.size(); i++) {
        final MainTabJsonBean.DataBean.DiscountListBean discount = list.get(i);
        View v = inflater.inflate(R.layout.item_main_tab_child_discount, null);
        ImageView riv_pic = v.findViewById(R.id.riv_pic);
        TextView tv_title = v.findViewById(R.id.tv_title);
        ImageLoader.loadCircleImage(context, discount.getPic(), riv_pic);
        tv_title.setText(discount.getName());
        v.setLayoutParams(params);

        v.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (null != discountListener)
              discountListener.onDiscountClick(discount.getId(), discount.getName(), discount.getUrl());
          }
        });
        ((DiscountViewHolder) holder).discountContainer.addView(v);
      }


    } else if (holder instanceof RecommendViewHolder) {
      // 推荐市场
      final MainTabJsonBean.DataBean.RecommendListBean bean = ((RecommendItem)(items.get(position).getValue())).getRecommend();
      // Prefixing "" turns score and brand count into Strings, so a numeric value is shown as text
      // rather than passed to setText(int), which expects a resource id.
      ImageLoader.loadCircleImage(context, bean.getPic(), ((RecommendViewHolder) holder).marketImage);
      ((RecommendViewHolder) holder).scoreText.setText("" + bean.getScore());
      ((RecommendViewHolder) holder).brandCountText.setText("" + bean.getShop_count());
      ((RecommendViewHolder) holder).tagText.setText(bean.getTags());
      ((RecommendViewHolder) holder).marketNameText.setText(bean.getName());
      ((RecommendViewHolder) holder).distanceText.setText(bean.getDistance() + "km");
      // The activity strip shows only for a non-empty activity string and is otherwise hidden with
      // GONE, which also resets a recycled holder that showed one before.
      String activity = bean.getActivity();
      if (!TextUtils.isEmpty(activity)) {
        ((RecommendViewHolder) holder).activityLayout.setVisibility(View.VISIBLE);
        ((RecommendViewHolder) holder).activityText.setText(activity);
      } else {
        ((RecommendViewHolder) holder).activityLayout.setVisibility(View.GONE);
      }

      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          if (null != marketListener)
            marketListener.onMarketClick(bean.getId());
        }
      });

    } else if (holder instanceof ShoppingAreaViewHolder) {
      // 购物区域
      final List<MainTabJsonBean.DataBean.ShoppingAreaListBean> beanList = ((ShoppingAreaItem)(items.get(position).getValue())).getShoppingAreas();
      // This row shows exactly two areas side by side, so the list needs at least two entries;
      // entries beyond the second are not displayed.
      final MainTabJsonBean.DataBean.ShoppingAreaListBean bean_one = beanList.get(0);
      final MainTabJsonBean.DataBean.ShoppingAreaListBean bean_two = beanList.get(1);
      ImageLoader.loadCircleImage(context, bean_one.getPic(), ((ShoppingAreaViewHolder) holder).marketOneImage);
      ((ShoppingAreaViewHolder) holder).countOneText.setText(bean_one.getMarket_counts() + "家商场");
      ((ShoppingAreaViewHolder) holder).nameOneText.setText(bean_one.getName());
      ImageLoader.loadCircleImage(context, bean_two.getPic(), ((ShoppingAreaViewHolder) holder).marketTwoImage);
      ((ShoppingAreaViewHolder) holder).countTwoText.setText(bean_two.getMarket_counts() + "家商场");
      ((ShoppingAreaViewHolder) holder).nameTwoText.setText(bean_two.getName());

      ((ShoppingAreaViewHolder) holder).areaOneLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (null != shoppingAreaListener)
            shoppingAreaListener.onShoppingAreaClick(bean_one.getName(), bean_one.getId());
        }
      });
      ((ShoppingAreaViewHolder) holder).areaTwoLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (null != shoppingAreaListener)
            shoppingAreaListener.onShoppingAreaClick(bean_two.getName(), bean_two.getId());
        }
      });

    } else if (holder instanceof CardViewHolder) {
      // 推荐卡
      final MainTabJsonBean.DataBean.CardListBean bean = ((CardHolder)(items.get(position).getValue())).getCard();
      // A tap anywhere on the card forwards its id, name and url to cardListener.
      ImageLoader.loadCircleImage(context, bean.getPic(), ((CardViewHolder) holder).cardImage);
      ((CardViewHolder) holder).titleText.setText(bean.getName());
      ((CardViewHolder) holder).viewCountText.setText(bean.getSee_count() + "");
      ((CardViewHolder) holder).typeText.setText(bean.getTags());

      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (null != cardListener)
            cardListener.onCardClick(bean.getId(), bean.getName(), bean.getUrl());
        }
      });

    } else if (holder instanceof TitleViewHolder) {
      // 标题
      final TitleItem titleBean = ((TitleItem)(items.get(position).getValue()));
      // Binds the title's icon resource into pictureImage through Glide.
      Glide.with(context).load(titleBean.getIconRes()).into( ((TitleViewHolder) holder).pictureImage);
      ((TitleViewHolder) holder).titleText.setText(titleBean.getTitle());
      // The "more" link appears only when the title item has non-empty more-text; setting GONE
      // also resets a recycled holder that showed it before.
      if (TextUtils.isEmpty(titleBean.getMoreText())) {
        ((TitleViewHolder) holder).moreText.setVisibility(View.GONE);
      } else {
        ((TitleViewHolder) holder).moreText.setVisibility(View.VISIBLE);
        ((TitleViewHolder) holder).moreText.setText(titleBean.getMoreText());
        ((TitleViewHolder) holder).moreText.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (null != titleListener) {
              // The title passed to the listener is read from the view at tap time and trimmed,
              // not taken from titleBean.
              String title = ((TitleViewHolder) holder).titleText.getText().toString().trim();
              titleListener.onTitleMoreClick(title);
            }
          }
        });
      }
    } else if (holder instanceof BottomViewHolder) {
      // The footer row shows the string carried by its UrlHolder.
      UrlHolder urlHolder = ((UrlHolder) items.get(position).getValue());
      ((BottomViewHolder) holder).msgText.setText(urlHolder.getUrl());
    } else if (holder instanceof BlankViewHolder) {
      // The blank row's height is the holder's count in dp, e.g. a count of 10 becomes dpToPx(10)
      // pixels.
      CounterHolder counterHolder = ((CounterHolder) items.get(position).getValue());
      ((BlankViewHolder) holder).blankText.getLayoutParams().height = ResourceUtils.dpToPx(counterHolder.getCount());
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Returns the row's getPosition() value as the view type; this is not the adapter position.
    return items.get(position).getPosition();
  }

  /**
   * Replaces all rows and calls notifyDataSetChanged, so every visible row is rebound; passing
   * null throws at addAll.
   */
  public void setItems(List<ValueHolder> list) {
    items.clear();
    items.addAll(list);
    notifyDataSetChanged();
  }

  /**
   * 添加banner下面的点
   * @param holder holder
   * @param banners list
   */
  private void addPageIndicators(BannerViewHolder holder, final List<MainTabJsonBean.DataBean.BannerListBean> banners) {
    // Old dots are cleared first so rebinding the banner row doesn't add a second set.
    holder.pointsLayout.removeAllViews();
    // Kept in list order so dot i corresponds to banner i.
    final List<TextView> indicators = new ArrayList<>();
    for(int i = 0; i < banners.size(); i++) {
      TextView view = new TextView(context);
      // The dot for the current page gets the theme-colour circle; with four banners and current
      // item 1073741820, 1073741820 % 4 = 0 highlights the first dot.
      if (i == holder.bannerPager.getCurrentItem() % banners.size()) {
        view.setBackgroundResource(R.drawable.shape_circle_theme_color);
      } else {
        view.setBackgroundResource(R.drawable.shape_circle_trans70);
      }

      // These sizes are raw pixels: each dot is 20 by 20 px with 7 px on every side.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
      params.setMargins(7, 7, 7, 7);
      view.setLayoutParams(params);
      indicators.add(view);
      holder.pointsLayout.addView(view);
    }
    // setOnPageChangeListener holds a single listener, so each bind replaces the previous one
    // rather than adding another.
    holder.bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        if (indicators.size() > 0) {
          for (int i = 0; i < indicators.size(); i ++) {
            // Maps the endless page index back to a banner index and highlights only that dot,
            // e.g. page 1073741825 with four banners lights dot 1.
            if (i == position % banners.size()) {
              indicators.get(i).setBackgroundResource(R.drawable.shape_circle_theme_color);
            } else {
              indicators.get(i).setBackgroundResource(R.drawable.shape_circle_trans70);
            }
          }
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  /**
   * 找市场监听
   */
  public interface FindMarketClickListener {
    void onFindMarketClick();
  }
  public void setFindMarketListener(FindMarketClickListener listener) {
    this.findMarketListener = listener;
  }

  /**
   * 主题监听
   */
  public interface ThemeClickListener {
    /**
     * Receives the id of the tapped theme cell.
     */
    void onThemeClick(int id);
  }
  public void setThemeListener(ThemeClickListener listener) {
    this.themeListener = listener;
  }


  /**
   * 优惠监听
   */
  public interface DiscountClickListener {
    /**
     * Receives the id, name and url of the tapped discount cell.
     */
    void onDiscountClick(int id, String name, String url);
  }
  public void setDiscountListener(DiscountClickListener listener) {
    this.discountListener = listener;
  }

  /**
   * 购物区点击监听
   */
  public interface ShoppingAreaClickListener {
    /**
     * Receives the name and id of whichever of the two areas was tapped.
     */
    void onShoppingAreaClick(String name, int id);
  }
  public void setShoppingAreaListener(ShoppingAreaClickListener listener) {
    this.shoppingAreaListener = listener;
  }

  /**
   * 推荐卡点击监听
   */
  public interface CardClickListener {
    /**
     * Receives the id, name and url of the tapped card.
     */
    void onCardClick(int id, String name, String url);
  }
  public void setCardListener(CardClickListener listener) {
    this.cardListener = listener;
  }

  /**
   * 标题点击监听
   */
  public interface TitleMoreClickListener {
    /**
     * Receives the trimmed text of the title whose "more" link was tapped.
     */
    void onTitleMoreClick(String title);
  }
  public void setTitleListener(TitleMoreClickListener listener) {
    this.titleListener = listener;
  }

  /**
   * 市场点击监听
   */
  public interface MarketClickListener {
    /**
     * Shared by the near-market and recommend rows; both pass their market id.
     */
    void onMarketClick(int marketId);
  }
  public void setMarketListener(MarketClickListener listener) {
    this.marketListener = listener;
  }

  /***************************** ViewHolder ***********************/

  static class BannerViewHolder extends RecyclerView.ViewHolder {
    /**
     * onBindViewHolder casts this pager to ViewPagerBanner, so the banner layout must use that
     * widget for R.id.viewPager.
     */
    private ViewPager bannerPager;
    private LinearLayout pointsLayout;
    public BannerViewHolder(View itemView) {
      super(itemView);
      bannerPager = itemView.findViewById(R.id.viewPager);
      pointsLayout = itemView.findViewById(R.id.lin_points);
    }
  }

  static class FindMarketViewHolder extends RecyclerView.ViewHolder {
    private ImageView findMarketImage;
    public FindMarketViewHolder(View itemView) {
      super(itemView);
      findMarketImage = itemView.findViewById(R.id.iv_find_market);
    }
  }

  static class ThemeViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout themeContainer;
    public ThemeViewHolder(View itemView) {
      super(itemView);
      themeContainer = itemView.findViewById(R.id.ll_theme_container);
    }
  }

  static class NearMarketViewHolder extends RecyclerView.ViewHolder {
    /**
     * Declared as RoundImageView, so riv_market_pic in the near-market layout must be that widget.
     */
    private RoundImageView marketImage;
    private TextView marketNameText;
    private TextView tagText;
    private TextView shopCountText;
    private TextView distanceText;

    public NearMarketViewHolder(View itemView) {
      super(itemView);
      marketImage = itemView.findViewById(R.id.riv_market_pic);
      marketNameText = itemView.findViewById(R.id.tv_market_name);
      tagText = itemView.findViewById(R.id.tv_tag);
      shopCountText = itemView.findViewById(R.id.tv_shop_count);
      distanceText = itemView.findViewById(R.id.tv_distance);
    }
  }

  static class DiscountViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout discountContainer;
    public DiscountViewHolder(View itemView) {
      super(itemView);
      discountContainer = itemView.findViewById(R.id.ll_discount_contaniner);
    }
  }

  static class RecommendViewHolder extends RecyclerView.ViewHolder {
    private ImageView marketImage;
    private TextView marketNameText;
    private TextView scoreText;
    private TextView brandCountText;
    private TextView activityText;
    private TextView tagText;
    private LinearLayout activityLayout;
    private TextView distanceText;
    public RecommendViewHolder(View itemView) {
      super(itemView);
      marketImage = itemView.findViewById(R.id.riv_market);
      marketNameText = itemView.findViewById(R.id.tv_market_name);
      scoreText = itemView.findViewById(R.id.tv_score);
      brandCountText = itemView.findViewById(R.id.tv_brand_count);
      activityText = itemView.findViewById(R.id.tv_activity);
      tagText = itemView.findViewById(R.id.tv_tag);
      activityLayout = itemView.findViewById(R.id.ll_activity);
      distanceText = itemView.findViewById(R.id.tv_distance);
    }
  }

  /**
   * Holds two parallel area slots, each with an image, a count, a name and a clickable layout.
   */
  static class ShoppingAreaViewHolder extends RecyclerView.ViewHolder {
    private ImageView marketOneImage;
    private ImageView marketTwoImage;
    private TextView countOneText;
    private TextView countTwoText;
    private TextView nameOneText;
    private TextView nameTwoText;
    private LinearLayout areaOneLayout;
    private LinearLayout areaTwoLayout;
    public ShoppingAreaViewHolder(View itemView) {
      super(itemView);
      marketOneImage = itemView.findViewById(R.id.riv_market_one);
      marketTwoImage = itemView.findViewById(R.id.riv_market_two);
      countOneText = itemView.findViewById(R.id.tv_market_count_one);
      countTwoText = itemView.findViewById(R.id.tv_market_count_two);
      nameOneText = itemView.findViewById(R.id.tv_name_one);
      nameTwoText = itemView.findViewById(R.id.tv_name_two);
      areaOneLayout = itemView.findViewById(R.id.ll_area_one);
      areaTwoLayout = itemView.findViewById(R.id.ll_area_two);
    }
  }

  static class CardViewHolder extends RecyclerView.ViewHolder {
    private ImageView cardImage;
    private TextView titleText;
    private TextView typeText;
    private TextView viewCountText;
    public CardViewHolder(View itemView) {
      super(itemView);
      cardImage = itemView.findViewById(R.id.iv_card_pic);
      titleText = itemView.findViewById(R.id.tv_title);
      typeText = itemView.findViewById(R.id.tv_type);
      viewCountText = itemView.findViewById(R.id.tv_view_count);
    }
  }

  static class TitleViewHolder extends RecyclerView.ViewHolder {
    private ImageView pictureImage;
    private TextView titleText;
    private TextView moreText;
    public TitleViewHolder(View itemView) {
      super(itemView);
      pictureImage = itemView.findViewById(R.id.riv_pic);
      titleText = itemView.findViewById(R.id.tv_title);
      moreText = itemView.findViewById(R.id.tv_more);
    }
  }
  /**
   * Separator rows carry no data, so onBindViewHolder has no branch for them.
   */
  static class SpliterViewHolder extends RecyclerView.ViewHolder {
    public SpliterViewHolder(View itemView) {
      super(itemView);

    }
  }
  static class BottomViewHolder extends RecyclerView.ViewHolder {
    private TextView msgText;
    public BottomViewHolder(View itemView) {
      super(itemView);
      msgText = itemView.findViewById(R.id.tv_msg);

    }
  }
  static class BlankViewHolder extends RecyclerView.ViewHolder {
    /**
     * Binding changes only this view's layout height and never sets its text.
     */
    private TextView blankText;
    public BlankViewHolder(View itemView) {
      super(itemView);
      blankText = itemView.findViewById(R.id.tv_blank);

    }
  }
}
