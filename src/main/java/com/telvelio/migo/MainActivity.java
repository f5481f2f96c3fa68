/*
 * Shows four tab fragments in a ViewPager and keeps a RadioGroup in step with it both ways:
 * selecting a page checks its button, and checking a button moves the pager without animation. A
 * page's position is its index in TAB_IDS, so that array's order must match the order in which
 * initView adds the fragments.
 */
package com.telvelio.migo;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.telvelio.migo.adapter.TabFragmentAdapter;
import com.telvelio.migo.biz.base.BaseActivity;
import com.telvelio.migo.biz.base.BaseFragment;
import com.telvelio.migo.brand.BrandTabFragment;
import com.telvelio.migo.brand.FindFragment;
import com.telvelio.migo.brand.HomeFragment;
import com.telvelio.migo.brand.MineFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：首页、发现、品牌、我的四个标签
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    /**
     * Entry i is the button for page i, so this order must match the add order below; a fragment
     * added without an id here would make onPageSelected go past the end of the array.
     */
    private static final int[] TAB_IDS = {R.id.rb_home, R.id.rb_find, R.id.rb_brand, R.id.rb_mine};

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;

    @ViewInject(R.id.rg_tabs)
    private RadioGroup tabGroup;

    @Override
    protected void initView() {
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new FindFragment());
        fragments.add(new BrandTabFragment());
        fragments.add(new MineFragment());
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking the button fires onCheckedChanged, which asks for the page already
                // current; ViewPager ignores that, so the two listeners do not loop.
                tabGroup.check(TAB_IDS[position]);
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Linear search over the ids; an id not in the array leaves the page as it is, and
                // false turns off the scroll animation.
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        viewPager.setCurrentItem(i, false);
                    }
                }
            }
        });
        // Runs after both listeners are set, so checking home also moves the pager to page 0.
        tabGroup.check(R.id.rb_home);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }
}
