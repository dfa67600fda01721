/*
 * Builds a tabbed pager of channel categories from a JSON array cached in MMKV under
 * "channel_show_classify". Each array element supplies an "idx" and a "value", kept in two
 * parallel lists so that index i of the titles matches index i of the ids, and one
 * ChannelShowItemFragment is created per pair. The title list feeds both the ViewPager's adapter
 * and the indicator's navigator. ViewPagerHelper.bind then links indicator and pager so tab taps
 * and swipes stay in step.
 */
package com.calletro.gupoapp.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.adapter.StudyAdapter;
import com.calletro.gupoapp.widget.MPCommonNavigator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

//多级分类显示
public class ChannelShowFragment extends BaseFragment implements View.OnClickListener {
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    StudyAdapter studyAdapter = null;
    List<BaseFragment> fragmentList = new ArrayList<>();
    private List<String> mTitleDataList = new ArrayList<>();
    /**
     * Parallel to mTitleDataList: both are filled together in initView, one entry per JSON
     * element, so their sizes stay equal.
     */
    private List<Integer> mIdDataList = new ArrayList<>();

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_channel_show;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void initView() {
        magicIndicator = layoutView.findViewById(R.id.magic_indicator);
        viewPager = layoutView.findViewById(R.id.view_pager);

        // A null or empty cached string skips parsing, leaving both lists empty, so the pager and
        // indicator are built with zero pages.
        String classify = MMKVUtils.INSTANCE.getString("channel_show_classify");
        if (!TextUtils.isEmpty(classify)){
            JSONArray jsonArray = JSON.parseArray(classify);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // getIntValue gives 0 for a missing "idx" and getString gives null for a
                    // missing "value", so a partial element still adds one entry to each list and
                    // keeps them aligned.
                    mIdDataList.add(jsonObject.getIntValue("idx"));
                    mTitleDataList.add(jsonObject.getString("value"));
                }
            }
        }
        if ( true ){
            for (int i = 0; i < mTitleDataList.size(); i++) {
                // The category id goes in as the second argument, which the item fragment keeps as
                // its showType and sends with every list request.
                ChannelShowItemFragment itemFragment = ChannelShowItemFragment.newInstance(mTitleDataList.get(i), mIdDataList.get(i));
                fragmentList.add(itemFragment);
            }
            // With the limit equal to the page count, every page is kept alive once created rather
            // than destroyed when it leaves the neighbour range; e.g. 5 categories gives a limit
            // of 5.
            viewPager.setOffscreenPageLimit(mTitleDataList.size());
            studyAdapter = new StudyAdapter(getChildFragmentManager(), fragmentList);
            viewPager.setAdapter(studyAdapter);

            MPCommonNavigator navigator = new MPCommonNavigator(mActivity, mTitleDataList == null ? 0 : mTitleDataList.size());
            navigator.setAdjustMode(false);
            navigator.setPagerAdapterListener(new MPCommonNavigator.PagerAdapterListener() {
                @Override
                public String getTitleText(int index) {
                    return mTitleDataList.get(index);
                }

                @Override
                public void onTitleClick(int index) {
                    // A tab tap only moves the pager; the bind below carries the pager's position
                    // back to the indicator.
                    viewPager.setCurrentItem(index);
                }
            });
            magicIndicator.setNavigator(navigator);

            ViewPagerHelper.bind(magicIndicator, viewPager);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
