/*
 * A paged list fragment that requests product rows through BaseCom.getProducts and shows them in a
 * RecyclerView via a SlimAdapter, with express feed ads from two ad SDKs mixed in. The first call
 * to setUserVisibleHint starts the initial load as a replacing query. Later pages come from the
 * refresh layout's load-more listener, and pull-to-refresh resets curPage to 1 and replaces the
 * list. allList is the one backing list shared by the adapter, the network callback and both ad
 * callbacks, which insert ads into it by index. Ad objects held in it are destroyed before the
 * list is cleared and again in onDestroy.
 */
package com.calletro.gupoapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.ResourceGetProductRes;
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

public class FindPublishItemFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds DataRow items and ad objects (TTNativeExpressAd, NativeExpressADView) side by side;
     * SlimAdapter picks the injector by each element's class, so every element type put here needs
     * a registered injector.
     */
    private List<Object> allList = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout = null;

    private RecyclerView rv;
    private FrameLayout empty_view;
    private SlimAdapter slimAdapter;
    /**
     * Defaults to 1 when the argument is absent. It is sent with each product query, hides the
     * type, payment and settle labels when it equals 1, and sets ITEM_TYPE to 10 for tag 2 and 9
     * otherwise.
     */
    private int tag = 1;

    /**
     * Keeps tag in the arguments bundle so it survives fragment recreation; both initView and
     * setUserVisibleHint read it back from there.
     */
    public static FindPublishItemFragment newInstance(int tag) {
        Log.e("tag", "FindPublishItemFragment and tag is: " + tag);
        FindPublishItemFragment fragment = new FindPublishItemFragment();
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
        tag = getArguments().containsKey("tag") ? getArguments().getInt("tag") : 1;
        Log.e("tag", "FindPublishItemFragment initView and tag is: " + tag);

        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);
        empty_view = layoutView.findViewById(R.id.empty_view);
        rv = layoutView.findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        // A zero change duration removes the change animation, so rows rebound by updateData or
        // notifyDataSetChanged do not visibly fade.
        rv.getItemAnimator().setChangeDuration(0);

        // Refresh and load-more start disabled. Refresh is switched on after the first successful
        // reply, and load-more only after a non-empty first page, so paging cannot begin before
        // any data exists.
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);

        initSlimAdatper();
        // The adapter is bound to allList here; later code mutates the same list in place and
        // passes it again to updateData.
        slimAdapter.updateData(allList);

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryArticle(true);
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 before a replacing query makes the refresh fetch the first
                // page; queryArticle(false) clears the list instead of appending.
                curPage = 1;
                queryArticle(false);
            }
        });

    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void initListener() {

    }

    /**
     * Registers three injectors; the two ad injectors share one item layout and differ only in the
     * data class they bind.
     */
    private void initSlimAdatper() {
        slimAdapter = SlimAdapter.create()
                .register(R.layout.resource_find_item, new SlimInjector<ResourceGetProductRes.DataRow>() {
                    @Override
                    public void onInject(final ResourceGetProductRes.DataRow data, IViewInjector injector) {
                        final ImageView imageView = injector.findViewById(R.id.home_article_iv);
                        GlideUtils.displayHasConers(imageView, data.getAvatar(), 6);
                        injector.text(R.id.home_article_title_tv1, data.getTitle());
                        injector.text(R.id.book_tip_tv, data.getNickname());

                        // Recycled rows rebind through both branches, so each branch must set
                        // every one of the three labels, either to text or to gone.
                        if(tag != 1) {
                            injector.text(R.id.resource_item_type_tv, data.getTypeName());
                            injector.text(R.id.resource_item_paytype_tv, data.getPaymentName());
                            injector.text(R.id.resource_item_jiesuantype_tv, data.getSettleName());
                        } else {
                            injector.gone(R.id.resource_item_type_tv);
                            injector.gone(R.id.resource_item_paytype_tv);
                            injector.gone(R.id.resource_item_jiesuantype_tv);
                        }

                        TextView viewCountTv = injector.findViewById(R.id.resource_find_viewcount_tip_tv);
                        int favorCount = data.getFavCount();
                        int viewCount = data.getViewCount();
                        int commentCount = data.getCommentNum();
                        viewCountTv.setText(String.valueOf(viewCount));
                        injector.text(R.id.resource_find_commentcount_tip_tv, String.valueOf(commentCount));
                        injector.text(R.id.resource_find_favcount_tip_tv, String.valueOf(favorCount));

                        // Rows with a non-zero sort show the top badge; the else branch hides it
                        // again so a recycled row does not keep a badge from an earlier item.
                        if (data.getSort() != 0) {
                            injector.visible(R.id.resource_item_top_tv);
                        } else {
                            injector.gone(R.id.resource_item_top_tv);
                            imageView.setOnClickListener(null);
                        }

                        // Opens DetailWebViewActivity with the row's id, title and description,
                        // plus the item type chosen from tag.
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
                                intent.putExtra("ITEM_TYPE", tag == 2 ? 10 : 9);
                                intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                intent.putExtra("ITEM_CONTENT", data.getDesc());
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
                            final ViewGroup viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                            // A view can have only one parent, so the ad view is detached from any
                            // earlier container, such as a recycled holder, before addView;
                            // otherwise addView throws IllegalStateException.
                            viewGroup.removeAllViews();
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeAllViews();
                            }
                            viewGroup.addView(adView);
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
                                    ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
                                    if(params != null) {
                                        // The container height is set to 142dp whatever width and
                                        // height the render reports.
                                        params.height = SizeUtils.dp2px(142.0f);
                                    }
                                    viewGroup.setLayoutParams(params);
                                    Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                                }
                            });
                            // Rendering is requested on every bind of this item, after the
                            // listener is attached so the success callback is received.
                            data.render();
                        }
                    }
                })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView data, IViewInjector injector) {
                        final ViewGroup viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                        // The container is cleared before the null check, so a null item leaves an
                        // empty slot.
                        viewGroup.removeAllViews();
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
     * Next page to request, 1-based. It advances only after a non-empty reply, so a failed or
     * empty load-more asks for the same page again next time.
     */
    private int curPage = 1;

    private void queryArticle(final boolean loadMOre) {
        // Sends the session key, tag, curPage and a page size of 10; the reply arrives in the
        // subscriber below.
        BaseCom.getProducts(SharedPreferenceUtil.getUserSessionKey(), tag, 4, curPage, 10,
                new AppointSubscriber<ResourceGetProductRes>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Both indicators are finished so neither the refresh nor the load-more
                        // spinner keeps running after a failure.
                        mRefreshLayout.finishLoadMore();
                        mRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onNext(ResourceGetProductRes resourceGetProductRes) {
                        super.onNext(resourceGetProductRes);
                        Logger.v("call_http_success:" + new Gson().toJson(resourceGetProductRes));

                        // Refresh is enabled on any successful reply, including an empty one.
                        mRefreshLayout.setEnableRefresh(true);
                        if (loadMOre) {
                            mRefreshLayout.finishLoadMore();
                            // An empty load-more page only stops the spinner; the list and curPage
                            // stay unchanged.
                            if (resourceGetProductRes != null && resourceGetProductRes.data != null && resourceGetProductRes.data.getResponse() != null
                                    && !resourceGetProductRes.data.getResponse().getRows().isEmpty()) {
                                curPage++;
                                allList.addAll(resourceGetProductRes.data.getResponse().getRows());
                                slimAdapter.updateData(allList);
                                // The count of rows just added is passed on so the ad lands inside
                                // this page.
                                fetchAd(resourceGetProductRes.data.getResponse().getRows().size());
                            }
                        } else {
                            mRefreshLayout.finishRefresh();
                            if (resourceGetProductRes != null && resourceGetProductRes.data != null && resourceGetProductRes.data.getResponse() != null
                                    && !resourceGetProductRes.data.getResponse().getRows().isEmpty()) {
                                curPage++;
                                // Ad objects are destroyed before the list is cleared, since
                                // clearing drops the only references this fragment holds to them.
                                AdManger.destroyAds(allList);
                                allList.clear();
                                allList.addAll(resourceGetProductRes.data.getResponse().getRows());
                                slimAdapter.updateData(allList);
                                empty_view.setVisibility(View.GONE);
                                mRefreshLayout.setEnableLoadMore(true);
                                fetchAd(resourceGetProductRes.data.getResponse().getRows().size());
                            } else {
                                // An empty first page empties the list and shows the empty view;
                                // load-more keeps whatever state it already had.
                                AdManger.destroyAds(allList);
                                allList.clear();
                                slimAdapter.updateData(allList);
                                empty_view.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    private void getFeedAd(final int curSize) {
        AdManger.getInstance().loadFeedPangolin("YOUR_PANGOLIN_AD_SLOT_ID", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressAdLoad(TTNativeExpressAd ad) {
                // The index falls on the fourth row of the latest page, counted from the list size
                // when the ad arrives. For example, after a second page of 10 the list holds 20,
                // so pos = 20 + 3 - 10 = 13, just before the fourth row of page 2. Pages of 3 rows
                // or fewer get no ad.
                int pos = allList.size() + 3 - curSize;
                if (curSize > 3 && pos < allList.size()) {
                    allList.add(pos, ad);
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
        AdManger.getInstance().initNativeExpressAD(getBaseActivity(), new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onExpressAdLoad(NativeExpressADView ad) {
                // Same placement as getFeedAd: with 10 rows fetched into a list of 10, pos = 10 +
                // 3 - 10 = 3, the fourth row.
                int pos = allList.size() + 3 - curSize;
                Log.e("tag", "qq onExpressAdLoad and pos is: " + pos);
                if (curSize > 3 && pos < allList.size()) {
                    Log.e("tag", "qq onExpressAdLoad and in is: ");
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
     * 原生广告是否可以使用
     */
    boolean canLoadAd = false;

    /**
     * 交替拉取穿山甲与广点通信息流广告
     */
    private void fetchAd(int curSize) {
        // The ad switch is read from MMKV on every call and defaults to true when never stored.
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("load_ad_config", true);
        //广告的开关
        if (!canLoadAd) return;
        // Ads are requested only while the inherited isVisibleToUserNow flag is set; a page loaded
        // while hidden gets no ad.
        if(!isVisibleToUserNow) return;
        // The counter is kept in MMKV, so alternation continues across calls and launches: 0 calls
        // getFeedAd and stores 1, then 1 calls getQQFeedAd and stores 2. It advances when a
        // request is made, whether or not an ad arrives.
        int fetchCount = MMKVUtils.INSTANCE.getInt("study_ad_fetch_count", 0);
        //穿山甲插空
        if (fetchCount % 2 == 0) {
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }
        fetchCount++;
        MMKVUtils.INSTANCE.putInt("study_ad_fetch_count", fetchCount);
    }

    /**
     * Ensures the initial query runs once, on the first setUserVisibleHint call, whether that call
     * reports visible or hidden.
     */
    private boolean isFirstLoadData = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("tag", "name is: " + this.getClass().getSimpleName() + " and isVisibleToUser iis: " + isVisibleToUser);
        if (isFirstLoadData) {
            isFirstLoadData = false;
            // tag is read again here because this call can come before initView, which would
            // otherwise leave the default of 1 in place for the first query.
            tag = getArguments().containsKey("tag") ? getArguments().getInt("tag") : 1;
            queryArticle(false);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases any ad objects still in the list when the fragment is destroyed.
        AdManger.destroyAds(allList);
    }
}
