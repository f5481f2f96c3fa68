/*
 * Hosts three collection lists as pages of a ViewPager and keeps a three-button RadioGroup in step
 * with it. Selecting a page checks the matching button, and checking a button moves to the
 * matching page. The fragment order, the page positions and the button ids must therefore line up
 * as market, shop, card.
 */
package com.telvelio.migo.biz.mine.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvelio.migo.R;
import com.telvelio.migo.adapter.TabFragmentAdapter;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.base.BaseFragment;
import com.telvelio.migo.brand.MarketCollectionsFragment;
import com.telvelio.migo.brand.MyCollectionsFragment;
import com.telvelio.migo.brand.ShopCollectionFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的收藏
 */
@ContentView(R.layout.activity_my_collections)
public class MyCollectionsActivity extends BaseActivity {

    @ViewInject(R.id.rb_market)
    RadioButton marketRadio;

    @ViewInject(R.id.rb_shop)
    RadioButton shopRadio;

    @ViewInject(R.id.rb_card)
    RadioButton cardRadio;

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;

    @ViewInject(R.id.rg_tabs)
    private RadioGroup tabGroup;

    @Override
    protected void initView() {
        //fragment
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new MarketCollectionsFragment());
        fragments.add(new ShopCollectionFragment());
        fragments.add(new MyCollectionsFragment());
        final TabFragmentAdapter tabAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(tabAdapter);
        // A limit equal to the page count keeps all three pages within the offscreen range while
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions outside 0 to 2 check no button.
                switch (position) {
                    case 0:
                        marketRadio.setChecked(true);
                        break;
                    case 1:
                        shopRadio.setChecked(true);
                        break;
                    case 2:
                        cardRadio.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This listener and onPageSelected each drive the other, so a change from either
                // side ends with the page and the button showing the same index.
                switch (checkedId) {
                    case R.id.rb_market:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_shop:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_card:
                        viewPager.setCurrentItem(2);
                        break;
                }
            }
        });
        // This runs after both listeners are attached, so page 0 is selected through the radio
        // listener.
        marketRadio.setChecked(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    @Event({R.id.ib_back,})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

}
