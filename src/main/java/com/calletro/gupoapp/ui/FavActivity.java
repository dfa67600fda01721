/*
 * Hosts a two-tab favourites screen, with a MagicIndicator tab strip over a ViewPager. The title
 * list and the fragment list are built in parallel, so the tab at index i shows fragment i. The
 * indicator is driven by MPCommonNavigator, which asks for titles by index and switches pages on a
 * tab click. ViewPagerHelper.bind keeps the strip in step when the user swipes.
 */
package com.calletro.gupoapp.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.adapter.StudyAdapter;
import com.calletro.gupoapp.ui.fragment.FavContactsItemFragment;
import com.calletro.gupoapp.widget.MPCommonNavigator;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class FavActivity extends BaseActivity implements View.OnClickListener {
    private MagicIndicator magicIndicator;
    private ViewPager mViewPager;
    private List<String> mTitleDataList = new ArrayList<>();
    StudyAdapter studyAdapter = null;
    List<BaseFragment> fragmentList = new ArrayList<>();
    private ImageView backIv;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_favlist_layout);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        backIv = this.findViewById(R.id.ib_back);
        mViewPager = this.findViewById(R.id.view_pager);
        magicIndicator = this.findViewById(R.id.magic_indicator);
        // Clearing both lists first means a repeated initView rebuilds the two tabs rather than
        // appending duplicates.
        fragmentList.clear();
        mTitleDataList.clear();
        mTitleDataList.add("全部");
        mTitleDataList.add("人脉");
        fragmentList.add(new MyFavActivityFragment());
        fragmentList.add(FavContactsItemFragment.newInstance());
        studyAdapter = new StudyAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(studyAdapter);
        // The navigator's tab count comes from the title list. Adding a title without a matching
        // fragment would leave a tab whose index has no page.
        MPCommonNavigator commonNavigator = new MPCommonNavigator(this, mTitleDataList == null ? 0 : mTitleDataList.size());
        // Adjust mode spreads the two tabs across the full indicator width instead of sizing each
        // to its text.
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
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
