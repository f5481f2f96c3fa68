/*
 * Lays out a shop's detail page as one RecyclerView of mixed rows: banner, info pages, activities,
 * reasons, new goods, story, hot info cards, recommended shops, comments and titles. Each row is a
 * ValueHolder whose getPosition value is one of the TYPE_ constants. That value picks the layout
 * and inner holder class in onCreateViewHolder. onBindViewHolder then casts getValue to the
 * payload type that matches the holder it got. Rows arrive through setItems or appendItems and can
 * be cut by truncateItems. Praise taps go out through OnCommentPraiseListener, togglePraise
 * updates a comment's stored state and count in place, and recommended-shop taps go to
 * OnShopClickListener.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.shop.ShopDetailsJsonBean;
import com.telvelio.migo.biz.home.ui.WebActivity;
import com.telvelio.migo.biz.shop.ui.ShopDetailsActivity;
import com.telvelio.migo.holder.ActivityBeanHolder;
import com.telvelio.migo.holder.BannerListHolder;
import com.telvelio.migo.holder.CheckedTextHolder;
import com.telvelio.migo.holder.CommentTitleItem;
import com.telvelio.migo.holder.HotCardHolder;
import com.telvelio.migo.holder.ImageListHolder;
import com.telvelio.migo.holder.ReasonTextHolder;
import com.telvelio.migo.holder.ShopInfo;
import com.telvelio.migo.holder.TextHolder;
import com.telvelio.migo.holder.ValueHolder;
import com.telvelio.migo.holder.ViewsHolder;
import com.telvelio.migo.holder.YoulikeHolder;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.util.ImagePreviewPopup;
import com.telvelio.migo.util.ResourceUtils;
import com.telvelio.migo.widget.CustomRatingBar;
import com.telvelio.migo.widget.RecyclerViewPager;
import com.telvelio.migo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order; an index here is the adapter position used by onBindViewHolder,
     * getItemViewType and togglePraise.
     */
    private List<ValueHolder> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    /**
     * View that image preview popups are shown over, handed to each BannerPagerAdapter and used
     * for comment pictures.
     */
    private View rootView;

    /**
     * Optional; while null, taps on a comment's praise view do nothing.
     */
    private OnCommentPraiseListener commentListener;

    /**
     * Optional; while null, taps on a recommended shop row do nothing.
     */
    private OnShopClickListener shopClickListener;

    /**
     * View type ids returned by getItemViewType. Each ValueHolder's getPosition must give one of
     * these, since onCreateViewHolder has no case for any other value and returns null.
     */
    public static final int TYPE_BANNER = 1;

    public static final int TYPE_INFO = 2;

    public static final int TYPE_ACTIVITY = 3;

    public static final int TYPE_REASON = 4;

    public static final int TYPE_NEW_GOODS = 5;

    public static final int TYPE_STORY = 6;

    public static final int TYPE_HOT_INFO = 7;

    public static final int TYPE_RECOMMEND_SHOP = 8;

    public static final int TYPE_COMMENT = 9;

    public static final int TYPE_TITLE = 10;

    public static final int TYPE_COMMENT_TITLE = 11;

    /**
     * The inflater is created once here and reused for every row and child card.
     */
    public ShopDetailsAdapter(Context context, View rootView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.rootView = rootView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        View view = null;
        // Each case pairs a layout with the holder class whose instanceof branch in
        // onBindViewHolder fills it; a new type needs both a case here and a branch there.
        switch (viewType) {
            case TYPE_BANNER:
                view = inflater.inflate(R.layout.item_shop_details_banner, parent, false);
                holder = new BannerHolder(view);
                break;
            case TYPE_INFO:
                view = inflater.inflate(R.layout.item_shop_details_info, parent, false);
                holder = new InfoHolder(view);
                break;
            case TYPE_ACTIVITY:
                view = inflater.inflate(R.layout.item_shop_details_activity, parent, false);
                holder = new ActivityHolder(view);
                break;
            case TYPE_REASON:
                view = inflater.inflate(R.layout.item_shop_details_reason, parent, false);
                holder = new ReasonHolder(view);
                break;
            case TYPE_NEW_GOODS:
                view = inflater.inflate(R.layout.item_shop_details_new_goods, parent, false);
                holder = new NewGoodsHolder(view);
                break;
            case TYPE_STORY:
                view = inflater.inflate(R.layout.item_shop_details_story, parent, false);
                holder = new StoryHolder(view);
                break;
            case TYPE_HOT_INFO:
                view = inflater.inflate(R.layout.item_shop_details_hot_information, parent, false);
                holder = new HotInfoHolder(view);
                break;
            case TYPE_RECOMMEND_SHOP:
                view = inflater.inflate(R.layout.item_market_details_recommend_shop, parent, false);
                holder = new RecommendShopHolder(view);
                break;
            case TYPE_COMMENT:
                view = inflater.inflate(R.layout.item_market_details_comment, parent, false);
                holder = new CommentHolder(view);
                break;
            case TYPE_TITLE:
                view = inflater.inflate(R.layout.item_shop_details_title, parent, false);
                holder = new TitleHolder(view);
                break;
            case TYPE_COMMENT_TITLE:
                view = inflater.inflate(R.layout.item_marketdetails_comment_title, parent, false);
                holder = new CommentTitleHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof BannerHolder) {
            // A new BannerPagerAdapter is built on every bind, so its image views are created and
            // loaded again each time this row is bound.
            BannerListHolder bannerListHolder = (BannerListHolder) items.get(position).getValue();
            BannerPagerAdapter bannerAdapter = new BannerPagerAdapter(context, bannerListHolder.getBanners(), rootView);
            ((BannerHolder) holder).viewPager.setAdapter(bannerAdapter);
        } else if (holder instanceof InfoHolder) {
            ViewsHolder viewsHolder = (ViewsHolder) items.get(position).getValue();
            // The pages come ready-made from the ViewsHolder payload.
            ViewPagerAdapter2 pagerAdapter = new ViewPagerAdapter2(context, viewsHolder.getViews());
            ((InfoHolder) holder).viewPager.setAdapter(pagerAdapter);
            ((InfoHolder) holder).pointsContainer.removeAllViews();
            // Dots from an earlier bind of a recycled holder were removed just above; this list
            // holds the new dots and is the one the page listener below recolours.
            List<TextView> dots = new ArrayList<>();

            // one indicator dot per page, the current page highlighted
            for (int i = 0; i < viewsHolder.getViews().size(); i++) {
                TextView textView = new TextView(context);
                // Only the dot matching the pager's current item gets the theme colour; with 3
                // pages on page 0, dots 1 and 2 stay gray.
                if (i == ((InfoHolder) holder).viewPager.getCurrentItem()) {
                    textView.setBackgroundResource(R.drawable.shape_circle_theme_color);
                } else {
                    textView.setBackgroundResource(R.drawable.shape_circle_gray);
                }
                // Each dot is 20 by 20 with a 7 margin on every side, in raw pixels rather than
                // dp.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                params.setMargins(7, 7, 7, 7);
                textView.setLayoutParams(params);
                dots.add(textView);
                ((InfoHolder) holder).pointsContainer.addView(textView);
            }

            ((InfoHolder) holder).viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Selecting page 2 of 4 turns dot 2 to the theme colour and dots 0, 1 and 3
                    // gray; with no dots nothing changes.
                    if (dots.size() > 0) {
                        for (int i = 0; i < dots.size(); i++) {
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

        } else if (holder instanceof ActivityHolder) {
            ShopDetailsJsonBean.DataBean.ActivityListBean activityListBean = ((ActivityBeanHolder) items.get(position).getValue()).getActivity();
            ((ActivityHolder) holder).titleText.setText(activityListBean.getAct_name());
            ((ActivityHolder) holder).timeText.setText(activityListBean.getAct_time());
            String stateString = "";
            // Maps actstate values 0 to 3 onto fixed labels; any other value keeps the empty
            // string, so the state text shows blank.
            switch (activityListBean.getActstate()) {
                case 0:
                    stateString = "数据异常";
                    break;
                case 1:
                    stateString = "进行中";
                    break;
                case 2:
                    stateString = "预告";
                    break;
                case 3:
                    stateString = "已结束";
                    break;
            }
            ((ActivityHolder) holder).stateText.setText(stateString);
        } else if (holder instanceof ReasonHolder) {
            ReasonTextHolder reasonTextHolder = (ReasonTextHolder) items.get(position).getValue();
            ((ReasonHolder) holder).reasonText.setText(reasonTextHolder.getTitle());
        } else if (holder instanceof NewGoodsHolder) {
            // The first image's type sets the sizes for the whole row, so the list must hold at
            // least one image, as get(0) on an empty list throws.
            List<ShopDetailsJsonBean.DataBean.ImageListBean> imageListBeans = ((ImageListHolder) items.get(position).getValue()).getImages();
            LinearLayout.LayoutParams containerParams;
            LinearLayout.LayoutParams picParams;
            // type 0 shows portrait pictures, any other type landscape ones
            if (imageListBeans.get(0).getType() == 0) {
                // Portrait cards are 90dp wide with 90 by 120dp pictures; the landscape branch
                // swaps these to 120dp wide with 120 by 90dp pictures.
                containerParams = new LinearLayout.LayoutParams(ResourceUtils.dpToPx(90), ViewGroup.LayoutParams.WRAP_CONTENT);
                picParams = new LinearLayout.LayoutParams(ResourceUtils.dpToPx(90), ResourceUtils.dpToPx(120));
            } else {
                containerParams = new LinearLayout.LayoutParams(ResourceUtils.dpToPx(120), ViewGroup.LayoutParams.WRAP_CONTENT);
                picParams = new LinearLayout.LayoutParams(ResourceUtils.dpToPx(120), ResourceUtils.dpToPx(90));
            }
            // All cards share this one params object and picParams, so each card, the first
            // included, gets the same size and 12dp left margin.
            containerParams.setMargins(ResourceUtils.dpToPx(12.0F), 0, 0, 0);
            ((NewGoodsHolder) holder).container.removeAllViews();
            // The container was emptied first so a recycled holder does not keep cards from its
            // previous bind.
            for (int i = 0; i < imageListBeans.size(); i++) {
                final ShopDetailsJsonBean.DataBean.ImageListBean item = imageListBeans.get(i);
                // Inflated with no parent, so the layout's own root params are dropped and the
                // containerParams set next take their place.
                View view = inflater.inflate(R.layout.item_shop_details_child_new_goods, null);
                view.setLayoutParams(containerParams);
                RoundImageView image = (RoundImageView) view.findViewById(R.id.riv_pic);
                image.setLayoutParams(picParams);
                TextView name = (TextView) view.findViewById(R.id.tv_name);
                TextView price = (TextView) view.findViewById(R.id.tv_price);
                ImageLoader.loadCenterCropImage(context, item.getPic(), image);
                name.setText(item.getName());
                // The price is wrapped with a currency sign before and a unit after.
                price.setText("￥" + item.getPrice() + "元");
                ((NewGoodsHolder) holder).container.addView(view);
            }
        } else if (holder instanceof StoryHolder) {
            // The expanded flag lives on the payload, not on the holder, so it survives recycling
            // and later rebinds.
            final CheckedTextHolder item = (CheckedTextHolder) items.get(position).getValue();
            ((StoryHolder) holder).contentText.setText(item.getText());
            // Up arrow while the flag is set, down arrow while it is clear.
            if (item.isChecked()) {
                ((StoryHolder) holder).expandButton.setImageResource(R.drawable.ic_up);
            } else {
                ((StoryHolder) holder).expandButton.setImageResource(R.drawable.ic_down);
            }
            ((StoryHolder) holder).expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapsing limits the text to 4 lines; expanding raises the limit to 1000,
                    // which acts as no limit for text of normal length.
                    if (item.isChecked()) {
                        ((StoryHolder) holder).contentText.setMaxLines(4);
                    } else {
                        ((StoryHolder) holder).contentText.setMaxLines(1000);
                    }
                    // The flag flips after the line limit is set, and the full refresh then
                    // redraws the arrow from the new flag.
                    item.setChecked(!item.isChecked());
                    notifyDataSetChanged();
                }
            });

        } else if (holder instanceof HotInfoHolder) {
            // The click listener captures this card, so a tap opens the card bound at that moment.
            final ShopDetailsJsonBean.DataBean.HotCardListBean hotCard = ((HotCardHolder) items.get(position).getValue()).getHotCard();
            ImageLoader.loadCircleImage(context, hotCard.getPic(), ((HotInfoHolder) holder).image);
            ((HotInfoHolder) holder).titleText.setText(hotCard.getName());
            ((HotInfoHolder) holder).typeText.setText(hotCard.getTag());
            ((HotInfoHolder) holder).viewCountText.setText(String.valueOf(hotCard.getView_number()));
            ((HotInfoHolder) holder).praiseCountText.setText(String.valueOf(hotCard.getLikecount()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the card's id, name and URL on to WebActivity, with false as the last
                    // argument.
                    WebActivity.start(context, hotCard.getId(), hotCard.getName(), hotCard.getUrl(), false);
                }
            });
        } else if (holder instanceof RecommendShopHolder) {
            final ShopDetailsJsonBean.DataBean.YoulikeListBean youlike = ((YoulikeHolder) items.get(position).getValue()).getYoulike();
            ImageLoader.loadCircleImage(context, youlike.getPic(), ((RecommendShopHolder) holder).shopImage);
            ((RecommendShopHolder) holder).shopNameText.setText(youlike.getShop_name());
            ((RecommendShopHolder) holder).floorText.setText(youlike.getFloor());
            ((RecommendShopHolder) holder).priceText.setText("￥" + youlike.getAvg_price() + "/人");
            ((RecommendShopHolder) holder).sameShopCountText.setText(youlike.getShop_count() + "家分店");
            ((RecommendShopHolder) holder).tagText.setText(youlike.getSubclass_str());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShopDetailsActivity.start(context, youlike.getId());
                }
            });
            // replaces the listener set just above
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this listener takes effect for the row; it forwards the recommended
                    // shop's id.
                    if (shopClickListener != null) {
                        shopClickListener.onShopClick(youlike.getId());
                    }
                }
            });
        } else if (holder instanceof CommentHolder) {
            final ShopInfo comment = (ShopInfo) items.get(position).getValue();
            ImageLoader.loadAvatar(context, comment.getAvatar(), ((CommentHolder) holder).avatar);
            ((CommentHolder) holder).userName.setText(comment.getUsername());
            ((CommentHolder) holder).timeText.setText(comment.getTime());
            ((CommentHolder) holder).contentText.setText(comment.getComment());
            ((CommentHolder) holder).ratingBar.setStar(comment.getScore());
            // Praise state 1 shows the praise view selected; any other value shows it unselected.
            if (comment.getPraiseState() == 1) {
                ((CommentHolder) holder).praiseView.setSelected(true);
            } else {
                ((CommentHolder) holder).praiseView.setSelected(false);
            }
            ((CommentHolder) holder).praiseView.setText(String.valueOf(comment.getPraiseCount()));
            ((CommentHolder) holder).praiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentListener != null) {
                        // The last argument is the opposite of the view's look: 0 while selected,
                        // 1 while not. The type argument is 1 on every path, and position is the
                        // one captured at this bind, which togglePraise can use to find the
                        // comment again.
                        if (((CommentHolder) holder).praiseView.isSelected()) {
                            commentListener.onPraiseClick(position, comment.getId(), 1, 0);
                        } else {
                            commentListener.onPraiseClick(position, comment.getId(), 1, 1);
                        }
                    }
                }
            });
            ((CommentHolder) holder).picContainer.removeAllViews();
            // One params object of 105 by 93dp, shared by every picture view in this row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ResourceUtils.dpToPx(105.0F), ResourceUtils.dpToPx(93.0F));
            // With no pictures the container is set to GONE so it takes no space; the pictures
            // list must not be null.
            if (comment.getPics().size() > 0) {
                ((CommentHolder) holder).picContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < comment.getPics().size(); i++) {
                    final ImageView view = new ImageView(context);
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // A 12dp left padding inside each 105dp-wide view spaces the pictures apart.
                    view.setPadding(ResourceUtils.dpToPx(12.0F), 0, 0, 0);
                    view.setLayoutParams(params);
                    ImageLoader.loadCircleImage(context, comment.getPics().get(i), view);
                    // A final copy of the index, so each picture's tap opens the preview at its
                    // own place in the comment's picture list.
                    final int photoIndex = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImagePreviewPopup.showPreview(rootView, comment.getPics(), photoIndex);
                        }
                    });
                    ((CommentHolder) holder).picContainer.addView(view);
                }
            } else {
                ((CommentHolder) holder).picContainer.setVisibility(View.GONE);
            }

        } else if (holder instanceof TitleHolder) {
            // Section titles take their text from a TextHolder payload.
            TextHolder titleHolder = (TextHolder) items.get(position).getValue();
            ((TitleHolder) holder).titleText.setText(titleHolder.getText());
        } else if (holder instanceof CommentTitleHolder) {
            CommentTitleItem titleItem = (CommentTitleItem) items.get(position).getValue();
            ((CommentTitleHolder) holder).countText.setText(titleItem.getCount());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's type comes from the payload's getPosition value, not from its index; a
        // ValueHolder whose getPosition is 9 is drawn as a comment.
        return items.get(position).getPosition();
    }

    /**
     * Replaces every row with the given ones; the adapter keeps its own list and only takes the
     * entries.
     */
    public void setItems(List<ValueHolder> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Adds rows after the existing ones and redraws everything; 5 rows plus 3 appended gives 8.
     */
    public void appendItems(List<ValueHolder> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Holds the pager of ready-made pages and the container that receives its indicator dots.
     */
    static class InfoHolder extends RecyclerView.ViewHolder {

        private RecyclerViewPager viewPager;

        private LinearLayout pointsContainer;

        public InfoHolder(View itemView) {
            super(itemView);
            viewPager = (RecyclerViewPager) itemView.findViewById(R.id.viewpager);
            pointsContainer = (LinearLayout) itemView.findViewById(R.id.ll_points);
        }
    }

    /**
     * The banner row only needs its pager; a fresh adapter is set on it at each bind.
     */
    static class BannerHolder extends RecyclerView.ViewHolder {

        private RecyclerViewPager viewPager;

        public BannerHolder(View itemView) {
            super(itemView);
            viewPager = (RecyclerViewPager) itemView.findViewById(R.id.viewpager);
        }
    }

    static class ActivityHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        private TextView timeText;

        private TextView stateText;

        public ActivityHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            stateText = (TextView) view.findViewById(R.id.tv_state);
        }
    }

    static class ReasonHolder extends RecyclerView.ViewHolder {

        private TextView reasonText;

        public ReasonHolder(View view) {
            super(view);
            reasonText = (TextView) view.findViewById(R.id.tv_reason);
        }
    }

    static class NewGoodsHolder extends RecyclerView.ViewHolder {

        private LinearLayout newGoodsContainer;

        private LinearLayout container;

        public NewGoodsHolder(View view) {
            super(view);
            newGoodsContainer = (LinearLayout) view.findViewById(R.id.ll_new_goods);
            container = (LinearLayout) view.findViewById(R.id.ll_container);
        }
    }

    /**
     * The expand button's click listener is set again at every bind, replacing the one from the
     * previous payload.
     */
    static class StoryHolder extends RecyclerView.ViewHolder {

        private TextView contentText;

        private ImageButton expandButton;

        public StoryHolder(View view) {
            super(view);
            contentText = (TextView) view.findViewById(R.id.tv_content);
            expandButton = (ImageButton) view.findViewById(R.id.iv_state);
        }
    }

    static class HotInfoHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        private TextView titleText;

        private TextView typeText;

        private TextView viewCountText;

        private TextView praiseCountText;

        public HotInfoHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.riv_pic);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            typeText = (TextView) view.findViewById(R.id.tv_type);
            viewCountText = (TextView) view.findViewById(R.id.tv_view_count);
            praiseCountText = (TextView) view.findViewById(R.id.tv_praise_count);
        }
    }

    static class RecommendShopHolder extends RecyclerView.ViewHolder {

        private RoundImageView shopImage;

        private TextView shopNameText;

        private TextView floorText;

        private TextView priceText;

        private TextView sameShopCountText;

        private TextView tagText;

        public RecommendShopHolder(View view) {
            super(view);
            shopImage = (RoundImageView) view.findViewById(R.id.riv_shop);
            shopNameText = (TextView) view.findViewById(R.id.tv_name);
            floorText = (TextView) view.findViewById(R.id.tv_floor);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            sameShopCountText = (TextView) view.findViewById(R.id.tv_same_shop_count);
            tagText = (TextView) view.findViewById(R.id.tv_tag);
        }
    }

    /**
     * Each praise view and picture view gets new listeners at every bind, tied to the comment
     * bound then.
     */
    static class CommentHolder extends RecyclerView.ViewHolder {
        private RoundImageView avatar;

        private TextView userName;

        private TextView timeText;

        private CustomRatingBar ratingBar;

        private TextView contentText;

        private TextView praiseView;

        private LinearLayout picContainer;

        public CommentHolder(View view) {
            super(view);
            avatar = (RoundImageView) view.findViewById(R.id.riv_avatar);
            userName = (TextView) view.findViewById(R.id.tv_username);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            ratingBar = (CustomRatingBar) view.findViewById(R.id.rb_score);
            contentText = (TextView) view.findViewById(R.id.tv_comment);
            praiseView = (TextView) view.findViewById(R.id.tv_praise);
            picContainer = (LinearLayout) view.findViewById(R.id.ll_pics);
        }
    }

    static class TitleHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public TitleHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    static class CommentTitleHolder extends RecyclerView.ViewHolder {

        private TextView countText;

        public CommentTitleHolder(View view) {
            super(view);
            countText = (TextView) view.findViewById(R.id.tv_count);
        }
    }

    /**
     * position is the comment row's adapter position and upid is the comment's id. type is 1 on
     * every call in this adapter, and praised is 1 when the row was unselected and 0 when it was
     * selected.
     */
    public interface OnCommentPraiseListener {
        void onPraiseClick(int position, int upid, int type, int praised);
    }

    // flips the praise state of the comment at position and adjusts its count, never below zero
    public void togglePraise(int position) {
        final ShopInfo comment = (ShopInfo) items.get(position).getValue();
        // State 0 with count 4 becomes state 1 with count 5; state 1 with count 0 becomes state 0
        // and the count stays 0.
        if (comment.getPraiseState() == 0) {
            comment.setPraiseCount(comment.getPraiseCount() + 1);
            comment.setPraiseState(1);

        } else {
            comment.setPraiseCount(comment.getPraiseCount() - 1 < 0 ? 0 : comment.getPraiseCount() - 1);
            comment.setPraiseState(0);
        }
        // The comment is changed in place, so a redraw is enough to show the new count and
        // selected look.
        notifyDataSetChanged();
    }

    /**
     * Keeps only the first maxLength rows, which must be between 0 and the current size or subList
     * throws IndexOutOfBoundsException. The field then holds a view backed by the old list; 12
     * rows cut to 5 leaves rows 0 to 4.
     */
    public void truncateItems(int maxLength) {
        items = items.subList(0, maxLength);
        notifyDataSetChanged();
    }

    public void setCommentListener(OnCommentPraiseListener listener) {
        this.commentListener = listener;
    }

    /**
     * Receives the id of the recommended shop row that was tapped.
     */
    public interface OnShopClickListener {
        void onShopClick(int shopId);
    }

    public void setShopClickListener(OnShopClickListener listener) {
        this.shopClickListener = listener;
    }

}
