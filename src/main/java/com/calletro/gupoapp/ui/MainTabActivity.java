/*
 * Hosts five pages in a ViewPager with a row of five TextView tabs kept in step with it. initView
 * sorts the directory list saved in preferences into three lists by icf and adds two local
 * navigation entries. It hands those lists as JSON to the home and study fragments and wires tab
 * clicks and page changes to selectTab. It then fetches system settings to store the service phone
 * number and handles any push payload in the launching intent; onNewIntent does the same for later
 * pushes. A logout event sends the pager back to the first page.
 */
package com.calletro.gupoapp.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.event.EventLogout;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.Constant;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.adapter.StudyAdapter;
import com.calletro.gupoapp.entity.DirTreeResBean;
import com.calletro.gupoapp.entity.GetSystemSettingReturn;
import com.calletro.gupoapp.entity.event.EventMsg;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.ui.fragment.AccountSlidingMenuFragment;
import com.calletro.gupoapp.ui.fragment.CircleFragment;
import com.calletro.gupoapp.ui.fragment.HomeFragment;
import com.calletro.gupoapp.ui.fragment.ResourceFragment;
import com.calletro.gupoapp.ui.fragment.StudyFragment;
import com.calletro.gupoapp.utils.ActivityOpenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面：首页、学习、资源、圈子、我的 五个标签
 */
public class MainTabActivity extends BaseActivity {

    /**
     * Position of the last page, which must match AccountSlidingMenuFragment's place in the
     * fragment list and tab_mine's place in tabs.
     */
    private static final int TAB_MINE = 4;
    /**
     * Used as ids of the two navigation entries built locally in initView.
     */
    private static final int TAG_ACTIVITY = 1824;
    private static final int TAG_SHEQUN = 1888;

    private ViewPager viewPager;
    /**
     * Same order as the fragment list, so tab i shows page i.
     */
    private TextView[] tabs;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_main_tab);
    }

    @Override
    public void initView() {
        registerEvent();
        viewPager = findViewById(R.id.main_view_pager);
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_study),
                findViewById(R.id.tab_resource), findViewById(R.id.tab_circle), findViewById(R.id.tab_mine)};

        // 启动页保存的目录：0 首页导航，1 首页标签，2 学习分类
        List<DirTreeResBean.DirBean> navi = new ArrayList<>();
        List<DirTreeResBean.DirBean> homeTabs = new ArrayList<>();
        List<DirTreeResBean.DirBean> categories = new ArrayList<>();
        String mainTabValue = SharedPreferenceUtil.getMainTabValue();
        if (!TextUtils.isEmpty(mainTabValue)) {
            // Beans with icf 0 go to navi and icf 1 to homeTabs, while any other value goes to
            // categories. For example, a bean with icf 5 ends up among the study categories.
            for (DirTreeResBean.DirBean bean : JSON.parseArray(mainTabValue, DirTreeResBean.DirBean.class)) {
                (bean.getIcf() == 0 ? navi : bean.getIcf() == 1 ? homeTabs : categories).add(bean);
            }
        }
        // The two local entries always come last and are added even when nothing was saved.
        navi.add(localNavi(TAG_ACTIVITY, "活动"));
        navi.add(localNavi(TAG_SHEQUN, "社群"));

        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(HomeFragment.newInstantce(JSON.toJSONString(navi), JSON.toJSONString(homeTabs)));
        fragments.add(StudyFragment.newInstantce(JSON.toJSONString(categories)));
        fragments.add(new ResourceFragment());
        fragments.add(new CircleFragment());
        fragments.add(new AccountSlidingMenuFragment());
        // A limit equal to the page count keeps all five fragments alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new StudyAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            // false skips the scroll animation; the resulting page change calls selectTab through
            // the listener.
            tabs[i].setOnClickListener(v -> viewPager.setCurrentItem(index, false));
        }
        // Called directly because onPageSelected does not fire for the page shown at start.
        selectTab(0);
        loadSystemSetting();
        handlePush(getIntent());
    }

    private DirTreeResBean.DirBean localNavi(int tag, String name) {
        DirTreeResBean.DirBean bean = new DirTreeResBean.DirBean();
        bean.setId(tag);
        bean.setDisplayName(name);
        bean.setImgResId(R.drawable.gupo_app_icon);
        return bean;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.color_3385FE : R.color.color_666666));
        }
        // “我的”页面：刷新用户信息，只在可见时轮播
        EventBus.getDefault().post(new EventMsg("TAG_DRAG_UPDATE", position == TAB_MINE));
        if (position == TAB_MINE) {
            EventBus.getDefault().post(new EventMsg("TAG_REFRESH_USERINFO", null));
        }
    }

    /** 客服电话来自系统设置 */
    private void loadSystemSetting() {
        BaseCom.getSystemSetting(new AppointSubscriber<GetSystemSettingReturn>() {
            @Override
            public void onNext(GetSystemSettingReturn setting) {
                // super runs first so AppointSubscriber's own handling still happens. A missing or
                // empty tel leaves the stored number as it was.
                super.onNext(setting);
                if (setting != null && !TextUtils.isEmpty(setting.getTel())) {
                    MMKVUtils.INSTANCE.putString(Constant.TEL_NUMBER, setting.getTel());
                }
            }
        });
    }

    /** 从推送打开：启动页把推送的内容交给这里 */
    private void handlePush(Intent intent) {
        // JPush puts its custom payload under this extra key; without it there is nothing to
        // handle.
        String extra = intent.getStringExtra("cn.jpush.android.EXTRA");
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(extra);
            int type = object.optInt("noticeType");
            String url = object.optString("url");
            // noticeType 2 with a url opens that url's detail page, and 1 opens MyGoldActivity.
            // Any other type, or type 2 without a url, does nothing.
            if (type == 2 && !TextUtils.isEmpty(url)) {
                ActivityOpenUtils.openDefineDetailPage(this, url);
            } else if (type == 1) {
                startActivity(new Intent(this, MyGoldActivity.class));
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest push instead of the launch
        // intent.
        setIntent(intent);
        handlePush(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventLogout event) {
        // Returns to the home page without animation, and onPageSelected then updates the tab
        // highlighting.
        viewPager.setCurrentItem(0, false);
    }
}
