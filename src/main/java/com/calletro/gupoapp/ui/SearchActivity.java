/*
 * Runs a second-level search whose results are split into category tabs. Typing shows a "搜一搜
 * <text>" tip and hides old results. Confirming with the keyboard or tapping the tip calls
 * postNotify. The first search builds the tabs from the search types cached under "searchtype";
 * each later search only broadcasts the new keyword over EventBus. A "TAG_NOTIFY_SWITCH" event
 * moves the pager to the tab whose id it carries.
 */
package com.calletro.gupoapp.ui;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.KeyboardUtils;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.adapter.StudyAdapter;
import com.calletro.gupoapp.entity.SearchTypeListReturn;
import com.calletro.gupoapp.entity.event.EventMsg;
import com.calletro.gupoapp.ui.fragment.SearchItemFragment;
import com.calletro.gupoapp.widget.MPCommonNavigator;
import com.calletro.gupoapp.widget.MPSearchView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 二级搜索结果
 */
public class SearchActivity extends BaseActivity {

    MPSearchView searchBar;
    LinearLayout searchLayout;
    MagicIndicator magicIndicator;
    ViewPager viewPager;
    private List<String> mTitleDataList=new ArrayList<>();
    /**
     * mTitleDataList, mIdsList and fragmentList are filled together, so the same position in each
     * list describes the same tab.
     */
    private List<Integer> mIdsList=new ArrayList<>();
    StudyAdapter studyAdapter=null;
    ConstraintLayout containerSearchTips;
    TextView btnSearch;
    List<BaseFragment> fragmentList = new ArrayList<>();

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_topic_invite_search);
    }

    @Override
    public void initView() {
        registerEvent();
        searchBar = findViewById(R.id.search_bar);
        searchLayout = findViewById(R.id.result_layout);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        containerSearchTips = findViewById(R.id.container_search_tips);
        btnSearch = findViewById(R.id.button_search);
        initSearchBar();
        initSearchTips();
        searchLayout.setVisibility(View.GONE);
    }

    /**
     * A null studyAdapter means the tabs are not built yet, so only the first search builds them.
     * If the cache is empty, an adapter with no pages is still created, and later searches then
     * only post events.
     */
    private void postNotify(String keyword){
        if (studyAdapter==null) {
            String searchStr = MMKVUtils.INSTANCE.getString("searchtype");

            if (!TextUtils.isEmpty(searchStr)) {

                List<SearchTypeListReturn.SearchTypeBean> list = JSON.parseArray(searchStr, SearchTypeListReturn.SearchTypeBean.class);
                if (list != null) {
                    // The loop skips the "图书" and "每日一练" entries. For every other entry, it adds a
                    // fragment created with that entry's idx and the keyword, plus the entry's
                    // title and id, keeping the three lists aligned.
                    for (int index = 0; index < list.size(); index++) {
                        //去掉图书和每日一练
                        if (TextUtils.equals("图书",list.get(index).getValue())
                        ||TextUtils.equals("每日一练",list.get(index).getValue())){
                            continue;
                        }
                        SearchItemFragment searchItemFragment = SearchItemFragment.newInstance(list.get(index).getIdx(),keyword,true);
                        fragmentList.add(searchItemFragment);
                        mTitleDataList.add(list.get(index).getValue());
                        mIdsList.add(list.get(index).getIdx());
                    }
                }
            }

            // Setting the limit to the tab count keeps every page within range of any current
            // page, so every fragment stays alive to receive later keyword broadcasts.
            viewPager.setOffscreenPageLimit(mTitleDataList.size());
            studyAdapter = new StudyAdapter(getSupportFragmentManager(), fragmentList);
            viewPager.setAdapter(studyAdapter);
            MPCommonNavigator mpCommonNavigator = new MPCommonNavigator(SearchActivity.this, mTitleDataList == null ? 0 : mTitleDataList.size());
            mpCommonNavigator.setAdjustMode(false);// 让文字长度自适应，当标题多时，可能显示不全
            mpCommonNavigator.setPagerAdapterListener(new MPCommonNavigator.PagerAdapterListener() {

                @Override
                public String getTitleText(int index) {
                    return mTitleDataList.get(index);
                }

                @Override
                public void onTitleClick(int index) {
                    viewPager.setCurrentItem(index);
                }
            });


            magicIndicator.setNavigator(mpCommonNavigator);
            ViewPagerHelper.bind(magicIndicator, viewPager);
        }else {
            // Later searches reuse the existing fragments and send the keyword tagged
            // "TAG_NOTIFY_SEARCH". The tabs are not rebuilt even if the cached types have changed.
            EventBus.getDefault().post(new EventMsg("TAG_NOTIFY_SEARCH", keyword));
        }
        // Results become visible on both paths, and onTextChanged hides them again on the next
        // edit.
        searchLayout.setVisibility(View.VISIBLE);
    }

    private void initSearchBar() {
        searchBar.setHint("搜索你想要的");
        searchBar.setTextWatchListener(new MPSearchView.TextWatchListener() {
            @Override
            public void onClickDone(String text) {
                // The tip is hidden even for empty text, which then returns without searching.
                containerSearchTips.setVisibility(View.GONE);
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                postNotify(text);
            }
            @Override
            public void onClickCancel() {
                onBackPressed();
            }
            @Override
            public void onTextChanged(String text) {
                searchLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(text)) {
                    containerSearchTips.setVisibility(View.VISIBLE);
                    SpannableString ss = new SpannableString("搜一搜 " + text);
                    // The span starts at 4, the length of "搜一搜 ", so only the typed text is
                    // coloured. For example, "abc" gives "搜一搜 abc" with length 7, coloured from 4
                    // to 7.
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#1D89FA")), 4, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    btnSearch.setText(ss);
                } else {
                    containerSearchTips.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initSearchTips() {
        // The tip is only visible while the text is non-empty, so this path searches without
        // checking for emptiness. Focus is cleared and the keyboard hidden before the search runs.
        containerSearchTips.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchBar.clearEditFocus();
                        containerSearchTips.setVisibility(View.GONE);
                        KeyboardUtils.hideSoftInput(SearchActivity.this);
                        postNotify(searchBar.getText());
                    }
                });
        // Opens the soft keyboard 200 ms after setup, posted through the search bar.
        searchBar.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.showSoftInput(SearchActivity.this);
                    }
                },
                200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventMsg msg) {
        if (TextUtils.equals("TAG_NOTIFY_SWITCH", msg.getTag())) {
            // The cast unboxes the event data, so the data must be an Integer. The loop selects
            // the first position whose id matches: with ids [3, 5, 8] and type 5, tab 1 is shown.
            // An unknown id leaves the pager unchanged.
            int type = (int) msg.getData();
            if (mIdsList.contains(type)) {
                for (int i = 0; i < mIdsList.size(); i ++) {
                    if (type == mIdsList.get(i)) {
                        viewPager.setCurrentItem(i);
                        return;
                    }
                }
            }
        }
    }
}
