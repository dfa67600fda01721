/*
 * Shows the user's favorites in a paged list with ads mixed in, and opens each item according to
 * its kind. On start, favQuery fetches one list into guPoFavallList, then hands off to favQueryMR,
 * which fetches page curPage of a second list; the first page merges both into allList, and
 * load-more appends later pages. After each non-empty page, fetchAd loads one ad from one of two
 * providers, taking turns by a persisted counter, and inserts it into allList. A click opens a web
 * detail screen or, for type 3, fetches image data and opens a gallery.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseActivity;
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

public class MyFavActivity extends BaseActivity {
    private RecyclerView rv;
    private SlimAdapter slimAdapter;
    /**
     * Adapter data: FavBean rows with ad objects inserted among them. Every append rebinds this
     * same list.
     */
    private List<Object> allList = new ArrayList<>();
    /**
     * Results of the single favArticleReq call; they are copied into allList once, when the first
     * favQueryMR page arrives.
     */
    private List<Object> guPoFavallList = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout = null;
    /**
     * Next page to request from favQuery. It goes up only after a non-empty page, so an empty
     * load-more asks for the same page again.
     */
    private int curPage = 1;
    private ImageView backIv;
    private FrameLayout empty_view;
    private TextView centerTitle;
    /**
     * Refreshed from the stored "load_ad_config" flag on each fetchAd call; fetchAd stops early
     * when it is false.
     */
    boolean canLoadAd = false;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_fav_layout);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        backIv = findViewById(R.id.ib_back);
        empty_view = findViewById(R.id.empty_view);
        centerTitle = findViewById(R.id.center_title_tv);
        centerTitle.setText("我的收藏");
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setEnableAutoLoadMore(true);
        rv = findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        initSlimAdatper();

        // Binds the still-empty list, so the adapter already holds allList when the network
        // callbacks append to it.
        slimAdapter.updateData(allList);
        // Pull-to-refresh stays off. Load-more starts off and favQueryMR turns it on only after
        // the first non-empty page, so the listener below cannot fire before the initial load.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                favQueryMR(true);
            }
        });
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Starts the chain: favQuery, then favQueryMR(false) for the first page.
        favQuery();
    }

    /**
     * Fetches image data for one type-3 favorite and opens the gallery on it. A failed request, or
     * a reply with no images, does nothing.
     */
    private void openEyeInfo(int eyeID, String webUrl) {
        BaseCom.openEyeInfo(eyeID, SharedPreferenceUtil.getUserSessionKey(), new Subscriber<OpenEyeInfoReturn>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(OpenEyeInfoReturn oeir) {
                Logger.v("call_http_success:" + new Gson().toJson(oeir));
                if (oeir == null || oeir.getData() == null || oeir.getData().getEyeImgInfos().isEmpty()) {
                    return;
                }
                // Two parallel arrays with one entry per image in the same order, so entry j of
                // the descriptions belongs to entry j of the images.
                JSONArray attachImages = new JSONArray();
                JSONArray attachImagesDesList = new JSONArray();
                for (int j = 0; j < oeir.getData().getEyeImgInfos().size(); j++) {
                    JSONObject image = new JSONObject();
                    image.put("img_url", oeir.getData().getEyeImgInfos().get(j).getCover());
                    attachImages.add(image);

                    JSONObject imageDesc = new JSONObject();
                    imageDesc.put("desc", oeir.getData().getEyeImgInfos().get(j).getDescription());
                    attachImagesDesList.add(imageDesc);
                }
                // Both arrays are written to MMKV before the gallery starts, rather than passed as
                // extras.
                StoreManager.INSTANCE.getMMKVInstance().putString("preview_images", attachImages.toJSONString());
                StoreManager.INSTANCE.getMMKVInstance().putString("preview_images_desc", attachImagesDesList.toJSONString());

                Intent intent = new Intent(MyFavActivity.this, GalleryActivity.class);
                intent.putExtra("index", 0);
                // The clicked item's ID and URL are set on the reply data, so the serialized
                // detailinfo extra carries them along.
                oeir.getData().setEyeItemId(eyeID);
                oeir.getData().setDetailUrl(webUrl);
                intent.putExtra("detailinfo", JSON.toJSONString(oeir.getData()));
                startActivity(intent);
            }
        });
    }

    //slimAdapter
    private void initSlimAdatper() {
        // Items are bound by their runtime class: FavBean rows use fav_item, and the two ad
        // classes share one ad layout with different injectors.
        slimAdapter = SlimAdapter.create()
                .register(R.layout.fav_item, new SlimInjector<FavBean>() {
                    @Override
                    public void onInject(FavBean data, IViewInjector injector) {
                        injector.text(R.id.home_article_title_tv, data.getTitle());
                        // Both branches load the cover with corner radius 6; an empty cover also
                        // passes the launch logo as the fallback image.
                        if (!TextUtils.isEmpty(data.getCover())) {
                            GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getCover(), 6);
                        } else {
                            GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getCover(), 6, R.drawable.app_launch_logo);
                        }

                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                String detailUrl = data.getDetailUrl();
                                // A non-empty detail URL wins over every type check below: the
                                // item opens in the web view with type 1, whatever its own type.
                                // Otherwise types 4, 3, and 10 or 9 are tried in turn; any other
                                // type does nothing on click.
                                if(!TextUtils.isEmpty(detailUrl)){
                                    Intent aIntent = new Intent(MyFavActivity.this, DetailWebViewActivity.class);
                                    aIntent.putExtra("ITEM_ID", Integer.valueOf(data.getAid()));
                                    aIntent.putExtra("ITEM_TYPE", 1);
                                    aIntent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                    aIntent.putExtra("ITEM_URL", data.getDetailUrl());
                                    // A URL containing that host gets "&sysType=4" appended, which
                                    // replaces the ITEM_URL put just above.
                                    if(detailUrl.contains("app-site.example")){
                                        aIntent.putExtra("ITEM_URL", detailUrl+"&sysType=4");
                                    }else{
                                        aIntent.putExtra("ITEM_URL", detailUrl);
                                    }
                                    startActivity(aIntent);
                                    return;
                                }
                                if (data.getType() == 4) {
                                    Intent aIntent = new Intent(MyFavActivity.this, DetailWebViewActivity.class);
                                    aIntent.putExtra("ITEM_ID", data.getAid());
                                    aIntent.putExtra("ITEM_TYPE", data.getType());
                                    aIntent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                    startActivity(aIntent);
                                    return;
                                }

                                // Type 3 opens no screen directly: it requests the image data,
                                // passing the link URL as the detail URL, and the gallery opens
                                // only if the reply has images.
                                if (data.getType() == 3) {
                                    openEyeInfo(data.getAid(), data.getLinkUrl());
                                    return;
                                }

                                // Types 10 and 9 open the same web view with an empty
                                // ITEM_CONTENT, started through ActivityUtils rather than this
                                // activity.
                                if (data.getType() == 10 || data.getType() == 9) {
                                    Intent aIntent = new Intent(MyFavActivity.this, DetailWebViewActivity.class);
                                    aIntent.putExtra("ITEM_ID", data.getAid());
                                    aIntent.putExtra("ITEM_TYPE", data.getType());
                                    aIntent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                    aIntent.putExtra("ITEM_CONTENT", "");
                                    ActivityUtils.startActivity(aIntent);
                                }
                            }
                        });
                    }
                })
                //register 穿山甲广告
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(TTNativeExpressAd ad, IViewInjector injector) {
                        View adView = ad.getExpressAdView();
                        if (adView != null) {
                            ViewGroup viewGroup = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                            // A recycled row may still hold an older ad, and this ad view may
                            // still sit in another row; both are emptied because addView throws
                            // for a view that already has a parent.
                            viewGroup.removeAllViews();
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeAllViews();
                            }
                            viewGroup.addView(adView);
                            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                                    // After rendering, the container is set to 142 dp high; if it
                                    // has no layout params, the null is passed back unchanged.
                                    ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
                                    if (null != params) {
                                        params.height = SizeUtils.dp2px(142);
                                    }
                                    viewGroup.setLayoutParams(params);
                                    Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                                }
                            });
                            // render is called on every bind, after the listener is set so the
                            // success callback reaches it.
                            ad.render();
                        }
                    }
                })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView adView, IViewInjector injector) {
                        // Unlike the other ad row, the container is emptied even when adView is
                        // null, and only this ad view is detached from its old parent.
                        ViewGroup viewGroup = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                        viewGroup.removeAllViews();
                        if (adView != null) {
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            }
                            viewGroup.addView(adView);
                            adView.render();
                        }
                    }
                })
                .attachTo(rv);
    }

    /**
     * Loads page 1 of the first list into guPoFavallList, then always moves on to
     * favQueryMR(false), after an error too, so the screen still fills from the second list.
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
            public void onNext(List<FavBean> favBeans) {
                super.onNext(favBeans);
                Logger.v("call_http_success:" + new Gson().toJson(favBeans));
                if (favBeans != null && !favBeans.isEmpty()) {
                    guPoFavallList.addAll(favBeans);
                }
                favQueryMR(false);
            }
        });
    }

    /**
     * isLoadMore picks the path: true appends a later page and ends the load-more spinner, and
     * false builds the first screen from guPoFavallList plus this page. On error, only the
     * load-more spinner is stopped.
     */
    private void favQueryMR(boolean isLoadMore) {
        BaseCom.favQuery(curPage, new AppointSubscriber<List<FavBean>>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isLoadMore) {
                    mRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onNext(List<FavBean> favBeans) {
                super.onNext(favBeans);
                Logger.v("call_http_success:" + new Gson().toJson(favBeans));
                if (isLoadMore) {
                    mRefreshLayout.finishLoadMore();
                    // An empty later page leaves curPage unchanged, so the next load-more asks for
                    // the same page.
                    if (favBeans == null || favBeans.isEmpty()) {
                        return;
                    }
                    curPage++;
                    allList.addAll(favBeans);
                    slimAdapter.updateData(allList);
                    // Example: with 10 items shown and curPage 2, a page of 5 makes 15 items and
                    // curPage 3, and fetchAd(5) may add one ad at index 12.
                    fetchAd(favBeans.size());
                } else {
                    // With nothing from this list, the favQuery items are still shown; the empty
                    // view appears only if both lists were empty, and load-more stays off.
                    if (favBeans == null || favBeans.isEmpty()) {
                        allList.addAll(guPoFavallList);
                        slimAdapter.updateData(allList);
                        empty_view.setVisibility(allList.isEmpty() ? View.VISIBLE : View.GONE);
                        return;
                    }
                    curPage++;
                    // favQuery items come first, then this page. This branch runs once, so
                    // guPoFavallList is not copied again.
                    allList.addAll(guPoFavallList);
                    allList.addAll(favBeans);
                    slimAdapter.updateData(allList);
                    empty_view.setVisibility(View.GONE);
                    mRefreshLayout.setEnableLoadMore(true);
                    fetchAd(favBeans.size());
                }
            }
        });
    }

    /**
     * size is the item count of the page just appended; the ad position is worked out when the ad
     * arrives, from allList's size at that moment.
     */
    private void getFeedAd(int size){
        AdManger.getInstance().loadFeedPangolin("945549385", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressAdLoad(TTNativeExpressAd adView) {
                // insert the ad inside the page that was just loaded
                int index = allList.size() - size + 2;
                // The ad goes third in the new page, which starts at allList.size() - size.
                // Example: 12 items plus a page of 5 gives 17 and index 14. Pages of 3 or fewer
                // get no ad, and an index at or past the end is skipped.
                if (size <= 3 || index >= allList.size()) {
                    return;
                }
                allList.add(index, adView);
                slimAdapter.notifyDataSetChanged();
            }

            @Override
            public void onExpressRenderSuccess() {

            }

            @Override
            public void onError() {

            }
        });
    }

    //qq广告
    private void getQQFeedAd(int size) {
        // Uses the same placement rule as getFeedAd, applied to the NativeExpressADView provider.
        AdManger.getInstance().initNativeExpressAD(this, new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onExpressAdLoad(NativeExpressADView adView) {
                // insert the ad inside the page that was just loaded
                int index = allList.size() - size + 2;
                if (size <= 3 || index >= allList.size()) {
                    return;
                }
                allList.add(index, adView);
                slimAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {

            }
        });
    }

    private void fetchAd(int size){
        // Read on every call, defaulting to true, so ads load unless the flag has been stored as
        // false.
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("load_ad_config", true);
        if(!canLoadAd){
            return;
        }
        // alternate between the two ad providers on each fetch
        int curTime = MMKVUtils.INSTANCE.getInt("fav_ad_fetch_count",0);
        // The counter is kept in MMKV, so the turn carries across calls and app runs. Count 0
        // loads the TTNativeExpressAd and stores 1, and the next call loads the
        // NativeExpressADView and stores 2. The count goes up whether or not the ad loads.
        if(curTime %2 ==0){
            //pangolin
            getFeedAd(size);
        }else{
            //qq
            getQQFeedAd(size);
        }
        curTime++;
        MMKVUtils.INSTANCE.putInt("fav_ad_fetch_count",curTime);


    }

}
