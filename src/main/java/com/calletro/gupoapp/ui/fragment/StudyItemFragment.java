/*
 * Shows a paged list of articles for one category in a RecyclerView, with ads mixed into the list.
 * The category number comes from the fragment arguments. The first setUserVisibleHint call fetches
 * page one through queryArticle, and the load-more gesture fetches later pages. Each non-empty
 * page is appended to allList, bumps curPage and may call fetchAd, which picks one of two ad SDKs
 * by a persisted counter and, when an ad arrives, inserts it into allList. SlimAdapter picks the
 * row layout by item class, so article beans and ad objects share that one list.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.StrConvertUtils;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.HomeArticleBean;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.ui.DetailWebViewActivity;
import com.calletro.gupoapp.ui.ThemeWebViewActivity;
import com.calletro.gupoapp.utils.AdManger;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.Logger;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class StudyItemFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView rv;

    /**
     * Shared data source for the adapter, holding HomeArticleBean rows and ad objects
     * (TTNativeExpressAd or NativeExpressADView) in display order; it only grows, through page
     * appends and ad inserts.
     */
    private List<Object> allList = new ArrayList<>();

    private SlimAdapter slimAdapter;

    private FrameLayout empty_view;

    private SmartRefreshLayout mRefreshLayout = null;

    /**
     * Category number sent with each article query; initView and setUserVisibleHint replace it
     * from the arguments, using 1889 when no "tag" argument is set.
     */
    private int tag = 4;

    /**
     * Next page to request; starts at 1 and is incremented only after a page comes back non-empty,
     * so a failed or empty page is requested again on the next load-more.
     */
    private int curPage = 1;

    /**
     * Holds the last value fetchAd read from the load_ad_config setting.
     */
    boolean canLoadAd = false;

    /**
     * Cleared by the first setUserVisibleHint call so that only that call starts the initial
     * query.
     */
    private boolean isFirstLoadData = true;

    /**
     * Stores the category under the "tag" key, which initView and setUserVisibleHint read back.
     */
    public static StudyItemFragment newInstance(int tag) {
        Log.e("tag", "StudyItemFragment and tag is: " + tag);
        StudyItemFragment studyItemFragment = new StudyItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        studyItemFragment.setArguments(bundle);
        return studyItemFragment;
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
        // getArguments must be non-null here, which holds for instances made through newInstance.
        if (getArguments().containsKey("tag")) {
            tag = getArguments().getInt("tag");
        } else {
            tag = 1889;
        }

        Log.e("tag", "StudyItemFragment initView and tag is: " + tag);

        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);

        empty_view = layoutView.findViewById(R.id.empty_view);

        rv = layoutView.findViewById(R.id.home_rv);

        rv.setLayoutManager(new LinearLayoutManager(mActivity));

        // A zero change duration makes change animations on updated rows finish at once.
        rv.getItemAnimator().setChangeDuration(0);

        mRefreshLayout.setEnableAutoLoadMore(true);
        // Pull-to-refresh stays off; load-more stays off until queryArticle gets a non-empty first
        // page, so an empty list cannot start paging.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);

        initSlimAdatper();
        // Binds the adapter to allList while it is still empty; later pages are pushed with
        // updateData on the same list object.
        slimAdapter.updateData(allList);

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryArticle(true);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    private void initSlimAdatper() {
        // Registers one injector per item class; SlimAdapter matches each entry of allList to the
        // injector whose generic type fits it.
        slimAdapter = SlimAdapter.create()
                .register(R.layout.home_study_article_item, new SlimInjector<HomeArticleBean>() {
                    @Override
                    public void onInject(HomeArticleBean data, IViewInjector injector) {
                        // Paid link items (a link URL plus a price that is neither empty nor "0")
                        // use the "1"-suffixed views plus the price labels; all other items use
                        // the plain views. Both branches set the visibility of every view, because
                        // a recycled row keeps whatever the previous item left.
                        if (!TextUtils.isEmpty(data.getLinkUrl()) && !TextUtils.isEmpty(data.getPrice()) && !TextUtils.equals(data.getPrice(), "0")) {
                            injector.gone(R.id.home_article_title_tv);
                            injector.gone(R.id.home_article_author_tv);
                            injector.gone(R.id.home_article_collection_tv);
                            injector.gone(R.id.home_article_comment_tv);
                            injector.gone(R.id.home_article_visit_tv);

                            injector.visible(R.id.home_article_title_tv1);
                            injector.visible(R.id.home_article_author_tv1);
                            injector.visible(R.id.home_article_collection_tv1);
                            injector.visible(R.id.home_article_comment_tv1);
                            injector.visible(R.id.home_article_visit_tv1);

                            injector.visible(R.id.book_tip_tv);
                            injector.visible(R.id.book_price_tv);

                            // The VIP labels are hidden in both branches, so the VIP price text
                            // set below is not shown.
                            injector.gone(R.id.book_vip_tip_tv);
                            injector.gone(R.id.book_vip_price_tv);

                            injector.text(R.id.home_article_title_tv1, data.getTitle());
                            injector.text(R.id.home_article_author_tv1, data.getAuthorName());
                            injector.text(R.id.home_article_collection_tv1, StrConvertUtils.packNumber(data.getFavCount()));
                            injector.text(R.id.home_article_comment_tv1, StrConvertUtils.packNumber(data.getCommentCount()));
                            injector.text(R.id.home_article_visit_tv1, StrConvertUtils.packNumber(data.getViewCount()));

                            GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getCover(), 6);

                            injector.text(R.id.book_price_tv, !TextUtils.isEmpty(data.getPrice()) ? data.getPrice() : "");
                            injector.text(R.id.book_vip_price_tv, !TextUtils.isEmpty(data.getVipPrice()) ? data.getVipPrice() : "");

                        } else {
                            injector.visible(R.id.home_article_title_tv);
                            injector.visible(R.id.home_article_author_tv);
                            injector.visible(R.id.home_article_collection_tv);
                            injector.visible(R.id.home_article_comment_tv);
                            injector.visible(R.id.home_article_visit_tv);

                            injector.gone(R.id.home_article_title_tv1);
                            injector.gone(R.id.home_article_author_tv1);
                            injector.gone(R.id.home_article_collection_tv1);
                            injector.gone(R.id.home_article_comment_tv1);
                            injector.gone(R.id.home_article_visit_tv1);

                            injector.gone(R.id.book_tip_tv);
                            injector.gone(R.id.book_price_tv);

                            injector.gone(R.id.book_vip_tip_tv);
                            injector.gone(R.id.book_vip_price_tv);

                            injector.text(R.id.home_article_title_tv, data.getTitle());
                            injector.text(R.id.home_article_author_tv, data.getAuthorName());
                            injector.text(R.id.home_article_collection_tv, StrConvertUtils.packNumber(data.getFavCount()));
                            injector.text(R.id.home_article_comment_tv, StrConvertUtils.packNumber(data.getCommentCount()));
                            injector.text(R.id.home_article_visit_tv, StrConvertUtils.packNumber(data.getViewCount()));

                            GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getCover(), 6);
                        }


                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // An isSelfDetail of 1 opens the in-app detail page by id.
                                // Otherwise the item's linkUrl opens in ThemeWebViewActivity, and
                                // an item with neither does nothing on click.
                                if (data.getIsSelfDetail() == 1) {
                                    Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                                    intent.putExtra("ITEM_ID", data.getId());
                                    intent.putExtra("ITEM_TYPE", 1);
                                    intent.putExtra("domain", "meirisheji");
                                    intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                    intent.putExtra("sysType", 4);
                                    startActivity(intent);
                                } else {
                                    if (!TextUtils.isEmpty(data.getLinkUrl())) {
                                        Intent intent = new Intent(context, ThemeWebViewActivity.class);
                                        intent.putExtra("WEB_VIEW_TITLE", "详情");
                                        intent.putExtra("WEB_VIEW_URL", data.getLinkUrl());
                                        startActivity(intent);
                                    }
                                }
                            }
                        });

                    }
                })

                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(TTNativeExpressAd data, IViewInjector injector) {
                        // The ad's express view is reused across binds, so it is detached from any
                        // earlier parent before it is added; a View that already has a parent
                        // cannot be added to another group.
                        final View express = data.getExpressAdView();
                        if (express != null) {
                            final ViewGroup viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                            viewGroup.removeAllViews();
                            if (express.getParent() != null) {
                                ((ViewGroup) express.getParent()).removeAllViews();
                            }
                            viewGroup.addView(express);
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
                                    // After rendering, the ad container is set to 142dp high
                                    // whatever width and height the SDK reports.
                                    ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                                    if (layoutParams != null) {
                                        layoutParams.height = SizeUtils.dp2px(142f);
                                    }

                                    viewGroup.setLayoutParams(layoutParams);
                                    Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                                }
                            });
                            // render is called after the listener is set, so the render callbacks
                            // reach it.
                            data.render();

                        }
                    }
                })

                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView data, IViewInjector injector) {
                        ViewGroup container = injector.findViewById(R.id.home_article_ad_layout);
                        // The container is cleared before the null check, so a null entry binds as
                        // an empty ad slot.
                        container.removeAllViews();
                        if (null == data) {
                            return;
                        }
                        // Detaches the view from the row that showed it before, because a View can
                        // have only one parent.
                        if (data.getParent() != null) {
                            ((ViewGroup) data.getParent()).removeView(data);
                        }
                        container.addView(data);
                        data.render();
                    }
                })
                .attachTo(rv);
    }


    /**
     * Fetches page curPage for the current tag; loadMOre is true for the load-more gesture and
     * false for the first load. Both paths append a non-empty page, advance curPage and call
     * fetchAd with the page size; only the first-load path toggles the empty view and turns paging
     * on.
     */
    private void queryArticle(boolean loadMOre) {
        BaseCom.articleQuery(tag, curPage, new AppointSubscriber<List<HomeArticleBean>>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Stops the load-more spinner so the user can retry; curPage stays the same.
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onNext(List<HomeArticleBean> homeArticleBeans) {
                super.onNext(homeArticleBeans);
                Logger.v("call_http_success:" + new Gson().toJson(homeArticleBeans));

                if (loadMOre) {
                    // The spinner is stopped even when the page is null or empty, and in that case
                    // the list stays as it was.
                    mRefreshLayout.finishLoadMore();
                    if (homeArticleBeans != null && !homeArticleBeans.isEmpty()) {
                        curPage++;

                        allList.addAll(homeArticleBeans);
                        // updateData gets the same list object each time, now holding the appended
                        // items.
                        slimAdapter.updateData(allList);

                        fetchAd(homeArticleBeans.size());

                    }
                } else {
                    if (homeArticleBeans != null && !homeArticleBeans.isEmpty()) {
                        curPage++;

                        allList.addAll(homeArticleBeans);
                        slimAdapter.updateData(allList);
                        empty_view.setVisibility(View.GONE);
                        mRefreshLayout.setEnableLoadMore(true);

                        fetchAd(homeArticleBeans.size());
                    } else {
                        // A null or empty first page shows the empty view and leaves load-more
                        // off; setUserVisibleHint does not query again after its first call.
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * Requests one feed ad and, when it loads, inserts it after the third item of the page just
     * appended. Example: a first page of 10 items gives allList a size of 10, so pos = 10 + 3 - 10
     * = 3 and the ad lands at index 3. A second page of 10 makes the size 21, so pos is 14, the
     * fourth slot of that page. Pages of 3 or fewer items get no ad.
     */
    private void getFeedAd(int size) {
        AdManger.getInstance().loadFeedPangolin("YOUR_PANGOLIN_CODE_ID", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressAdLoad(TTNativeExpressAd expressAdView) {
                // pos is computed when the ad arrives, so it assumes allList has not grown since
                // the page that asked for the ad.
                int pos = allList.size() + 3 - size;
                if (size > 3) {
                    if (pos < allList.size()) {
                        allList.add(pos, expressAdView);
                        slimAdapter.notifyDataSetChanged();
                    }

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


    /**
     * Uses the same placement rule as getFeedAd, but for the other SDK's NativeExpressADView.
     */
    private void getQQFeedAd(int size) {
        AdManger.getInstance().initNativeExpressAD(getBaseActivity(), new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onExpressAdLoad(NativeExpressADView expressAdView) {
                int pos = allList.size() + 3 - size;
                Log.e("tag", "qq onExpressAdLoad and pos is: " + pos);
                if (size > 3) {
                    if (pos < allList.size()) {
                        Log.e("tag", "qq onExpressAdLoad and in is: ");
                        allList.add(pos, expressAdView);
                        slimAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onError() {

            }
        });
    }


    /**
     * Nothing is requested when load_ad_config is false (it defaults to true) or when the fragment
     * is not currently visible. Otherwise the stored study_ad_fetch_count chooses the SDK (even
     * for getFeedAd, odd for getQQFeedAd) and is then incremented, so successive pages alternate,
     * even across app restarts because MMKVUtils persists the count.
     */
    private void fetchAd(int size) {
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("load_ad_config", true);
        if (!canLoadAd) {
            return;
        }

        if (!isVisibleToUserNow) {
            return;
        }

        int count = MMKVUtils.INSTANCE.getInt("study_ad_fetch_count", 0);
        if (count % 2 == 0) {
            // 拉取穿山甲广告
            getFeedAd(size);
        } else {
            // 拉取 Q q广告
            getQQFeedAd(size);
        }

        MMKVUtils.INSTANCE.putInt("study_ad_fetch_count", count + 1);
    }


    /**
     * Starts the first query on the first call only, whether that call reports visible or hidden;
     * later calls return right after logging.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("tag", "name is: " + this.getClass().getSimpleName() + " and isVisibleToUser iis: " + isVisibleToUser);

        if (isFirstLoadData) {
            isFirstLoadData = false;
        } else {
            return;
        }

        // Reads the tag again here so the query uses the argument even if this runs before
        // initView.
        if (getArguments().containsKey("tag")) {
            tag = getArguments().getInt("tag");
        } else {
            tag = 1889;
        }

        queryArticle(false);
    }
}
