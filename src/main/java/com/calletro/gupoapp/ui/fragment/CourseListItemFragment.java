/*
 * Shows a paged list of courses in a RecyclerView inside a SmartRefreshLayout, with native ads
 * from two ad SDKs mixed into the same list. The first page is requested the first time the
 * fragment becomes visible. Pull-to-refresh and load-more stay off until a response arrives, and
 * load-more is turned on only once a first page has content. Each non-empty page from queryArticle
 * is appended to, or replaces, allList and its size is passed to fetchAd. When the stored
 * splash-ad setting allows it, fetchAd alternates between the two SDKs and inserts the loaded ad
 * at the fourth row of that page.
 */
package com.calletro.gupoapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.BannerBean;
import com.calletro.gupoapp.entity.CourseListReturn;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.ui.DetailWebViewActivity;
import com.calletro.gupoapp.utils.AdManger;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.Logger;
import com.calletro.gupoapp.utils.SaveAndReadObj;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class CourseListItemFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView rv;
    /**
     * Backing list for the adapter; it holds course beans and ad objects side by side, and
     * SlimAdapter picks the row layout by each element's type.
     */
    private List<Object> allList = new ArrayList<>();
    private SlimAdapter slimAdapter;
    private ImageView backIv;
    private TextView centerTitle;
    private FrameLayout empty_view;
    private SmartRefreshLayout mRefreshLayout = null;
    /**
     * Next page to request, starting at 1; it is bumped only after a non-empty page arrives and is
     * reset to 1 by pull-to-refresh.
     */
    private int curPage = 1;

    private int classify = 0;

    /**
     * Gate read by fetchAd and set by canLoadAdExcute; it stays false when no splash-ad bean is
     * stored or its type is not 1, 2 or 3.
     */
    boolean canLoadAd = false;

    public static CourseListItemFragment newInstance() {
        CourseListItemFragment fragment = new CourseListItemFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void initListener() {

    }


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_study_item_layout;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void initView() {

        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);
        empty_view = layoutView.findViewById(R.id.empty_view);
        rv = layoutView.findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // A zero change duration makes the notifyDataSetChanged after an ad insertion swap rows at
        // once instead of animating them.
        rv.getItemAnimator().setChangeDuration(0);
        // Auto load-more is armed here but has no effect until the first non-empty refresh
        // response calls setEnableLoadMore(true); refresh likewise stays off until any response or
        // error.
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        initSlimAdatper();
        slimAdapter.updateData(allList);


        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // curPage already points past the last page received, so load-more asks for the
                // next one.
                queryArticle(true);
            }
        });

        // Runs before any page can arrive, because fetchAd reads canLoadAd while each response is
        // handled.
        canLoadAdExcute();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh response then replaces the whole list, starting again from page 1.
                curPage = 1;
                queryArticle(false);
            }
        });


    }


    private void initSlimAdatper() {
        slimAdapter = SlimAdapter.create()
                .register(R.layout.courselist_item, new SlimInjector<CourseListReturn.CourseListItemBean>() {
                    @Override
                    public void onInject(final CourseListReturn.CourseListItemBean data, IViewInjector viewInjector) {
                        viewInjector.text(R.id.home_article_title_tv1, data.getName());
                        // A missing price shows as an empty string next to the currency sign set
                        // below.
                        viewInjector.text(R.id.book_price_tv, !TextUtils.isEmpty(data.getActPrice()) ? data.getActPrice() : "");
                        viewInjector.text(R.id.book_tip_tv, " ￥");
                        ImageView home_article_iv = viewInjector.findViewById(R.id.home_article_iv);
                        GlideUtils.displayHasConers(home_article_iv, data.getCoverUrl(), 6);
                        // Tapping a course opens the detail web view with the course id and name;
                        // type 4 and the from_shequn flag go along as extras.
                        viewInjector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
                                intent.putExtra("ITEM_TYPE", 4);
                                intent.putExtra("WEB_VIEW_TITLE", data.getName());
                                intent.putExtra("from_shequn", true);
                                ActivityUtils.startActivity(intent);
                            }
                        });
                    }
                })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(TTNativeExpressAd data, IViewInjector viewInjector) {
                        View express_ad_view = data.getExpressAdView();
                        if (null != express_ad_view) {
                            final FrameLayout viewGroup = viewInjector.findViewById(R.id.home_article_ad_layout);
                            // Recycled rows may still hold an earlier ad's view, so the container
                            // is emptied first.
                            viewGroup.removeAllViews();
                            // A View can have only one parent, so the ad view is detached from any
                            // earlier container; without this, addView throws
                            // IllegalStateException.
                            if (express_ad_view.getParent() != null) {
                                ((ViewGroup) express_ad_view.getParent()).removeAllViews();
                            }
                            viewGroup.addView(express_ad_view);
                            data.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                    //不做处理
                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                    //不做处理
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    //渲染成功后设置广告容器高度

                                    ViewGroup.LayoutParams lp = viewGroup.getLayoutParams();
                                    if (lp != null) {
                                        // The container height is fixed at 142dp whatever width
                                        // and height the SDK reports; the log line only records
                                        // those values.
                                        lp.height = SizeUtils.dp2px(142);
                                    }
                                    viewGroup.setLayoutParams(lp);
                                    Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                    //直接忽略
                                }
                            });
                            // render() is what triggers the listener above; if rendering fails,
                            // the row keeps an empty container.
                            data.render();
                        }

                    }


                }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    // The second SDK reuses the same row layout; here only the ad view itself is
                    // removed from its old parent, not all of that parent's children.
                    @Override
                    public void onInject(NativeExpressADView nativeExpressADView, IViewInjector viewInjector) {
                        FrameLayout adContainer = viewInjector.findViewById(R.id.home_article_ad_layout);
                        adContainer.removeAllViews();
                        if (nativeExpressADView != null) {
                            if (nativeExpressADView.getParent() != null) {
                                ((ViewGroup) nativeExpressADView.getParent()).removeView(nativeExpressADView);
                            }
                            adContainer.addView(nativeExpressADView);
                            nativeExpressADView.render();

                        }


                    }
                })
                .attachTo(rv);
    }


    private void queryArticle(final boolean loadMOre) {
        // Requests page curPage with 10 items for the stored session key; loadMOre decides whether
        // the result is appended or replaces the list.
        BaseCom.courseList(curPage, 10, 2, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<CourseListReturn>() {

            @Override
            public void onCompleted() {
                super.onCompleted();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Ends whichever spinner is running and enables refresh so the user can retry; the
                // empty view appears only if nothing is listed yet.
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishRefresh();
                mRefreshLayout.setEnableRefresh(true);
                if (allList.isEmpty()) {
                    empty_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNext(CourseListReturn courseListReturn) {
                super.onNext(courseListReturn);
                Logger.v("call_http_success:" + new Gson().toJson(courseListReturn));
                mRefreshLayout.setEnableRefresh(true);
                // A load-more page that comes back empty changes nothing else, so load-more stays
                // on and the next scroll asks for the same page again.
                if (loadMOre) {
                    mRefreshLayout.finishLoadMore();
                    if (null != courseListReturn && !courseListReturn.getData().getCourses().isEmpty()) {
                        curPage++;
                        allList.addAll(courseListReturn.getData().getCourses());
                        slimAdapter.updateData(allList);
                        // Only this page's course count is passed, which fetchAd's callbacks use
                        // to find where the page starts in allList.
                        fetchAd(courseListReturn.getData().getCourses().size());
                    }
                } else {
                    mRefreshLayout.finishRefresh();
                    if (null != courseListReturn && !courseListReturn.getData().getCourses().isEmpty()) {
                        // The old ads are released through AdManger.destroyAds before the list is
                        // cleared and refilled.
                        curPage++;
                        //首页数据替换已有列表
                        AdManger.destroyAds(allList);
                        allList.clear();
                        allList.addAll(courseListReturn.getData().getCourses());
                        slimAdapter.updateData(allList);
                        empty_view.setVisibility(View.GONE);
                        mRefreshLayout.setEnableLoadMore(true);
                        fetchAd(courseListReturn.getData().getCourses().size());
                    } else {
                        // An empty first page clears the list and its ads, turns load-more off and
                        // shows the empty view.
                        AdManger.destroyAds(allList);
                        allList.clear();
                        slimAdapter.updateData(allList);
                        mRefreshLayout.setEnableLoadMore(false);
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

    }


    private void getFeedAd(int curSize) {
        AdManger.getInstance().loadFeedPangolin("YOUR_PANGOLIN_CODE_ID", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressAdLoad(TTNativeExpressAd listAd) {

                // This is the fourth row of the page just added, since that page fills the last
                // curSize slots. For example, after a first page of 10 plus one ad, a second page
                // of 10 gives size 21, so position is 21 + 3 - 10 = 14, the fourth of slots 11 to
                // 20. Pages of 3 or fewer courses get no ad.
                int position = allList.size() + 3 - curSize;
                if (curSize > 3 && position < allList.size()) {
                    allList.add(position, listAd);
                    slimAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError() {

            }

            @Override
            public void onExpressRenderSuccess() {


            }
        });
    }

    private void getQQFeedAd(int curSize) {
        AdManger.getInstance().initNativeExpressAD(getBaseActivity(), new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onExpressAdLoad(NativeExpressADView expressAdView) {
                // Same placement rule as getFeedAd, for the other SDK's ad view.
                int position = allList.size() + 3 - curSize;
                if (curSize > 3 && position < allList.size()) {
                    allList.add(position, expressAdView);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    private void fetchAd(int curSize) {

        //判断是否能拉广告了
        if (!canLoadAd) return;

        // The counter lives in MMKV, so the alternation carries over between launches. A stored 0
        // loads through getFeedAd and stores 1, and the next page loads through getQQFeedAd and
        // stores 2.
        int fetchAdCount = MMKVUtils.INSTANCE.getInt("study_ad_fetch_count", 0);

        if (fetchAdCount % 2 == 0) {
            //拉穿山甲
            getFeedAd(curSize);
        } else {
            //拉广点通的
            getQQFeedAd(curSize);
        }


        // The counter advances on every request, whether or not an ad later arrives.
        fetchAdCount++;
        MMKVUtils.INSTANCE.putInt("study_ad_fetch_count", fetchAdCount);

    }


    @Override
    public void onClick(View v) {
    }


    private void canLoadAdExcute() {

        SaveAndReadObj<BannerBean.AdListBean> sab = new SaveAndReadObj<>();
        BannerBean.AdListBean adListBean = sab.readObj("splash_ad_bean");
        // Types 1, 2 and 3 all allow ads; any other type leaves canLoadAd as it was.
        if (EmptyUtils.isNotEmpty(adListBean)) {
            int splashType = adListBean.getSplash_screen_type();
            switch (splashType) {
                case 1:
                    canLoadAd = true;
                    //穿山甲
                    break;
                case 2:
                    canLoadAd = true;
                    //广点通

                    break;
                case 3:
                    //展示混合
                    canLoadAd = true;
                    break;
            }
        } else {
            canLoadAd = false;
        }


    }


    /**
     * Cleared on the first visible call, so page 1 loads once and later visibility changes do
     * nothing.
     */
    private boolean isFirstLoadData = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("tag", "name is: " + getClass().getSimpleName() + " and isVisibleToUser iis: " + isVisibleToUser);

        if (isFirstLoadData && isVisibleToUser) {
            //fragment可见，首次初始化请求数据.
            isFirstLoadData = false;
            queryArticle(false);
        }
    }
}
