/*
 * Shows a paged list of articles for a category given in the launching Intent, with feed ads
 * placed between them. initView reads the extras, sets up the views and the SlimAdapter, then
 * requests the first page. Each non-empty page is appended to allList, advances curPage and calls
 * fetchAd, which picks one of two ad loaders. Their callbacks arrive later and insert an ad object
 * into the same allList, so the list mixes HomeArticleBean, TTNativeExpressAd and
 * NativeExpressADView items, each bound by its own injector. Load-more stays off until the first
 * page returns data, and onDestroy hands the whole list to AdManger.destroyAds.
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

import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.StrConvertUtils;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.HomeArticleBean;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.utils.AdManger;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.Logger;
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

public class NaviListActivity extends BaseActivity {

    private RecyclerView rv;
    private SlimAdapter slimAdapter;
    /**
     * Holds articles and ad objects together in display order; ad callbacks insert into it by
     * index, so positions shift as ads land.
     */
    private List<Object> allList = new ArrayList<>();
    private TextView centerTitle;
    private ImageView backIv;
    private SmartRefreshLayout mRefreshLayout = null;
    private FrameLayout empty_view;

    /**
     * Category sent to BaseCom.articleQuery; 4 when the Intent has no "tag" extra.
     */
    private int tag = 4;
    /**
     * One-based number of the next page to request; it only advances after a non-empty response.
     */
    private int curPage = 1;
    /**
     * Forwarded to DetailWebViewActivity only when non-zero.
     */
    private int sysType = 0;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_fav_layout);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        // Each extra falls back to a default when its key is absent, so callers may omit any of
        // them.
        tag = (getIntent().getExtras().containsKey("tag")) ? getIntent().getExtras().getInt("tag") : 4;
        String title = (getIntent().getExtras().containsKey("title")) ? getIntent().getExtras().getString("title") : "\u5217\u8868";
        sysType = (getIntent().getExtras().containsKey("sysType")) ? getIntent().getExtras().getInt("sysType",0) : 0;
        mRefreshLayout = findViewById(R.id.refreshLayout);
        centerTitle = findViewById(R.id.center_title_tv);
        backIv = findViewById(R.id.ib_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        centerTitle.setText(title);
        empty_view = findViewById(R.id.empty_view);
        rv = findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // A zero change duration stops changed rows from cross-fading when notifyDataSetChanged
        // runs after an ad is inserted.
        rv.getItemAnimator().setChangeDuration(0);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);
        // Load-more is switched on in queryArticle only once the first page has returned items, so
        // an empty first result never offers paging.
        mRefreshLayout.setEnableLoadMore(false);
        initSlimAdatper();

        // Binds the still-empty list so the adapter has data before the first response arrives.
        slimAdapter.updateData(allList);

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryArticle(true);
            }
        });
        // The first request goes through the non-load-more branch, which also decides whether the
        // empty view shows.
        queryArticle(false);
    }

    private void initSlimAdatper(){
        slimAdapter = SlimAdapter.create()
                .register(R.layout.home_study_article_item, new SlimInjector<HomeArticleBean>() {
                    @Override
                    public void onInject(final HomeArticleBean data, IViewInjector injector) {
                        // Items with a link and a price other than empty or "0" use the
                        // "1"-suffixed views plus the price views; anything else uses the plain
                        // set. For example, price "0" with a link still takes the plain branch.
                        if (!TextUtils.isEmpty(data.getLinkUrl())&&!TextUtils.isEmpty(data.getPrice())&&!TextUtils.equals(data.getPrice(),"0")) {
                            // Every view of the other variant is hidden explicitly because
                            // SlimAdapter reuses item views, and a recycled row may still show the
                            // previous item's layout.
                            injector.gone(R.id.home_article_title_tv)
                                    .gone(R.id.home_article_author_tv)
                                    .gone(R.id.home_article_collection_tv)
                                    .gone(R.id.home_article_comment_tv)
                                    .gone(R.id.home_article_visit_tv)
                                    .visible(R.id.home_article_title_tv1)
                                    .visible(R.id.home_article_author_tv1)
                                    .visible(R.id.home_article_collection_tv1)
                                    .visible(R.id.home_article_comment_tv1)
                                    .visible(R.id.home_article_visit_tv1)
                                    .visible(R.id.book_tip_tv)
                                    .visible(R.id.book_price_tv)
                                    .gone(R.id.book_vip_tip_tv)
                                    .gone(R.id.book_vip_price_tv)
                                    .text(R.id.home_article_title_tv1, data.getTitle())
                                    .text(R.id.home_article_author_tv1, data.getAuthorName())
                                    .text(R.id.home_article_collection_tv1, StrConvertUtils.packNumber(data.getFavCount()))
                                    .text(R.id.home_article_comment_tv1, StrConvertUtils.packNumber(data.getCommentCount()))
                                    .text(R.id.home_article_visit_tv1, StrConvertUtils.packNumber(data.getViewCount()));

                            GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getCover(), 6);
                            injector.text(R.id.book_price_tv,!TextUtils.isEmpty(data.getPrice())?data.getPrice():"");
                            injector.text(R.id.book_vip_price_tv,!TextUtils.isEmpty(data.getVipPrice())?data.getVipPrice():"");
                        } else {
                            injector.visible(R.id.home_article_title_tv)
                                    .visible(R.id.home_article_author_tv)
                                    .visible(R.id.home_article_collection_tv)
                                    .visible(R.id.home_article_comment_tv)
                                    .visible(R.id.home_article_visit_tv)
                                    .gone(R.id.home_article_title_tv1)
                                    .gone(R.id.home_article_author_tv1)
                                    .gone(R.id.home_article_collection_tv1)
                                    .gone(R.id.home_article_comment_tv1)
                                    .gone(R.id.home_article_visit_tv1)
                                    .gone(R.id.book_tip_tv)
                                    .gone(R.id.book_price_tv)
                                    .gone(R.id.book_vip_tip_tv)
                                    .gone(R.id.book_vip_price_tv)
                                    .text(R.id.home_article_title_tv, data.getTitle())
                                    .text(R.id.home_article_author_tv, data.getAuthorName())
                                    .text(R.id.home_article_collection_tv, StrConvertUtils.packNumber(data.getFavCount()))
                                    .text(R.id.home_article_comment_tv, StrConvertUtils.packNumber(data.getCommentCount()))
                                    .text(R.id.home_article_visit_tv, StrConvertUtils.packNumber(data.getViewCount()));
                            GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getCover(), 6);
                        }
                        // The click handler is set on every bind so it always captures the item
                        // currently shown in the row.
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Items marked with isSelfDetail 1 open the in-app detail page by
                                // id; all others need a non-empty link, so a row with neither does
                                // nothing when tapped.
                                if(data.getIsSelfDetail()==1){
                                    Intent intent = new Intent(NaviListActivity.this, DetailWebViewActivity.class);
                                    intent.putExtra("ITEM_ID",data.getId());
                                    intent.putExtra("ITEM_TYPE",1);
                                    intent.putExtra("domain","meirisheji");
                                    // Left out when zero so the detail page falls back to its own
                                    // default rather than receiving 0.
                                    if(sysType!=0){
                                        intent.putExtra("sysType",sysType);
                                    }
                                    intent.putExtra("WEB_VIEW_TITLE",data.getTitle());
                                    startActivity(intent);
                                }else{
                                    if (!TextUtils.isEmpty(data.getLinkUrl())) {
                                        Intent intent = new Intent(context, ThemeWebViewActivity.class);
                                        intent.putExtra("WEB_VIEW_TITLE", "\u8be6\u60c5");
                                        intent.putExtra("WEB_VIEW_URL", data.getLinkUrl());
                                        startActivity(intent);
                                    }
                                }
                            }
                        });

                    }
                }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(TTNativeExpressAd data, IViewInjector injector) {
                        // A row is only filled when the ad supplies a view.
                        View expressadView = data.getExpressAdView();
                        if (expressadView != null) {
                            final FrameLayout adLayout = injector.findViewById(R.id.home_article_ad_layout);
                            // A recycled row may still hold an earlier ad view, so it is cleared
                            // before the new one is added.
                            adLayout.removeAllViews();
                            // Android refuses to add a view that already has a parent, which
                            // happens when the same ad view was bound to another row before.
                            if (expressadView.getParent() != null) {
                                ((ViewGroup) expressadView.getParent()).removeAllViews();
                            }
                            adLayout.addView(expressadView);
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
                                    // After a successful render the container is fixed at 142dp
                                    // tall regardless of the reported width and height.
                                    ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
                                    if (layoutParams != null) {
                                        layoutParams.height = SizeUtils.dp2px(142);
                                    }
                                    adLayout.setLayoutParams(layoutParams);
                                    Log.e("tag", "\u6e32\u67d3\u6210\u529f + width is : " + width + " height  is: " + height);
                                }
                            });

                            // Rendering starts only after the listener is attached so the render
                            // callbacks reach it.
                            data.render();
                        }
                    }
                })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView data, IViewInjector injector) {
                        // The container is cleared even when the ad is null, so a recycled row
                        // never shows a stale ad.
                        final FrameLayout adLayout = injector.findViewById(R.id.home_article_ad_layout);
                        adLayout.removeAllViews();
                        if (data != null) {
                            // Detaches only this ad view from its previous row before reusing it
                            // here.
                            if (data.getParent() != null) {
                                ((ViewGroup) data.getParent()).removeView(data);
                            }
                            adLayout.addView(data);
                            data.render();
                        }
                    }
                })
                .attachTo(rv);
    }

    private void queryArticle(boolean loadMOre) {
        // Requests page curPage of category tag; the callbacks below update the list and the page
        // count.
        BaseCom.articleQuery(tag, curPage, new AppointSubscriber<List<HomeArticleBean>>() {
            @Override
            public void onCompleted() {
                super.onCompleted();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Ends the footer spinner on failure; the page number is left unchanged so the
                // next load-more retries the same page.
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onNext(List<HomeArticleBean> listResultObj) {
                super.onNext(listResultObj);
                Logger.v("call_http_success:" + new Gson().toJson(listResultObj));
                // A load-more response only closes the footer; an empty page leaves curPage and
                // the list as they are.
                if (loadMOre) {
                    mRefreshLayout.finishLoadMore();
                    if (listResultObj != null && !listResultObj.isEmpty()) {
                        curPage += 1;
                        allList.addAll(listResultObj);
                        slimAdapter.updateData(allList);
                        // Passes the page size so the ad callback can work out where this page
                        // begins in allList.
                        fetchAd(listResultObj.size());
                    }
                } else {
                    // Only the first load controls the empty view and turns load-more on.
                    if (listResultObj != null && !listResultObj.isEmpty()) {
                        curPage += 1;
                        allList.addAll(listResultObj);
                        slimAdapter.updateData(allList);
                        empty_view.setVisibility(View.GONE);
                        mRefreshLayout.setEnableLoadMore(true);
                        fetchAd(listResultObj.size());
                    } else {
                        // The empty view shows when the first page is null or empty; load-more
                        // stays disabled.
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

    }

    private void getFeedAd(final int curSize) {
        String pangolinCodeId = "945549385";
        AdManger.getInstance().loadFeedPangolin(pangolinCodeId, null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onError() {
            }

            @Override
            public void onExpressAdLoad(TTNativeExpressAd nativeExpressADView) {
                // Counts from the start of the page just added, using allList and curPage as they
                // are when the ad arrives. First page of 10 items, curPage now 2: 10 - 10 + 4 - 2
                // = 2. Second page of 10 after one ad, curPage 3: 21 - 10 + 4 - 3 = 12.
                int pos = allList.size() - curSize + 4 - curPage;
                // Pages of three items or fewer get no ad, and an index past the end is skipped
                // rather than appended.
                if (curSize > 3 && pos < allList.size()) {
                    allList.add(pos, nativeExpressADView);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onExpressRenderSuccess() {
            }
        });
    }

    private void getQQFeedAd(final int curSize) {
        AdManger.getInstance().initNativeExpressAD(this, new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onError() {
            }

            @Override
            public void onExpressAdLoad(NativeExpressADView nativeExpressADView) {
                // Same index rule as getFeedAd, applied to the other ad type.
                int pos = allList.size() - curSize + 4 - curPage;
                if (curSize > 3 && pos < allList.size()) {
                    allList.add(pos, nativeExpressADView);
                    slimAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Set from storage on each fetchAd call; it only gates that call.
     */
    boolean canLoadAd = false;
    private void fetchAd(int curSize) {
        // Ad loading is on unless the stored "load_ad_config" flag is false.
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("load_ad_config",true);
        if (!canLoadAd) {
            return;
        }
        // alternate between the Pangolin and the QQ ad source on each fetch
        int adCount = MMKVUtils.INSTANCE.getInt("navi_ad_fetch_count",0);
        // An even stored count loads a TTNativeExpressAd, an odd one a NativeExpressADView; the
        // count is written back as count plus one, so a count of 0 picks getFeedAd and leaves 1
        // for the next call.
        if(adCount%2==0){
            getFeedAd(curSize);
        }else{
            getQQFeedAd(curSize);
        }
        MMKVUtils.INSTANCE.putInt("navi_ad_fetch_count",adCount+1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and passes the mixed list, including ads already inserted
        // into it.
        AdManger.destroyAds(allList);
    }

}
