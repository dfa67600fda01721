/*
 * Shows a paged list of circles in a RecyclerView. The `isMyMode` extra chooses between all
 * circles and the user's joined circles. `initView` reads the intent extras, builds the adapter
 * and requests the first page. Each non-empty page is appended to the shared `allList`, advances
 * `curPage` and calls `fetchAd`, which later inserts one ad object into that same list. A
 * load-more page that comes back empty appends a string footer and turns load-more off. In select
 * mode an item's confirm button returns that circle's id and name as the activity result.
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
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.StrConvertUtils;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.CircleListRes;
import com.calletro.gupoapp.entity.CircleMoreListRes;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.utils.AdManger;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.Logger;
import com.calletro.gupoapp.utils.SFGlobal;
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

/**
 * Uses `R.layout.activity_fav_layout`, with refresh always off and load-more switched on only
 * after a non-empty first page.
 */
public class CircleListActivity extends BaseActivity {
    /**
     * Holds mixed item types: `CircleBean`, `TTNativeExpressAd`, `NativeExpressADView` and
     * `String`. `SlimAdapter` chooses the injector by each item's class, so an item of any other
     * type has no registered layout.
     */
    private List<Object> allList = new ArrayList<Object>();
    private SlimAdapter slimAdapter;
    private SmartRefreshLayout mRefreshLayout = null;
    /**
     * Page number sent with the next request. It starts at 1 and only a non-empty page increments
     * it, so an empty or failed response leaves the same page to be asked for again.
     */
    private int curPage = 1;
    private int sysType=0;
    /**
     * Read from the intent in `initView`. The circle injector checks it at bind time to show or
     * hide the confirm button.
     */
    private boolean isSelectMode = false;
    private boolean isMyMode = false;

    private RecyclerView rv;
    private ImageView backIv;
    private TextView centerTitle;
    private FrameLayout empty_view;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_fav_layout);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        // Falls back to a fixed default title when the intent carries no `title` extra.
        String title = getIntent().getExtras().containsKey("title") ? getIntent().getExtras().getString("title") : "列表";

        mRefreshLayout = findViewById(R.id.refreshLayout);
        centerTitle = findViewById(R.id.center_title_tv);
        backIv = findViewById(R.id.ib_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        centerTitle.setText(title);
        empty_view = findViewById(R.id.empty_view);
        rv = findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // A change duration of 0 stops rows from cross-fading when the list is rebound after a
        // page or an ad is added.
        rv.getItemAnimator().setChangeDuration(0);

        mRefreshLayout.setEnableAutoLoadMore(true);
        // Pull-to-refresh stays off for this screen. Load-more starts off and is enabled only once
        // the first page returns data.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        initSlimAdatper();
        // Binds the still-empty list so the adapter has data before the first response arrives.
        slimAdapter.updateData(allList);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more calls the same endpoint as the first query, again chosen by
                // `isMyMode`, with `loadMOre` set to true.
                if (isMyMode)
                    queryMyArticle(true);
                else
                    queryArticle(true);
            }
        });
        // Both flags are read before the first query is issued, so the request choice and the
        // confirm-button visibility see the intent values.
        isSelectMode = getIntent().getBooleanExtra("isSelectMode", false);
        isMyMode = getIntent().getBooleanExtra("isMyMode", false);
        if (isMyMode)
            queryMyArticle(false);
        else
            queryArticle(false);
    }

    private void initSlimAdatper() {

        slimAdapter = SlimAdapter.create()

                .register(R.layout.circle_more_list_item, new SlimInjector<CircleListRes.CircleBean>() {
                    @Override
                    public void onInject(final CircleListRes.CircleBean data, IViewInjector injector) {
                        ImageView iv = injector.findViewById(R.id.home_article_iv);
                        TextView tv = injector.findViewById(R.id.home_article_title_tv);
                        String name = data.getName();
                        tv.setText(name);
                        // An item whose name equals that fixed label is drawn from a local
                        // drawable resource id, while every other item loads its image URL through
                        // `GlideUtils`.
                        if (!TextUtils.isEmpty(name) && TextUtils.equals(name, "发现更多")) {
                            iv.setImageResource(data.getImageResId());
                        } else {
                            GlideUtils.display(iv, data.getImageUrl());
                        }
                        // The participant count is formatted by `packNumber`, and a fixed suffix
                        // is appended after it.
                        injector.text(R.id.home_article_author_tv, StrConvertUtils.packNumber(Integer.valueOf(data.getPersonNum())) + "人参加");
                        injector.clicked(R.id.circle_more_item_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The detail URL puts `SFGlobal.env` in front of the host and
                                // passes the item id with `sysType` fixed at 4. The detail screen
                                // is opened with `ITEM_TYPE` 14 and an empty title.
                                String artiCleHtmlUrl = "https://" + SFGlobal.env + "m.community.example/#/circleDetail?id=" + data.getId() + "&sysType=4";
                                Intent it = new Intent(CircleListActivity.this, DetailWebViewActivity.class);
                                it.putExtra("ITEM_ID", data.getId());
                                it.putExtra("ITEM_TYPE", 14);
                                it.putExtra("ITEM_URL", artiCleHtmlUrl);
                                it.putExtra("WEB_VIEW_TITLE", "");
                                startActivity(it);
                            }
                        });

                        TextView makeSureBtn = injector.findViewById(R.id.things_belong_circle_tv);
                        // Rows are recycled, so visibility is set in both branches. Otherwise a
                        // row bound in select mode could keep a visible button after rebinding.
                        if (isSelectMode) {
                            makeSureBtn.setVisibility(View.VISIBLE);
                            makeSureBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent it = new Intent();
                                    it.putExtra("circle_id", data.getId());
                                    it.putExtra("circle_name", data.getName());
                                    // Hands `circle_id` and `circle_name` back to the caller with
                                    // `RESULT_OK`, then closes the list.
                                    setResult(RESULT_OK, it);
                                    CircleListActivity.this.finish();
                                }
                            });
                        } else {
                            makeSureBtn.setVisibility(View.GONE);
                        }
                    }
                })

                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(TTNativeExpressAd nativExpTTAdObj, IViewInjector injector) {
                        final View expressAdView = nativExpTTAdObj.getExpressAdView();
                        if (expressAdView != null) {
                            FrameLayout frameLayout = injector.findViewById(R.id.home_article_ad_layout);
                            // The container is cleared first because a recycled row may still hold
                            // an earlier ad. The express view is then detached from any previous
                            // parent, since Android throws when a View that already has a parent
                            // is added to another one.
                            frameLayout.removeAllViews();
                            if (expressAdView.getParent() != null) {
                                ((ViewGroup) expressAdView.getParent()).removeAllViews();
                            }
                            frameLayout.addView(expressAdView);
                            nativExpTTAdObj.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                                    // When rendering succeeds, the container's height is set to
                                    // 142dp converted to pixels.
                                    ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
                                    if (params != null) {
                                        params.height = SizeUtils.dp2px(142);
                                    }
                                    frameLayout.setLayoutParams(params);
                                    Log.e("tag", "渲染成功" + " + width is : " + width + " height  is: " + height);
                                }
                            });
                            nativExpTTAdObj.render();
                        }
                    }
                })


                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView qqNativeADData, IViewInjector injector) {
                        // The `NativeExpressADView` item is itself the ad view. It is removed from
                        // its old parent before being added here, and `render` is called on every
                        // bind.
                        FrameLayout frameLayout = injector.findViewById(R.id.home_article_ad_layout);
                        frameLayout.removeAllViews();
                        if (qqNativeADData != null) {
                            if (qqNativeADData.getParent() != null) {
                                ((ViewGroup) qqNativeADData.getParent()).removeView(qqNativeADData);
                            }
                            frameLayout.addView(qqNativeADData);
                            qqNativeADData.render();
                        }
                    }
                })


                .register(R.layout.circle_list_btm_item, new SlimInjector<String>() {
                    @Override
                    public void onInject(String data, IViewInjector injector) {
                        // The footer row's button opens feedback for a logged-in user and the
                        // login screen otherwise.
                        injector.clicked(R.id.contacts_add_source_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (SharedPreferenceUtil.getUserHadLogined()) {
                                    CircleListActivity.this.startActivity(new Intent(CircleListActivity.this, FeedbackActivity.class));
                                } else {
                                    ActivityUtils.startActivity(LoginActivity.class);

                                }
                            }
                        });
                    }
                })


                .attachTo(rv);
    }

    /**
     * Requests page `curPage` of all circles. The response's `getData` is the item list itself.
     * The first load (`loadMOre` false) toggles the empty view and enables load-more, while later
     * loads either append data or close the list with the footer.
     */
    private void queryArticle(final boolean loadMOre) {
        BaseCom.queryMoreCircle(SharedPreferenceUtil.getUserSessionKey(), curPage, new AppointSubscriber<CircleMoreListRes>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onNext(CircleMoreListRes responseData) {
                super.onNext(responseData);
                Logger.v("call_http_success:" + new Gson().toJson(responseData));
                // Called on every response so the load-more spinner stops, including after the
                // first request.
                mRefreshLayout.finishLoadMore();
                if (loadMOre) {
                    // An empty load-more page marks the end. Load-more is disabled, so the footer
                    // string is appended only once.
                    if (responseData == null || responseData.getData() == null || responseData.getData().isEmpty()) {
                        mRefreshLayout.setEnableLoadMore(false);
                        allList.add("提交需求");
                        slimAdapter.updateData(allList);
                    } else {
                        curPage++;
                        allList.addAll(responseData.getData());
                        slimAdapter.updateData(allList);
                        fetchAd(responseData.getData().size());
                    }
                } else if (responseData == null || responseData.getData() == null || responseData.getData().isEmpty()) {
                    empty_view.setVisibility(View.VISIBLE);
                } else {
                    curPage++;
                    allList.addAll(responseData.getData());
                    slimAdapter.updateData(allList);
                    empty_view.setVisibility(View.GONE);
                    mRefreshLayout.setEnableLoadMore(true);
                    // The page size is passed so the ad can be placed among the rows just
                    // appended.
                    fetchAd(responseData.getData().size());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure only the spinner is stopped. `curPage` is unchanged, so the next
                // load-more retries the same page.
                mRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Same flow as `queryArticle`, but for joined circles, whose list is nested under
     * `getData().getCircles()`.
     */
    private void queryMyArticle(final boolean loadMOre) {
        BaseCom.queryMyJoinCircle(SharedPreferenceUtil.getUserSessionKey(), curPage, new AppointSubscriber<CircleListRes>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onNext(CircleListRes responseData) {
                super.onNext(responseData);
                Logger.v("call_http_success:" + new Gson().toJson(responseData));
                mRefreshLayout.finishLoadMore();
                if (loadMOre) {
                    if (responseData == null || responseData.getData() == null || responseData.getData().getCircles().isEmpty()) {
                        allList.add("提交需求");
                        slimAdapter.updateData(allList);
                        mRefreshLayout.setEnableLoadMore(false);
                    } else {
                        curPage++;
                        allList.addAll(responseData.getData().getCircles());
                        slimAdapter.updateData(allList);
                        fetchAd(responseData.getData().getCircles().size());
                    }
                } else if (responseData == null || responseData.getData() == null || responseData.getData().getCircles().isEmpty()) {
                    empty_view.setVisibility(View.VISIBLE);

                } else {
                    curPage++;
                    allList.addAll(responseData.getData().getCircles());
                    slimAdapter.updateData(allList);
                    empty_view.setVisibility(View.GONE);
                    mRefreshLayout.setEnableLoadMore(true);
                    fetchAd(responseData.getData().getCircles().size());

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mRefreshLayout.finishLoadMore();
            }
        });
    }

    private void getFeedAd(int curSize) {
        AdManger.getInstance().loadFeedPangolin("YOUR_PANGOLIN_AD_SLOT_ID", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onError() {

            }

            @Override
            public void onExpressRenderSuccess() {

            }

            @Override
            public void onExpressAdLoad(TTNativeExpressAd nativExpTTAdObj) {

                // Worked example: 5 existing rows plus a 10-item page gives size 15, so `pos` is
                // 15 - 10 + 2 = 7, the third row of the new page. Pages of 3 or fewer items get no
                // ad. `pos` uses the list size at the moment the ad arrives.
                int pos = allList.size() - curSize + 2;
                if (curSize > 3 && pos < allList.size()) {
                    allList.add(pos, nativExpTTAdObj);
                    slimAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void getQQFeedAd(int curSize) {
        AdManger.getInstance().initNativeExpressAD(this, new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onExpressAdLoad(NativeExpressADView qqNativeADData) {
                // Uses the same placement rule as `getFeedAd` for the `NativeExpressADView` item.
                int pos = allList.size() - curSize + 2;
                if (curSize > 3 && pos < allList.size()) {
                    allList.add(pos, qqNativeADData);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Does nothing when the persisted `load_ad_config` flag is false; the flag defaults to true.
     * Otherwise a persisted counter alternates the two sources: a count of 0 calls `getFeedAd` and
     * stores 1, the next call uses `getQQFeedAd` and stores 2. The counter survives restarts
     * because it is kept in MMKV.
     */
    private void fetchAd(int curSize) {
            boolean enableAd = MMKVUtils.INSTANCE.getBoolean("load_ad_config", true);
            canLoadAd = enableAd;
            if (!enableAd) return;
            int fetch_count = MMKVUtils.INSTANCE.getInt("navi_ad_fetch_count", 0);
            if (fetch_count % 2 == 0) {
                getFeedAd(curSize);
            } else {
                getQQFeedAd(curSize);
            }
            MMKVUtils.INSTANCE.putInt("navi_ad_fetch_count", ++fetch_count);
        }
    /**
     * Mirrors the `load_ad_config` value read by the most recent `fetchAd` call.
     */
    boolean canLoadAd = false;

    /**
     * 查询圈子
     */
    public void queryCircle() {
        // Always requests page 1, but merges by `curPage`. On page 1 the list is first passed to
        // `AdManger.destroyAds` and cleared, then replaced; on later pages the circles are
        // appended.
        BaseCom.queryCircle(SharedPreferenceUtil.getUserSessionKey(), 1, new AppointSubscriber<CircleListRes>() {

            @Override
            public void onNext(CircleListRes data) {
                super.onNext(data);
                mRefreshLayout.finishLoadMore();
                Logger.v("call_http_success queryCircle:" + new Gson().toJson(data));
                // A null response or missing circles list skips every UI change except stopping
                // the spinner.
                if (data != null && data.getData() != null && data.getData().getCircles() != null) {
                    List<CircleListRes.CircleBean> circles = data.getData().getCircles();
                    if (!circles.isEmpty()) {
                        if (curPage == 1) {
                            AdManger.destroyAds(allList);
                            allList.clear();
                            allList.addAll(circles);
                        } else {
                            allList.addAll(circles);
                        }
                        curPage++;
                        slimAdapter.updateData(allList);
                    } else {
                        // An empty result shows the empty view only when nothing has loaded yet,
                        // that is, when `curPage` is still 1.
                        if (curPage == 1) {
                            empty_view.setVisibility(View.VISIBLE);
                        } else {
                            empty_view.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mRefreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the list, which may hold ad objects, to `AdManger.destroyAds` as the screen is
        // torn down.
        AdManger.destroyAds(allList);
    }
}
