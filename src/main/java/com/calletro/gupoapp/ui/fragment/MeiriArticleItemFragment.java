/*
 * Shows a paged feed of articles for one category in a RecyclerView and mixes feed ads into it.
 * The first time the fragment becomes visible, queryArticle fetches page 1 through BaseCom. Each
 * non-empty page is added to allList, the one list the SlimAdapter renders, and curPage moves on.
 * After each page, fetchAd may request one ad from one of two providers in turn and insert it into
 * that page once it loads. Load-more stays off until a non-empty first page arrives, and refresh
 * until any response arrives; a refresh starts again from page 1 and replaces the list.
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
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.StrConvertUtils;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.BannerBean;
import com.calletro.gupoapp.entity.HomeArticleBean;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.ui.DetailWebViewActivity;
import com.calletro.gupoapp.ui.ThemeWebViewActivity;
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

public class MeiriArticleItemFragment extends BaseFragment implements View.OnClickListener {
    private FrameLayout empty_view;
    private RecyclerView rv;
    /**
     * Rows in display order: HomeArticleBean items mixed with TTNativeExpressAd and
     * NativeExpressADView ads. The adapter is given this same list, and the ad callbacks insert
     * into it.
     */
    private List<Object> allList = new ArrayList<>();
    private SlimAdapter slimAdapter;
    private SmartRefreshLayout mRefreshLayout = null;
    /**
     * Category sent with every query; it is set from the arguments, and is 4 when none is given.
     */
    private int tag = 4;
    /**
     * Next page to request. It is raised only after a non-empty page arrives, so an empty or
     * failed page is asked for again next time.
     */
    private int curPage = 1;
    /**
     * Set by canLoadAdExcute; fetchAd does nothing while this is false.
     */
    boolean canLoadAd = false;
    /**
     * Makes setUserVisibleHint send the first query only once.
     */
    private boolean isFirstLoadData = true;

    public static MeiriArticleItemFragment newInstance(int tag) {
        MeiriArticleItemFragment fragment = new MeiriArticleItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_study_item_layout;
    }

    @Override
    public void initView() {
        // Needs arguments to be set, as newInstance does; a missing "tag" key falls back to 4.
        tag = getArguments().containsKey("tag") ? getArguments().getInt("tag") : 4;
        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);

        empty_view = layoutView.findViewById(R.id.empty_view);
        rv = layoutView.findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        // A zero change duration makes notifyDataSetChanged redraw rows at once instead of
        // cross-fading them.
        rv.getItemAnimator().setChangeDuration(0);
        mRefreshLayout.setEnableAutoLoadMore(true);
        // Both gestures stay off until queryArticle gets a response. Refresh turns on with any
        // response, and load-more only with a non-empty first page.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        initSlimAdatper();
        // Binds the adapter to allList while it is still empty; later updates pass the same list
        // again.
        slimAdapter.updateData(allList);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryArticle(true);
            }
        });

        // Must run before any page arrives, since fetchAd reads canLoadAd on each page.
        canLoadAdExcute();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before the query so the refresh asks for page 1; a non-empty reply raises
                // it to 2.
                curPage = 1;
                queryArticle(false);
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Registers one injector per row class. SlimAdapter picks the injector by the class of each
     * item in allList, so the two ad types can share one ad layout.
     */
    private void initSlimAdatper() {
        slimAdapter = SlimAdapter.create().register(R.layout.home_article_item, new SlimInjector<HomeArticleBean>() {

            @Override
            public void onInject(final HomeArticleBean data, IViewInjector iViewInjector) {
                iViewInjector.text(R.id.home_article_title_tv, data.getTitle());
                iViewInjector.text(R.id.home_article_author_tv, data.getAuthorName());
                iViewInjector.text(R.id.home_article_collection_tv, StrConvertUtils.packNumber(data.getFavCount()));
                iViewInjector.text(R.id.home_article_comment_tv, StrConvertUtils.packNumber(data.getCommentCount()));
                iViewInjector.text(R.id.home_article_visit_tv, StrConvertUtils.packNumber(data.getViewCount()));
                GlideUtils.displayHasConers((ImageView) iViewInjector.findViewById(R.id.home_article_iv), data.getCover(), 6);

                iViewInjector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An isSelfDetail of 1 opens the in-app detail page by article id; any
                        // other value opens linkUrl, and a row with an empty linkUrl does nothing
                        // when tapped.
                        if (data.getIsSelfDetail() == 1) {
                            Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                            intent.putExtra("ITEM_ID", data.getId());
                            intent.putExtra("ITEM_TYPE", 1);
                            intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                            intent.putExtra("domain", "meirisheji");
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
        }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
            @Override
            public void onInject(TTNativeExpressAd data, IViewInjector iViewInjector) {
                View ttNativeExpressAdView = data.getExpressAdView();
                if (ttNativeExpressAdView != null) {
                    final ViewGroup viewGroup = (FrameLayout) iViewInjector.findViewById(R.id.home_article_ad_layout);
                    // A View can have only one parent, and a reused holder may still hold an older
                    // ad. Both the slot and the ad's previous container are emptied before
                    // addView, which would otherwise throw.
                    viewGroup.removeAllViews();
                    if (ttNativeExpressAdView.getParent() != null) {
                        ViewGroup parent = (ViewGroup) ttNativeExpressAdView.getParent();
                        parent.removeAllViews();
                    }
                    viewGroup.addView(ttNativeExpressAdView);
                    // The listener is set before render() so that onRenderSuccess can resize the
                    // slot once rendering ends.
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
                            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                            if (layoutParams != null) {
                                // Height is fixed at 142dp whatever height the SDK reports; a null
                                // LayoutParams is passed back unchanged.
                                layoutParams.height = SizeUtils.dp2px(142f);
                            }
                            viewGroup.setLayoutParams(layoutParams);
                            Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                        }
                    });

                    data.render();
                }
            }
        }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
            @Override
            public void onInject(NativeExpressADView data, IViewInjector iViewInjector) {
                ViewGroup viewGroup = (FrameLayout) iViewInjector.findViewById(R.id.home_article_ad_layout);
                // Emptying the slot first means a null ad leaves a blank row, not a stale one.
                viewGroup.removeAllViews();
                if (data == null) {
                    return;
                }
                // Unlike the other injector, only this ad view is detached from its old parent, so
                // that parent's other children stay in place.
                if (data.getParent() != null) {
                    ((ViewGroup)data.getParent()).removeView(data);
                }
                viewGroup.addView(data);
                data.render();
            }
        }).attachTo(rv);
    }

    /**
     * With loadMOre true this appends the next page; with false it loads a first page, which
     * serves both the first visible load and a refresh.
     */
    private void queryArticle(final boolean loadMOre) {
        BaseCom.articleQuery(tag, curPage, new AppointSubscriber<List<HomeArticleBean>>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Both spinners are stopped because the call may have come from either gesture;
                // curPage stays, so the same page is tried again.
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onNext(List<HomeArticleBean> homeArticleBeans) {
                super.onNext(homeArticleBeans);
                Logger.v("call_http_success:" + new Gson().toJson(homeArticleBeans));
                // Any response, even an empty one, turns on pull-to-refresh.
                mRefreshLayout.setEnableRefresh(true);
                if (loadMOre) {
                    mRefreshLayout.finishLoadMore();
                    if (homeArticleBeans != null && !homeArticleBeans.isEmpty()) {
                        curPage += 1;
                        allList.addAll(homeArticleBeans);
                        slimAdapter.updateData(allList);
                        // curSize is the size of this page alone, which the ad placement needs to
                        // find where the page starts.
                        fetchAd(homeArticleBeans.size());
                    }
                } else {
                    mRefreshLayout.finishRefresh();
                    if (homeArticleBeans != null && !homeArticleBeans.isEmpty()) {
                        curPage += 1;
                        // a first page replaces whatever was shown before
                        allList.clear();
                        allList.addAll(homeArticleBeans);
                        slimAdapter.updateData(allList);
                        empty_view.setVisibility(View.GONE);
                        mRefreshLayout.setEnableLoadMore(true);
                        fetchAd(homeArticleBeans.size());
                    } else {
                        // An empty first page shows the empty view but leaves allList and curPage
                        // as they were.
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void getFeedAd(final int curSize) {
        // place the ad three items into the page just loaded, before the row that is there now,
        // so a page or a refresh that lands before the ad can't move it (a refresh drops it)
        final Object before = curSize > 3 ? allList.get(allList.size() + 3 - curSize) : null;
        AdManger.getInstance().loadFeedPangolin("YOUR_PANGOLIN_CODE_ID", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressAdLoad(TTNativeExpressAd ttNativeExpressAd) {
                // Looked up again now rather than kept as an index, since rows may have moved
                // while the ad was loading.
                int index = allList.indexOf(before);
                if (curSize > 3 && index >= 0) {
                    allList.add(index, ttNativeExpressAd);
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

    private void getQQFeedAd(final int curSize) {
        // Same anchor as in getFeedAd: the fourth row of the page just appended.
        final Object before = curSize > 3 ? allList.get(allList.size() + 3 - curSize) : null;
        AdManger.getInstance().initNativeExpressAD(getBaseActivity(), new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onExpressAdLoad(NativeExpressADView data) {
                int index = allList.indexOf(before);
                if (curSize > 3 && index >= 0) {
                    allList.add(index, data);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Alternates providers with a counter kept in MMKV, so the turn order outlives this fragment.
     * Worked: a stored 0 picks Pangolin and saves 1, then 1 picks QQ and saves 2. The counter
     * rises when the request is made, whether or not an ad loads.
     */
    private void fetchAd(int curSize) {
        if (!canLoadAd)
            return;

        // alternate between the two ad providers
        int count = MMKVUtils.INSTANCE.getInt("ad_fetch_count", 0);
        if (count % 2 == 0) {
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }
        count++;
        MMKVUtils.INSTANCE.putInt("ad_fetch_count", count);

    }

    /**
     * A saved splash ad bean with screen type 1, 2 or 3 turns ads on. Any other type leaves
     * canLoadAd as it was, and no saved bean turns it off.
     */
    private void canLoadAdExcute() {
        BannerBean.AdListBean adListBean = new SaveAndReadObj<BannerBean.AdListBean>().readObj("splash_ad_bean");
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


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("tag", "name is: " + this.getClass().getSimpleName() + " and isVisibleToUser iis: " + isVisibleToUser);
        // Loads only the first time the page becomes visible, so pages not yet shown make no
        // request.
        if (isFirstLoadData && isVisibleToUser) {
            isFirstLoadData = false;
            // tag is read again here, so the query uses the argument even if this runs before
            // initView.
            tag = getArguments().containsKey("tag") ? getArguments().getInt("tag") : 4;
            queryArticle(false);
        }
    }
}
