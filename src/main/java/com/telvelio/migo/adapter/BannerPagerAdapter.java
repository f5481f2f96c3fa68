/*
 * Turns a list of banner entries into swipeable image pages, building one ImageView per banner up
 * front in the constructor. The constructor also gathers every banner URL into one shared list.
 * Tapping any page opens a preview popup over the given root view, starting at that page's index.
 * After construction the pager only attaches and detaches these prebuilt views by position.
 * getCount follows the banner list size, so that list and imageViews must stay the same length.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvelio.migo.bean.shop.ShopDetailsJsonBean;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.util.ImagePreviewPopup;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private List<View> imageViews = new ArrayList<>();

    private List<ShopDetailsJsonBean.DataBean.BannerListBean> banners;

    private List<String> imageUrls = new ArrayList<>();

    public BannerPagerAdapter(Context context, List<ShopDetailsJsonBean.DataBean.BannerListBean> banners, final View rootView) {
        this.banners = banners;
        for (int i = 0; i < banners.size(); i++) {
            imageUrls.add(banners.get(i).getUrl());
            final ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadCircleImage(context, banners.get(i).getUrl(), imageView);
            // Copied into a final local so each click listener keeps its own index; the loop
            // counter itself cannot be captured by the inner class.
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePreviewPopup.showPreview(rootView, imageUrls, position);
                }
            });
            imageViews.add(imageView);
        }
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, as instantiateItem returns the view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(imageViews.get(position));
        return imageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same prebuilt view rather than discarding it, so paging back can add it
        // again.
        container.removeView(imageViews.get(position));
    }
}
