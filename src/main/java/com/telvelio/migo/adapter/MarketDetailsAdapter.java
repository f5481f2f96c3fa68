/*
 * Renders a market details screen as one RecyclerView with mixed row kinds. Each ValueHolder in
 * items carries a TYPE_ code and a payload. getItemViewType returns the code, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder picks a branch by holder class and
 * casts the payload to the class that branch expects. The host fills the list with setItems,
 * extends it with appendItems and cuts it with truncateTo. Praise and "more" taps only notify
 * listeners the host sets; togglePraise is the separate call that changes a comment's local praise
 * count and state.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.market.MarketDetailsJsonBean;
import com.telvelio.migo.biz.home.ui.WebActivity;
import com.telvelio.migo.biz.shop.ui.ShopDetailsActivity;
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
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.util.ImagePreviewPopup;
import com.telvelio.migo.util.ResourceUtils;
import com.telvelio.migo.widget.CustomRatingBar;
import com.telvelio.migo.widget.RecyclerViewPager;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MarketDetailsAdapter extends RecyclerView.Adapter {
    /**
     * Each code pairs with the payload class cast at bind: BANNER ViewListHolder, TITLE
     * SectionItem, ACTIVITY ActivityItem, STORY LabeledFlagHolder, INFORMATION CollectionItem,
     * HOT_BRAND HotBrandListItem, RECOMMEND_SHOP OrderInfo, COMMENT CommentItem, HOT_BRAND_TITLE
     * HotBrandTitleItem, COMMENT_TITLE CommentTitleItem. Any other payload throws
     * ClassCastException.
     */
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_ACTIVITY = 3;
    public static final int TYPE_STORY = 4;
    public static final int TYPE_INFORMATION = 5;
    public static final int TYPE_HOT_BRAND = 6;
    public static final int TYPE_RECOMMEND_SHOP = 7;
    public static final int TYPE_COMMENT = 8;
    public static final int TYPE_HOT_BRAND_TITLE = 9;
    public static final int TYPE_COMMENT_TITLE = 10;

    private LayoutInflater inflater;
    private Context context;
    /**
     * Owned by the adapter: setItems and appendItems copy elements in rather than keeping the
     * caller's list.
     */
    private List<ValueHolder> items = new ArrayList<>();

    private OnPraiseClickListener praiseListener;
    private OnMoreClickListener moreListener;
    /**
     * Anchor view for the image preview popup opened from comment pictures.
     */
    private View rootView;

    public MarketDetailsAdapter(Context context, View rootView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.rootView = rootView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the ten TYPE_ codes assign a holder; any other viewType leaves it null.
        RecyclerView.ViewHolder holder = null;
        View view = null;

        switch (viewType) {
            case TYPE_BANNER:
                view = inflater.inflate(R.layout.item_market_details_info, parent, false);
                holder = new BannerViewHolder(view);
                break;
            case TYPE_TITLE:
                view = inflater.inflate(R.layout.item_market_details_title, parent, false);
                holder = new TitleMoreViewHolder(view);
                break;
            case TYPE_ACTIVITY:
                view = inflater.inflate(R.layout.item_market_details_activity, parent, false);
                holder = new ActivityViewHolder(view);
                break;
            case TYPE_STORY:
                view = inflater.inflate(R.layout.item_market_details_story, parent, false);
                holder = new StoryViewHolder(view);
                break;
            case TYPE_INFORMATION:
                view = inflater.inflate(R.layout.item_market_details_information, parent, false);
                holder = new InformationViewHolder(view);
                break;
            case TYPE_HOT_BRAND:
                view = inflater.inflate(R.layout.item_market_details_hot_brand, parent, false);
                holder = new HotBrandViewHolder(view);
                break;
            case TYPE_RECOMMEND_SHOP:
                view = inflater.inflate(R.layout.item_market_details_recommend_shop, parent, false);
                holder = new RecommendShopViewHolder(view);
                break;
            case TYPE_COMMENT:
                view = inflater.inflate(R.layout.item_market_details_comment, parent, false);
                holder = new CommentViewHolder(view);
                break;
            case TYPE_HOT_BRAND_TITLE:
                view = inflater.inflate(R.layout.item_market_details_hot_brand_title, parent, false);
                holder = new HotBrandTitleViewHolder(view);
                break;
            case TYPE_COMMENT_TITLE:
                view = inflater.inflate(R.layout.item_marketdetails_comment_title, parent, false);
                holder = new CountViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dispatch goes by holder class, so the holder made for a position's type must match the
        // payload stored there.
        if (holder instanceof BannerViewHolder) {
            ViewListHolder viewList = (ViewListHolder) items.get(position).getValue();

            // A new pager adapter is built on every bind, over the view list that the payload
            // itself holds.
            ViewPagerAdapter2 adapter = new ViewPagerAdapter2(context, viewList.getViews());
            ((BannerViewHolder) holder).pager.setAdapter(adapter);

            // set points
            ((BannerViewHolder) holder).points.removeAllViews();
            // Rebuilt on each bind and captured by the page listener below.
            // setOnPageChangeListener replaces the previous listener, so only the newest dots are
            // updated.
            final List<TextView> dots = new ArrayList<>();
            for (int i = 0; i < viewList.getViews().size(); i++) {
                TextView textView = new TextView(context);
                // The first highlight follows the pager's current item, so after a rebind the lit
                // dot matches the page shown.
                if (i == ((BannerViewHolder) holder).pager.getCurrentItem()) {
                    textView.setBackgroundResource(R.drawable.shape_circle_theme_color);
                } else {
                    textView.setBackgroundResource(R.drawable.shape_circle_gray);
                }
                // The dots are 20 by 20 raw pixels with 7 pixel margins, not scaled through dpToPx
                // like the sizes below.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                params.setMargins(7, 7, 7, 7);
                textView.setLayoutParams(params);
                dots.add(textView);
                ((BannerViewHolder) holder).points.addView(textView);
            }
            ((BannerViewHolder) holder).pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (dots.size() > 0) {
                        for (int i = 0; i < dots.size(); i++) {
                            // For example, with 3 dots and page 1 selected, dot 1 takes the theme
                            // color and dots 0 and 2 turn gray.
                            if (i == position) {
                                dots.get(i).setBackgroundResource(R.drawable.shape_circle_theme_color);
                            } else {
                                dots.get(i).setBackgroundResource(R.drawable.shape_circle_gray);
                            }
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else if (holder instanceof TitleMoreViewHolder) {
            final SectionItem item = (SectionItem) items.get(position).getValue();

            // TextUtils.isEmpty is true for null as well as "", so "more" is hidden in both cases.
            // The listener receives the section title, not the more text.
            if (TextUtils.isEmpty(item.getMore())) {
                ((TitleMoreViewHolder) holder).more.setVisibility(View.GONE);
            } else {
                ((TitleMoreViewHolder) holder).more.setVisibility(View.VISIBLE);

                ((TitleMoreViewHolder) holder).more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read when the tap happens, so one set after binding
                        // still gets the event; with none set the tap is ignored.
                        if (moreListener != null) {
                            moreListener.onMoreClick(item.getTitle());
                        }
                    }
                });
            }
            ((TitleMoreViewHolder) holder).title.setText(item.getTitle());
        } else if (holder instanceof ActivityViewHolder) {
            final ActivityItem item = (ActivityItem) items.get(position).getValue();

            ImageLoader.loadCircleImage(context, item.getImageUrl(),
                    ((ActivityViewHolder) holder).image);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Activity rows and information rows open the same WebActivity call with the
                    // item's id, title and url.
                    WebActivity.start(context, item.getId(), item.getTitle(), item.getUrl(), false);
                }
            });
        } else if (holder instanceof StoryViewHolder) {
            final LabeledFlagHolder item = (LabeledFlagHolder) items.get(position).getValue();

            ((StoryViewHolder) holder).content.setText(item.getContent());

            // 1000 lines acts as no limit when expanded; collapsed text shows at most 4 lines.
            if (item.isExpanded()) { // expand
                ((StoryViewHolder) holder).content.setMaxLines(1000);
                ((StoryViewHolder) holder).expandButton.setImageResource(R.drawable.ic_up);
            } else { // collapse
                ((StoryViewHolder) holder).content.setMaxLines(4);
                ((StoryViewHolder) holder).expandButton.setImageResource(R.drawable.ic_down);
            }

            ((StoryViewHolder) holder).expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The line limit is chosen from the state before the flip: an expanded story
                    // gets 4, a collapsed one gets 1000.
                    if (item.isExpanded()) {
                        ((StoryViewHolder) holder).content.setMaxLines(4);
                    } else {
                        ((StoryViewHolder) holder).content.setMaxLines(1000);
                    }
                    // The flag lives on the payload, not the holder, so it survives recycling and
                    // the rebind reads it back.
                    item.setExpanded(!item.isExpanded());
                    // Rebinding refreshes the arrow icon and the line limit.
                    notifyDataSetChanged();
                }
            });
        } else if (holder instanceof InformationViewHolder) {
            final CollectionItem item = (CollectionItem) items.get(position).getValue();

            ImageLoader.loadCircleImage(context, item.getImageUrl(),
                    ((InformationViewHolder) holder).image);

            ((InformationViewHolder) holder).title.setText(item.getTitle());
            ((InformationViewHolder) holder).type.setText(item.getType());
            ((InformationViewHolder) holder).viewCount.setText(item.getViewCount() + "");
            ((InformationViewHolder) holder).praiseCount.setText(item.getPraiseCount() + "");

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.start(context, item.getId(), item.getTitle(), item.getUrl(), false);
                }
            });
        } else if (holder instanceof HotBrandViewHolder) {
            // The child views are cleared before the brands are added, so a recycled holder does
            // not keep the previous row's brands.
            List<MarketDetailsJsonBean.DataBean.BrandListBean> brands = ((HotBrandListItem) items.get(position).getValue()).getBrands();

            ((HotBrandViewHolder) holder).container.removeAllViews();

            // One LayoutParams object is shared by every brand view, giving each a 12dp left
            // margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(ResourceUtils.dpToPx(12.0F), 0, 0, 0);
            for (MarketDetailsJsonBean.DataBean.BrandListBean bean : brands) {
                // The view is inflated without a parent, so its layout params are set explicitly
                // on the next line.
                View view = inflater.inflate(R.layout.item_market_details_child_hot_brand, null);
                view.setLayoutParams(params);

                RoundImageView image = (RoundImageView) view.findViewById(R.id.riv_pic);
                TextView name = (TextView) view.findViewById(R.id.tv_name);
                TextView floor = (TextView) view.findViewById(R.id.tv_floor);

                ImageLoader.loadCircleImage(context, bean.getLogo(), image);
                name.setText(bean.getBrand_name());
                floor.setText(bean.getFloor());

                ((HotBrandViewHolder) holder).container.addView(view);
            }
        } else if (holder instanceof RecommendShopViewHolder) {
            final OrderInfo item = (OrderInfo) items.get(position).getValue();

            ImageLoader.loadCircleImage(context, item.getImageUrl(),
                    ((RecommendShopViewHolder) holder).image);
            ((RecommendShopViewHolder) holder).name.setText(item.getName());
            ((RecommendShopViewHolder) holder).floor.setText(item.getFloor());
            ((RecommendShopViewHolder) holder).price.setText("￥" + item.getPrice() + "/人");
            ((RecommendShopViewHolder) holder).sameShopCount.setText(item.getSameShopCount() + "家分店");
            ((RecommendShopViewHolder) holder).tag.setText(item.getTag());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // jump to shop detail activity
                    ShopDetailsActivity.start(context, item.getId());
                }
            });
        } else if (holder instanceof CommentViewHolder) {
            final CommentItem item = (CommentItem) items.get(position).getValue();

            ImageLoader.loadAvatar(context, item.getAvatar(),
                    ((CommentViewHolder) holder).avatar);
            ((CommentViewHolder) holder).username.setText(item.getUsername());
            ((CommentViewHolder) holder).time.setText(item.getTime());
            ((CommentViewHolder) holder).comment.setText(item.getComment());
            ((CommentViewHolder) holder).ratingBar.setStar(item.getScore());
            // Only praise state 1 shows as selected; every other value shows unselected.
            if (item.getPraiseState() == 1) {
                ((CommentViewHolder) holder).praise.setSelected(true);
            } else {
                ((CommentViewHolder) holder).praise.setSelected(false);
            }
            ((CommentViewHolder) holder).praise.setText(item.getPraiseCount() + "");
            ((CommentViewHolder) holder).praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // let the listener toggle the praise
                    if (praiseListener != null) {
                        // The request is chosen from the view's selected state: values 0 to
                        // cancel, 1 to add, and type is always 0. The view itself is not toggled
                        // here; the display changes only after togglePraise and a rebind.
                        if (((CommentViewHolder) holder).praise.isSelected()) { // cancel praise
                            praiseListener.onPraiseClick(position, item.getId(), 0, 0);
                        } else { // add praise
                            praiseListener.onPraiseClick(position, item.getId(), 0, 1);
                        }
                    }
                }
            });

            ((CommentViewHolder) holder).pics.removeAllViews();
            // A single 105 by 93 dp params object is shared by all thumbnails. The 12dp left
            // padding sits inside that width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ResourceUtils.dpToPx(105.0F), ResourceUtils.dpToPx(93.0F));
            // getPics must not return null; an empty list hides the picture strip.
            if (item.getPics().size() > 0) {
                ((CommentViewHolder) holder).pics.setVisibility(View.VISIBLE);
                for (int i = 0; i < item.getPics().size(); i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setPadding(ResourceUtils.dpToPx(12.0F), 0, 0, 0);
                    imageView.setLayoutParams(params);

                    ImageLoader.loadCircleImage(context, item.getPics().get(i), imageView);

                    // The final copy lets each thumbnail open the preview at its own picture in
                    // the comment's list.
                    final int imageIndex = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // show image preview window
                            ImagePreviewPopup.showPreview(rootView, item.getPics(), imageIndex);
                        }
                    });

                    ((CommentViewHolder) holder).pics.addView(imageView);
                }
            } else {
                ((CommentViewHolder) holder).pics.setVisibility(View.GONE);
            }
        } else if (holder instanceof HotBrandTitleViewHolder) {
            final HotBrandTitleItem item = (HotBrandTitleItem) items.get(position).getValue();
            ((HotBrandTitleViewHolder) holder).title.setText(item.getTitle());
        } else if (holder instanceof CountViewHolder) {
            final CommentTitleItem item = (CommentTitleItem) items.get(position).getValue();
            ((CountViewHolder) holder).count.setText(item.getCount());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is taken straight from the ValueHolder, so it must be one of the TYPE_
        // codes above.
        return items.get(position).getType();
    }

    /**
     * The list is cleared and then refilled, so positions restart at 0 and earlier items are
     * dropped.
     */
    public void setItems(List<ValueHolder> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void appendItems(List<ValueHolder> list) {
        // Items are appended with no duplicate check; the same ValueHolder added twice appears
        // twice.
        items.addAll(list);
        notifyDataSetChanged();
    }

    // toggles the praise state of the comment at position
    public void togglePraise(int position) {
        // The item at position must be a comment, or the cast throws. For example, count 5 with
        // state 0 becomes 6 with state 1, and count 0 with state 1 stays 0 with state 0. Any state
        // other than 0 is treated as praised and cleared.
        CommentItem comment = (CommentItem) items.get(position).getValue();
        if (comment.getPraiseState() == 0) { // add praise
            comment.setPraiseCount(comment.getPraiseCount() + 1);
            comment.setPraiseState(1);
        } else { // cancel praise
            comment.setPraiseCount(comment.getPraiseCount() - 1 < 0 ? 0 : comment.getPraiseCount() - 1);
            comment.setPraiseState(0);
        }

        notifyDataSetChanged();
    }

    /**
     * 将list列表中的数据截取，不包括抽取列表的位置
     *
     * @param position
     */
    public void truncateTo(int position) {
        // Keeps positions 0 to position-1, so position 3 keeps the first three items; position
        // must lie between 0 and size. items becomes a subList view over the previous list, and
        // later setItems and appendItems change it through that view.
        items = items.subList(0, position);
        notifyDataSetChanged();
    }

    /**
     * Caches the pager and the dot container of the banner row.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        private RecyclerViewPager pager;
        private LinearLayout points;

        public BannerViewHolder(View view) {
            super(view);

            this.pager = (RecyclerViewPager) view.findViewById(R.id.viewpager);
            this.points = (LinearLayout) view.findViewById(R.id.ll_points);
        }
    }

    static class TitleMoreViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView more;

        public TitleMoreViewHolder(View view) {
            super(view);

            this.title = (TextView) view.findViewById(R.id.tv_title);
            this.more = (TextView) view.findViewById(R.id.tv_more);
        }
    }

    static class ActivityViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView image;

        public ActivityViewHolder(View view) {
            super(view);

            this.image = (RoundImageView) view.findViewById(R.id.riv_pic);
        }
    }

    static class StoryViewHolder extends RecyclerView.ViewHolder {
        private TextView content;
        private ImageButton expandButton;

        public StoryViewHolder(View view) {
            super(view);

            this.content = (TextView) view.findViewById(R.id.tv_content);
            this.expandButton = (ImageButton) view.findViewById(R.id.iv_state);
        }
    }

    static class InformationViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView type;
        private TextView viewCount;
        private TextView praiseCount;

        public InformationViewHolder(View view) {
            super(view);

            // riv_pic is looked up as a plain ImageView here, while the activity row casts the
            // same id to RoundImageView.
            this.image = (ImageView) view.findViewById(R.id.riv_pic);
            this.title = (TextView) view.findViewById(R.id.tv_title);
            this.type = (TextView) view.findViewById(R.id.tv_type);
            this.viewCount = (TextView) view.findViewById(R.id.tv_view_count);
            this.praiseCount = (TextView) view.findViewById(R.id.tv_praise_count);
        }
    }

    static class HotBrandViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;

        public HotBrandViewHolder(View view) {
            super(view);

            this.container = (LinearLayout) view.findViewById(R.id.ll_container);
        }
    }

    static class RecommendShopViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView image;
        private TextView name;
        private TextView floor;
        private TextView price;
        private TextView sameShopCount;
        private TextView tag;

        public RecommendShopViewHolder(View view) {
            super(view);

            this.image = (RoundImageView) view.findViewById(R.id.riv_shop);
            this.name = (TextView) view.findViewById(R.id.tv_name);
            this.floor = (TextView) view.findViewById(R.id.tv_floor);
            this.price = (TextView) view.findViewById(R.id.tv_price);
            this.sameShopCount = (TextView) view.findViewById(R.id.tv_same_shop_count);
            this.tag = (TextView) view.findViewById(R.id.tv_tag);
        }
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView avatar;
        private TextView username;
        private TextView time;
        private TextView praise;
        private TextView comment;
        private CustomRatingBar ratingBar;
        private LinearLayout pics;

        public CommentViewHolder(View view) {
            super(view);

            this.avatar = (RoundImageView) view.findViewById(R.id.riv_avatar);
            this.username = (TextView) view.findViewById(R.id.tv_username);
            this.time = (TextView) view.findViewById(R.id.tv_time);
            this.ratingBar = (CustomRatingBar) view.findViewById(R.id.rb_score);
            this.comment = (TextView) view.findViewById(R.id.tv_comment);
            this.praise = (TextView) view.findViewById(R.id.tv_praise);
            this.pics = (LinearLayout) view.findViewById(R.id.ll_pics);
        }
    }

    static class HotBrandTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public HotBrandTitleViewHolder(View view) {
            super(view);

            this.title = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    static class CountViewHolder extends RecyclerView.ViewHolder {
        private TextView count;

        public CountViewHolder(View view) {
            super(view);

            this.count = (TextView) view.findViewById(R.id.tv_count);
        }
    }

    /**
     * This adapter always passes type 0 and values 1 to add praise or 0 to cancel.
     */
    public interface OnPraiseClickListener {
        /**
         * @param position 在列表中的位置
         * @param id       评论Id
         * @param values   1：评论赞，0：取消评论赞
         */
        void onPraiseClick(int position, int id, int type, int values);
    }

    public interface OnMoreClickListener {
        void onMoreClick(String title);
    }

    /**
     * May be set before or after binding, since click handlers read the field when the tap
     * happens.
     */
    public void setOnPraiseClickListener(OnPraiseClickListener listener) {
        this.praiseListener = listener;
    }

    /**
     * A null listener leaves "more" taps with no effect.
     */
    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.moreListener = listener;
    }
}
