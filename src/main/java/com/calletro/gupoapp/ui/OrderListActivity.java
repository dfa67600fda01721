/*
 * Shows orders in three tabs, all, unpaid and paid, each an OrderStatusFragment in a ViewPager
 * with a MagicIndicator title bar above it. Titles and fragments live in two lists whose positions
 * must match, and clicks and swipes keep the indicator and pager in step.
 */
package com.calletro.gupoapp.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.adapter.StudyAdapter;
import com.calletro.gupoapp.ui.fragment.OrderStatusFragment;
import com.calletro.gupoapp.widget.MPCommonNavigator;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class OrderListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIv;

    private ViewPager mViewPager;
    private MagicIndicator magicIndicator;

    private List<String> mTitleDataList = new ArrayList<>();

    StudyAdapter studyAdapter = null;

    List<BaseFragment> fragmentList = new ArrayList<>();

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_orderlist_layout);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_FFDD15)
                .init();

        backIv = findViewById(R.id.ib_back);
        mViewPager = findViewById(R.id.view_pager);
        magicIndicator = findViewById(R.id.magic_indicator);

        // Both lists are cleared before filling so that calling initView again does not add
        // duplicate tabs.
        fragmentList.clear();
        mTitleDataList.clear();
        mTitleDataList.add("全部");
        mTitleDataList.add("待付款");
        mTitleDataList.add("已付款");

        // Status values 0, 10 and 20 pair by index with the three titles above; a new tab needs an
        // entry at the same position in both lists.
        fragmentList.add(OrderStatusFragment.newInstance(0));
        fragmentList.add(OrderStatusFragment.newInstance(10));
        fragmentList.add(OrderStatusFragment.newInstance(20));
        studyAdapter = new StudyAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(studyAdapter);

        // The tab count comes from the title list, so it has to equal the number of fragments.
        MPCommonNavigator commonNavigator = new MPCommonNavigator(this, null != mTitleDataList ? mTitleDataList.size() : 0);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setPagerAdapterListener(new MPCommonNavigator.PagerAdapterListener() {
            @Override
            public String getTitleText(int index) {
                return mTitleDataList.get(index);
            }

            @Override
            public void onTitleClick(int index) {
                // A title click switches the page, and ViewPagerHelper.bind below moves the
                // indicator as pages scroll.
                mViewPager.setCurrentItem(index);
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon acts like the system back button.
                onBackPressed();
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
