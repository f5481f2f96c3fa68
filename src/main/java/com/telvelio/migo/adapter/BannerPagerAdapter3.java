/*
 * Builds one center-cropped ImageView per banner in the constructor and hands these prebuilt views
 * to a ViewPager. A tap on any image opens a preview of all the banner URLs, starting at that
 * image. instantiateItem adds the stored view at a position and destroyItem removes it again, so
 * views are reused and never rebuilt.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvelio.migo.bean.market.MarketDetailsJsonBean;
import com.telvelio.migo.util.ImageLoader;
import com.telvelio.migo.util.ImagePreviewPopup;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter3 extends PagerAdapter {
    private List<MarketDetailsJsonBean.DataBean.BannerListBean> banners;
    /**
     * Filled in the same loop as imageViews, so URL i and view i always belong to banner i.
     */
    private List<String> imageUrls = new ArrayList<>();
    private List<View> imageViews = new ArrayList<>();

    public BannerPagerAdapter3(Context context, List<MarketDetailsJsonBean.DataBean.BannerListBean> banners, final View rootView) {
        this.banners = banners;

        for (int i = 0; i < banners.size(); i++) {
            imageUrls.add(banners.get(i).getUrl());

            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ImageLoader.loadCircleImage(context, banners.get(i).getUrl(), imageView);

            // The final copy of i lets each click listener open the preview at its own banner; the
            // loop variable itself cannot be captured.
            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // show image preview window
                    ImagePreviewPopup.showPreview(rootView, imageUrls, index);
                }
            });

            imageViews.add(imageView);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imageViews.get(position));
    }

    @Override
    public int getCount() {
        // The count comes from the banners list, while pages come from imageViews built at
        // construction. The banners list must therefore keep its size afterwards.
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = imageViews.get(position);
        container.addView(view);
        return view;
    }
}
