/*
 * Supplies banner pages for an effectively endless ViewPager. The page count is Integer.MAX_VALUE,
 * and each page position is mapped back onto the banner list with a modulo, so swiping past the
 * last banner shows the first again. Each page shows the banner picture. Tapping it first reports
 * a click statistic through HomeApi, then opens the screen chosen by the banner's target type.
 */
package com.telvelio.migo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvelio.migo.R;
import com.telvelio.migo.bean.home.MainTabJsonBean;
import com.telvelio.migo.biz.find.ui.VideoDetailsActivity;
import com.telvelio.migo.biz.home.remote.HomeApi;
import com.telvelio.migo.biz.home.remote.HomeApiImpl;
import com.telvelio.migo.biz.home.ui.WebActivity;
import com.telvelio.migo.biz.market.ui.MarketDetailsActivity;
import com.telvelio.migo.biz.shop.ui.ShopDetailsActivity;
import com.telvelio.migo.net.HttpClient.HttpCallback;
import com.telvelio.migo.util.ImageLoader;

import java.util.List;

public class BannerPagerAdapter2 extends PagerAdapter {

  private List<MainTabJsonBean.DataBean.BannerListBean> banners;
  private Context context;
  private final HomeApi clickStatistics;

  /**
   * The list must be non-empty, because instantiateItem divides positions by its size;
   * MainTabAdapter builds this adapter only when the list has at least one banner.
   */
  BannerPagerAdapter2(Context context, List<MainTabJsonBean.DataBean.BannerListBean> list) {
    this.context = context;
    this.banners = list;
    clickStatistics = new HomeApiImpl();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // Pages are the inflated views themselves, as returned by instantiateItem.
    return view == object;
  }

  /**
   * A page the pager no longer keeps leaves the container.
   */
  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    // Reported as effectively unlimited so the pager can start near the middle and scroll either
    // way; instantiateItem wraps every position onto the real list.
    return Integer.MAX_VALUE;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {

    // Wraps the page position onto the list, e.g. position 7 with three banners resolves to banner
    // 7 % 3 = 1.
    final MainTabJsonBean.DataBean.BannerListBean bean = banners.get(position % banners.size());
    View view = LayoutInflater.from(context).inflate(R.layout.item_main_tab_child_banner, null);
    ImageView iv_banner = view.findViewById(R.id.iv_banner);
    ImageLoader.loadCircleImage(context, bean.getPic(), iv_banner);

    iv_banner.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 计算点击量
        clickStatistics.getStatistics(context, bean.getId(), 3, new HttpCallback() {
          @Override
          public void onSuccess(String result) {

          }

          @Override
          public void onError(Throwable ex) {

          }
        });
        // Only target type 0 builds an intent here, and it is started after the switch. Types 1 to
        // 5 open their screens through static start helpers, and any other type opens nothing.
        Intent intent = null;
        switch (bean.getTarget_type()) {
          case 0:
            intent = new Intent(context, WebActivity.class);
            intent.putExtra("WEB_TITLE", bean.getName());
            intent.putExtra("web_url", bean.getUrl());
            intent.putExtra("showBottom", false);
            break;
          case 1:// 市场
            MarketDetailsActivity.start(context, bean.getTarget_id());
            break;
          case 2:// 品牌
            ShopDetailsActivity.start(context, bean.getTarget_id());
            break;
          case 3:
            WebActivity.start(context, bean.getTarget_id(), bean.getName(), bean.getUrl(), false);
            break;
          case 4:
            WebActivity.start(context, bean.getTarget_id(), bean.getName(), bean.getUrl(), false);
            break;
          case 5:// 视频
            VideoDetailsActivity.start(context, bean.getTarget_id());
            break;
        }
        if (null != intent)
          context.startActivity(intent);
      }
    });
    // The page is added before being returned, since isViewFromObject matches the returned object
    // against the page view.
    container.addView(view);
    return view;
  }
}
