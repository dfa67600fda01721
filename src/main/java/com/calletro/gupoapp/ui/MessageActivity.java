/*
 * Shows a two-tab message screen: a ViewPager holds a notification fragment and a system message
 * fragment, with a MagicIndicator tab strip above it. initView builds the title list and the
 * fragment list in the same order, so index i in mTitleDataList names the page at index i in
 * fragmentList. The adapter reads the fragments and the navigator reads the titles. Indicator and
 * pager stay in step both ways: tapping a title moves the pager, and ViewPagerHelper moves the
 * indicator as the pager scrolls.
 */
package com.calletro.gupoapp.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.adapter.StudyAdapter;
import com.calletro.gupoapp.ui.fragment.NotifyMessageFragment;
import com.calletro.gupoapp.ui.fragment.SystemMessageFragment;
import com.calletro.gupoapp.widget.MPCommonNavigator;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class MessageActivity extends BaseActivity implements View.OnClickListener {


    private MagicIndicator magicIndicator;
    private ViewPager mViewPager;
    /**
     * Tab titles, read by page index in getTitleText, so position i must match the fragment at
     * position i in fragmentList.
     */
    private List<String> mTitleDataList = new ArrayList<>();
    StudyAdapter studyAdapter = null;
    List<BaseFragment> fragmentList = new ArrayList<>();

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_message_layout);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        magicIndicator = findViewById(R.id.magic_indicator);
        mViewPager = findViewById(R.id.view_pager);

        // Both lists are cleared first, so calling initView again does not leave duplicate pages
        // or titles.
        mTitleDataList.clear();
        fragmentList.clear();
        // Each fragment is created with the same index as its page position.
        fragmentList.add(NotifyMessageFragment.newInstance(0));
        fragmentList.add(SystemMessageFragment.newInstance(1));
        mTitleDataList.add("通知");
        mTitleDataList.add("系统消息");
        // The limit equals the page count (2 here), so neither fragment is destroyed while the
        // other tab is shown.
        mViewPager.setOffscreenPageLimit(mTitleDataList.size());
        studyAdapter = new StudyAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(studyAdapter);

        // The count is read after the titles are added and sets how many tabs the navigator draws.
        MPCommonNavigator commonNavigator = new MPCommonNavigator(this, mTitleDataList != null ? mTitleDataList.size() : 0);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setPagerAdapterListener(new MPCommonNavigator.PagerAdapterListener() {
            @Override
            public String getTitleText(int index) {
                return mTitleDataList.get(index);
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
    public void onClick(View view) {


    }


}
