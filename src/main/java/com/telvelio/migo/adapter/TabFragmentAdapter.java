/*
 * Feeds a ViewPager with fragments from a caller-supplied list, so page i shows fragments.get(i).
 */
package com.telvelio.migo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telvelio.migo.biz.base.BaseFragment;

import java.util.List;

public class TabFragmentAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> fragments;

    public TabFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        // Stored by reference, not copied, so the caller owns the list and getCount follows its
        // current size.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
