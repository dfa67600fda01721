/*
 * Shows a paged article list that can be pulled to refresh and extended by loading more, with
 * native feed ads mixed into the rows. The first setUserVisibleHint call requests page one through
 * queryArticle(false). Pull-to-refresh resets curPage and replaces the list, and load-more appends
 * the next page. After each non-empty page, fetchAd asks one of two ad SDKs for an ad, switching
 * between them by a persisted counter. allList is shared by the adapter, the network callback and
 * the ad callbacks, which insert ads into it and refresh the adapter.
 */
package com.calletro.gupoapp.ui.fragment;

import android.content.Intent;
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
import com.calletro.gupoapp.entity.GupoHomeArticleResBean;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.ui.DetailWebViewActivity;
import com.calletro.gupoapp.utils.AdManger;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.Logger;
import com.calletro.gupoapp.utils.SFGlobal;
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

public class GanHuoItemFragment extends BaseFragment implements View.OnClickListener {

    // 所有的数据
    private List<Object> allList = new ArrayList<>();
    private RecyclerView rv;
    private SlimAdapter slimAdapter;
    private SmartRefreshLayout mRefreshLayout = null;  //刷新控件
    private FrameLayout empty_view;
    /**
     * Incremented only after a non-empty page arrives, so after an error or empty page the next
     * request asks for the same page again.
     */
    private int curPage = 1;  //当前请求的页码

    public static GanHuoItemFragment newInstance() {
        return new GanHuoItemFragment();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_study_item_layout;
    }

    @Override
    public void initView() {
        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);
        empty_view = layoutView.findViewById(R.id.empty_view);
        rv = layoutView.findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        // With a zero change duration, change notifications redraw rows without the default
        // cross-fade.
        rv.getItemAnimator().setChangeDuration(0);
        mRefreshLayout.setEnableAutoLoadMore(true);
        // Refresh and load-more start disabled; queryArticle enables refresh after the first
        // successful response, and load-more after the first non-empty refresh.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        initSlimAdatper();
        // Binds allList itself, so later additions show up after updateData or
        // notifyDataSetChanged.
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
                //下拉刷新请求第一页数据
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

    private void initSlimAdatper() {
        slimAdapter = SlimAdapter.create()
                .register(R.layout.home_article_item, new SlimInjector<GupoHomeArticleResBean.GupoArticleRow>() {
                    @Override
                    public void onInject(GupoHomeArticleResBean.GupoArticleRow data, IViewInjector injector) {
                        injector.text(R.id.home_article_title_tv, data.getTitle())
                                .text(R.id.home_article_author_tv, data.getAuthor_name())
                                .text(R.id.home_article_collection_tv, StrConvertUtils.packNumber(Integer.valueOf(data.getFav_count())))
                                .text(R.id.home_article_comment_tv, StrConvertUtils.packNumber(Integer.valueOf(data.getComment_count())))
                                .text(R.id.home_article_visit_tv, StrConvertUtils.packNumber(Integer.valueOf(data.getView_count())));
                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getCover(), 6);
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Builds the detail page address from the SFGlobal.env prefix and
                                // the row id; the same id and title also travel as separate
                                // extras.
                                String homeArticleUrl = "https://" + SFGlobal.env + "m.articles.example/#/articleDetail?id=" + data.getId() + "&sysType=4";
                                Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
                                intent.putExtra("ITEM_TYPE", 1);
                                intent.putExtra("ITEM_URL", homeArticleUrl);
                                intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                startActivity(intent);
                            }
                        });
                    }
                })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(TTNativeExpressAd data, IViewInjector injector) {
                        View expressView = data.getExpressAdView();
                        if (expressView != null) {
                            //绑定ad item view ， 处理一些删除操作
                            ViewGroup viewGroup = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                            viewGroup.removeAllViews();
                            // A View can have only one parent, and a recycled ad view may still
                            // sit in another holder's container, so it is detached before addView.
                            if (expressView.getParent() != null) {
                                ((ViewGroup) expressView.getParent()).removeAllViews();
                            }
                            viewGroup.addView(expressView);
                            //listener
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
                                        // Once the ad renders, its container is fixed at 142dp,
                                        // converted to pixels for the device density.
                                        layoutParams.height = SizeUtils.dp2px(142); // 设置最新高度
                                    }
                                    viewGroup.setLayoutParams(layoutParams);
                                    Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                                }
                            });
                            //调用render方法
                            data.render();
                        }
                    }
                }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>(){
                    @Override
                    public void onInject(NativeExpressADView data, IViewInjector injector) {
                        ViewGroup viewGroup = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                        //绑定ad item view 处理一些删除操作
                        viewGroup.removeAllViews();
                        if(data != null) {
                            if(data.getParent() != null) {
                                ((ViewGroup)data.getParent()).removeView(data);
                            }
                            viewGroup.addView(data);
                            //需要调用下渲染
                            data.render();
                        }
                    }
                })
                .attachTo(rv);
    }


    /**
     * loadMOre true appends the page at curPage to allList. False replaces allList with that page,
     * after destroying the ads it held. Either way only the matching indicator is finished.
     */
    private void queryArticle(boolean loadMOre) {
        BaseCom.articleQueryNew(curPage, new AppointSubscriber<GupoHomeArticleResBean>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // Both indicators are finished because the error path does not know which gesture
                // started the request; curPage is left unchanged.
                super.onError(e);
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onNext(GupoHomeArticleResBean gupoHomeArticleResBean) {
                super.onNext(gupoHomeArticleResBean);
                Logger.v("call_http_success:" + new Gson().toJson(gupoHomeArticleResBean));
                // Pull-to-refresh becomes available only after some response has arrived, so a
                // refresh cannot overlap the first load.
                mRefreshLayout.setEnableRefresh(true);  //设置允许下拉刷新
                if (loadMOre) {
                    mRefreshLayout.finishLoadMore();  //上拉加载页完成
                    //加载更多不显示空数据页面
                    if(gupoHomeArticleResBean != null && gupoHomeArticleResBean.getData() != null && gupoHomeArticleResBean.getData().getResponse() !=null) {
                        List<GupoHomeArticleResBean.GupoArticleRow> articleList = gupoHomeArticleResBean.getData().getResponse().getRows();
                        if(!articleList.isEmpty()) {
                            curPage++;
                            allList.addAll(articleList);
                            slimAdapter.updateData(allList);
                            fetchAd(gupoHomeArticleResBean.getData().getResponse().getRows().size());
                        }
                    }
                } else {
                    mRefreshLayout.finishRefresh();
                    if(gupoHomeArticleResBean != null && gupoHomeArticleResBean.getData() != null && gupoHomeArticleResBean.getData().getResponse() !=null) {
                        List<GupoHomeArticleResBean.GupoArticleRow> articleList = gupoHomeArticleResBean.getData().getResponse().getRows();
                        if (!articleList.isEmpty()) {
                            curPage++;
                            // Ads from the old list are destroyed before it is cleared, since they
                            // would otherwise be dropped without release.
                            AdManger.destroyAds(allList);
                            allList.clear();
                            allList.addAll(articleList);
                            slimAdapter.updateData(allList);
                            mRefreshLayout.setEnableLoadMore(true);
                            // Passes the new page's row count so the ad callback can find where
                            // this page starts in allList.
                            fetchAd(gupoHomeArticleResBean.getData().getResponse().getRows().size());
                        }
                    }
                }
            }
        });

    }


    /**
     * 拉取加载穿山甲广告
     */
    private void getFeedAd(int curSize) {
        AdManger.getInstance().loadFeedPangolin("YOUR_PANGOLIN_FEED_AD_ID", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onError() {

            }

            @Override
            public void onExpressAdLoad(TTNativeExpressAd ad) {
                // 插在本页新数据之中，距本页首条 3 个位置
                int pos = allList.size() + 3 - curSize;
                // Pages of three rows or fewer get no ad, and pos must fall inside the list at the
                // time the ad arrives.
                if(curSize > 3 && pos < allList.size()) {
                    allList.add(pos, ad);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onExpressRenderSuccess() {

            }
        });
    }


    /**
     * Same placement rule as getFeedAd, but for the NativeExpressADView loader, which needs the
     * hosting activity.
     */
    private void getQQFeedAd(int curSize) {
        AdManger.getInstance().initNativeExpressAD(getBaseActivity(), new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onError() {

            }

            @Override
            public void onExpressAdLoad(NativeExpressADView adView) {
                // Computed from the list size when the ad arrives, not when it was requested.
                int pos = allList.size() + 3 - curSize;
                Log.e("tag", "qq onExpressAdLoad and pos is: " +pos);
                if(curSize > 3 && pos < allList.size()) {
                    Log.e("tag", "qq onExpressAdLoad and in is: ");
                    allList.add(pos, adView);
                    slimAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every ad object still held in allList when the fragment goes away.
        AdManger.destroyAds(allList);
    }

    /**
     * Ensures only the first setUserVisibleHint call starts the initial load.
     */
    private boolean isFirstLoadData = true;
    boolean canLoadAd = false;
    private void fetchAd(int curSize) {
        // The "load_ad_config" flag defaults to true, so ads are fetched unless it has been stored
        // as false.
        canLoadAd =  MMKVUtils.INSTANCE.getBoolean("load_ad_config", true);
        if(!canLoadAd) {
            return;
        }
        // Uses the visibility flag inherited from BaseFragment, so a page loaded while the
        // fragment is hidden gets no ad.
        if(!isVisibleToUserNow)
            return;
        // 穿山甲与广点通广告轮流拉取
        int fetchAdCount = MMKVUtils.INSTANCE.getInt("ganhuo_ad_fetch_count", 0);
        if(fetchAdCount % 2 == 0 ) {
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }
        // Counted at request time, whether or not the ad later loads.
        fetchAdCount++;
        MMKVUtils.INSTANCE.putInt("ganhuo_ad_fetch_count", fetchAdCount);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("tag", "name is: " + this.getClass().getSimpleName() + " and isVisibleToUser iis: " + isVisibleToUser);
        // Triggers on the first call whatever isVisibleToUser is, and never again; after that,
        // refresh and load-more drive all requests.
        if (isFirstLoadData) {
            isFirstLoadData = false;
            queryArticle(false);
        }
    }
}
