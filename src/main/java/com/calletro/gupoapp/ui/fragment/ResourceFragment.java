/*
 * A tab screen that holds four child pages in a non-swipeable pager and switches between them with
 * four text-view tabs. initView finds the views, builds the page list and sets the pager adapter;
 * initListener then wires the tabs, so it needs the views that initView assigned. Each tab click
 * marks itself as checked, unmarks the other three and moves the pager to its page. Two header
 * icons open the search screen and a detail web page.
 */
package com.calletro.gupoapp.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.widget.NoScrollViewPager;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.adapter.StudyAdapter;
import com.calletro.gupoapp.ui.DetailWebViewActivity;
import com.calletro.gupoapp.ui.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class ResourceFragment extends BaseFragment implements View.OnClickListener {
    private NoScrollViewPager viewPager;
    StudyAdapter studyAdapter = null;
    /**
     * Pager order is index 0 publish list with 2, 1 channel show, 2 contacts, 3 publish list with
     * 1; the tab handlers in onClick rely on these indexes.
     */
    List<BaseFragment> fragmentList = new ArrayList<>();
    /**
     * Only its size is used here, as the offscreen page limit; its order does not follow the pages
     * in fragmentList.
     */
    private List<String> mTitleDataList = new ArrayList<>();
    private TextView homeSearchBtn;
    private ImageView fragment_home_message_iv;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_resource;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void initView() {


        homeSearchBtn = layoutView.findViewById(R.id.homesearchbtn);
        fragment_home_message_iv = layoutView.findViewById(R.id.fragment_home_message_iv);
        findShowTv = layoutView.findViewById(R.id.resource_find_show_tv);
        findPublishTv = layoutView.findViewById(R.id.resource_find_publish_tv);
        channelShowTv = layoutView.findViewById(R.id.resource_channel_show_tv);
        getChannelTv = layoutView.findViewById(R.id.resource_get_channel_tv);
        viewPager = layoutView.findViewById(R.id.view_pager);

        mTitleDataList.add("找合作");
        mTitleDataList.add("渠道展示");
        mTitleDataList.add("人脉");
        mTitleDataList.add("找人");

        fragmentList.add(FindPublishItemFragment.newInstance(2));

        fragmentList.add(new ChannelShowFragment());
        fragmentList.add(ContactsItemFragment.newInstance());
        fragmentList.add(FindPublishItemFragment.newInstance(1));
        // A limit of 4 keeps all four pages alive, so switching tabs does not rebuild a page or
        // lose its state.
        viewPager.setOffscreenPageLimit(mTitleDataList.size());
        studyAdapter = new StudyAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(studyAdapter);


        // Opens the detail web page as item type 100 with its bottom bar hidden, without an item
        // id.
        fragment_home_message_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                intent.putExtra("ITEM_TYPE", 100);
                intent.putExtra("hideBtm", true);
                ActivityUtils.startActivity(intent);
            }
        });

        homeSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(SearchActivity.class);
            }
        });
    }

    private TextView findShowTv;
    private TextView findPublishTv;
    private TextView channelShowTv;
    private TextView getChannelTv;

    /**
     * Uses the tab views found in initView, so it must run after them.
     */
    @Override
    public void initListener() {
        findShowTv.setOnClickListener(this);
        findPublishTv.setOnClickListener(this);
        channelShowTv.setOnClickListener(this);
        getChannelTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab sets the checked background on itself and the unchecked one on the other three,
        // so exactly one tab looks selected; for example, the channel-show tab moves the pager to
        // page 1.
        switch (v.getId()) {
            case R.id.resource_find_show_tv:

                findShowTv.setBackgroundResource(R.drawable.alarm_ovel_bg);
                findPublishTv.setBackgroundResource(R.drawable.alarm_ovel_uncheck_bg);
                channelShowTv.setBackgroundResource(R.drawable.alarm_ovel_uncheck_bg);
                getChannelTv.setBackgroundResource(R.drawable.alarm_ovel_uncheck_bg);
                viewPager.setCurrentItem(2);

                break;
            case R.id.resource_find_publish_tv:

                findShowTv.setBackgroundResource(R.drawable.alarm_ovel_uncheck_bg);
                findPublishTv.setBackgroundResource(R.drawable.alarm_ovel_bg);
                channelShowTv.setBackgroundResource(R.drawable.alarm_ovel_uncheck_bg);
                getChannelTv.setBackgroundResource(R.drawable.alarm_ovel_uncheck_bg);
                viewPager.setCurrentItem(3);

                break;
            case R.id.resource_channel_show_tv:

                findShowTv.setBackgroundResource(R.drawable.alarm_ovel_uncheck_bg);
                findPublishTv.setBackgroundResource(R.drawable.alarm_ovel_uncheck_bg);
                channelShowTv.setBackgroundResource(R.drawable.alarm_ovel_bg);
                getChannelTv.setBackgroundResource(R.drawable.alarm_ovel_uncheck_bg);
                viewPager.setCurrentItem(1);

                break;
            case R.id.resource_get_channel_tv:

                findShowTv.setBackgroundResource(R.drawable.alarm_ovel_uncheck_bg);
                findPublishTv.setBackgroundResource(R.drawable.alarm_ovel_uncheck_bg);
                channelShowTv.setBackgroundResource(R.drawable.alarm_ovel_uncheck_bg);
                getChannelTv.setBackgroundResource(R.drawable.alarm_ovel_bg);
                // The get-channel tab maps to page 0, which holds the publish list created with 2.
                viewPager.setCurrentItem(0);
                break;
        }
    }
}
