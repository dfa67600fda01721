/*
 * Shows a paged feed of picture items in a RecyclerView, loading each page from
 * BaseCom.openEyeList and appending it to allList, which can also receive native ad views inserted
 * between items. Tapping an item fetches its image details, stores them as JSON in the key-value
 * store and opens GalleryActivity. Tapping its share area downloads and compresses the cover, then
 * opens a bottom sheet that shares the item as a web page through ShareSDK. A stored splash-ad
 * record sets canLoadAd, which gates feed ads and the interstitial shown on each resume after the
 * first. allList, curPage and the share fields are plain fields written by network and SDK
 * callbacks.
 */
package com.calletro.gupoapp.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.BaseApplication;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.image.DownloadImageKit;
import com.calletro.baselibrary.widget.BottomView;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.BannerBean;
import com.calletro.gupoapp.entity.OpenEyeInfoReturn;
import com.calletro.gupoapp.entity.OpenEyeReturn;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.utils.AdManger;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.Logger;
import com.calletro.gupoapp.utils.SaveAndReadObj;
import com.calletro.gupoapp.utils.TTAdManagerHolder;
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

/**
 * 文章列表
 */
public class OpenEyesFragment extends BaseFragment {
    private RecyclerView rv;
    private SlimAdapter slimAdapter;
    /**
     * Holds feed beans and ad objects together as Object; the adapter binds each element with the
     * injector registered for its class, so anything added here should be an OpenEyeBean, a
     * TTNativeExpressAd or a NativeExpressADView.
     */
    private List<Object> allList = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout = null;
    private FrameLayout empty_view;
    /**
     * Next page number to request; starts at 1 and advances only after a page arrives with at
     * least one item, so a failed or empty page is requested again on the next load-more.
     */
    private int curPage = 1;
    /**
     * Stays false unless canLoadAdExcute finds a stored splash-ad record of type 1, 2 or 3;
     * fetchAd and onResume check it before loading any ad.
     */
    boolean canLoadAd = false;
    private BottomView mShareDialog;
    /**
     * Category sent with every list request; initView sets it to 2 before the first query runs.
     */
    private int classify = 0;
    /**
     * Share target of the last item whose share area was tapped; doWxShare reads them later, so
     * they are set before the download that leads to the dialog starts.
     */
    private String webUrl, title, shareContent;
    /**
     * Compressed cover for the pending share; downLoadImg resets it to null first so an earlier
     * item's image is not reused, and doWxShare falls back to the launch logo while it is null.
     */
    private Bitmap shareBitmap = null;
    private TTAdNative mTTAdNative;
    /**
     * Current interstitial ad; showAd destroys the previous one before replacing it, and onDestroy
     * destroys the last one.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Lets onResume skip the resume that comes with the first display, so the interstitial appears
     * only when the user returns to this screen.
     */
    private boolean isFirst = true;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_study_item_layout;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_FFDD15)
                .init();
        mTTAdNative = TTAdManagerHolder.get().createAdNative(BaseApplication.getContext());
        classify = 2;
        empty_view = layoutView.findViewById(R.id.empty_view);
        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);
        rv = layoutView.findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter must exist before updateData below and before any query callback, since both
        // call slimAdapter.
        initSlimAdatper();
        slimAdapter.updateData(allList);
        mRefreshLayout.setEnableAutoLoadMore(true);//开启自动加载功能（非必须）
        // Pull-to-refresh is off for good; load-more stays off until the first page returns items,
        // so an empty feed never triggers paging.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                query(true);
            }
        });
        // The request is asynchronous, so initData and canLoadAdExcute below run before the first
        // page arrives.
        query(false);
        initData();

        //开始判断是否可以加载广告
        canLoadAdExcute();
    }

    /**
     * Requests page curPage and appends any items; loadMOre only changes the UI handling. Example:
     * a first call with curPage 1 returning 10 items appends them, sets curPage to 2, hides the
     * empty view and enables load-more; a later empty page closes the footer and leaves curPage at
     * its value.
     */
    private void query(boolean loadMOre) {
        BaseCom.openEyeList(curPage, classify, SharedPreferenceUtil.getUserSessionKey(), new Subscriber<OpenEyeReturn>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed load-more keeps the existing items and only closes the footer; a failed
                // first load shows the empty view.
                mRefreshLayout.finishLoadMore();
                if (!loadMOre) {
                    empty_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNext(OpenEyeReturn itembeanReturn) {
                if (loadMOre) {
                    mRefreshLayout.finishLoadMore();
                    // An empty load-more page appends nothing and leaves load-more enabled, so the
                    // same page is asked for again.
                    if (itembeanReturn != null && !itembeanReturn.getData().getOpenEyeDatas().isEmpty()) {
                        curPage++;
                        allList.addAll(itembeanReturn.getData().getOpenEyeDatas());
                        slimAdapter.updateData(allList);
                    }
                } else {
                    if (itembeanReturn != null && !itembeanReturn.getData().getOpenEyeDatas().isEmpty()) {
                        curPage++;
                        allList.addAll(itembeanReturn.getData().getOpenEyeDatas());
                        slimAdapter.updateData(allList);
                        empty_view.setVisibility(View.GONE);
                        mRefreshLayout.setEnableLoadMore(true);
                    } else {
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void initListener() {

    }

    /**
     * Binds the adapter to the current contents of allList.
     */
    private void initData() {
        slimAdapter.updateData(allList);
    }


    /**
     * 获取开眼详情并且跳转
     * @param eyeItemId
     */
    private void openEyeInfo(int eyeItemId,String detailUrl) {
        // Fetches the detail of the tapped item and, when it has images, hands them to
        // GalleryActivity; on a network error only a toast is shown and nothing opens.
        BaseCom.openEyeInfo(eyeItemId, SharedPreferenceUtil.getUserSessionKey(), new Subscriber<OpenEyeInfoReturn>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showShort("网络异常，请稍后重试");
            }

            @Override
            public void onNext(OpenEyeInfoReturn openEyeInfoReturn) {
                Logger.v("call_http_success:" + new Gson().toJson(openEyeInfoReturn));
                // The response can arrive after the fragment is detached, when startActivity would
                // fail, so isAdded is checked first; a detail with no images opens nothing.
                if (isAdded() && openEyeInfoReturn != null && !openEyeInfoReturn.getData().getEyeImgInfos().isEmpty()){
                    JSONArray jsonArray = new JSONArray();
                    JSONArray jsonArray_desc = new JSONArray();
                    // Builds two parallel arrays with one entry per image at the same index; three
                    // images give three img_url objects and three desc/title objects in the same
                    // order.
                    for (int i=0;i<openEyeInfoReturn.getData().getEyeImgInfos().size();i++){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("img_url",openEyeInfoReturn.getData().getEyeImgInfos().get(i).getCover());
                        jsonArray.add(jsonObject);

                        JSONObject jsonObject_desc=new JSONObject();
                        jsonObject_desc.put("desc",openEyeInfoReturn.getData().getEyeImgInfos().get(i).getDescription());
                        jsonObject_desc.put("title",openEyeInfoReturn.getData().getEyeImgInfos().get(i).getTitle());
                        jsonArray_desc.add(jsonObject_desc);
                    }

                    // Both arrays are stored before startActivity, so they are already written
                    // when the gallery starts, which opens at index 0.
                    StoreManager.INSTANCE.getMMKVInstance().putString("preview_images", jsonArray.toJSONString());
                    StoreManager.INSTANCE.getMMKVInstance().putString("preview_images_desc",jsonArray_desc.toJSONString());
                    Intent intent = new Intent(getActivity(), GalleryActivity.class);
                    intent.putExtra("index",0);
                    // The id and URL of the tapped row are copied onto the detail data before it
                    // is serialized into the detailinfo extra.
                    openEyeInfoReturn.getData().setEyeItemId(eyeItemId);
                    openEyeInfoReturn.getData().setDetailUrl(detailUrl);
                    intent.putExtra("detailinfo", JSON.toJSONString(openEyeInfoReturn.getData()));
                    startActivity(intent);

                }
            }
        });
    }

    private void initSlimAdatper() {
        // Registers three injectors keyed by item class; both ad types use the same layout and its
        // home_article_ad_layout container, differing only in how the ad view is attached and
        // rendered.
        slimAdapter = SlimAdapter.create()
                .register(R.layout.openeye_item, new SlimInjector<OpenEyeReturn.OpenEyeBean>() {
                    @Override
                    public void onInject(final OpenEyeReturn.OpenEyeBean openEyeBean, IViewInjector iViewInjector) {
                        ViewGroup.LayoutParams layoutParams_iv = iViewInjector.findViewById(R.id.open_eye_iv).getLayoutParams();
                        if (layoutParams_iv != null) {
                            iViewInjector.findViewById(R.id.open_eye_iv).setLayoutParams(layoutParams_iv);
                        }
                        GlideUtils.displayHasConers((ImageView) iViewInjector.findViewById(R.id.open_eye_iv), openEyeBean.getCover(), 0);
                        // Listeners are set again on every bind and capture this row's bean, so a
                        // recycled row acts on the item it currently shows.
                        iViewInjector.findViewById(R.id.home_article_root_layout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openEyeInfo(openEyeBean.getId(),openEyeBean.getDetailUrl());
                            }
                        });

                        iViewInjector.findViewById(R.id.open_eye_share_layout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The share fields are set first because the download finishes
                                // later, and doShare then doWxShare read them from there.
                                webUrl = openEyeBean.getDetailUrl();
                                title = openEyeBean.getTitle();
                                shareContent = openEyeBean.getDescripition();
                                downLoadImg(openEyeBean.getCover());
                            }
                        });
                        iViewInjector.text(R.id.oepn_eye_title, openEyeBean.getTitle());

                    }
                })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(final TTNativeExpressAd ttNativeExpressAd, IViewInjector iViewInjector) {
                        // When the SDK returns no view, nothing is attached and render is not
                        // called.
                        View realView = ttNativeExpressAd.getExpressAdView();
                        if (realView != null) {
                            final FrameLayout viewGroup = iViewInjector.findViewById(R.id.home_article_ad_layout);
                            viewGroup.removeAllViews();
                            // A view can have only one parent; a recycled ad view may still sit in
                            // an earlier container, and addView would throw IllegalStateException,
                            // so that container is cleared first.
                            if (realView.getParent() != null) {
                                ((ViewGroup) realView.getParent()).removeAllViews();
                            }
                            viewGroup.addView(realView);

                            ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int i) {
                                }

                                @Override
                                public void onAdShow(View view, int i) {
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                                    if (layoutParams != null) {
                                        // Once rendering succeeds the container gets a fixed
                                        // height of 142 dp, whatever size the SDK reports.
                                        layoutParams.height = SizeUtils.dp2px(142);
                                    }
                                    viewGroup.setLayoutParams(layoutParams);
                                    Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                                }

                                @Override
                                public void onRenderFail(View view, String s, int i) {
                                }
                            });
                            //在Activity中调用render方法后开始渲染，渲染结果里获取view
                            ttNativeExpressAd.render();
                        }
                    }
                })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView nativeExpressADView, IViewInjector iViewInjector) {
                        FrameLayout viewGroup = iViewInjector.findViewById(R.id.home_article_ad_layout);
                        viewGroup.removeAllViews();
                        if (nativeExpressADView != null) {
                            if (nativeExpressADView.getParent() != null) {
                                ((ViewGroup) nativeExpressADView.getParent()).removeView(nativeExpressADView);
                            }
                            viewGroup.addView(nativeExpressADView);
                            //渲染广告
                            nativeExpressADView.render();
                        }
                    }
                }).attachTo(rv);
    }


    /**
     * Loads one feed ad and inserts it curSize places before the end of allList, i.e. ahead of the
     * last curSize items. Example: allList holds 30 items and curSize is 10, so the ad goes in at
     * position 20; with curSize 3 or less nothing is inserted.
     */
    private void getFeedAd(final int curSize) {
        AdManger.getInstance().loadFeedPangolin("945549385", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressAdLoad(TTNativeExpressAd ttNativeExpressAd) {
                // The size is read when the ad arrives, not when it was requested, so items
                // appended in between shift the position.
                int position = allList.size() - curSize;
                Log.e("tag", "insert position is: " + position);
                if (curSize > 3 && position < allList.size()) {
                    Log.e("tag", "1");
                    allList.add(position, ttNativeExpressAd);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onExpressRenderSuccess() {

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Same placement rule as getFeedAd, using the other ad SDK's NativeExpressADView.
     */
    private void getQQFeedAd(final int curSize) {
        AdManger.getInstance().initNativeExpressAD(getActivity(), new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onExpressAdLoad(NativeExpressADView nativeExpressADView) {
                int position = allList.size() - curSize;
                Log.e("tag", "insert position is: " + position);
                if (curSize > 3 && position < allList.size()) {
                    Log.e("tag", "1");
                    allList.add(position, nativeExpressADView);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {

            }
        });
    }


    /**
     * Alternates between the two ad SDKs with a stored counter: even values call getFeedAd, odd
     * ones getQQFeedAd, and the counter is incremented after each call. Example: a stored 4 picks
     * getFeedAd and stores 5, so the next call picks getQQFeedAd. Storing it keeps the alternation
     * across restarts.
     */
    private void fetchAd(int curSize) {
        if (!canLoadAd) {
            return;
        }
        int fetchNum = MMKVUtils.INSTANCE.getInt("ad_fetch_count", 0);
        if (fetchNum % 2 == 0) {
            //穿山甲
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }
        fetchNum++;
        MMKVUtils.INSTANCE.putInt("ad_fetch_count", fetchNum);
    }

    /**
     * The dialog and its three listeners are built only on the first call; later calls just show
     * the same dialog again.
     */
    public void doShare() {
        if (null == mShareDialog) {
            mShareDialog = new BottomView(context, R.style.loadingDialogStyle, R.layout.dialog_share_invite_friend);
            mShareDialog.setAnimation(R.style.BottomToTopAnim);
            View mShareView = mShareDialog.getView();
            // Clears the inflated view's current parent, if it has one, before the listeners are
            // attached.
            ViewGroup parent = (ViewGroup) mShareView.getParent();
            if (EmptyUtils.isNotEmpty(parent)) {
                parent.removeAllViews();
            }
            mShareView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideShareDialog();
                }
            });
            mShareView.findViewById(R.id.ll_share_weixin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doWxShare(Wechat.NAME);

                }
            });
            mShareView.findViewById(R.id.ll_share_circle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doWxShare(WechatMoments.NAME);

                }
            });
        }

        mShareDialog.showBottomView(true, 217);
    }

    /**
     * Closes the sheet, then shares a web page built from the fields set when the share area was
     * tapped.
     */
    private void doWxShare(String wxName) {
        if (EmptyUtils.isNotEmpty(mShareDialog)) {
            mShareDialog.dismissBottomView();
        }
        final Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        // An empty description falls back to the title as the share text.
        if(!TextUtils.isEmpty(shareContent)){
            sp.setText(shareContent);
        }else{
            sp.setText(title);
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(webUrl);
        if (shareBitmap != null) {
            sp.setImageData(shareBitmap);
        } else {
            // The launch logo is decoded each time no downloaded cover is available.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_launch_logo);
            sp.setImageData(bmp);
        }
        // wxName is either Wechat.NAME or WechatMoments.NAME, chosen by the row tapped in the
        // dialog.
        Platform plat = ShareSDK.getPlatform(wxName);
        plat.share(sp);
    }

    private void hideShareDialog() {
        if (EmptyUtils.isNotEmpty(mShareDialog)) {
            mShareDialog.dismissBottomView();
        }
    }

    /**
     * Runs download, then compression, then doShare; the dialog opens even when compression yields
     * no bitmap, in which case the share uses the launch logo.
     */
    private void downLoadImg(String url) {
        shareBitmap = null;
        DownloadImageKit.INSTANCE.init(getActivity());
        DownloadImageKit.INSTANCE.downloadImage(url, new DownloadImageKit.ImageUrl2WatermarkedListener() {
            @Override
            public void processed(String savePath, Bitmap bitmap) {
                Log.e("tag", "get image and path is: " + savePath);
                //获取入参的同时这里会返回找到的bitmap或null
                DownloadImageKit.INSTANCE.compressWxBitmap(bitmap, 30, new DownloadImageKit.BitmapComprossListener() {
                    @Override
                    public void onCompross(Bitmap bitmapCom) {
                        Log.e("tag", "get image and bitmap is: " + bitmapCom);
                        if (bitmapCom != null) {
                            Log.e("tag", "get image and bitmap is not null: ");
                            shareBitmap = bitmapCom;
                        }
                        doShare();
                    }
                });

            }
        });
    }


    // 加载广告
    private void showAd() {
        // Builds a request for a single interstitial express ad; the ad is shown from
        // bindAdListener once it renders.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945654939")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(250, 160)
                .setImageAcceptedSize(640, 320)
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Destroying the previous ad before replacing it keeps only one interstitial held
                // at a time.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                //resume,pause,destroy等生命周期要与ExpressView保持一致
                mTTAd.render();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The SDK ad view needs an explicit destroy; without it the last interstitial stays held
        // after the fragment is gone.
        super.onDestroy();
        //重要! 需要调用ExpressView的destroy方法
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        // Rendering success shows the interstitial over the host activity; a render failure only
        // toasts the message and code.
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {

            }

            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                ToastUtils.showShort(msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                mTTAd.showInteractionExpressAd(getActivity());
            }
        });
        // The download listener is attached only to ads whose interaction type is download; other
        // ads return here.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears isFirst; each later resume shows an interstitial if
        // canLoadAd is true.
        if (isFirst) {
            isFirst = false;
        } else {
            if (canLoadAd) {
                showAd();
            }
        }

    }

    /**
     * 初始化判断是否需要加载广告
     */
    private void canLoadAdExcute() {
        // Reads the splash-ad record stored under splash_ad_bean; types 1, 2 and 3 set canLoadAd,
        // any other type leaves it as it was (false initially), and a missing record sets it
        // false.
        SaveAndReadObj<BannerBean.AdListBean> bannerBeanSaveAndReadObj = new SaveAndReadObj<BannerBean.AdListBean>();
        BannerBean.AdListBean adListBean = bannerBeanSaveAndReadObj.readObj("splash_ad_bean");
        if (EmptyUtils.isNotEmpty(adListBean)) {
            int splash_screen_type = adListBean.getSplash_screen_type();
            switch (splash_screen_type) {
                case 1:
                    //穿山甲
                    canLoadAd = true;
                    break;
                case 2:
                    //广点通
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
}
