/*
 * Builds a tabbed study screen from a JSON array of directory entries passed in the param1
 * argument. initView parses the array, creates one child fragment and one title per entry in the
 * same order, hands the fragments to StudyAdapter on the ViewPager and feeds the titles to an
 * MPCommonNavigator tab strip. Tab clicks move the pager, and ViewPagerHelper.bind keeps the
 * indicator in step with swipes.
 */
package com.calletro.gupoapp.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.adapter.StudyAdapter;
import com.calletro.gupoapp.entity.DirTreeResBean;
import com.calletro.gupoapp.widget.MPCommonNavigator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class StudyFragment extends BaseFragment implements View.OnClickListener {

    private MagicIndicator magicIndicator;
    private ViewPager mViewPager;
    private List<String> mTitleDataList = new ArrayList<String>();
    StudyAdapter studyAdapter = null;
    List<BaseFragment> fragmentList = new ArrayList<>();

    public StudyFragment() {
    }

    /**
     * The category JSON travels as a string argument so initView can parse it whenever the view is
     * built.
     */
    public static StudyFragment newInstantce(String param1) {
        StudyFragment fragment = new StudyFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        mViewPager = layoutView.findViewById(R.id.view_pager);
        magicIndicator = layoutView.findViewById(R.id.magic_indicator);
        // Both lists are cleared first so a repeated initView does not duplicate pages or titles.
        mTitleDataList.clear();
        fragmentList.clear();
        if (getArguments() != null) {
            String categorys = getArguments().getString("param1");

            // A missing or empty argument, or an empty array, yields zero pages and zero tabs.
            if (!TextUtils.isEmpty(categorys)) {
                List<DirTreeResBean.DirBean> dirBeans = JSON.parseArray(categorys, DirTreeResBean.DirBean.class);
                if (dirBeans != null && !dirBeans.isEmpty()) {
                    for (int i = 0; i < dirBeans.size(); i++) {
                        DirTreeResBean.DirBean dirBean = dirBeans.get(i);
                        // The entry whose display name equals 干货 gets a GanHuoItemFragment; every
                        // other entry gets a StudyItemFragment keyed by its id. A title is added
                        // in both cases, keeping titles and fragments index-aligned.
                        if (!TextUtils.equals(dirBean.getDisplayName(), "干货")) {
                            fragmentList.add(StudyItemFragment.newInstance(dirBean.getId()));
                        } else {
                            fragmentList.add(GanHuoItemFragment.newInstance());
                        }
                        mTitleDataList.add(dirBean.getDisplayName());
                    }
                }
            }
        }

        // The offscreen limit equals the tab count, so pages are kept in memory once created
        // instead of being rebuilt on swipe.
        mViewPager.setOffscreenPageLimit(mTitleDataList == null ? 0 : mTitleDataList.size());

        studyAdapter = new StudyAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(studyAdapter);

        MPCommonNavigator commonNavigator = new MPCommonNavigator(mActivity, mTitleDataList == null ? 0 : mTitleDataList.size());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setPagerAdapterListener(new MPCommonNavigator.PagerAdapterListener() {
            @Override
            public String getTitleText(int position) {
                // Works because the navigator was given the title list size as its count, so
                // position stays within the list.
                return mTitleDataList.get(position);
            }

            @Override
            public void onTitleClick(int index) {
                mViewPager.setCurrentItem(index);
            }

        });

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_study;
    }

    @Override
    public void onClick(View v) {

    }
}
