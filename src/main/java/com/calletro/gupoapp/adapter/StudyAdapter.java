/*
 * Pager adapter over a caller-supplied list of BaseFragment pages, with optional titles; the page
 * count follows the fragment list.
 */
package com.calletro.gupoapp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calletro.baselibrary.base.BaseFragment;

import java.util.List;

/**
 * ViewPager 的页面适配器：一组 Fragment，可带标题
 */
public class StudyAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> fragments;
    private final String[] titles;

    public StudyAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        this(fm, fragments, null);
    }

    /**
     * The list and the array are kept by reference, so later changes to the list show up in
     * getCount. titles must have an entry for every fragment position, or getPageTitle throws for
     * the missing index.
     */
    public StudyAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titles) {
        // The one-argument FragmentPagerAdapter constructor reports visibility through
        // setUserVisibleHint, which BaseFragment uses to trigger initImmersionBar.
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? null : titles[position];
    }
}
