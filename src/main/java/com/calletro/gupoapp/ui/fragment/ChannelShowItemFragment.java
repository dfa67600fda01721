/*
 * Shows one category's paged list of channel entries in a RecyclerView and mixes feed ads from two
 * ad SDKs into the same list. The first setUserVisibleHint call starts the initial request. After
 * a response, pull-to-refresh reloads from page zero; after a non-empty first page, load-more
 * appends the next one, and both go through queryArticle. Each non-empty page triggers fetchAd,
 * which picks an ad source from a persisted counter. The ad callback inserts the ad into allList,
 * the single list the SlimAdapter renders by element type. curPage counts pages loaded and is the
 * page index for the next request.
 */
package com.calletro.gupoapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.ResourceGetChannelRes;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.ui.DetailWebViewActivity;
import com.calletro.gupoapp.utils.AdManger;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.Logger;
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

public class ChannelShowItemFragment extends BaseFragment implements View.OnClickListener {
    private com.scwang.smartrefresh.layout.SmartRefreshLayout mRefreshLayout = null;
    private FrameLayout empty_view;
    private RecyclerView rv;
    /**
     * Holds ChannelBean, TTNativeExpressAd and NativeExpressADView elements together; the adapter
     * picks an injector by each element's type, and ad insertion indexes into this same list.
     */
    private List<Object> allList = new ArrayList<>();
    private SlimAdapter slimAdapter;
    /**
     * Category id sent as the first argument of channelShowList; falls back to 1 when the argument
     * is missing.
     */
    private int showType = 1;
    /**
     * Zero-based page index for the next request; it advances only after a non-empty page and is
     * reset to 0 on refresh.
     */
    private int curPage = 0;
    boolean canLoadAd = false;
    /**
     * Lets only the first setUserVisibleHint call issue the initial request.
     */
    private boolean isFirstLoadData = true;

    public static ChannelShowItemFragment newInstance(String name, int showType) {
        Log.e("tag", "ChannelShowItemFragment and name is: " + name);
        ChannelShowItemFragment fragment = new ChannelShowItemFragment();
        // Values go into the arguments Bundle rather than fields so the system can restore them
        // when it recreates the fragment.
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putInt("showType", showType);
        fragment.setArguments(bundle);
        return fragment;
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
        // Both this method and setUserVisibleHint read showType from the arguments, so it is set
        // whichever of them runs first.
        showType = getArguments().containsKey("showType") ? getArguments().getInt("showType") : 1;
        Log.e("tag", "ChannelShowItemFragment initView and name is: " + showType);
        this.mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);
        empty_view = layoutView.findViewById(R.id.empty_view);
        this.rv = layoutView.findViewById(R.id.home_rv);
        this.rv.setLayoutManager(new LinearLayoutManager(this.mActivity));
        // A zero change duration makes notifyDataSetChanged after an ad insertion redraw rows
        // without a cross-fade.
        this.rv.getItemAnimator().setChangeDuration(0);
        this.mRefreshLayout.setEnableAutoLoadMore(true);
        // Both gestures start disabled. onNext enables refresh after any response, and it enables
        // load-more only after a non-empty first page, so neither can fire before initial data
        // exists.
        this.mRefreshLayout.setEnableRefresh(false);
        this.mRefreshLayout.setEnableLoadMore(false);

        initSlimAdatper();
        // The adapter is bound to allList while still empty; later updates pass the same list
        // after it changes.
        slimAdapter.updateData(allList);

        this.mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                queryArticle(true);
            }
        });

        this.mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting first makes the refresh request page 0; onNext then moves curPage to 1
                // if that page has entries.
                curPage = 0;
                queryArticle(false);
            }
        });
    }

    private void initSlimAdatper(){
        // One injector is registered per element type in allList; the two ad types share the same
        // ad item layout.
        slimAdapter = SlimAdapter.create()
                .register(R.layout.resource_channel_show_item, new SlimInjector<ResourceGetChannelRes.ChannelBean>() {
                    @Override
                    public void onInject( final ResourceGetChannelRes.ChannelBean data, final IViewInjector injector) {
                        ImageView home_article_imageView = injector.findViewById(R.id.home_article_iv);
                        GlideUtils.displayHasConers(home_article_imageView, data.getIcon(), 6);

                        injector.text(R.id.home_article_title_tv1, data.getDescript()); //描述
                        injector.text(R.id.book_tip_tv, data.getName());

                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                                // Opens DetailWebViewActivity with the entry's id, name and
                                // description plus a fixed item type.
                                intent.putExtra("ITEM_ID", data.getId());
                                intent.putExtra("ITEM_TYPE", 11);
                                intent.putExtra("WEB_VIEW_TITLE", data.getName());
                                intent.putExtra("ITEM_CONTENT", data.getDescript());
                                ActivityUtils.startActivity(intent);
                            }
                        });
                    }
                })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(final TTNativeExpressAd ttNativeExpressAd, IViewInjector injector) {
                        final View expressAdView = ttNativeExpressAd.getExpressAdView();
                        if (expressAdView != null) {
                            ViewGroup viewGroup = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                            // The ad view may still sit in a row bound earlier; it is detached
                            // from that parent before addView, which throws for a child that
                            // already has a parent.
                            viewGroup.removeAllViews();
                            if (expressAdView.getParent() != null) {
                                ViewGroup vp = (ViewGroup) expressAdView.getParent();
                                vp.removeAllViews();
                            }
                            viewGroup.addView(expressAdView);
                            // The listener is set before render() so that onRenderSuccess reaches
                            // it.
                            ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                                    // On success the container gets a fixed 142dp height; the
                                    // reported width and height are only logged.
                                    ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                                    if (layoutParams != null) {
                                        layoutParams.height = SizeUtils.dp2px(142);
                                    }
                                    viewGroup.setLayoutParams(layoutParams);
                                    Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                                }
                            });
                            ttNativeExpressAd.render();
                        }
                    }
                })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView adView, IViewInjector injector) {
                        // The container is cleared before the null check, so a null element leaves
                        // an empty ad row.
                        ViewGroup viewGroup = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                        viewGroup.removeAllViews();
                        if (adView != null) {
                            if (adView.getParent() != null) {
                                ViewGroup vp = (ViewGroup) adView.getParent();
                                // Only the ad itself is removed from its old parent, unlike the TT
                                // branch, which clears the old parent entirely.
                                vp.removeView(adView);
                            }
                            viewGroup.addView(adView);
                            adView.render();
                        }
                    }
                })
                .attachTo(this.rv);
    }

    private void queryArticle(boolean loadMOre) {
        // The request is the same for both modes apart from curPage; loadMOre only decides whether
        // the response is appended or replaces the list.
        BaseCom.channelShowList(showType,4, curPage, 10, new AppointSubscriber<ResourceGetChannelRes>() {
            @Override
            public void onCompleted() {
                super.onCompleted();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Both spinners are stopped because either may be running; curPage is unchanged,
                // so the next attempt asks for the same page.
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onNext(ResourceGetChannelRes resourceGetChannelRes) {
                super.onNext(resourceGetChannelRes);
                Logger.v("call_http_success_channelShowList:" + new Gson().toJson(resourceGetChannelRes));
                mRefreshLayout.setEnableRefresh( true );
                    if (loadMOre){
                        mRefreshLayout.finishLoadMore();
                        // An empty page only stops the spinner; curPage stays put, so a later
                        // load-more asks for the same page again.
                        if (resourceGetChannelRes==null || resourceGetChannelRes.getChannelList()==null || resourceGetChannelRes.getChannelList().isEmpty()) {
                        } else {
                            // curPage advances only for a page with entries; e.g. after pages 0
                            // and 1 have loaded it is 2.
                            curPage++;
                            allList.addAll(resourceGetChannelRes.getChannelList());
                            slimAdapter.updateData(allList);
                            // The page's own size, not the list total, is passed so the ad
                            // callback can locate where this page starts.
                            fetchAd(resourceGetChannelRes.getChannelList().size()); //广告
                        }
                    }else {
                        mRefreshLayout.finishRefresh();
                        if (resourceGetChannelRes==null || resourceGetChannelRes.getChannelList()==null || resourceGetChannelRes.getChannelList().isEmpty()) {
                            empty_view.setVisibility(View.VISIBLE);
                        } else {
                            curPage++;
                            // Ads in the old list are handed to AdManger.destroyAds before clear()
                            // drops the references to them.
                            AdManger.destroyAds(allList);
                            allList.clear();
                            allList.addAll(resourceGetChannelRes.getChannelList());
                            slimAdapter.updateData(allList);
                            empty_view.setVisibility(View.GONE);
                            // Load-more is enabled only here, after a non-empty first page.
                            mRefreshLayout.setEnableLoadMore(true);
                            fetchAd(resourceGetChannelRes.getChannelList().size()); //广告
                        }
                    }
            }
        });
    }

    private void getFeedAd(final int curSize) {
        AdManger.getInstance().loadFeedPangolin("YOUR_FEED_AD_CODE_ID", null,
                new AdManger.LoadPangoLinBannerCallBack() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onExpressAdLoad(TTNativeExpressAd ad) {
                        // curSize is the size of the page just added, so allList.size() - curSize
                        // is where that page starts and pos is its fourth entry. E.g. 10 earlier
                        // entries plus a page of 10 gives size 20 and pos 20 + 3 - 10 = 13, so the
                        // ad lands after the page's third entry. Pages of 3 or fewer entries get
                        // no ad.
                        int pos = allList.size() + 3 - curSize;
                        if (curSize > 3 && pos < allList.size()) {
                            allList.add(pos, ad);
                            slimAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onExpressRenderSuccess() {

                    }
                });
    }

    private void getQQFeedAd(final int curSize) {
        AdManger.getInstance().initNativeExpressAD(getBaseActivity(), new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onError() {

            }

            @Override
            public void onExpressAdLoad(NativeExpressADView adView) {
                // Same placement rule as getFeedAd: the slot after the third entry of the page
                // just added.
                int pos = allList.size() + 3 - curSize;
                Log.e("tag", "qq onExpressAdLoad and pos is: " + pos);
                if (curSize > 3 && pos < allList.size()) {
                    Log.e("tag", "qq onExpressAdLoad and in is: ");
                    allList.add(pos, adView);
                    slimAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    // Alternates between the Pangolin and QQ feed ads on each fetch
    private void fetchAd(final int curSize) {
        // The "load_ad_config" flag defaults to true, so ads are fetched unless it has been stored
        // as false.
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("load_ad_config", true);
        if (canLoadAd) {
            // When this page is not currently visible, no ad is requested and the counter is not
            // advanced.
            if (!isVisibleToUserNow) {
                return;
            }
            // The counter is kept in MMKV under a shared key, so alternation carries across pages,
            // fragments and app restarts: counts 0, 2, 4 go to getFeedAd and 1, 3, 5 to
            // getQQFeedAd.
            int fetchCount = MMKVUtils.INSTANCE.getInt("study_ad_fetch_count", 0);
            if (fetchCount % 2 == 0) {
                getFeedAd(curSize);
            } else {
                getQQFeedAd(curSize);
            }
            // The counter is stored when the request is made, before any ad callback, so it
            // advances even if that load fails.
            fetchCount++;
            MMKVUtils.INSTANCE.putInt("study_ad_fetch_count", fetchCount);
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("tag", "name is: " + getClass().getSimpleName() + " and isVisibleToUser iis: " + isVisibleToUser);
        // The initial load runs on the first call whether isVisibleToUser is true or false, so a
        // neighbour page loads its first page as soon as the pager first reports on it.
        if (isFirstLoadData) {
            isFirstLoadData = false;
            showType = getArguments().containsKey("showType") ? getArguments().getInt("showType") : 1;
            queryArticle(false);
        }
    }
}
