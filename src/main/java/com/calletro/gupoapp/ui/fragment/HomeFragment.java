package com.calletro.gupoapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.StrConvertUtils;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.adapter.StudyAdapter;
import com.calletro.gupoapp.entity.BannerBean;
import com.calletro.gupoapp.entity.DirTreeResBean;
import com.calletro.gupoapp.entity.GupoHomeArticleResBean;
import com.calletro.gupoapp.entity.MsgFlagRes;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.GetBannerUtils;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.ui.CommuityActivity;
import com.calletro.gupoapp.ui.CourseListActivity;
import com.calletro.gupoapp.ui.DetailWebViewActivity;
import com.calletro.gupoapp.ui.LoginActivity;
import com.calletro.gupoapp.ui.MessageActivity;
import com.calletro.gupoapp.ui.NaviListActivity;
import com.calletro.gupoapp.ui.NaviListActivityNew;
import com.calletro.gupoapp.ui.OpenEyesActivity;
import com.calletro.gupoapp.ui.SearchActivity;
import com.calletro.gupoapp.ui.ThemeWebViewActivity;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.SFGlobal;
import com.calletro.gupoapp.widget.DMarqueeView;
import com.calletro.gupoapp.widget.MPCommonNavigator;
import com.calletro.gupoapp.widget.MarqueeDataBean;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView rv;
    private SlimAdapter slimAdapter;
    private List<Object> allList = new ArrayList<>();
    private int curPage = 1;
    private List<DirTreeResBean.DirBean> dirBeanList = null;
    private List<DirTreeResBean.DirBean> homeTabList = null;
    private View mLlAd;

    List<BannerBean.AdListBean> mTopAdList = new ArrayList<>();
    ImageView messageIv;
    private TextView searchTextView;

    List<BaseFragment> fragmentList = new ArrayList<>();
    ImageView messageRedIv;
    private LinearLayout marqueeViewLayout;
    private MagicIndicator magicIndicator;
    private ViewPager mViewPager;
    private List<String> mTitleDataList = new ArrayList<>();


    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_home_message_iv:
                // Without a session key, tapping the message icon opens login instead of the
                // message list.
                if (!TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                    ActivityUtils.startActivity(MessageActivity.class);
                } else {
                    ActivityUtils.startActivity(LoginActivity.class);
                }
                break;
            case R.id.homesearchbtn:
                ActivityUtils.startActivity(SearchActivity.class);
                break;
        }
    }


    /**
     * The title may be null. The marquee in the ad item passes null, while the banner marquee
     * passes a fallback.
     */
    final void toWebViewActivity(String title, String url) {
        Intent intent = new Intent();
        intent.setClass(context, ThemeWebViewActivity.class);
        intent.putExtra("WEB_VIEW_TITLE", title);
        intent.putExtra("WEB_VIEW_URL", url);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        searchTextView = layoutView.findViewById(R.id.homesearchbtn);
        searchTextView.setOnClickListener(this);
        messageRedIv = layoutView.findViewById(R.id.message_notify_tips_iv);
        marqueeViewLayout = layoutView.findViewById(R.id.marqueeViewLayout);
        magicIndicator = layoutView.findViewById(R.id.magic_indicator);
        mViewPager = layoutView.findViewById(R.id.view_pager);
        messageIv = layoutView.findViewById(R.id.fragment_home_message_iv);
        messageIv.setOnClickListener(this);
        rv = layoutView.findViewById(R.id.home_rv);
        // A change duration of 0 stops the item animator's crossfade when a bound row is updated
        // in place.
        rv.getItemAnimator().setChangeDuration(0);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every item takes one of the four columns, so the grid always shows four entries
                // per row.
                return 1;
            }
        });
        rv.setLayoutManager(gridLayoutManager);
        initSlimAdatper();

        slimAdapter.updateData(allList);

        // Both arguments are JSON arrays of DirBean. A missing or empty string leaves its list
        // null.
        if (getArguments() != null) {
            String naviconfig = getArguments().getString("naviconfig", "");
            if (!TextUtils.isEmpty(naviconfig)) {
                dirBeanList = JSON.parseArray(naviconfig, DirTreeResBean.DirBean.class);
            }
            String hometabconfig = getArguments().getString("hometabconfig", "");
            if (!TextUtils.isEmpty(hometabconfig)) {
                homeTabList = JSON.parseArray(hometabconfig, DirTreeResBean.DirBean.class);
            }
        }
        // dirBeanList falls back to an empty list so the adapter always gets a non-null list.
        // homeTabList may stay null, and the tab loop checks for that.
        if (dirBeanList == null) {
            dirBeanList = new ArrayList<>();
        }

        // fragmentList and mTitleDataList are filled in step so that index i gives both page i and
        // its title. Any tab added to one list must go into the other at the same place. Tab order
        // is always the recommended tab first, then the configured tabs, then the activity tab
        // last.
        mTitleDataList.clear();
        fragmentList.clear();
        DirTreeResBean.DirBean tuijian = new DirTreeResBean.DirBean();
        tuijian.setDisplayName("推荐");
        tuijian.setId(1);
        fragmentList.add(GanHuoItemFragment.newInstance());//干货集中营
        mTitleDataList.add(tuijian.getDisplayName());
        if (homeTabList != null && !homeTabList.isEmpty()) {
            for (int i = 0; i < homeTabList.size(); i++) {
                DirTreeResBean.DirBean dirBean = homeTabList.get(i);
                String displayName = dirBean.getDisplayName();
                // The tab named "社群" always gets the course list page, whatever its id. Every
                // other configured tab gets an article list for its id.
                if (TextUtils.equals(displayName, "社群")) {
                    fragmentList.add(CourseListItemFragment.newInstance());
                } else {
                    fragmentList.add(MeiriArticleItemFragment.newInstance(dirBean.getId()));

                }
                mTitleDataList.add(dirBean.getDisplayName());
            }
        }

        DirTreeResBean.DirBean huodong = new DirTreeResBean.DirBean();
        // The activity tab has no configured entry, so it gets a fixed id of -100, which is passed
        // to its list fragment together with its name.
        huodong.setId(-100);
        huodong.setDisplayName("活动");
        fragmentList.add(ArticleItemFragment.newInstance(huodong.getId(), huodong.getDisplayName()));
        mTitleDataList.add(huodong.getDisplayName());

        // Setting the limit to the tab count keeps every tab fragment alive once it is built, so
        // swiping between tabs never rebuilds a page or loses its scroll position.
        mViewPager.setOffscreenPageLimit(mTitleDataList.size());

        studyAdapter = new StudyAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(studyAdapter);


        // The navigator needs the title count up front, and it reads each title back by index from
        // mTitleDataList.
        MPCommonNavigator navigator = new MPCommonNavigator(mActivity, mTitleDataList == null ? 0 : mTitleDataList.size());
        navigator.setAdjustMode(false);
        navigator.setPagerAdapterListener(new MPCommonNavigator.PagerAdapterListener() {
            @Override
            public String getTitleText(int index) {
                return mTitleDataList.get(index);
            }

            @Override
            public void onTitleClick(int index) {
                mViewPager.setCurrentItem(index);
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding keeps the indicator in step with swipes on the pager as well as with taps on
        // titles.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
        // The navigation entries replace the empty allList shown at 138. From here on, the grid
        // shows only dirBeanList.
        slimAdapter.updateData(dirBeanList);
        getAdBanner(4);
    }


    StudyAdapter studyAdapter = null;


    private void initSlimAdatper() {

        slimAdapter = SlimAdapter.create()
                .register(R.layout.home_article_item, new SlimInjector<GupoHomeArticleResBean.GupoArticleRow>() {

                    @Override
                    public void onInject(GupoHomeArticleResBean.GupoArticleRow data, IViewInjector injector) {
                        injector.text(R.id.home_article_title_tv, data.getTitle());
                        injector.text(R.id.home_article_author_tv, data.getAuthor_name());
                        // The counts come as strings and must hold integers. Integer.valueOf
                        // throws on null or non-numeric text, which fails the bind.
                        injector.text(R.id.home_article_collection_tv, StrConvertUtils.packNumber(Integer.valueOf(data.getFav_count())));
                        injector.text(R.id.home_article_comment_tv, StrConvertUtils.packNumber(Integer.valueOf(data.getComment_count())));
                        injector.text(R.id.home_article_visit_tv, StrConvertUtils.packNumber(Integer.valueOf(data.getView_count())));
                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getCover(), 6);
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // The host is built by putting SFGlobal.env in front of the
                                // domain. sysType=4 matches the value sent to NaviListActivity.
                                String url = "https://" + SFGlobal.env + "m.learnapp.example/#/articleDetail?id=" + data.getId() + "&sysType=4";
                                Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
                                intent.putExtra("ITEM_TYPE", 1);
                                intent.putExtra("ITEM_URL", url);
                                intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                startActivity(intent);
                            }
                        });
                    }
                })
                .register(R.layout.home_article_navi_item_new, new SlimInjector<DirTreeResBean.DirBean>() {

                    @Override
                    public void onInject(DirTreeResBean.DirBean data, IViewInjector injector) {
                        ImageView iv = injector.findViewById(R.id.navi_iv);
                        TextView tv = injector.findViewById(R.id.navi_tv);
                        String displayName = data.getDisplayName();
                        tv.setText(displayName);
                        // "活动" and "社群" entries show a local drawable resource. All other entries
                        // load their image from getDtUrl().
                        if (!TextUtils.isEmpty(displayName) && (TextUtils.equals("活动", displayName) || TextUtils.equals("社群", displayName))) {
                            iv.setImageResource(data.getImgResId());
                        } else {
                            GlideUtils.display(iv, data.getDtUrl());
                        }
                        injector.clicked(R.id.home_article_navi_root, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String containsName = data.getDisplayName();

                                // "活动" and "社群" entries open the new list screen, whatever their
                                // dirtreeType.
                                if (!TextUtils.isEmpty(containsName) && (TextUtils.equals("活动", containsName) || TextUtils.equals("社群", containsName))) {
                                    Intent intent = new Intent(mActivity, NaviListActivityNew.class);
                                    intent.putExtra("tag", data.getId());
                                    intent.putExtra("title", data.getDisplayName());
                                    startActivity(intent);
                                } else {
                                    // dirtreeType must be empty or an integer string, because
                                    // Integer.valueOf throws on anything else. Values 1 to 5 each
                                    // open their own screen. An empty or other value makes the tap
                                    // do nothing.
                                    if (!TextUtils.isEmpty(data.getDirtreeType()) && Integer.valueOf(data.getDirtreeType()) == 1) {
                                        Intent intent = new Intent(mActivity, NaviListActivity.class);
                                        intent.putExtra("tag", data.getId());
                                        intent.putExtra("title", data.getDisplayName());
                                        intent.putExtra("sysType", 4);
                                        startActivity(intent);
                                    } else if (!TextUtils.isEmpty(data.getDirtreeType()) && Integer.valueOf(data.getDirtreeType()) == 2) {
                                        Intent intent = new Intent(mActivity, OpenEyesActivity.class);
                                        intent.putExtra("title", data.getDisplayName());
                                        intent.putExtra("classify", 1);
                                        ActivityUtils.startActivity(intent);
                                    } else if (!TextUtils.isEmpty(data.getDirtreeType()) && Integer.valueOf(data.getDirtreeType()) == 3) {
                                        //课程
                                        Intent intent = new Intent(mActivity, CourseListActivity.class);
                                        intent.putExtra("title", data.getDisplayName());
                                        intent.putExtra("classify", 1);
                                        ActivityUtils.startActivity(intent);
                                    } else if (!TextUtils.isEmpty(data.getDirtreeType()) && Integer.valueOf(data.getDirtreeType()) == 4) {
                                        Intent intent = new Intent(mActivity, OpenEyesActivity.class);
                                        intent.putExtra("title", data.getDisplayName());
                                        intent.putExtra("classify", 2);
                                        ActivityUtils.startActivity(intent);
                                    } else if (!TextUtils.isEmpty(data.getDirtreeType()) && Integer.valueOf(data.getDirtreeType()) == 5) {
                                        //社群
                                        Intent intent = new Intent(mActivity, CommuityActivity.class);
                                        intent.putExtra("tag", data.getId());
                                        intent.putExtra("title", data.getDisplayName());
                                        ActivityUtils.startActivity(intent);
                                    }
                                }
                            }
                        });
                    }
                })

                .register(R.layout.home_article_recommend_tip_item, new SlimInjector<String>() {

                    @Override
                    public void onInject(String data, IViewInjector injector) {
                    }
                })
                .register(R.layout.home_article_line_item, new SlimInjector<Integer>() {

                    @Override
                    public void onInject(Integer data, IViewInjector injector) {
                    }
                }).register(R.layout.home_ad_item, new SlimInjector<BannerBean>() {

                    @Override
                    public void onInject(BannerBean data, IViewInjector injector) {
                        // mTopAdList is replaced so that marquee click positions index the ads of
                        // the banner just bound. The marquee items are built in the same order as
                        // this list.
                        mTopAdList = data.getAdList();
                        ArrayList<MarqueeDataBean> marqueeDataBeans = new ArrayList<MarqueeDataBean>();
                        for (BannerBean.AdListBean bannerBean : data.getAdList()) {
                            MarqueeDataBean bean = new MarqueeDataBean();
                            bean.setTitle(bannerBean.getTitle());
                            bean.setImgUrl(bannerBean.getImgUrl());
                            marqueeDataBeans.add(bean);
                        }
                        DMarqueeView marqueeView = injector.findViewById(R.id.marqueeView);
                        marqueeView.startWithList(marqueeDataBeans);

                        marqueeView.setOnItemClickListener(new DMarqueeView.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, View textView) {
                                // position is the index into the marquee list, which lines up one
                                // to one with mTopAdList.
                                BannerBean.AdListBean bannerBean = mTopAdList.get(position);
                                if (EmptyUtils.isNotEmpty(bannerBean.getLinkParam())) {
                                    //跳转到链接
                                    toWebViewActivity(null, bannerBean.getLinkParam());
                                }
                            }
                        });
                    }
                }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(TTNativeExpressAd data, IViewInjector injector) {
                        View expressAdView = data.getExpressAdView();
                        if (expressAdView != null) {
                            // An express ad view can have only one parent. A recycled holder may
                            // be rebinding the same ad, so the view is first taken out of whatever
                            // container holds it before it is added here.
                            ViewGroup mAdRl = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                            mAdRl.removeAllViews();
                            if (expressAdView.getParent() != null) {
                                ((ViewGroup) (expressAdView.getParent())).removeAllViews();
                            }
                            mAdRl.addView(expressAdView);
                            data.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {

                                }

                                @Override
                                public void onAdShow(View view, int type) {

                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {

                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    ViewGroup.LayoutParams layoutParams = mAdRl.getLayoutParams();
                                    if (layoutParams != null) {
                                        // After rendering, the container height is always set to
                                        // 142dp, whatever width and height the SDK reports.
                                        layoutParams.height = SizeUtils.dp2px(142);
                                    }
                                    mAdRl.setLayoutParams(layoutParams);

                                    Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                                }
                            });
                            data.render();
                        }
                    }
                }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView data, IViewInjector injector) {
                        ViewGroup mAdRl = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                        mAdRl.removeAllViews();
                        if (data != null) {
                            if (data.getParent() != null) {
                                ((ViewGroup) (data.getParent())).removeView(data);
                            }
                            mAdRl.addView(data);
                            data.render();
                        }
                    }
                })
                .attachTo(rv);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    public void initImmersionBar() {

    }

    /**
     * Both parameters are JSON arrays of DirBean and are stored as strings. They are parsed only
     * in initView.
     */
    public static HomeFragment newInstantce(String navBean, String homeTabBean) {

        HomeFragment homeFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("naviconfig", navBean);
        bundle.putString("hometabconfig", homeTabBean);
        homeFragment.setArguments(bundle);

        return homeFragment;
    }

    /**
     * Each call makes a new GetBannerUtils bound to this fragment. The result callback updates the
     * marquee row in layoutView.
     */
    public void getAdBanner(int adType) {
        GetBannerUtils utils = new GetBannerUtils(this);
        utils.setOnNetListen(o -> {
            BannerBean bannerBean = (BannerBean) o;
            // A null banner or an empty ad list hides the whole marquee row. Otherwise the row is
            // shown with one marquee item per ad, in list order.
            if (EmptyUtils.isNotEmpty(bannerBean) && EmptyUtils.isNotEmpty(bannerBean.getAdList())) {
                mTopAdList = bannerBean.getAdList();
                ArrayList<MarqueeDataBean> marqueeDataBeans = new ArrayList<MarqueeDataBean>();
                for (BannerBean.AdListBean adBean : bannerBean.getAdList()) {
                    MarqueeDataBean bean = new MarqueeDataBean();
                    bean.setTitle(adBean.getTitle());
                    bean.setImgUrl(adBean.getImgUrl());
                    marqueeDataBeans.add(bean);
                }
                DMarqueeView marqueeView = layoutView.findViewById(R.id.marqueeView);
                marqueeView.startWithList(marqueeDataBeans);

                marqueeView.setOnItemClickListener(new DMarqueeView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View textView) {
                        // mTopAdList is read at click time, so it reflects the most recent banner
                        // result, not the one at bind time.
                        BannerBean.AdListBean adBean = mTopAdList.get(position);
                        if (EmptyUtils.isNotEmpty(adBean.getLinkParam())) {
                            //跳转到链接
                            String title = adBean.getTitle();
                            // An ad with no title opens the web page under the fallback title
                            // "文章详情".
                            if (TextUtils.isEmpty(title)) {
                                title = "文章详情";
                            }
                            if (!TextUtils.isEmpty(adBean.getLinkParam())) {
                                toWebViewActivity(title, adBean.getLinkParam());
                            }
                        }
                    }
                });
                marqueeViewLayout.setVisibility(View.VISIBLE);
            } else {
                marqueeViewLayout.setVisibility(View.GONE);

            }

        });
        utils.getAdList(adType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The new-message check runs only while a session key exists. Without one, the red dot
        // keeps its last visibility.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
            // A stored value of 0 means no query time has been saved yet, so the current time is
            // used instead.
            long query_time = MMKVUtils.INSTANCE.getLong("message_query_time", 0);
            if (query_time == 0) {
                query_time = System.currentTimeMillis();
            }
            // The time sent with the request is the same one written back after a reply. This
            // means it is saved once here and then reused on later resumes.
            long finalQueryTime = query_time;
            BaseCom.messageNewFlag(query_time, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<MsgFlagRes>() {
                @Override
                public void onNext(MsgFlagRes value) {
                    super.onNext(value);
                    if (value != null) {
                        // A non-null reply is expected to carry non-null data. The red dot shows
                        // only when the new flag is set.
                        if (value.getData().isNewFlag()) {
                            messageRedIv.setVisibility(View.VISIBLE);
                        } else {
                            messageRedIv.setVisibility(View.GONE);
                        }
                    } else {
                        messageRedIv.setVisibility(View.GONE);
                    }
                    // The query time is saved only when a reply arrives. A failed request leaves
                    // the stored value unchanged.
                    MMKVUtils.INSTANCE.putLong("message_query_time", finalQueryTime);
                }
            });

        }
    }
}
