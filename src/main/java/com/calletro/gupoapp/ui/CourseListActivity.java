/*
 * Shows a paged list of courses for one category, passed in as the "classify" extra, and mixes
 * feed ads from two ad networks into the same RecyclerView list. initView wires the views and then
 * calls canLoadAdExcute before the first queryArticle, because fetchAd reads the canLoadAd flag it
 * sets. Each non-empty page is appended to allList, pushed to the SlimAdapter, and then may
 * trigger fetchAd. fetchAd picks one network per call and inserts the returned ad object into
 * allList. allList therefore holds course beans and ad objects side by side, and the adapter picks
 * the row layout by each element's class.
 */
package com.calletro.gupoapp.ui;

import android.content.Intent;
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
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.BannerBean;
import com.calletro.gupoapp.entity.CourseListReturn;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.utils.AdManger;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.Logger;
import com.calletro.gupoapp.utils.SaveAndReadObj;
import com.gyf.immersionbar.ImmersionBar;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class CourseListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rv;
    private SlimAdapter slimAdapter;
    /**
     * Holds CourseListItemBean, TTNativeExpressAd and NativeExpressADView objects together. The
     * same list instance is given to the adapter and to the destroyAds call in onDestroy.
     */
    private List<Object> allList = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout = null;
    /**
     * The next page to request, starting at 1. It is advanced only after a page comes back
     * non-empty, so an empty or failed response leaves the next request on the same page.
     */
    private int curPage = 1;
    private int classify = 0;
    private TextView centerTitle;
    private ImageView backIv;
    private FrameLayout empty_view;
    /**
     * Starts false and becomes true only through canLoadAdExcute. It gates every call to fetchAd.
     */
    boolean canLoadAd = false;
    private boolean isFirstLoadData = true;
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_fav_layout);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        backIv = this.findViewById(R.id.ib_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        centerTitle = this.findViewById(R.id.center_title_tv);
        centerTitle.setText(getIntent().getStringExtra("title"));
        classify = getIntent().getIntExtra("classify", 0);
        mRefreshLayout = this.findViewById(R.id.refreshLayout);
        empty_view = this.findViewById(R.id.empty_view);
        rv = this.findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // A zero change duration makes the notifyDataSetChanged calls after ad inserts redraw rows
        // without a change animation.
        rv.getItemAnimator().setChangeDuration(0);
        mRefreshLayout.setEnableAutoLoadMore(
                true);
        mRefreshLayout.setEnableRefresh(
                false);
        // Load-more starts disabled. The first successful non-empty page in queryArticle turns it
        // on, so a category with no courses never offers paging.
        mRefreshLayout.setEnableLoadMore(false);
        initSlimAdatper();
        slimAdapter.updateData(allList);
        mRefreshLayout.setOnLoadMoreListener(
                new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(
                            RefreshLayout refreshLayout) {
                        queryArticle(true);
                    }
                });
        canLoadAdExcute();
        queryArticle(false);

    }

    private void initSlimAdatper() {
        // Registers three injectors, and SlimAdapter picks one by the runtime class of each list
        // element. The two ad types share one layout but are filled differently.
        slimAdapter = SlimAdapter.create().register(R.layout.courselist_item, new SlimInjector<CourseListReturn.CourseListItemBean>() {
                    @Override
                    public void onInject(final CourseListReturn.CourseListItemBean data, IViewInjector injector) {
                        // Uses an empty price text when getActPrice is null or empty. The currency
                        // label is always set, even when the price is empty.
                        injector.text(R.id.home_article_title_tv1, data.getName()).text(R.id.book_price_tv, !TextUtils.isEmpty(data.getActPrice()) ? data.getActPrice() : "").text(R.id.book_tip_tv, " ￥");
                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getCoverUrl(), 6);
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(CourseListActivity.this, DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
                                // Type 4, together with the course id and name, is what
                                // DetailWebViewActivity receives for a course tap.
                                intent.putExtra("ITEM_TYPE", 4);
                                intent.putExtra("WEB_VIEW_TITLE", data.getName());
                                ActivityUtils.startActivity(intent);

                            }
                        });
                    }
                })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(TTNativeExpressAd data, IViewInjector injector) {

                        View adView = data.getExpressAdView();
                        if (adView != null) {
                            final FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                            viewGroup.removeAllViews();
                            // A View can have only one parent, so calling addView on a view that
                            // is still attached elsewhere would throw. This can happen when a
                            // recycled row reuses the ad view.
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeAllViews();
                            }
                            viewGroup.addView(adView);
                            data.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                }

                                @Override
                                public void onAdShow(View view, int i) {
                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    // Once the ad has rendered, the container is fixed at 142 dp
                                    // whatever width and height the ad reports. The values are
                                    // only logged.
                                    ViewGroup.LayoutParams lp = viewGroup.getLayoutParams();
                                    if (lp != null) {
                                        lp.height = SizeUtils.dp2px(142);
                                    }
                                    viewGroup.setLayoutParams(lp);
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
                        final FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                        viewGroup.removeAllViews();
                        // Unlike the other ad injector, this one detaches only the ad view from
                        // its old parent rather than clearing that parent. The current container
                        // is still cleared first, so a recycled row never shows two ads.
                        if (data != null) {
                            if (data.getParent() != null) {
                                ((ViewGroup) data.getParent()).removeView(data);
                            }
                            viewGroup.addView(data);
                            data.render();
                        }
                    }
                })
                .attachTo(rv);
    }

    /**
     * Requests pages of 10 for the current classify with the stored session key. loadMOre
     * separates a paging call, which must always end the load-more spinner, from the first load,
     * which controls the empty view. Errors only stop the spinner and leave curPage and the list
     * unchanged.
     */
    private void queryArticle(final boolean loadMOre) {
        BaseCom.courseList(curPage, 10, classify, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<CourseListReturn>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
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
                        // A first load that returns no courses shows the empty view and keeps
                        // load-more disabled.
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    private void getFeedAd(int curSize) {
        AdManger.getInstance().loadFeedPangolin("YOUR_PANGOLIN_AD_SLOT_ID", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onError() {
            }

            @Override
            public void onExpressAdLoad(TTNativeExpressAd ad) {
                // The position is computed when the ad arrives, so it counts everything in allList
                // at that moment. For example, with 10 items before a 10-course page, size is 20
                // and pos = 20 + 3 - 10 = 13. That is the fourth row of the new page. Pages of 3
                // or fewer courses get no ad, and a position past the end is skipped.
                int pos = (allList.size() + 3) - curSize;
                if (curSize > 3) {//有数据才加广告

                    if (pos < allList.size()) {
                        allList.add(pos, ad);
                        slimAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onExpressRenderSuccess() {
            }
        });
    }

    private void getQQFeedAd(int curSize) {
        AdManger.getInstance().initNativeExpressAD(this, new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onError() {

            }

            @Override
            public void onExpressAdLoad(NativeExpressADView ad) {
                // Same placement rule as getFeedAd, but the object inserted is a
                // NativeExpressADView, which the third injector renders.
                int pos = (allList.size() + 3) - curSize;
                if (curSize > 3) {//有数据才加广告

                    if (pos < allList.size()) {
                        allList.add(pos, ad);
                        slimAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }


    /**
     * Does nothing unless canLoadAd was set. Otherwise it alternates networks: an even count loads
     * a Pangolin ad and an odd count loads a QQ ad. The counter is stored through MMKV, so the
     * alternation continues across pages and across launches.
     */
    private void fetchAd(int curSize) {
        if (!canLoadAd) {
            return;
        }
        // Alternate between the Pangolin and the QQ feed ad on each fetch
        int fetchCount = MMKVUtils.INSTANCE.getInt("study_ad_fetch_count", 0);
        if (fetchCount % 2 == 0) {
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }
        fetchCount++;
        MMKVUtils.INSTANCE.putInt("study_ad_fetch_count", fetchCount);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because ads are interleaved with course beans, the whole mixed list is handed to
        // AdManger.destroyAds.
        AdManger.destroyAds(allList);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Reads the stored splash ad bean. Only splash types 1, 2 and 3 enable feed ads. A missing
     * bean sets the flag false, and any other type leaves it at its previous value.
     */
    private void canLoadAdExcute() {
        SaveAndReadObj<BannerBean.AdListBean> obj = new SaveAndReadObj<>();
        BannerBean.AdListBean adListBean = obj.readObj("splash_ad_bean");
        if (EmptyUtils.isNotEmpty(adListBean)) {
            switch (adListBean.getSplash_screen_type()) {
                case 1:
                    canLoadAd = true;
                    break;

                case 2:
                    canLoadAd = true;
                    break;

                case 3:
                    canLoadAd = true;
                    break;
            }
        } else {
            canLoadAd = false;
        }
    }
}
