/*
 * Serves a list of prebuilt views to a ViewPager. The view at a position is added to the container
 * when the pager creates that page and removed when the page is destroyed. The view itself is the
 * page key, compared by identity.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter2 extends PagerAdapter {
    /**
     * Held by reference, so the page count follows any later change to the list. A view can be on
     * only one pager at a time, because addView fails when the child already has a parent.
     */
    private final List<View> views;
    private final Context context;

    public ViewPagerAdapter2(Context context, List<View> views) {
        this.context = context;
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = views.get(position);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
}
