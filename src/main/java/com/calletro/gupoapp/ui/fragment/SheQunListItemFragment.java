/*
 * Shows a paged list of courses in a RecyclerView and splices feed ads into it. initView wires the
 * views, decides from a cached splash-ad setting whether ads may load, then requests the first
 * page. Each non-empty page is appended to allList, which backs a SlimAdapter that picks a layout
 * and binder by each element's class. After a page is added, fetchAd alternates between two ad
 * types using a persisted counter, and the ad that comes back is inserted into allList near the
 * start of that page. Load-more requests reuse the same query path and advance curPage only when a
 * page comes back non-empty.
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
import com.calletro.gupoapp.ui.SearchActivity;
import com.calletro.gupoapp.utils.AdManger;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.Logger;
import com.calletro.gupoapp.utils.SaveAndReadObj;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * The View.OnClickListener implementation has an empty body, so all clicks are handled by the
 * anonymous listeners set in initView and in the adapter binders.
 */
public class SheQunListItemFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backIv;
    private TextView centerTitle;
    private RecyclerView rv;
    /**
     * Mixed list backing the adapter: CourseListItemBean entries plus TTNativeExpressAd or
     * NativeExpressADView objects inserted by the ad callbacks, in display order.
     */
    private List<Object> allList = new ArrayList<Object>();
    private SlimAdapter slimAdapter;
    private TextView homesearchbtn;

    private SmartRefreshLayout mRefreshLayout = null;
    private FrameLayout empty_view;
    /**
     * Next page to request; starts at 1 and is incremented only after a page returns at least one
     * course, so an empty or failed load-more asks for the same page again.
     */
    private int curPage = 1;
    private int classify = 2;

    /**
     * Set by canLoadAdExcute before the first query; fetchAd returns at once while it is false.
     */
    boolean canLoadAd = false;

    public SheQunListItemFragment() {
        // Required empty public constructor
    }

    public static SheQunListItemFragment newInstance() {
        SheQunListItemFragment fragment = new SheQunListItemFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isFirstLoadData = true;
    @Override
    public void initView() {
        homesearchbtn = layoutView.findViewById(R.id.homesearchbtn);
        empty_view = layoutView.findViewById(R.id.empty_view);
        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);
        rv = layoutView.findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        rv.getItemAnimator().setChangeDuration(0);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);
        // Pull-to-refresh stays off, and load-more stays off until the first page returns courses,
        // so an empty list never starts paging.
        mRefreshLayout.setEnableLoadMore(false);
        initSlimAdatper();
        slimAdapter.updateData(allList);

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryArticle(true);
            }
        });
        homesearchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(SearchActivity.class);
            }
        });

        canLoadAdExcute();

        queryArticle(false);
    }

    @Override
    public void initListener() {

    }

    /**
     * Registers three binders; SlimAdapter chooses one by the runtime class of each element, which
     * lets courses and both ad types share one list. Both ad binders use the same layout.
     */
    private void initSlimAdatper() {
        slimAdapter = SlimAdapter.create().register(R.layout.courselist_item, new SlimInjector<CourseListReturn.CourseListItemBean>() {
            @Override
            public void onInject(CourseListReturn.CourseListItemBean data, IViewInjector injector) {

                injector.text(R.id.home_article_title_tv1, data.getName());
                // A null or empty activity price is shown as an empty string.
                String price = !TextUtils.isEmpty(data.getActPrice()) ? data.getActPrice() : "";
                injector.text(R.id.book_price_tv, price);
                injector.text(R.id.book_tip_tv, " ￥");

                ImageView artilceIv = injector.findViewById(R.id.home_article_iv);
                GlideUtils.displayHasConers(artilceIv, data.getCoverUrl(), 6);

                injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the course in the web-view screen with its id, item type 4, its
                        // name as the title and a flag marking this list as the source.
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
                    public void onInject(TTNativeExpressAd data, IViewInjector injector) {
                        // The express view can be bound again, so it is detached from any earlier
                        // container (by clearing that container) before being added here; Android
                        // throws IllegalStateException when adding a view that still has a parent.
                        final View expressAdView = data.getExpressAdView();
                        if (expressAdView != null) {
                            final ViewGroup viewGroup = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                            //先移除所有再添加
                            viewGroup.removeAllViews();
                            //保证父窗体为空
                            if (expressAdView.getParent() != null) {
                                ViewGroup adVG = (ViewGroup) expressAdView.getParent();
                                adVG.removeAllViews();
                            }
                            viewGroup.addView(expressAdView);

                            // The listener is set before render() so the render-success callback
                            // can fix the container height at 142dp; the other callbacks do
                            // nothing.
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
                                    // 调整像素问题
                                    ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                                    if (layoutParams != null) {
                                        layoutParams.height = SizeUtils.dp2px(142);
                                    }
                                    viewGroup.setLayoutParams(layoutParams);
                                    Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);

                                }
                            });

                            data.render();
                        }

                    }
                })

                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView data, IViewInjector injector) {
                        // Same reuse handling as the other ad binder, except that only this ad
                        // view is removed from its old parent instead of clearing the parent.
                        final ViewGroup viewGroup = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                        //先移除所有再添加
                        viewGroup.removeAllViews();
                        //保证父窗体为空
                        if (data != null) {
                            if (data.getParent() != null) {
                                ViewGroup adVG = (ViewGroup) data.getParent();
                                adVG.removeView(data);
                            }
                            viewGroup.addView(data);


                            data.render();
                        }
                    }
                })

                .attachTo(rv);
    }

    /**
     * loadMOre selects the path: a load-more call always ends the footer animation, while the
     * first call toggles the empty view and enables load-more. Both append a non-empty page and
     * request one ad for it. Each request asks for 10 items of category 2 with the stored session
     * key.
     */
    private void queryArticle(boolean loadMOre) {
        BaseCom.courseList(curPage, 10, 2, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<CourseListReturn>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Ends the load-more animation on failure; curPage is unchanged, so the next
                // scroll requests the same page.
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onNext(CourseListReturn clr) {
                super.onNext(clr);
                Logger.v("call_http_success:" + new Gson().toJson(clr));
                if (loadMOre) {
                    mRefreshLayout.finishLoadMore();
                    if (clr != null && !clr.getData().getCourses().isEmpty()) {
                        curPage++;
                        allList.addAll(clr.getData().getCourses());
                        slimAdapter.updateData(allList);

                        fetchAd(clr.getData().getCourses().size());
                    }
                } else {
                    if (clr != null && !clr.getData().getCourses().isEmpty()) {
                        curPage++;
                        allList.addAll(clr.getData().getCourses());
                        slimAdapter.updateData(allList);
                        empty_view.setVisibility(View.GONE);
                        mRefreshLayout.setEnableLoadMore(true);
                        fetchAd(clr.getData().getCourses().size());
                    } else {
                        // First page null or without courses: the empty view is shown and
                        // load-more stays disabled.
                        empty_view.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }

    /**
     * Requests one TTNativeExpressAd for a fixed slot id and inserts it when it arrives; render
     * success and errors are ignored.
     */
    private void getFeedAd(final int curSize) {
        AdManger.getInstance().loadFeedPangolin("945549385", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressAdLoad(TTNativeExpressAd ad) {
                // Position is computed when the ad arrives: size + 3 - curSize is the fourth
                // element of the curSize-item page just appended. For example, 10 existing plus 10
                // new gives size 20 and curSize 10, so pos is 13. Pages of 3 or fewer courses get
                // no ad, and pos must fall inside the list.
                int pos = (allList.size() + 3) - curSize;
                if (curSize > 3 && pos < allList.size()) {
                    allList.add(pos, ad);
                    // A full refresh is used because an element was inserted in the middle of the
                    // list.
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onExpressRenderSuccess() {

            }

            @Override
            public void onError() {

            }
        });
    }

    private void getQQFeedAd(final int curSize) {
        AdManger.getInstance().initNativeExpressAD(getBaseActivity(), new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onExpressAdLoad(NativeExpressADView ad) {
                // Same placement rule as getFeedAd: the fourth element of the latest page, skipped
                // for pages of 3 or fewer courses.
                int pos = (allList.size() + 3) - curSize;
                if (curSize > 3 && pos < allList.size()) {
                    allList.add(pos, ad);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Alternates ad types across calls with a counter stored under study_ad_fetch_count: even
     * counts request the TTNativeExpressAd, odd counts the NativeExpressADView. Since MMKV
     * persists the counter, the alternation carries over to new fragment instances and app
     * restarts.
     */
    private void fetchAd(int curSize) {
        if (!canLoadAd) {
            return;
        }
        int count = MMKVUtils.INSTANCE.getInt("study_ad_fetch_count", 0);
        if (count % 2 == 0) {
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }
        count++;
        MMKVUtils.INSTANCE.putInt("study_ad_fetch_count", count);
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_shequn;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Enables ads only when a splash ad setting was saved under splash_ad_bean and its
     * splash_screen_type is 1, 2 or 3; any other type leaves canLoadAd at its current value, false
     * on first use.
     */
    private void canLoadAdExcute() {
        SaveAndReadObj<BannerBean.AdListBean> bannerBeanSaveAndReadObj = new SaveAndReadObj<>();
        BannerBean.AdListBean splashAdBean = bannerBeanSaveAndReadObj.readObj("splash_ad_bean");
        if (EmptyUtils.isNotEmpty(splashAdBean)) {
            int spalshType = splashAdBean.getSplash_screen_type();
            switch (spalshType) {
                case 3: {
                    canLoadAd = true;
                    break;
                }
                case 2: {
                    canLoadAd = true;
                    break;
                }
                case 1: {
                    canLoadAd = true;
                    break;
                }
            }
        } else {
            canLoadAd = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // allList holds the ad objects beside the courses, so the whole list is passed to
        // AdManger.destroyAds when the fragment is destroyed.
        AdManger.destroyAds(allList);
    }
}
