/*
 * Loads advertising views from two SDKs and hands them to callers through callbacks. Pangolin ads
 * (the TT classes) come from loadFeedPangolin or loadPangolginBanner; the banner path also
 * attaches listeners, starts rendering and places the rendered view into the given ViewGroup. QQ
 * template ads (the qq.e classes) come from initNativeExpressAD. One shared instance is reached
 * through getInstance, and its mADManager field holds the most recent QQ loader, while the static
 * destroyAds releases ads of either kind found in a list.
 */
package com.calletro.gupoapp.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.calletro.baselibrary.BaseApplication;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class AdManger {

    /**
     * The only type loadAdBanner acts on; any other value makes it do nothing and call no
     * callback.
     */
    public static final int AD_PANGOLIN = 1;//穿山甲

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private AdManger() {

    }

    /** 释放列表里的信息流广告 */
    public static void destroyAds(List<?> items) {
        // Items of other types and null items fail both instanceof checks and are skipped, so a
        // list mixing ads with ordinary content can be passed as is.
        for (Object item : items) {
            if (item instanceof TTNativeExpressAd) {
                ((TTNativeExpressAd) item).destroy();
            } else if (item instanceof NativeExpressADView) {
                ((NativeExpressADView) item).destroy();
            }
        }
    }

    /**
     * The instance is created when AdMangerInstance is first loaded, on the first call here, and
     * class loading guarantees that happens once even across threads.
     */
    public static AdManger getInstance() {

        return AdManger.AdMangerInstance.instance;
    }

    private static class AdMangerInstance{
        private static final AdManger instance = new AdManger();
    }

    /**
     * 加载Banner，目前只支持穿山甲
     */
    public void loadAdBanner(int type, ViewGroup viewGroup, LoadPangoLinBannerCallBack callBack){
        if (type == AD_PANGOLIN){//穿山甲
            loadPangolginBanner(viewGroup,callBack);
        }
    }

    /**
     * 穿山甲动态feed
     */
    public void loadFeedPangolin(String codeId, ViewGroup viewGroup, LoadPangoLinBannerCallBack callBack){
        // When the Pangolin SDK has not initialized, returns without calling any callback, so the
        // caller gets neither a load nor an error.
        if (!TTAdManagerHolder.isPangolinAdInitSuccess()){
            return;
        }
        // Asks for one ad at 640 by 320 for both the image and the express view size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(640, 320)
                .setAdCount(1) //请求广告数量为1到3条
                .build();
        //请求广告，对请求回调的广告作渲染处理
        TTAdManagerHolder.get().createAdNative(BaseApplication.getContext()).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("tag", "loadFeedPangolin code is: " + code + " message is: " + message);
                // callBack must be non-null here since it is called directly; viewGroup is never
                // used by this method.
                callBack.onError();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                Log.e("tag", "loadFeedPangolin size is: " + (ads == null));
                // A null or empty result returns without any callback.
                if (ads == null || ads.isEmpty()) {
                    return;
                }

                Log.e("tag", "loadFeedPangolin size is: " + ads.size());

                // Only the first ad is passed on, and it is neither rendered nor given listeners
                // here, unlike in loadPangolginBanner.
                callBack.onExpressAdLoad(ads.get(0));
            }
        });
    }

    /**
     * 加载穿山甲Banner
     */
    public void loadPangolginBanner(ViewGroup viewGroup, LoadPangoLinBannerCallBack callBack) {
        // Returns without any callback when the SDK has not initialized. The requested size is the
        // full screen width by half of it, converted from pixels to dp: a 1080-pixel-wide screen
        // at density 3 gives 360 by 180 dp.
        if (!TTAdManagerHolder.isPangolinAdInitSuccess()){
            return;
        }
        //创建广告请求参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_PANGOLIN_BANNER_CODE_ID")
                .setSupportDeepLink(true)//支持deeplink
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(SizeUtils.px2dp(ScreenUtils.getScreenWidth()), SizeUtils.px2dp(ScreenUtils.getScreenWidth() / 2))
                .setImageAcceptedSize(SizeUtils.px2dp(ScreenUtils.getScreenWidth()), SizeUtils.px2dp(ScreenUtils.getScreenWidth() / 2))
                .build();

        //请求广告，对请求回调的广告作渲染处理
        TTAdManagerHolder.get().createAdNative(BaseApplication.getContext()).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Clearing the container on failure removes any banner shown earlier, so a failed
                // reload leaves it empty.
                viewGroup.removeAllViews();
                if (callBack != null) {
                    callBack.onError();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                Log.e("tag", "loadPangolginBanner size is: " + (ads == null));
                // An empty result is handled like an error: the container is cleared and onError
                // is called.
                if (ads == null || ads.size() == 0) {
                    viewGroup.removeAllViews();
                    if (callBack != null) {
                        callBack.onError();
                    }
                    return;
                }

                TTNativeExpressAd mTTAd = ads.get(0);
                // The banner rotates every 30000 ms, which is 30 seconds.
                mTTAd.setSlideIntervalTime(30 * 1000);//设置轮播
                // Listeners are attached before render() is called, as the note in onRenderSuccess
                // requires; the view reaches viewGroup only through that callback.
                bindAdListener(viewGroup, mTTAd, callBack);

                mTTAd.render();//调用render开始渲染广告
                // onExpressAdLoad is called here regardless of onRenderSuccess, which separately
                // reports when the view has been placed.
                if (callBack != null) {
                    callBack.onExpressAdLoad(mTTAd);
                }
            }
        });
    }


    /**
     * Connects a Pangolin ad to viewGroup and callBack; click, show and render-failure events are
     * ignored.
     */
    private void bindAdListener(ViewGroup viewGroup, TTNativeExpressAd ad, LoadPangoLinBannerCallBack callBack) {
        //设置广告渲染监听事件
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                //广告被点击时触发此回调函数
            }

            @Override
            public void onAdShow(View view, int type) {
                //广告展示时触发此回调函数，view为广告view，type为广告样式类型
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                //广告渲染失败时触发此回调函数
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //广告渲染成功时触发此回调函数，注：这里的view可能为空
                //NOTE：设置该回调后，开发者需要自己调用TTNativeExpressAd的render()方法进行渲染。
                Log.e("tag", "ad width is: " + width + " height is: " + height);
                // The container is emptied before adding, so after each successful render it holds
                // only this view; a null view leaves it empty while onExpressRenderSuccess still
                // fires.
                viewGroup.removeAllViews();
                if (view != null) {
                    viewGroup.addView(view);
                }
                if (callBack!=null){
                    callBack.onExpressRenderSuccess();
                }
            }
        });

        // 4：下载类广告
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // Ads that are not download ads get no download listener.
            return;
        }

        //下载监听。

        ad.setDownloadListener(new TTAppDownloadListener() {
            // Every download-state handler is empty, so no download progress is reported.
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
     * Uses the default placement id and otherwise behaves like the three-argument overload.
     */
    public void initNativeExpressAD(Activity activity, LoadQQNativeExpressAdListener callback){
        initNativeExpressAD(activity,"YOUR_QQ_AD_PLACEMENT_ID",callback);
    }

    /**
     * QQ模板广告
     */
    public void initNativeExpressAD(Activity activity,String placeId,LoadQQNativeExpressAdListener callback){
        ADSize adSize = new ADSize(-1, -2); // 宽度铺满，高度自适应
        // Each call builds a new loader and replaces mADManager, so this shared instance keeps
        // only the latest request's loader.
        mADManager = new NativeExpressAD(activity, adSize, placeId, new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.e("tag","qq ad adError "+error.getErrorMsg());
                // callback must be non-null, since onNoAD and onADLoaded call it directly.
                callback.onError();
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.e("tag","qq ad onADLoaded");
                // An empty list calls neither callback method; only the first view is handed over,
                // and nothing here renders it or adds it to a layout.
                if (!list.isEmpty()){
                    callback.onExpressAdLoad(list.get(0));
                }

            }

            // Render, exposure, click, close and overlay events are only logged.
            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.e("tag","qq ad onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.e("tag","qq ad onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Log.e("tag","qq ad onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Log.e("tag","qq ad onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                Log.e("tag","qq ad onADClosed");

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                Log.e("tag","qq ad onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                Log.e("tag","qq ad onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                Log.e("tag","qq ad onADCloseOverlay");
            }
        });
        // Requests one ad; the result arrives through the listener above.
        mADManager.loadAD(1);
    }

    /**
     * Holds the loader from the most recent initNativeExpressAD call, shared by all callers of the
     * singleton.
     */
    private NativeExpressAD mADManager;

    /**
     * Callbacks for QQ template ads: onExpressAdLoad receives the first loaded view, and onError
     * is called from onNoAD.
     */
    public interface LoadQQNativeExpressAdListener{

        void onExpressAdLoad(NativeExpressADView nativeExpressADView);

        void onError();
    }
    /**
     * Shared by both Pangolin loaders; onExpressRenderSuccess only comes from the banner path,
     * because loadFeedPangolin attaches no render listener.
     */
    public interface LoadPangoLinBannerCallBack{

        void onExpressRenderSuccess();

        void onExpressAdLoad(TTNativeExpressAd ads);

        void onError();
    }


}
