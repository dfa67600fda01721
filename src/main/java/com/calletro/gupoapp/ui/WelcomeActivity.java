/*
 * Runs the launch screen, deciding whether a splash ad is shown before the user is routed to the
 * main tabs or to login. onCreate closes duplicate launches, then starts background requests that
 * cache channel, directory, user-status and search-type data. It then goes through protocol
 * consent, then runtime permissions on API 23+, then loadAd, which picks a splash mode from the ad
 * config last saved by getSplashAd. The image ad, the Pangolin ad, the delayed jumpRunnable and
 * onResume all lead to initView, coordinated through mIsAbleJump, mCountDownTimer and the shared
 * main-thread handler.
 */
package com.calletro.gupoapp.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.BaseApplication;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.Toaster;
import com.calletro.gupoapp.LMarketApplication;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.BannerBean;
import com.calletro.gupoapp.entity.ChannelShowClassifyResp;
import com.calletro.gupoapp.entity.DirTreeResBean;
import com.calletro.gupoapp.entity.SearchTypeListReturn;
import com.calletro.gupoapp.entity.UserStatusResBean;
import com.calletro.gupoapp.entity.event.EventMsg;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.GetBannerUtils;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.utils.BasePopupWindow;
import com.calletro.gupoapp.utils.GlideUtils;
import com.calletro.gupoapp.utils.Logger;
import com.calletro.gupoapp.utils.MobUtils;
import com.calletro.gupoapp.utils.ProtocolPopupWindowUtils;
import com.calletro.gupoapp.utils.SDKInitUtils;
import com.calletro.gupoapp.utils.SaveAndReadObj;
import com.calletro.gupoapp.utils.TTAdManagerHolder;
import com.mob.MobSDK;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WelcomeActivity extends AppCompatActivity {

    private static final String TAG = "WelcomeActivity";
    private ImageView mIv;
    private RelativeLayout mRlAdContent;
    private TextView mTvJump;
    /**
     * True while an ad is on screen or its landing page has been opened; it makes jumpRunnable a
     * no-op and tells onResume to move on when the user comes back.
     */
    private boolean mIsAbleJump;
    private int mFailCount;
    /**
     * Splash ad config read in loadAd; initCustomAd reads its image and link fields, so it must be
     * non-null before that method runs.
     */
    private BannerBean.AdListBean mAdBean;
    /**
     * Five-second skip countdown shared by the custom and Pangolin ads; onDestroy cancels it and
     * sets it to null.
     */
    private CountDownTimer mCountDownTimer;
    private SplashAD splashAD;
    private LinearLayout llroot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);

        // 不是任务栈根页面或被带到前台时直接关闭
        if (!isTaskRoot()) {
            finish();
            return;
        }
        int intentFlags = getIntent().getFlags();
        if ((intentFlags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Views are bound only after the duplicate-launch checks, so an instance that finishes
        // early never sets up the timer or starts any request.
        mRlAdContent = findViewById(R.id.rl_content);
        mIv = findViewById(R.id.iv_advertisement);
        mTvJump = findViewById(R.id.tv_jump);
        llroot = findViewById(R.id.llroot);
        // Lasts 5000 ms with a tick each 1000 ms; reaching the end counts as the ad finishing and
        // routes onward through initView, the same as pressing skip.
        mCountDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division runs before string concatenation, so the label rounds up: with
                // 4998 ms left it shows 4 + 1 = "5s跳过", and with 999 ms left it shows "1s跳过".
                mTvJump.setText(millisUntilFinished / 1000 + 1 + "s跳过");
            }

            @Override
            public void onFinish() {
                initView();
            }
        };
        // These requests are not awaited. Each one only stores its result for later screens, so
        // navigation can happen before or after they return.
        getChannelShowClassify();
        getDirTreeList();
        getUserStatus();
        checkProtocol();
        getSearchTypeList();
    }

    /**
     * Until the stored consent flag is set, the popup blocks SDK init, the permission request and
     * ad loading. Cancelling the popup closes the app screen without routing anywhere.
     */
    private void checkProtocol() {
        if (!SharedPreferenceUtil.getOrotocolConfim()) {
            //是否同意协议
            ProtocolPopupWindowUtils.showProtocol(this, llroot, "", new ProtocolPopupWindowUtils.ResultListener() {
                @Override
                public void onConfirm(BasePopupWindow popupWindow) {
                    SharedPreferenceUtil.setUserProtcolConfirm(true);
                    // Third-party SDKs are initialised and the policy grant is reported only after
                    // the user agrees.
                    SDKInitUtils.initSDK(LMarketApplication.getBaseApplication());
                    MobSDK.submitPolicyGrantResult(true, null);
                    // checkSelfPermission and requestPermissions exist only from API 23. Older
                    // devices get install-time permissions, so they go straight to loadAd.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkAndRequestPermission();
                    } else {
                        loadAd();
                    }
                }

                @Override
                public void onCancel(BasePopupWindow popupWindow) {
                    finish();
                }
            });
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkAndRequestPermission();
            } else {
                loadAd();
            }
        }
        // Runs on both branches at once, even while the consent popup is still open, so the config
        // it saves is often read by the next launch rather than this one.
        getSplashAd();
    }

    /**
     * Fallback navigation posted by initDelayView. It does nothing if an ad has taken over
     * (mIsAbleJump), because the ad's own timer or the return to onResume will navigate instead.
     */
    Runnable jumpRunnable = () -> {
        if (mIsAbleJump) {
            return;
        }
        initView();
    };

    /**
     * 提交欢迎广告投放记录
     */
    private void submitEnterLog() {
        try {
            BaseCom.sendAdLog(3, new AppointSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    Log.d(TAG, "onNext: submit enter log returen");
                }
            });
        } catch (Exception e) {
        }
    }

    private void loadAd() {
        // Uses whatever getSplashAd last saved under "splash_ad_bean"; nothing saved yet means no
        // ad, only the 5-second delay.
        mAdBean = new SaveAndReadObj<BannerBean.AdListBean>().readObj("splash_ad_bean");
        if (EmptyUtils.isNotEmpty(mAdBean)) {
            int splashAdType = mAdBean.getSplash_screen_type();
            // Type 1 shows a server-supplied image, types 2 and 3 both request a Pangolin splash,
            // and any other value just waits 5 s before routing.
            switch (splashAdType) {
                case 1:
                    //开屏广告为接口下发
                    initDelayView();
                    initCustomAd();
                    break;
                case 2:
                    fetchAd();
                    break;
                case 3:
                    //从头条请求开屏广告
                    fetchAd();
                    break;
                default:
                    initDelayView();
                    break;
            }
        } else {
            initDelayView();
        }
    }


    /**
     * Requests ad position 6 and saves the result for loadAd. A null response leaves the previous
     * saved config and flag untouched.
     */
    private void getSplashAd() {
        GetBannerUtils getBannerUtils = new GetBannerUtils(this);
        getBannerUtils.setOnNetListen((result) -> {
            BannerBean bb = (BannerBean) result;
            if (!EmptyUtils.isNotEmpty(bb)) {
                return;
            }
            LogUtils.d("存储: getSplashAd");
            List<BannerBean.AdListBean> adList = bb.getAdList();
            if (EmptyUtils.isNotEmpty(adList)) {
                // Only the first entry in the list is kept as the splash ad.
                BannerBean.AdListBean adListBean = adList.get(0);
                new SaveAndReadObj<BannerBean.AdListBean>().saveObj("splash_ad_bean", adListBean);
                MMKVUtils.INSTANCE.putBoolean("load_ad_config", true);
            } else {
                // An empty list clears the saved ad, so the next launch falls back to the plain
                // delay.
                new SaveAndReadObj<BannerBean.AdListBean>().saveObj("splash_ad_bean", null);
                MMKVUtils.INSTANCE.putBoolean("load_ad_config", false);
            }
        });
        getBannerUtils.getAdList(6);
    }

    /**
     * Wires the skip button, shows the image ad when a URL exists, and opens its link on tap.
     * Needs mAdBean to be non-null.
     */
    private void initCustomAd() {
        mTvJump.setOnClickListener(view -> {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            initView();
        });

        String fileUrl = mAdBean.getImgUrl();
        if (EmptyUtils.isNotEmpty(fileUrl)) {
            // The pending 5-second jumpRunnable is cancelled so that the countdown's onFinish is
            // the only timed navigation and initView cannot run twice.
            removeJumpRunnable();
            mTvJump.setVisibility(View.VISIBLE);
            mCountDownTimer.start();
            mIv.setVisibility(View.VISIBLE);
            mRlAdContent.setVisibility(View.GONE);
            GlideUtils.display(mIv, fileUrl);
        } else {
            // With no image, jumpRunnable posted just before in loadAd stays pending and routes
            // onward after 5 s.
            mTvJump.setVisibility(View.GONE);
            mIv.setVisibility(View.INVISIBLE);
        }

        // A tap does something only for link type 1 with a non-empty URL. It stops the countdown
        // so routing waits, and sets mIsAbleJump so onResume routes on once the web page is
        // closed.
        mIv.setOnClickListener(view -> {
            String openUrl = mAdBean.getLinkParam();
            int openType = mAdBean.getLinkType();
            if (openType == 1 && EmptyUtils.isNotEmpty(openUrl)) {
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                mIsAbleJump = true;
                MobUtils.onClickEvent(this, "click_splash");
                Intent intent = new Intent(WelcomeActivity.this, ThemeWebViewActivity.class);
                intent.putExtra("WEB_VIEW_URL", openUrl);
                startActivity(intent);
            }
        });
    }



    /**
     * 加载头条开屏广告
     */
    private void initLoadTouTiaoSplashAd() {
        // Skipping cancels the countdown first, so onFinish cannot call initView a second time.
        mTvJump.setOnClickListener(view -> {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            initView();
        });
        // Requests an image as wide as the screen and 78% of its height; for example, 1080×2340
        // gives 1080×(int)(1825.2) = 1080×1825.
        AdSlot adSlot = new AdSlot.Builder()
                .setDownloadType(1)
                .setCodeId("YOUR_PANGOLIN_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(ScreenUtils.getScreenWidth(), (int) (ScreenUtils.getScreenHeight() * 0.78f))
                .build();

        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(BaseApplication.getContext());

        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // Errors and timeouts are only logged; the jumpRunnable posted by fetchAd then
                // routes onward after 5 s.
                Log.e(TAG, "splash onError: " + message + "code is: " + code);
            }

            @Override
            public void onTimeout() {
                Log.e(TAG, "onTimeout: ");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                if (ttSplashAd == null) {
                    return;
                }
                View view = ttSplashAd.getSplashView();
                if (view != null) {
                    // Once the ad view exists, the app's countdown replaces the 5-second fallback
                    // as the timed navigation.
                    removeJumpRunnable();
                    mRlAdContent.addView(view);
                    mTvJump.setVisibility(View.VISIBLE);
                    // Set here so that if the user leaves through the ad and returns, onResume
                    // routes onward.
                    mIsAbleJump = true;

                    if (EmptyUtils.isNotEmpty(mCountDownTimer)) {
                        mCountDownTimer.start();
                    }
                    // The SDK's own countdown is turned off because the skip label and
                    // mCountDownTimer already handle timing.
                    ttSplashAd.setNotAllowSdkCountdown();
                }

                //设置SplashView的交互监听器
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // A click pauses the app countdown so routing does not happen while the
                        // ad's destination is open; onResume then navigates on return.
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                    }

                    @Override
                    public void onAdTimeOver() {
                    }
                });
                //App下载监听
                if (ttSplashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ttSplashAd.setDownloadListener(new TTAppDownloadListener() {
                        // One flag per listener, so the "downloading" toast appears once while
                        // paused and failed toasts appear on every call.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                showToast("下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reached again after returning from an ad or web page. The flag is cleared before routing
        // so a later resume cannot route twice.
        if (mIsAbleJump) {
            mIsAbleJump = false;
            initView();
        }
    }

    public void initView() {
        // Main tabs need both the stored logged-in flag and the "use_new_login" switch; otherwise
        // the user goes to login. Both routes finish this screen.
        if (SharedPreferenceUtil.getUserHadLogined() && MMKVUtils.INSTANCE.getBoolean("use_new_login")) {
            go2Main();
            return;
        }
        goNotLogin();
    }

    public void initDelayView() {
        // Posts on the application-wide main handler, so the runnable is not tied to this
        // activity's lifecycle.
        LMarketApplication.getMainHandler().postDelayed(jumpRunnable, 5000);
    }

    public void removeJumpRunnable() {
        LMarketApplication.getMainHandler().removeCallbacks(jumpRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared handler outlives this activity, so the pending runnable is removed here;
        // otherwise it would still call initView after destroy.
        removeJumpRunnable();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }


    private void goNotLogin() {
        Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
        intent.putExtra("login_from_to", "");
        startActivity(intent);
        finish();
    }

    private void go2Main() {
        Intent intent = new Intent(WelcomeActivity.this, MainTabActivity.class);
        Bundle extras = getIntent().getExtras();
        // The flag is set before the launch extras are copied, so an incoming extra with the same
        // key overrides it.
        intent.putExtra("IS_FROM_LOGIN", false);
        if (EmptyUtils.isNotEmpty(extras)) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        finish();
    }

    protected void showToast(String msg) {
        Toaster.showToast(this, msg);
    }


    /**
     * Collects the phone-state, fine-location and storage permissions not yet granted. If none are
     * missing the ad loads at once; otherwise the system request is made with code 1024.
     */
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 权限都已经有了，那么直接加载广告
        if (lackedPermission.size() == 0) {
            loadAd();
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }
    /**
     * Returns true for an empty result array too, so a request that ends with no results still
     * counts as granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial or a different request code skips the ad entirely and routes onward at once.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            loadAd();
        } else {
            initView();
        }

    }
    /**
     * 5000 ms, passed as the load timeout to both splash SDKs.
     */
    private static final int AD_TIME_OUT = 5 *1000;

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, String appId, String posId, SplashADListener adListener) {
        splashAD = new SplashAD(activity, posId, adListener, AD_TIME_OUT);
        splashAD.fetchAndShowIn(adContainer);
    }

    public void loadQQAd() {
        SplashADListener adListener = new SplashADListener() {
            @Override
            public void onADDismissed() {
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                initView();
            }

            @Override
            public void onNoAD(AdError error) {
                LogUtils.e("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                        error.getErrorMsg()));
            }

            @Override
            public void onADPresent() {
                removeJumpRunnable();
                mIsAbleJump = true;
            }

            @Override
            public void onADClicked() {
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                LogUtils.d("AD_DEMO", String.valueOf(millisUntilFinished));
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADLoaded(long expireTimestamp) {

            }

        };
        fetchSplashAD(WelcomeActivity.this, mRlAdContent, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", adListener);
    }


    /**
     * A non-empty uid stores the session and profile and marks the user logged in. An empty uid
     * clears them but keeps the csrf in its own slot. A null response changes nothing.
     */
    private void getUserStatus() {
        BaseCom.getUserStatus(new AppointSubscriber<UserStatusResBean>() {
            @Override
            public void onNext(UserStatusResBean resBean) {
                super.onNext(resBean);
                Logger.v("call_http_success: getUserStatus");
                if (resBean != null) {
                    String csrf = resBean.getCsrf();
                    if (!TextUtils.isEmpty(resBean.getUid())) {
                        SharedPreferenceUtil.setUserSessionKey(csrf);
                        SharedPreferenceUtil.setUserName(resBean.getNickname());
                        SharedPreferenceUtil.setUserId(resBean.getUid());
                        SharedPreferenceUtil.setUserHadLogined(true);
                    } else {
                        SharedPreferenceUtil.setUserAccount("");
                        SharedPreferenceUtil.setUserCsrf(csrf);
                        SharedPreferenceUtil.setUserId("");
                        SharedPreferenceUtil.setUserName("");
                        SharedPreferenceUtil.setUserSessionKey("");
                        SharedPreferenceUtil.setUserHadLogined(false);
                    }
                }
            }
        });
    }

    /**
     * Caches the full directory tree as JSON for the main tabs; an empty or missing list keeps the
     * earlier cached value.
     */
    private void getDirTreeList() {
        BaseCom.dirTreeListAll(new AppointSubscriber<DirTreeResBean>() {
            @Override
            public void onNext(DirTreeResBean dirTreeResBean) {
                super.onNext(dirTreeResBean);
                Logger.v("call_http_success:" + new Gson().toJson(dirTreeResBean));
                if (dirTreeResBean != null) {
                    DirTreeResBean.DirTreeBean data = dirTreeResBean.getData();
                    if (data != null) {
                        List<?> list = data.getList();
                        if (list != null && !list.isEmpty()) {
                            SharedPreferenceUtil.setMainTabValue(JSON.toJSONString(list));
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores the classify data under "channel_show_classify" on every response, replacing any
     * earlier value.
     */
    private void getChannelShowClassify() {
        BaseCom.getChannelShowClassify(new AppointSubscriber<ChannelShowClassifyResp>() {
            @Override
            public void onNext(ChannelShowClassifyResp channelShowClassifyResp) {
                super.onNext(channelShowClassifyResp);
                Logger.v("call_http_success getChannelShowClassify:" + new Gson().toJson(channelShowClassifyResp));
                MMKVUtils.INSTANCE.putString("channel_show_classify", JSON.toJSONString(channelShowClassifyResp.getData()));
            }
        });
    }

    /**
     * Loads the Pangolin splash right away if the SDK is ready; otherwise it defers the load to
     * the init callback. Both ways post the 5-second fallback.
     */
    private void fetchAd() {
        if (TTAdManagerHolder.sInit) {
            initLoadTouTiaoSplashAd();
            // Posted after the load request, so onSplashAdLoad can cancel it if an ad arrives; if
            // none arrives it still routes onward.
            initDelayView();
        } else {
            //设置pangolin初始化成功或失败的回调
            TTAdManagerHolder.setInitCallBack(new TTAdManagerHolder.PangolinInitCallBack() {
                @Override
                public void onSuccess() {
                    initLoadTouTiaoSplashAd();
                    initDelayView();
                    //通知pangolin初始化成功
                    EventBus.getDefault().post(new EventMsg("TAG_NOTIFY_PANGOLIN_INIT_SUCCESS", null));
                }

                @Override
                public void onFailed() {
                    initDelayView();
                }
            });
            // The callback is registered before init starts, so a fast success or failure is not
            // missed; a failure only posts the delayed fallback.
            TTAdManagerHolder.init(LMarketApplication.getContext());
        }
    }

    /**
     * Sends the session key stored at call time; the getUserStatus result started just before may
     * not have been saved yet.
     */
    private void getSearchTypeList() {
        BaseCom.searchTypeListReturn(SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<SearchTypeListReturn>() {
            @Override
            public void onNext(SearchTypeListReturn searchTypeListReturn) {
                super.onNext(searchTypeListReturn);
                Logger.v("call_http_success:" + new Gson().toJson(searchTypeListReturn));
                if (searchTypeListReturn != null) {
                    // An empty list keeps the previously cached search types.
                    if (searchTypeListReturn.getData().isEmpty()) {
                        return;
                    }
                    MMKVUtils.INSTANCE.putString("searchtype", JSON.toJSONString(searchTypeListReturn.getData()));
                }

            }
        });
    }
}
