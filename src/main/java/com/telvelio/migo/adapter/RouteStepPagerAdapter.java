/*
 * Builds one text page per indoor route step for a ViewPager. Every page is made up front in the
 * constructor and kept in pageViews. instantiateItem attaches the cached view and destroyItem
 * detaches it, so a page's view is reused and never recreated.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.route.IndoorRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示路线步骤的viewpager适配器
 */

public class RouteStepPagerAdapter extends PagerAdapter {

    private List<IndoorRouteLine.IndoorRouteStep> steps;
    /**
     * Index i holds the page built for steps.get(i), filled once in the constructor.
     */
    private List<View> pageViews = new ArrayList<>();


    public RouteStepPagerAdapter(Context context, List<IndoorRouteLine.IndoorRouteStep> steps) {
        this.steps = steps;

        // One params object shared by every page, so each page fills the pager.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        for (IndoorRouteLine.IndoorRouteStep step : steps) {
            StringBuilder builder = new StringBuilder();
            builder.append(step.getInstructions());

            List<IndoorRouteLine.IndoorRouteStep.IndoorStepNode> stepNodes = step.getStepNodes();
            // A step without nodes shows only its instruction. Otherwise the node details go on a
            // second line, each followed by two spaces; for example, instruction A with nodes x
            // and y gives "A\nx  y  ".
            if (stepNodes != null && stepNodes.size() > 0) {
                builder.append("\n");
                for (IndoorRouteLine.IndoorRouteStep.IndoorStepNode node : stepNodes) {
                    builder.append(node.getDetail() + "  ");
                }
            }

            TextView tv = new TextView(context);
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setText(builder.toString());

            pageViews.add(tv);
        }
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the page view itself as the
        // page's key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view = pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the cached view found by position, which is the same view as the object
        // instantiateItem returned.
        container.removeView(pageViews.get(position));
    }
}
