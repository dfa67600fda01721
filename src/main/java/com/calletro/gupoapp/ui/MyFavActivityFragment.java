/*
 * Lists the user's favorites in a RecyclerView and mixes in feed ads from two ad SDKs. The first
 * visibility hint calls favQuery, which fetches one batch through favArticleReq into
 * guPoFavallList and then always chains into favQueryMR(false). That call fetches page curPage
 * through favQuery, puts the stored batch ahead of it and fills allList, the single list the
 * SlimAdapter renders. Later pages come from the load-more listener calling favQueryMR(true).
 * After each non-empty page, fetchAd alternates between the two SDKs and inserts at most one ad
 * inside that page. Tapping a favorite opens a web detail screen or, for type 3, an image gallery.
 */
package com.calletro.gupoapp.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.FavBean;
import com.calletro.gupoapp.entity.OpenEyeInfoReturn;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.utils.AdManger;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.Logger;
import com.gyf.immersionbar.ImmersionBar;
import com.eltator.ivwen.storage.StoreManager;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import rx.Subscriber;

public class MyFavActivityFragment extends BaseFragment {
    /**
     * Backing list for slimAdapter, holding FavBean rows and TTNativeExpressAd or
     * NativeExpressADView ad rows in display order; entries are only appended or inserted, never
     * removed.
     */
    private List<Object> allList = new ArrayList<>();//所有的数据


    private SlimAdapter slimAdapter;
    private RecyclerView rv;
    private FrameLayout empty_view;
    /**
     * Results of the favArticleReq call, copied into allList once, ahead of the first page from
     * favQuery.
     */
    private List<Object> guPoFavallList = new ArrayList<>();//所有的数据of gupo
    private SmartRefreshLayout mRefreshLayout = null;

    /**
     * Next page number for BaseCom.favQuery; starts at 1 and only advances after a non-empty page,
     * so an empty or failed page is asked for again on the next load-more.
     */
    private int curPage = 1;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_fav_layout;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        empty_view = layoutView.findViewById(R.id.empty_view);
        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);
        rv = layoutView.findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        initSlimAdatper();
        // Binds the still-empty allList so later updateData and notifyDataSetChanged calls work on
        // the same list object.
        slimAdapter.updateData(allList);
        mRefreshLayout.setEnableAutoLoadMore(true);//自动加载更多
        // Pull-to-refresh stays off, and load-more stays off until the first non-empty page from
        // favQueryMR(false) turns it on, so an empty list never offers loading more.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Appends the next page; favQueryMR stops the load-more spinner on both success
                // and error.
                favQueryMR(true);
            }
        });
    }

    @Override
    public void initListener() {
    }


    /**
     * Fetches the image set for a type-3 favorite and opens GalleryActivity on it; on error, or
     * when the response, its data or its image list is empty, nothing happens and the tap has no
     * visible effect.
     */
    private void openEyeInfo(int eyeItemId, String detailUrl) {
        BaseCom.openEyeInfo(eyeItemId, SharedPreferenceUtil.getUserSessionKey(), new Subscriber<OpenEyeInfoReturn>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(OpenEyeInfoReturn openEyeInfoReturn) {
                Logger.v("call_http_success:" + new Gson().toJson(openEyeInfoReturn));
                if (openEyeInfoReturn == null || openEyeInfoReturn.getData() == null || openEyeInfoReturn.getData().getEyeImgInfos().isEmpty()) {
                    return;
                } else {
                    // Two parallel arrays filled in one loop, so entry i of each describes the
                    // same image; three images give three {"img_url": cover} objects and three
                    // {"desc": description} objects.
                    JSONArray jsonArray = new JSONArray();
                    JSONArray descJsonArray = new JSONArray();
                    for (int i = 0; i < openEyeInfoReturn.getData().getEyeImgInfos().size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("img_url", openEyeInfoReturn.getData().getEyeImgInfos().get(i).getCover());
                        jsonArray.add(jsonObject);
                        JSONObject descJsonObject = new JSONObject();
                        descJsonObject.put("desc", openEyeInfoReturn.getData().getEyeImgInfos().get(i).getDescription());
                        descJsonArray.add(descJsonObject);
                    }
                    // The image lists go into MMKV storage under these keys rather than into the
                    // Intent; only the start index and the detail JSON travel as extras.
                    StoreManager.INSTANCE.getMMKVInstance().putString("preview_images", jsonArray.toJSONString());
                    StoreManager.INSTANCE.getMMKVInstance().putString("preview_images_desc", descJsonArray.toJSONString());
                    Intent intent = new Intent(getBaseActivity(), GalleryActivity.class);
                    intent.putExtra("index", 0);
                    // The requested id and the URL the caller passed are written onto the response
                    // data so they are part of the serialized detailinfo extra.
                    openEyeInfoReturn.getData().setEyeItemId(eyeItemId);
                    openEyeInfoReturn.getData().setDetailUrl(detailUrl);
                    intent.putExtra("detailinfo", JSON.toJSONString(openEyeInfoReturn.getData()));
                    startActivity(intent);
                }
            }
        });
    }

    private void initSlimAdatper() {
        // Registers one injector per item class; SlimAdapter picks the injector by the runtime
        // type of each entry in allList, which lets FavBean rows and both kinds of ad object share
        // one list, and both ad injectors use the same item layout.
        slimAdapter = SlimAdapter.create().register(R.layout.fav_item, new SlimInjector<FavBean>() {
                    @Override
                    public void onInject(FavBean data, IViewInjector injector) {
                        injector.text(R.id.home_article_title_tv, data.getTitle());

                        // Both branches load the cover with 6 as the corner value; only the
                        // empty-cover branch passes app_launch_logo as the extra drawable
                        // argument.
                        if (!TextUtils.isEmpty(data.getCover())) {
                            GlideUtils.displayHasConers(injector.findViewById(R.id.home_article_iv), data.getCover(), 6);
                        } else {
                            GlideUtils.displayHasConers(injector.findViewById(R.id.home_article_iv), data.getCover(), 6, R.drawable.app_launch_logo);
                        }
                        // 点击Root布局
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A non-empty detailUrl takes priority over the type: such items
                                // always open DetailWebViewActivity as ITEM_TYPE 1 with that URL,
                                // whatever getType returns.
                                String item_url = data.getDetailUrl();
                                if (!TextUtils.isEmpty(item_url)) {
                                    Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                                    intent.putExtra("ITEM_ID", Integer.valueOf(data.getAid()));
                                    intent.putExtra("ITEM_TYPE", 1);
                                    intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                    intent.putExtra("ITEM_URL", data.getDetailUrl());
                                    // Putting ITEM_URL again replaces the value set just above; a
                                    // URL containing this host gets "&sysType=4" appended, so
                                    // "a?id=5" becomes "a?id=5&sysType=4", extending the existing
                                    // query string.
                                    if (item_url.contains("app-site.example")) {
                                        intent.putExtra("ITEM_URL", item_url + "&sysType=4");
                                    } else {
                                        intent.putExtra("ITEM_URL", item_url);
                                    }
                                    startActivity(intent);
                                } else {
                                    // Without a URL the type picks the screen: 4, 9, 10, 13 and 14
                                    // open DetailWebViewActivity by id and type, 3 loads the
                                    // gallery through openEyeInfo, and any other type does nothing
                                    // on tap.
                                    if(data.getType() == 4) {
                                        Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                                        intent.putExtra("ITEM_ID", data.getAid());
                                        intent.putExtra("ITEM_TYPE", data.getType());
                                        intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                        startActivity(intent);
                                    }else if(data.getType() == 3){
                                        // Passes linkUrl, since detailUrl is empty on this path.
                                        openEyeInfo(data.getAid(),data.getLinkUrl());
                                    }else if(data.getType() == 10){
                                        Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                                        intent.putExtra("ITEM_ID", data.getAid());
                                        intent.putExtra("ITEM_TYPE", data.getType());
                                        intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                        // Types 9 and 10 also send an empty ITEM_CONTENT and start
                                        // through ActivityUtils instead of the fragment.
                                        intent.putExtra("ITEM_CONTENT","");
                                        ActivityUtils.startActivity(intent);
                                    }else if (data.getType() == 9){
                                        Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                                        intent.putExtra("ITEM_ID", data.getAid());
                                        intent.putExtra("ITEM_TYPE", data.getType());
                                        intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                        intent.putExtra("ITEM_CONTENT","");
                                        ActivityUtils.startActivity(intent);
                                    }else if(data.getType() == 13){
                                        Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                                        intent.putExtra("ITEM_ID", data.getAid());
                                        intent.putExtra("ITEM_TYPE",13);
                                        // Types 13 and 14 send an empty title instead of the
                                        // favorite's title.
                                        intent.putExtra("WEB_VIEW_TITLE","");
                                        ActivityUtils.startActivity(intent);
                                    }else if(data.getType() == 14){
                                        Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                                        intent.putExtra("ITEM_ID", data.getAid());
                                        intent.putExtra("ITEM_TYPE",14);
                                        intent.putExtra("WEB_VIEW_TITLE","");
                                        ActivityUtils.startActivity(intent);
                                    }
                                }

                            }
                        });
                    }
                }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(TTNativeExpressAd data, IViewInjector injector) {

                        View expressAdView = data.getExpressAdView();

                        if (expressAdView != null) {
                            FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                            // Empties the recycled container so a row never shows two ads at once.
                            viewGroup.removeAllViews();

                            // A View can have only one parent, and an ad view bound earlier may
                            // still sit in another row's container; addView would throw
                            // IllegalStateException without this detach, and here the whole old
                            // container is emptied.
                            if (expressAdView.getParent() != null) {
                                ((ViewGroup) expressAdView.getParent()).removeAllViews();
                            }
                            viewGroup.addView(expressAdView);


                            //设置广告交互回调
                            data.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                /**
                                 * Pangle 广告被点击回调
                                 * @param view 广告 View
                                 * @param type 广告类型
                                 */
                                @Override
                                public void onAdClicked(View view, int type) {
                                }

                                /**
                                 * Pangle 广告展示回调
                                 * @param view 广告 View
                                 * @param type 广告类型
                                 */
                                @Override
                                public void onAdShow(View view, int type) {
                                }

                                /**
                                 * Pangle 渲染失败回调
                                 * @param code 错误码
                                 * @param msg 渲染失败的原因
                                 */
                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                }

                                /**
                                 * Pangle 渲染成功回调
                                 * @param width 广告宽度
                                 * @param height 广告高度
                                 */
                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                                    if (layoutParams != null) {
                                        // Once rendered, the container height is fixed at 142dp;
                                        // the reported width and height are only logged.
                                        layoutParams.height = SizeUtils.dp2px(142);
                                    }
                                    viewGroup.setLayoutParams(layoutParams);
                                    Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                                }
                            });

                            //调用 render 进行广告渲染
                            data.render();
                        }
                    }
                }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView data, IViewInjector injector) {
                        ViewGroup viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                        // The container is emptied before the null check, so a null entry leaves
                        // an empty ad row.
                        viewGroup.removeAllViews();

                        if (data != null) {


                            // Same single-parent rule as above, but only this view is removed from
                            // its old parent.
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
     * Runs from the first setUserVisibleHint; on success or failure it ends by calling
     * favQueryMR(false), so the first favQuery page loads even when this request fails.
     */
    private void favQuery() {
        BaseCom.favArticleReq(1, new AppointSubscriber<List<FavBean>>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                favQueryMR(false);
            }

            @Override
            public void onNext(List<FavBean> favBeanList) {
                super.onNext(favBeanList);
                Logger.v("call_http_success:" + new Gson().toJson(favBeanList));
                // A null or empty response leaves guPoFavallList empty, and the page load still
                // goes ahead.
                if (favBeanList != null && !favBeanList.isEmpty()) {
                    guPoFavallList.addAll(favBeanList);
                }
                favQueryMR(false);
            }
        });
    }

    /**
     * loadMore false is the initial load, which merges guPoFavallList and decides the empty view;
     * true is a load-more page that only appends.
     */
    private void favQueryMR(boolean loadMore) {
        BaseCom.favQuery(curPage, new AppointSubscriber<List<FavBean>>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only the load-more path has a spinner to stop; an initial failure leaves the
                // list, the empty view and the disabled load-more unchanged.
                if (loadMore) {
                    mRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onNext(List<FavBean> favBeans) {
                super.onNext(favBeans);
                Logger.v("call_http_success:" + new Gson().toJson(favBeans));
                // Load-more results go after existing rows; an empty page only stops the spinner
                // and keeps curPage.
                if (loadMore) {
                    mRefreshLayout.finishLoadMore();
                    if (favBeans != null && !favBeans.isEmpty()) {
                        curPage++;
                        allList.addAll(favBeans);
                        slimAdapter.updateData(allList);
                        fetchAd(favBeans.size());
                    }
                } else {
                    // With a non-empty first page, allList becomes guPoFavallList followed by the
                    // page, so 2 stored items and a 10-item page give 12 rows, and load-more is
                    // enabled.
                    if (favBeans != null && !favBeans.isEmpty()) {
                        curPage++;
                        allList.addAll(guPoFavallList);
                        allList.addAll(favBeans);
                        slimAdapter.updateData(allList);
                        empty_view.setVisibility(View.GONE);
                        mRefreshLayout.setEnableLoadMore(true);
                        fetchAd(favBeans.size());
                    } else {
                        // With an empty first page only the favArticleReq items are shown, the
                        // empty view appears just when those are empty too, and load-more stays
                        // disabled.
                        allList.addAll(guPoFavallList);
                        slimAdapter.updateData(allList);
                        empty_view.setVisibility(allList.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Last value read from "load_ad_config" by fetchAd, overwritten on each call.
     */
    boolean canLoadAd = false;

    /**
     * @param curSize 本次加载的数据数
     */
    private void getFeedAd(int curSize) {
        // Requests one TTNativeExpressAd for the page just appended; load errors are ignored, so
        // that page simply gets no ad.
        AdManger.getInstance().loadFeedPangolin("YOUR_PANGLE_CODE_ID", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onError() {

            }

            @Override
            public void onExpressAdLoad(TTNativeExpressAd ad) {
                // Aims at the third row of the last appended page, using allList's size when the
                // ad arrives: 10 rows before and a 5-item page give size 15 and index 15 - 5 + 2 =
                // 12. Pages of 3 or fewer items get no ad, and the size check keeps the insert
                // inside the list.
                int index = allList.size() - curSize + 2;
                if (curSize > 3 && index < allList.size()) {
                    allList.add(index, ad);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onExpressRenderSuccess() {
            }

        });
    }

    private void getQQFeedAd(int curSize) {
        // Same flow as getFeedAd, for a NativeExpressADView loaded with the activity as context.
        AdManger.getInstance().initNativeExpressAD(getBaseActivity(), new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onError() {

            }

            @Override
            public void onExpressAdLoad(NativeExpressADView expressADView) {
                // Same placement rule as in getFeedAd.
                int index = allList.size() - curSize + 2;
                if (curSize > 3 && index < allList.size()) {
                    allList.add(index, expressADView);
                    slimAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void fetchAd(int curSize) {
        // Ads are skipped entirely when the stored "load_ad_config" flag is false; the flag
        // defaults to true when absent.
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("load_ad_config", true);
        if (!canLoadAd) {
            return;
        }

        // A counter persisted in MMKV under "fav_ad_fetch_count" picks the SDK, even values using
        // getFeedAd and odd ones getQQFeedAd, so successive pages alternate, also across app
        // restarts.
        int index = MMKVUtils.INSTANCE.getInt("fav_ad_fetch_count", 0);

        if (index % 2 == 0) {
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }
        // The counter advances before either ad has loaded, so a failed load still moves the
        // alternation on.
        index += 1;
        MMKVUtils.INSTANCE.putInt("fav_ad_fetch_count", index);

    }

    /**
     * Makes favQuery run at most once per fragment instance.
     */
    private boolean isFirstLoadData = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("tag", "name is: " + this.getClass().getSimpleName() + " and isVisibleToUser iis: " + isVisibleToUser);
        // The first load starts on the first hint whether isVisibleToUser is true or false.
        if (isFirstLoadData) {
            isFirstLoadData = false;
            favQuery();
        }
    }
}
