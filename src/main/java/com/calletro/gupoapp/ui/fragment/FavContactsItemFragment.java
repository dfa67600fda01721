/*
 * Shows the contact entries returned by BaseCom.contractsCollectList in a RecyclerView, mixed with
 * native express ads from two ad SDKs. The first setUserVisibleHint call runs queryArticle. Its
 * callback appends each non-empty batch to allList, refreshes the SlimAdapter and calls fetchAd
 * with the batch size. fetchAd alternates between getFeedAd and getQQFeedAd using a persisted
 * counter, and each async ad callback inserts its view into the same allList. The adapter picks a
 * row layout by element class, so contact items and both ad view types sit side by side in one
 * list, which onDestroy hands to AdManger.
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

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.FavContactsReturn;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.ui.DetailWebViewActivity;
import com.calletro.gupoapp.ui.ThemeWebViewActivity;
import com.calletro.gupoapp.utils.ActivityOpenUtils;
import com.calletro.gupoapp.utils.AdManger;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.Logger;
import com.calletro.gupoapp.utils.SFGlobal;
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
 * Lives as a page of a fragment pager, since loading is driven by setUserVisibleHint rather than
 * initView; its row taps open web or detail screens.
 */
public class FavContactsItemFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView rv;
    /**
     * Holds FavContactDataItem, TTNativeExpressAd and NativeExpressADView objects together; the
     * adapter, the request callback and both ad callbacks all read or change this one list.
     */
    private List<Object> allList = new ArrayList<>();
    private SlimAdapter slimAdapter;
    private SmartRefreshLayout mRefreshLayout = null;
    /**
     * Starts at 1 and goes up once per non-empty batch; the request itself is sent with only the
     * csrf value.
     */
    private int curPage = 1;
    private FrameLayout empty_view;

    /**
     * Arguments are an empty Bundle, so the fragment needs no input to be created.
     */
    public static FavContactsItemFragment newInstance() {
        FavContactsItemFragment fragment = new FavContactsItemFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_study_item_layout;
    }

    @Override
    public void initView() {
        // Expects layoutView to be inflated from getLayoutRes before this runs, because every view
        // is looked up from it.
        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);
        empty_view = layoutView.findViewById(R.id.empty_view);
        rv = layoutView.findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        // With a zero change duration, rows rebound by notifyDataSetChanged after an ad insert
        // update at once instead of cross-fading.
        rv.getItemAnimator().setChangeDuration(0L);
        mRefreshLayout.setEnableAutoLoadMore(true);
        // Pull-to-refresh and load-more both start off, so the first page comes only from
        // setUserVisibleHint.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        initSlimAdatper();
        slimAdapter.updateData(allList);
        // Load-more requests go through queryArticle(true), which appends results and leaves the
        // empty view untouched.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryArticle(true);
            }
        });
    }

    private void initSlimAdatper(){
        // Three binders are registered and SlimAdapter matches each list element to one by its
        // class; both ad binders reuse the same ad row layout.
        slimAdapter = SlimAdapter.create().register(R.layout.resource_contact_item, new SlimInjector<FavContactsReturn.FavContactDataItem>() {
            @Override
            public void onInject(FavContactsReturn.FavContactDataItem data, IViewInjector injector) {
                ImageView imv = injector.findViewById(R.id.home_article_iv);
                // Every contact row gets the same fixed avatar image with a corner radius of 6,
                // not a per-contact picture.
                GlideUtils.displayHasConers(imv, "http://s1.static-host.example/v2/2017/01/22/user-avatar.jpg", 6);
                // Falls back to the nickname when user_name is null or empty.
                injector.text(R.id.resource_contact_username_tv, !TextUtils.isEmpty(data.getUser_name()) ? data.getUser_name() : data.getNickname());
                // The company name wins over the brand name, and the position is appended after a
                // space, for example "Acme Sales".
                injector.text(R.id.contact_company_tv, (!TextUtils.isEmpty(data.getCompany_name()) ? data.getCompany_name() : data.getBrand_name()) + " " + data.getPosition());
                injector.text(R.id.contact_address_tv, data.getProvince_name() + " " + data.getCity_name());
                injector.text(R.id.home_article_title_tv1, data.getProvide_source());
                injector.text(R.id.resource_find_viewcount_tip_tv, String.valueOf(data.getViewCount()));
                injector.text(R.id.resource_find_commentcount_tip_tv, String.valueOf(data.getCommentNum()));
                injector.text(R.id.resource_find_favcount_tip_tv, String.valueOf(data.getCollectNum()));
                // The badge is shown if either VIP flag equals 1; when both equal 1, the getVip
                // branch wins and shows the big icon.
                if (data.getSourceVip() != 1 && data.getVip() != 1) {
                    injector.gone(R.id.resource_vip_item_top_tv);
                } else {
                    injector.visible(R.id.resource_vip_item_top_tv);
                    if (data.getVip() == 1) {
                        injector.image(R.id.resource_vip_item_top_tv, R.drawable.member_big_vip_icon);
                        injector.clicked(R.id.resource_vip_item_top_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View itemView) {
                                // The debug flag only changes the p query value of the opened
                                // page; SFGlobal.env is prefixed to the host in both cases.
                                if (!SFGlobal.bIsDebug) {
                                    String url = "http://" + SFGlobal.env + "m.mobile-site.example/#/vip?p=66"; //正式环境
                                    ThemeWebViewActivity.jump(FavContactsItemFragment.this.getBaseActivity(), url);
                                } else {
                                    String url = "http://" + SFGlobal.env + "m.mobile-site.example/#/vip?p=57";
                                    ThemeWebViewActivity.jump(FavContactsItemFragment.this.getBaseActivity(), url);
                                }
                            }
                        });
                    } else if (data.getSourceVip() == 1) {
                        // Reached only when getVip is not 1 and getSourceVip is 1, so this row
                        // gets the small icon and a deep link instead of the web page.
                        injector.image(R.id.resource_vip_item_top_tv, R.drawable.member_small_vip_icon);
                        injector.clicked(R.id.resource_vip_item_top_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View itemView) {
                                String jumpUrl = "";
                                // The debug flag chooses which course id goes into the deep link
                                // passed to ActivityOpenUtils.openDefineDetailPage.
                                if (!SFGlobal.bIsDebug) {
                                    jumpUrl = "gupo://gupoapp/shangjiaDetail?type=courseDetail&id=92&sysType=4&domain=meirisheji&from_shequn=true";//正式环境
                                } else {
                                    jumpUrl = "gupo://gupoapp/shangjiaDetail?type=courseDetail&id=45&sysType=4&domain=meirisheji&from_shequn=true";
                                }
                                ActivityOpenUtils.openDefineDetailPage(FavContactsItemFragment.this.getActivity(), jumpUrl);
                            }
                        });
                    }
                }
                // A non-zero sort marks a pinned row: the top tag shows, and both the avatar and
                // the tag open the same deep link as the small VIP badge.
                if (data.getSort() != 0) {
                    injector.visible(R.id.resource_item_top_tv);
                    imv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String jumpUrl = "";
                            if (!SFGlobal.bIsDebug) {
                                jumpUrl = "gupo://gupoapp/shangjiaDetail?type=courseDetail&id=92&sysType=4&domain=meirisheji&from_shequn=true";//正式环境
                            } else {
                                jumpUrl = "gupo://gupoapp/shangjiaDetail?type=courseDetail&id=45&sysType=4&domain=meirisheji&from_shequn=true";
                            }
                            ActivityOpenUtils.openDefineDetailPage(FavContactsItemFragment.this.getActivity(), jumpUrl);
                        }
                    });
                    injector.clicked(R.id.resource_item_top_tv, new View.OnClickListener() {
                        @Override
                        public void onClick(View itemView) {
                            String jumpUrl = "";
                            if (!SFGlobal.bIsDebug) {
                                jumpUrl = "gupo://gupoapp/shangjiaDetail?type=courseDetail&id=92&sysType=4&domain=meirisheji&from_shequn=true";//正式环境
                            } else {
                                jumpUrl = "gupo://gupoapp/shangjiaDetail?type=courseDetail&id=45&sysType=4&domain=meirisheji&from_shequn=true";
                            }
                            ActivityOpenUtils.openDefineDetailPage(FavContactsItemFragment.this.getActivity(), jumpUrl);
                        }
                    });
                } else {
                    injector.gone(R.id.resource_item_top_tv);
                    // Rows are recycled, so the avatar listener from an earlier pinned row must be
                    // cleared or it would still fire here.
                    imv.setOnClickListener(null);
                }
                // Tapping anywhere on the row opens DetailWebViewActivity with the item id, item
                // type 12 and provide_source as the page title.
                injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View itemView) {
                        Intent intent = new Intent(FavContactsItemFragment.this.getBaseActivity(), DetailWebViewActivity.class);
                        intent.putExtra("ITEM_ID", data.getId());
                        intent.putExtra("ITEM_TYPE", 12);
                        intent.putExtra("WEB_VIEW_TITLE", data.getProvide_source());
                        ActivityUtils.startActivity(intent);
                    }
                });
            }
        }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
            @Override
            public void onInject(TTNativeExpressAd data, IViewInjector injector) {
                // A TT ad with no express view leaves the recycled container as it was, with no
                // clearing.
                View ttView = data.getExpressAdView();
                if (ttView != null) {
                    FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                    // Clears any ad left in this recycled container before adding the current one.
                    viewGroup.removeAllViews();
                    // An Android view can have only one parent, so the ad view is detached from
                    // its earlier container first or addView would throw; here all of that
                    // parent's children are removed.
                    if (null != ttView.getParent()) {
                        ViewGroup parent = (ViewGroup) ttView.getParent();
                        parent.removeAllViews();
                    }
                    viewGroup.addView(ttView);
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
                            //返回view的宽高 单位 dp
                            ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
                            if (params != null) {
                                // After a successful render the container height is set to 142dp
                                // in pixels, whatever size the SDK reports.
                                params.height = SizeUtils.dp2px(142);
                            }
                            viewGroup.setLayoutParams(params);
                            Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                        }

                    });
                    // Rendering is started again on every bind, and the listener above is replaced
                    // each time.
                    data.render();
                }
            }
        }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
            @Override
            public void onInject(NativeExpressADView data, IViewInjector injector) {
                FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                // The container is cleared before the null check, so a null ad leaves an empty
                // row.
                viewGroup.removeAllViews();
                if (data != null) {
                    // Only this ad view is removed from its old parent, unlike the TT binder,
                    // which empties the whole parent.
                    if (data.getParent() != null) {
                        ViewGroup parent = (ViewGroup) data.getParent();
                        parent.removeView(data);
                    }
                    viewGroup.addView(data);
                    data.render();
                }
            }
        }).attachTo(rv);
    }

    /**
     * loadMOre only changes how the result is shown: the load-more path stops the footer spinner,
     * while the first-load path also toggles the empty view.
     */
    private void queryArticle(final boolean loadMOre){
        // The request passes only the stored user csrf value, so every call asks for the same
        // collection list.
        BaseCom.contractsCollectList(SharedPreferenceUtil.getUserCsrf(),new AppointSubscriber<FavContactsReturn>(){

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only the load-more footer is stopped on error; a failed first load leaves the
                // empty view's visibility unchanged.
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onNext(FavContactsReturn fcr) {
                super.onNext(fcr);
                Logger.v("call_http_success:" + new Gson().toJson(fcr));
                if(loadMOre){
                    mRefreshLayout.finishLoadMore();
                    // Each link of the response chain is null-checked before use, and an empty
                    // collect list counts as no new data, so nothing is appended.
                    if(fcr != null && fcr.getData() != null && fcr.getData().getResponse() != null && fcr.getData().getResponse().getCollect() != null && !fcr.getData().getResponse().getCollect().isEmpty()){
                        curPage++;
                        allList.addAll(fcr.getData().getResponse().getCollect());
                        slimAdapter.updateData(allList);
                        // The ad request gets the size of this batch alone, which the ad callbacks
                        // use to place the ad inside it.
                        fetchAd(fcr.getData().getResponse().getCollect().size());
                    }
                }else{
                    if(fcr != null && fcr.getData() != null && fcr.getData().getResponse() != null && fcr.getData().getResponse().getCollect() != null && !fcr.getData().getResponse().getCollect().isEmpty()){
                        curPage++;
                        allList.addAll(fcr.getData().getResponse().getCollect());
                        slimAdapter.updateData(allList);
                        empty_view.setVisibility(View.GONE);
                        fetchAd(fcr.getData().getResponse().getCollect().size());
                    }else{
                        // Shown on first load when the response or its collect list is missing or
                        // empty.
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * Requests one TT feed ad and inserts it asynchronously when it arrives.
     */
    private void getFeedAd(int curSize) {
        AdManger.getInstance().loadFeedPangolin("YOUR_PANGOLIN_AD_SLOT_ID", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressAdLoad(TTNativeExpressAd result) {
                // Index 3 of the latest batch, counted from the list's current end; e.g. 10 items
                // then 10 new ones gives 20 + 3 - 10 = 13, the fourth row of the new batch.
                int position = allList.size() + 3 - curSize;
                // Batches of 3 or fewer items get no ad, and the position must fall inside the
                // list at the time the ad arrives.
                if (curSize > 3 && position < allList.size()) {
                    allList.add(position, result);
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

    /**
     * Same placement rule as getFeedAd, but for a NativeExpressADView loaded through
     * AdManger.initNativeExpressAD.
     */
    private void getQQFeedAd(int curSize) {
        AdManger.getInstance().initNativeExpressAD(getBaseActivity(), new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onError() {

            }

            @Override
            public void onExpressAdLoad(NativeExpressADView adView) {
                // If other ads or pages were added before this callback runs, allList.size() has
                // grown and the index moves with it.
                int position = allList.size() + 3 - curSize;
                Log.e("tag", "qq onExpressAdLoad and pos is: " + position);
                if (curSize > 3 && position < allList.size()) {
                    Log.e("tag", "qq onExpressAdLoad and in is: ");
                    allList.add(position, adView);
                    slimAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Read again from MMKV on each fetchAd call, so only its last stored value matters.
     */
    boolean canLoadAd = false;

    /**
     * Asks for at most one ad per batch, and only when ads are enabled in storage and the fragment
     * is currently visible.
     */
    private void fetchAd(int curSize) {
        // The load_ad_config key defaults to true, so ads load when no value has been stored.
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("load_ad_config", true);
        if (!canLoadAd) {
            return;
        }
        // isVisibleToUserNow comes from the base class; a batch that arrives while the page is
        // hidden gets no ad at all.
        if (!isVisibleToUserNow) {
            return;
        }
        // 按请求次数轮流加载穿山甲和广点通广告
        int addCount = MMKVUtils.INSTANCE.getInt("study_ad_fetch_count", 0);
        // An even counter picks the TT ad and an odd one the NativeExpressADView, so consecutive
        // fetches alternate.
        if (addCount % 2 == 0) {
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }
        // The counter is persisted and goes up only when an ad was requested, so the alternation
        // carries over between launches.
        MMKVUtils.INSTANCE.putInt("study_ad_fetch_count", addCount + 1);
    }

    /**
     * Makes sure the first page is requested only once per fragment instance.
     */
    private boolean isFirstLoadData = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("tag", "name is: " + FavContactsItemFragment.this.getClass().getSimpleName() + " and isVisibleToUser iis: " + isVisibleToUser);
        // The first hint starts loading whether it reports visible or hidden; later hints only
        // log.
        if (isFirstLoadData) {
            isFirstLoadData = false;
            queryArticle(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receives the whole mixed list, contacts and ad objects alike, after the base class has
        // finished its own teardown.
        AdManger.destroyAds(allList);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initImmersionBar() {

    }
}
