/*
 * Shows a paged list of items fetched by category, opens an item's image gallery, shares an item
 * to WeChat, and can mix feed ads and interstitial ads into the screen. initView wires the views,
 * requests the first page through query, and decides from a cached splash-ad record whether ads
 * may load; load-more then requests later pages using curPage. Tapping an item calls openEyeInfo,
 * which stores image data in MMKV and starts GalleryActivity. Tapping share stores the item's url,
 * title and text in fields, downloads and compresses its cover, then shows a share sheet whose
 * buttons call doWxShare. When ads are allowed, an interstitial is requested on every resume
 * except the first.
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
import android.widget.TextView;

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
import com.calletro.baselibrary.base.BaseActivity;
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

public class OpenEyesActivity extends BaseActivity {

    private TextView centerTitle;

    private ImageView backIv;

    private RecyclerView rv;

    private FrameLayout empty_view;


    /**
     * Backing list for the adapter, mixing item beans with both kinds of ad view; the adapter
     * picks a layout by each element's runtime type. Pages are appended and ads inserted in place,
     * so the list only grows while the screen lives.
     */
    private List<Object> allList = new ArrayList<>();

    private SlimAdapter slimAdapter;

    private SmartRefreshLayout mRefreshLayout = null;

    /**
     * Number of the next page to request; starts at 1 and advances only after a page returns at
     * least one item, so an empty or failed page is asked for again on the next load-more.
     */
    private int curPage = 1;

    /**
     * Set by canLoadAdExcute; gates fetchAd and the interstitial requested in onResume.
     */
    boolean canLoadAd = false;

    /**
     * Category sent with each list request, taken from the launching intent's "classify" extra, 0
     * when absent.
     */
    private int classify = 0;

    /**
     * Current interstitial ad; a replaced ad is destroyed first, and the last one is destroyed in
     * onDestroy.
     */
    private TTNativeExpressAd mTTAd;

    private TTAdNative mTTAdNative;

    /**
     * Compressed cover of the item being shared; reset to null before each download so doWxShare
     * falls back to the app logo rather than reusing another item's image.
     */
    private Bitmap shareBitmap = null;


    private BottomView mShareDialog;

    /**
     * webUrl, title and shareContent are filled by an item's share click and read later by
     * doWxShare once a platform is picked.
     */
    private String webUrl;

    private String title;

    private String shareContent;

    /**
     * Lets onResume skip its first call, which comes right after creation, so the interstitial
     * only appears when the user returns to this screen.
     */
    private boolean isFirst = true;


    @Override
    public void initContentView() {
        setContentView(R.layout.activity_openeyes_layout);

    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        classify = getIntent().getIntExtra("classify", 0);
        backIv = findViewById(R.id.ib_back);
        empty_view = findViewById(R.id.empty_view);
        centerTitle = findViewById(R.id.center_title_tv);
        // Falls back to a fixed default title when the intent has no "title" extra or it is empty.
        centerTitle.setText(TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "广告素材" : getIntent().getStringExtra("title"));
        mRefreshLayout = findViewById(R.id.refreshLayout);
        rv = findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(OpenEyesActivity.this));
        initSlimAdatper();
        slimAdapter.updateData(allList);
        mRefreshLayout.setEnableAutoLoadMore(true);
        // Pull-to-refresh is never used; load-more stays off until the first page returns items,
        // so the user cannot page past an empty or failed first request.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                query(true);
            }
        });
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // First page request; its result decides whether the empty view shows and whether
        // load-more turns on.
        query(false);
        initData();
        canLoadAdExcute();
    }

    /**
     * Requests page curPage for the current category with the user's session key. loadMOre false
     * means the first load: an error or empty page shows the empty view, while a filled page hides
     * it and enables load-more. When true, the footer spinner is finished and an empty page
     * changes nothing. A non-empty page is appended to allList, the adapter refreshed and curPage
     * incremented; for example, after pages 1 and 2 succeed the next request asks for page 3.
     */
    private void query(boolean loadMOre) {
        BaseCom.openEyeList(curPage, classify, SharedPreferenceUtil.getUserSessionKey(), new Subscriber<OpenEyeReturn>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The footer is finished for first loads too, where it has nothing to stop, so a
                // failed load-more never leaves the spinner running.
                mRefreshLayout.finishLoadMore();
                if (!loadMOre) {
                    empty_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNext(OpenEyeReturn oer) {

                if (loadMOre) {
                    mRefreshLayout.finishLoadMore();
                    if (oer == null || oer.getData().getOpenEyeDatas().isEmpty()) {
                        return;
                    }
                    curPage += 1;
                    allList.addAll(oer.getData().getOpenEyeDatas());
                    slimAdapter.updateData(allList);
                } else {
                    if (oer == null || oer.getData().getOpenEyeDatas().isEmpty()) {
                        empty_view.setVisibility(View.VISIBLE);
                        return;
                    }
                    curPage += 1;
                    allList.addAll(oer.getData().getOpenEyeDatas());
                    slimAdapter.updateData(allList);

                    empty_view.setVisibility(View.GONE);
                    mRefreshLayout.setEnableLoadMore(true);
                }
            }
        });
    }

    /**
     * Rebinds allList to the adapter; query's callbacks rebind it again whenever data arrives.
     */
    private void initData() {
        slimAdapter.updateData(allList);
    }

    /**
     * Fetches the images of one item and opens GalleryActivity at index 0. A network error shows a
     * toast, and an empty image list returns without opening anything.
     */
    private void openEyeInfo(int openEyeItemId, String url) {
        BaseCom.openEyeInfo(openEyeItemId, SharedPreferenceUtil.getUserSessionKey(), new Subscriber<OpenEyeInfoReturn>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showShort("网络异常，请稍后重试");
            }

            @Override
            public void onNext(OpenEyeInfoReturn oeir) {
                Logger.v("call_http_success:" + new Gson().toJson(oeir));
                if (oeir == null || oeir.getData().getEyeImgInfos().isEmpty()) {
                    return;
                }
                // Element i of allImages and of allImagesDesc describe the same image, so both
                // arrays are built in one loop and keep equal length and order.
                JSONArray allImages = new JSONArray();
                JSONArray allImagesDesc = new JSONArray();
                for (int i = 0; i < oeir.getData().getEyeImgInfos().size(); i++) {
                    JSONObject image = new JSONObject();
                    image.put("img_url", oeir.getData().getEyeImgInfos().get(i).getCover());
                    allImages.add(image);
                    JSONObject imageDesc = new JSONObject();
                    imageDesc.put("desc", oeir.getData().getEyeImgInfos().get(i).getDescription());
                    imageDesc.put("title", oeir.getData().getEyeImgInfos().get(i).getTitle());
                    allImagesDesc.add(imageDesc);
                }
                // The arrays are written to MMKV before startActivity, so they are stored by the
                // time the gallery is launched.
                StoreManager.INSTANCE.getMMKVInstance().putString("preview_images", allImages.toJSONString());
                StoreManager.INSTANCE.getMMKVInstance().putString("preview_images_desc", allImagesDesc.toJSONString());

                Intent intent = new Intent(OpenEyesActivity.this, GalleryActivity.class);
                intent.putExtra("index", 0);
                // The tapped row's id and detail url are copied into the response data before it
                // is serialized into the "detailinfo" extra.
                oeir.getData().setEyeItemId(openEyeItemId);
                oeir.getData().setDetailUrl(url);
                intent.putExtra("detailinfo", JSON.toJSONString(oeir.getData()));
                startActivity(intent);
            }
        });
    }

    /**
     * Registers one injector per element type of allList: item beans use openeye_item, while
     * Pangolin and QQ ad views share one ad layout and are placed into its home_article_ad_layout
     * container.
     */
    private void initSlimAdatper() {
        slimAdapter = SlimAdapter.create().register(R.layout.openeye_item, new SlimInjector<OpenEyeReturn.OpenEyeBean>() {
            @Override
            public void onInject(OpenEyeReturn.OpenEyeBean data, IViewInjector viewInjector) {
                ViewGroup.LayoutParams layoutParams = viewInjector.findViewById(R.id.open_eye_iv).getLayoutParams();
                if (layoutParams != null) {
                    viewInjector.findViewById(R.id.open_eye_iv).setLayoutParams(layoutParams);
                }
                GlideUtils.displayHasConers(viewInjector.findViewById(R.id.open_eye_iv), data.getCover(), 0);
                viewInjector.findViewById(R.id.home_article_root_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openEyeInfo(data.getId(), data.getDetailUrl());
                    }
                });
                // Sharing takes two steps: the item's url, title and description go into fields,
                // then the cover download ends by opening the share sheet.
                viewInjector.findViewById(R.id.open_eye_share_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webUrl =data.getDetailUrl();
                        title =data.getTitle();
                        shareContent = data.getDescripition();
                        downLoadImg(data.getCover());
                    }
                });
                viewInjector.text(R.id.oepn_eye_title, data.getTitle());
            }
        }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
            @Override
            public void onInject(TTNativeExpressAd ad, IViewInjector viewInjector) {
                View adView = ad.getExpressAdView();
                if (adView != null) {
                    ViewGroup viewGroup = (FrameLayout) viewInjector.findViewById(R.id.home_article_ad_layout);
                    // Recycled rows may still hold an earlier ad, and an Android view that already
                    // has a parent cannot be added to another, so both the container and the ad's
                    // old parent are cleared first.
                    viewGroup.removeAllViews();
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeAllViews();
                    }
                    viewGroup.addView(adView);



                    // The listener is set before render so the render callbacks reach it; on
                    // success the container is fixed at 142dp high, whatever size the ad reports.
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {

                        }

                        @Override
                        public void onAdShow(View view, int type) {

                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.height = SizeUtils.dp2px(142);
                            }
                            viewGroup.setLayoutParams(layoutParams);
                            Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height );
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {

                        }
                    });


                    ad.render();
                }
            }
        }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
            @Override
            public void onInject(final NativeExpressADView ad, IViewInjector viewInjector) {
                // Same detach-then-add step as the Pangolin row, but here only the ad itself is
                // removed from its old parent, and the container is cleared even when the ad is
                // null.
                ViewGroup viewGroup = (FrameLayout) viewInjector.findViewById(R.id.home_article_ad_layout);
                viewGroup.removeAllViews();
                if (ad != null) {
                    if (ad.getParent() != null) {
                        ((ViewGroup) ad.getParent()).removeView(ad);
                    }
                    viewGroup.addView(ad);
                    ad.render();
                }
            }
        }).attachTo(rv);
    }

    /**
     * Loads one Pangolin feed ad and inserts it at allList.size() - itemSize, the first position
     * of the last itemSize entries, using the list size at the moment the ad arrives. For example,
     * with 25 entries and itemSize 10 the ad goes in at index 15. Nothing is inserted when
     * itemSize is 3 or less, and a failed load is ignored.
     */
    private void getFeedAd(int itemSize) {
        AdManger.getInstance().loadFeedPangolin("YOUR_PANGOLIN_FEED_CODE_ID", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressRenderSuccess() {

            }

            @Override
            public void onExpressAdLoad(TTNativeExpressAd ad) {
                int position = allList.size() - itemSize;
                Log.e("tag", "insert position is: " + position);
                if (itemSize > 3 && position < allList.size()) {
                    Log.e("tag", "1");
                    allList.add(position, ad);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * QQ counterpart of getFeedAd, with the same insertion position and the same itemSize rule.
     */
    private void getQQFeedAd(int itemSize) {
        AdManger.getInstance().initNativeExpressAD(this, new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onExpressAdLoad(NativeExpressADView ad) {
                int position = allList.size() - itemSize;
                Log.e("tag", "insert position is: " + position);
                if (itemSize > 3 && position < allList.size()) {
                    Log.e("tag", "1");
                    allList.add(position, ad);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 控制获取那家的广告
     */
    private void fetchAd(int itemSize) {
        if (!canLoadAd) {
            return;
        }
        // Alternates providers with a counter persisted in MMKV, so the alternation carries over
        // between launches: an even count loads Pangolin, an odd one loads QQ. Starting from 0,
        // successive calls go Pangolin, QQ, Pangolin while the stored count becomes 1, 2, 3.
        int count = MMKVUtils.INSTANCE.getInt("ad_fetch_count", 0);
        if (count % 2 == 0) {
            getFeedAd(itemSize);
        } else {
            getQQFeedAd(itemSize);
        }
        count++;
        MMKVUtils.INSTANCE.putInt("ad_fetch_count", count);
    }



    /**
     * Builds the bottom share sheet on the first call and reuses it afterwards, so its three click
     * listeners are bound only once; each later call just shows the sheet again.
     */
    public void doShare() {
        if (mShareDialog == null) {
            mShareDialog = new BottomView(context, R.style.loadingDialogStyle, R.layout.dialog_share_invite_friend);
            mShareDialog.setAnimation(R.style.BottomToTopAnim);
            View inflate = mShareDialog.getView();
            // If the inflated view already sits in a parent, that parent is cleared so the view is
            // detached before the sheet shows it.
            ViewGroup parent = (ViewGroup) inflate.getParent();
            if (EmptyUtils.isNotEmpty(parent)) {
                parent.removeAllViews();
            }
            inflate.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideShareDialog();
                }
            });
            inflate.findViewById(R.id.ll_share_weixin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doWxShare(Wechat.NAME);
                }
            });
            inflate.findViewById(R.id.ll_share_circle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doWxShare(WechatMoments.NAME);
                }
            });
        }
        mShareDialog.showBottomView(true, 217);
    }

    /**
     * Shares the item saved by the last share click as a web page. The sheet is dismissed first.
     * The text falls back to the title when the description is empty, and the image falls back to
     * the app launch logo when no compressed cover is available.
     */
    private void doWxShare(String mHomeSharePlatform) {
        if (EmptyUtils.isNotEmpty(mShareDialog)) {
            mShareDialog.dismissBottomView();
        }
        Platform.ShareParams mShareParams = new Platform.ShareParams();
        mShareParams.setTitle(title);
        if (!TextUtils.isEmpty(shareContent)) {
            mShareParams.setText(shareContent);
        } else {
            mShareParams.setText(title);
        }
        mShareParams.setShareType(Platform.SHARE_WEBPAGE);
        mShareParams.setUrl(webUrl);
        if (shareBitmap != null) {
            mShareParams.setImageData(shareBitmap);
        } else {
            mShareParams.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.app_launch_logo));
        }
        Platform mPlatform = ShareSDK.getPlatform(mHomeSharePlatform);
        mPlatform.share(mShareParams);
    }


    private void hideShareDialog() {
        if (EmptyUtils.isNotEmpty(mShareDialog)) {
            mShareDialog.dismissBottomView();
        }
    }

    /**
     * Resets shareBitmap, downloads the cover, compresses it through compressWxBitmap, and only
     * then opens the share sheet. If compression yields null the sheet still opens and shareBitmap
     * stays null, so the logo is used.
     */
    private void downLoadImg(String imgUrl){
        shareBitmap = null;
        DownloadImageKit.INSTANCE.init(this);
        DownloadImageKit.INSTANCE.downloadImage(imgUrl, new DownloadImageKit.ImageUrl2WatermarkedListener() {
            @Override
            public void processed(String path, Bitmap bitmap) {
                Log.e("tag", "get image and path is: " + path);
                DownloadImageKit.INSTANCE.compressWxBitmap(bitmap, 30.0f, new DownloadImageKit.BitmapComprossListener() {
                    @Override
                    public void onCompross(Bitmap bitmap) {
                        Log.e("tag", "get image and bitmap is: " + bitmap);
                        if (bitmap != null) {
                            Log.e("tag", "get image and bitmap is not null: ");
                            shareBitmap = bitmap;
                        }
                        doShare();
                    }
                });
            }
        });
    }



    /**
     * Loads one Pangolin interstitial express ad sized 250x160 and shows it once rendered. Returns
     * early when the SDK did not initialise; the native loader is created once from the
     * application context and reused. A load error or an empty result leaves any current ad in
     * place.
     */
    private void showAd() {
        if (!TTAdManagerHolder.isPangolinAdInitSuccess()) {
            return;
        }
        if (mTTAdNative == null) {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(BaseApplication.getContext());
        }
        String ttHomePangolinSlot = "YOUR_PANGOLIN_INTERACTION_CODE_ID";
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ttHomePangolinSlot)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(250, 160)
                .setImageAcceptedSize(640, 320)
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAdList) {
                if (ttNativeExpressAdList == null || ttNativeExpressAdList.size() == 0) {
                    return;
                }
                // The previous interstitial is destroyed before its reference is replaced, because
                // onDestroy can only release the ad still held in mTTAd.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                mTTAd = ttNativeExpressAdList.get(0);
                bindAdListener(mTTAd);
                mTTAd.render();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTTAd != null){
            mTTAd.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst){
            isFirst = false;
            return;
        }
        // Every later resume with ads allowed requests and shows a fresh interstitial.
        if (canLoadAd) {
            showAd();
        }
    }


    /**
     * Shows the interstitial as soon as rendering succeeds and toasts the SDK message and code on
     * failure. A download listener is attached only to app-download ads, and its callbacks do
     * nothing.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                mTTAd.showInteractionExpressAd(OpenEyesActivity.this);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                ToastUtils.showShort(msg + " code:" + code);
            }

            @Override
            public void onAdDismiss() {

            }
        });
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
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * Ads are allowed only when a cached splash ad record exists and its type is 1, 2 or 3. Any
     * other type leaves canLoadAd unchanged, which stays false unless it was set earlier, and a
     * missing record sets it to false.
     */
    private void canLoadAdExcute() {
        SaveAndReadObj<BannerBean.AdListBean> readObj = new SaveAndReadObj<>();
        BannerBean.AdListBean adListBean = readObj.readObj("splash_ad_bean");
        if (EmptyUtils.isNotEmpty(adListBean)) {
            int type = adListBean.getSplash_screen_type();
            switch (type) {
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

}
