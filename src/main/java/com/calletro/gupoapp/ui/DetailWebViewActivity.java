/*
 * Shows one content item inside an smtt WebView and wraps it with native favourite, comment, share
 * and payment controls. initView reads the item id, type and optional URL from the launching
 * Intent, builds the page URL with the session key appended, configures the WebView, then fires
 * the detail request that matches the type. That response fills the shared fields hasFav,
 * shareTitle, shareContent and shareCoverUrl and enables the bottom buttons. Clicks are routed by
 * itemType to the matching favourite, comment or order call, and the share flow prepares a cover
 * bitmap before calling ShareSDK. Page scripts call back into the activity through JSBridgeInner,
 * and completed payments arrive through paySuccess.
 */
package com.calletro.gupoapp.ui;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.calletro.baselibrary.utils.Constant;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.SystemTool;
import com.calletro.baselibrary.utils.Toaster;
import com.calletro.baselibrary.utils.image.DownloadImageKit;
import com.calletro.baselibrary.widget.ActionSheetModel;
import com.calletro.baselibrary.widget.BottomView;
import com.calletro.baselibrary.widget.CustomActionSheetView;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.ArticleDetailBean;
import com.calletro.gupoapp.entity.CircleInfoRes;
import com.calletro.gupoapp.entity.CircleListRes;
import com.calletro.gupoapp.entity.ContactsCollectReturn;
import com.calletro.gupoapp.entity.ContactsDetailReturn;
import com.calletro.gupoapp.entity.CourseInfoReturn;
import com.calletro.gupoapp.entity.CreateCourseOrderReturn;
import com.calletro.gupoapp.entity.GetChannelShowDetailResp;
import com.calletro.gupoapp.entity.GetProductShowDetailResp;
import com.calletro.gupoapp.entity.GuopArticleDetailInfoAjaxResBean;
import com.calletro.gupoapp.entity.HomeArticleBean;
import com.calletro.gupoapp.entity.NewThingsDetailRes;
import com.calletro.gupoapp.entity.NewThingsListRes;
import com.calletro.gupoapp.entity.event.EventLogin;
import com.calletro.gupoapp.entity.event.EventNewThingsSubmitSuccess;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.net.retrofit.AppointSubscriber;
import com.calletro.gupoapp.utils.ActivityOpenUtils;
import com.calletro.gupoapp.utils.Logger;
import com.calletro.gupoapp.utils.SFGlobal;
import com.calletro.gupoapp.utils.WebCameraHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * itemType, read once in initView, selects the URL route, the detail request, the favourite call
 * and the comment call. Adding a type therefore needs a branch in initView, onClick and the
 * comment dialog's send handler.
 */
public class DetailWebViewActivity extends BasePayActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in initView. When ITEM_URL is non-empty, no route is built and the
     * given URL is used as is, apart from the appended session parameters.
     */
    public static final String WEBVIEW_TITLE = "WEB_VIEW_TITLE";

    public static final String WEBVIEW_FROM = "WEBVIEW_FROM";

    /**
     * Compared with the WEBVIEW_FROM extra in finish(). Only this value makes finish() open the
     * login or main screen before closing.
     */
    public static final int FROM_WELCOME = 1;   //从欢迎页跳转过来

    public static final String ITEM_ID = "ITEM_ID";

    /**
     * Holds the same "domain" key that initView and openArticlePage also spell out literally.
     */
    public static final String ITEM_DOMAIN = "domain";

    public static final String ITEM_URL = "ITEM_URL";

    public static final String ITEM_TYPE = "ITEM_TYPE";

    /**
     * Read only for types 9, 10 and 11, as the starting shareContent before the detail response
     * replaces it.
     */
    public static final String ITEM_CONTENT = "ITEM_CONTENT";

    /**
     * The initializer is overwritten in initView, where a missing ITEM_TYPE extra yields 0, not 1.
     * Type 0 without ITEM_URL matches no route branch.
     */
    private int itemId = 0;//游记或问答的id
    public int itemType = 1;//1游记 2问答 9产品 10新的产品

    private ImageView mIvShare;
    private TextView tvTitle;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private String title;
    private String webUrl;
    private int mFrom;
    private ImageView ibBack;
    private ImageView ibCloseRight;

    private RelativeLayout btmLayout;
    private LinearLayout favLayout;
    private LinearLayout sharelayout;
    /**
     * Tracks the item's favourite state. The detail responses set it, successful favourite calls
     * flip it, and favIv is redrawn from it after every change.
     */
    public boolean hasFav = false;
    private ImageView favIv;
    /**
     * Read from the "sysType" extra with a default of 0. The page URL always carries sysType=4,
     * whatever this value is.
     */
    private int sysType = 0;//0 app  1 小程序

    /**
     * Null when the extra is absent. Every check on it goes through TextUtils, which treats null
     * as empty.
     */
    public String domain = "";//webview 接的接口的域名
    /**
     * Filled by the detail responses. downShareImage downloads it into shareBitmap on the first
     * share.
     */
    public String shareCoverUrl = "";//分享的封面图地址
    /**
     * Compressed cover cached by downShareImage. Once it is set, later shares reuse it and skip
     * the download.
     */
    private Bitmap shareBitmap = null;

    /**
     * Created lazily by doShare and reused afterwards. hideShareDialog and onDestroy dismiss it.
     */
    private BottomView mShareDialog;//分享的dialog
    /**
     * Stays empty until a detail response arrives. actualWxShareAfterDownloadImage then falls back
     * to title for the share title or text.
     */
    private String shareTitle = "";
    private String shareContent = "";

    /**
     * Binds the views and starts the favourite and comment buttons disabled. They are enabled when
     * the item's detail response arrives, or at once in initView for types 9, 10 and 11.
     */
    @Override
    protected void initId() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        // Registers this activity on the event bus, so the @Subscribe handlers at the end of the
        // class receive login and submit events.
        registerEvent();
        btmLayout = findViewById(R.id.detail_btm_layout);
        sharelayout = findViewById(R.id.detail_share_layout);
        favIv = findViewById(R.id.fav_iv);
        ibBack = findViewById(R.id.ib_back);
        ibCloseRight = findViewById(R.id.ib_close_right);
        mIvShare = findViewById(R.id.iv_share);
        tvTitle = findViewById(R.id.tv_title);
        mProgressBar = findViewById(R.id.progress);
        mWebView = findViewById(R.id.wv_theme);
        mIvShare.setVisibility(View.GONE);
        favLayout = findViewById(R.id.detail_fav_layout);
        favLayout.setOnClickListener(this);
        favLayout.setEnabled(false);
        inputTv = findViewById(R.id.detail_input_tv);
        inputTv.setOnClickListener(this);
        inputTv.setEnabled(false);
        sharelayout.setOnClickListener(this);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_detail_webview);
    }

    /**
     * Written by courseDetail from the course response. createOrder reads both to decide whether
     * to pay an existing transaction instead of creating a new order.
     */
    public int status;//订单支付状态
    public long transId;//支付id
    private TextView inputTv;


    /**
     * Depends on the views bound in initId. webUrl must be final before initWebView is called,
     * because that method loads it immediately.
     */
    @Override
    public void initView() {
        super.initView();
        // The optional "hideBtm" extra hides the whole bottom bar. In that case the favourite,
        // comment and share buttons are never reachable.
        if (getIntent().getBooleanExtra("hideBtm", false)) {
            btmLayout.setVisibility(View.GONE);
        } else {
            btmLayout.setVisibility(View.VISIBLE);
        }
        title = getIntent().getStringExtra(WEBVIEW_TITLE);
        mFrom = getIntent().getIntExtra(WEBVIEW_FROM, 0);
        itemId = getIntent().getIntExtra(ITEM_ID, 0);
        itemType = getIntent().getIntExtra(ITEM_TYPE, 0);
        sysType = getIntent().getIntExtra("sysType", 0);
        domain = getIntent().getStringExtra("domain");
        webUrl = getIntent().getStringExtra(ITEM_URL);
        Log.e("tag", "getintent webview url is " + webUrl);
        // A route is built only when the caller passed no ITEM_URL. Example: itemType 2 with
        // itemId 35 gives the questionsDetail route with id=35, with SFGlobal.env prefixed to the
        // host.
        if (TextUtils.isEmpty(webUrl)) {
            if (itemType == 1) {
                // 文章详情URL
                if (!TextUtils.isEmpty(domain)) {
                    if (TextUtils.equals(domain, "meirisheji")) {
                        webUrl = "https://" + SFGlobal.env + "m.designhub.example/#/articleDetail?id=" + itemId + "&domain=meirisheji";
                    } else if (TextUtils.equals(domain, "gupowang")) {
                        webUrl = "https://" + SFGlobal.env + "m.designhub.example/#/articleDetail?id=" + itemId + "&domain=gupowang";
                    }
                } else {
                    webUrl = "https://" + SFGlobal.env + "m.designhub.example/#/articleDetail?id=" + itemId + "&domain=meirisheji";
                }
            } else if (itemType == 2) {
                // 问答详情URL
                webUrl = "https://" + SFGlobal.env + "m.designhub.example/#/questionsDetail?id=" + itemId;
            } else if (itemType == 4) {
                // 课程详情URL
                webUrl = "https://" + SFGlobal.env + "m.designhub.example/#/courseDetail?id=" + itemId;
            } else if (itemType == 10 || itemType == 9) {
                // 商品详情URL
                favLayout.setEnabled(true);
                inputTv.setEnabled(true);
                // Product and channel types enable favourite and comment up front instead of
                // waiting for the detail response. They also take their initial share text from
                // the ITEM_CONTENT extra.
                shareContent = getIntent().getStringExtra(ITEM_CONTENT);
                webUrl = "https://" + SFGlobal.env + "m.designhub.example/#/productDetail?id=" + itemId;
            } else if (itemType == 11) {
                // 圈子展示详情URL
                favLayout.setEnabled(true);
                inputTv.setEnabled(true);
                shareContent = getIntent().getStringExtra(ITEM_CONTENT);
                webUrl = "https://" + SFGlobal.env + "m.designhub.example/#/channelDetail?id=" + itemId;
            }else if(itemType == 100){
                // 发布商品详情URL
                webUrl = "https://"+SFGlobal.env+"m.designhub.example/#/productAdd";
            }else if(itemType == 101){
                //商品列表页
                webUrl = "https://"+SFGlobal.env+"m.designhub.example/#/productList";
            } else if (itemType == 12) {
                // 名片详情URL
                webUrl = "https://" + SFGlobal.env + "m.designhub.example/#/contactsDetail?id=" + itemId;
            } else if (itemType == 102) {
                // 发布名片详情URL
                webUrl = "https://"+SFGlobal.env+"m.designhub.example/#/productAdd?productType=3";
            } else if (itemType == 13) {
                // 最新详情URL
                webUrl = "https://" + SFGlobal.env + "m.designhub.example/#/circleNewsDetail?id=" + itemId;
            } else if(itemType == 14){
                //圈子详情
                webUrl = "https://"+SFGlobal.env+"m.designhub.example/#/circleDetail?id="+itemId;
            }
        }
        // Adds the session key and sysType=4 with the right separator. A URL that already has '?',
        // such as every route built with an id, gets '&'; others get '?'. Example: the productList
        // route ends as productList?sessionKey=<key>&sysType=4.
        if (!webUrl.contains("?")) {
            webUrl = webUrl + "?sessionKey=" + SharedPreferenceUtil.getUserCsrf() + "&sysType=4";
        } else {
            webUrl = webUrl + "&sessionKey=" + SharedPreferenceUtil.getUserCsrf() + "&sysType=4";
        }
        // 不在日志中输出sessionKey
        Log.e("tag", "webview url is " + webUrl.substring(0, webUrl.indexOf("sessionKey=")));

        // Product, channel and contact pages get a blank native title. Every other type shows the
        // WEBVIEW_TITLE extra, which may itself be null.
        if (itemType == 9 || itemType == 10 || itemType == 11 || itemType == 12) {
            tvTitle.setText("");
        } else {
            tvTitle.setText(title);
        }
        initWebView();
        // Each type listed here triggers exactly one detail request. Its response enables the
        // buttons and fills the share fields. Type 1 picks between two article endpoints by
        // domain.
        if (itemType == 1) {
            favLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(domain) && TextUtils.equals(domain, "meirisheji")) {
                articleDetailMeiri(); //游记或者问答的详情，需要知道是否收藏没收藏以及分享的
            } else {
                articleDetail(); //游记或者问答的详情，需要知道是否收藏没收藏以及分享的
            }

        } else if (itemType == 2) {
            favLayout.setVisibility(View.GONE);
            wendaDetail();
        } else if (itemType == 4) {//课程详情
            courseDetail(itemId);
        } else if (itemType == 9 || itemType == 10) {
            productDetail();
        } else if (itemType == 11) {
            channelShowDetail();
        } else if (itemType == 12) {
            contactDetail();
        } else if (itemType == 13) {
            newThingsDetail();
        } else if(itemType ==14){
            circleInfoDetail();
            // Circle pages have no comment box, so the input button is hidden right after the
            // detail request is sent.
            inputTv.setVisibility(View.GONE);
        }

        // Every type gets this button styling. For type 4, courseDetail later reuses the same
        // button as the buy button.
        inputTv.setBackgroundResource(R.drawable.shape_course_detail_buy_from_shequ_bg);
        inputTv.setTextColor(Color.parseColor("#ffffff"));
        initWebLongClick();
    }

    @Override
    public void onClick(View view) {
        // Also handles the share sheet's buttons, because doShare registers this activity as their
        // click listener.
        switch (view.getId()) {
            case R.id.detail_fav_layout:
                // A user who is not logged in is sent to LoginActivity, and the button state is
                // left unchanged.
                if (!SharedPreferenceUtil.getUserHadLogined()) {
                    ActivityUtils.startActivity(LoginActivity.class);
                    return;
                }
                // Disabled before the request so repeated taps cannot stack requests. Every error
                // path re-enables it, but success paths differ: articleFav and favByType keep it
                // disabled, while wenDaFav and contactsCollect re-enable it.
                favLayout.setEnabled(false);
                if (itemType == 1) {
                    articleFav();
                } else if (itemType == 2) {
                    wenDaFav();
                } else if (itemType == 4) {
                    favByType(4);
                } else if (itemType == 11) {
                    favByType(itemType);
                } else if (itemType == 9 || itemType == 10) {
                    favByType(itemType);
                } else if (itemType == 12) {
                    contactsCollect();
                } else if (itemType == 13) {
                    favByType(itemType);
                } else if(itemType ==14){
                   favByType(itemType);
                }
                break;
            case R.id.detail_input_tv:
                if (!SharedPreferenceUtil.getUserHadLogined()) {
                    ActivityUtils.startActivity(LoginActivity.class);
                    return;
                }
                // For type 4 this button is the buy button, so it creates or pays a course order
                // instead of opening the comment dialog.
                if (itemType == 4) {
                    createOrder(itemId);//创建课程订单
                } else {
                    CustomDialog.show(this, R.layout.dialog_comment_input, new CustomDialog.OnBindView() {
                        @Override
                        public void onBind(CustomDialog dialog, View v) {
                            final EditText inputEt = v.findViewById(R.id.comment_publish_content_et);
                            TextView sendTv = v.findViewById(R.id.comment_publish_tv);
                            sendTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Empty input sends nothing, but the dialog is dismissed after
                                    // every tap on send.
                                    String content = inputEt.getText().toString();
                                    if (!TextUtils.isEmpty(content)) {
                                        if (itemType == 1) {

                                            //文章评论的接口
                                            if (webUrl.contains("designhub.example")) {
                                                articleCommentNew(content);
                                            } else {
                                                articleCommentMeirisheji(content);
                                            }
                                        } else if (itemType == 2) {
                                            //问答回复的接口
                                            wendaADD(content);
                                        } else if (itemType == 9 || itemType == 10 || itemType == 11) {
                                            comment(itemType, content);
                                        } else if (itemType == 12) {
                                            comment(itemType, content);
                                        } else if (itemType == 13) {
                                            comment(itemType, content);
                                        }
                                    }
                                    dialog.doDismiss();
                                }
                            });
                        }
                    });
                }
                break;
            // The bottom-bar share layout and the title-bar share icon both open the same sheet.
            case R.id.detail_share_layout:
            case R.id.iv_share:
                doShare();
                break;
            case R.id.tv_cancel:
                hideShareDialog();
                break;
            // Both WeChat targets go through doWxShare, which differs only in the platform name
            // passed to ShareSDK.
            case R.id.ll_share_weixin:
                doWxShare(Wechat.NAME);
                break;
            case R.id.ll_share_circle:
                doWxShare(WechatMoments.NAME);
                break;
        }
    }

    /**
     * Null-guarded because the sheet exists only after the first doShare.
     */
    private void hideShareDialog() {
        if (EmptyUtils.isNotEmpty(mShareDialog)) {
            mShareDialog.dismissBottomView();
        }
    }

    @Override
    public void initListener() {
        // The right close button always finishes. The left back button walks WebView history first
        // and finishes only on the first page.
        ibCloseRight.setOnClickListener(view -> finish());
        ibBack.setOnClickListener(v -> {
            if (EmptyUtils.isNotEmpty(mWebView) && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
        mIvShare.setOnClickListener(this);
    }


    /**
     * Builds the bottom sheet once and shows it again on later calls. The cancel and two share
     * targets inside it are wired to onClick.
     */
    public void doShare() {
        if (mShareDialog == null) {
            mShareDialog = new BottomView(context, R.style.loadingDialogStyle, R.layout.dialog_share_invite_friend);
            mShareDialog.setAnimation(R.style.BottomToTopAnim);
            View contentView = mShareDialog.getView();
            // If the inflated content view already has a parent, all of that parent's children are
            // removed before the sheet is first shown.
            ViewGroup contentParent = (ViewGroup) contentView.getParent();
            if (EmptyUtils.isNotEmpty(contentParent)) {
                contentParent.removeAllViews();
            }
            contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            contentView.findViewById(R.id.ll_share_weixin).setOnClickListener(this);
            contentView.findViewById(R.id.ll_share_circle).setOnClickListener(this);
        }
        mShareDialog.showBottomView(true, 217);
    }

    /**
     * Builds a webpage share and sends it to the ShareSDK platform named by type, either
     * Wechat.NAME or WechatMoments.NAME. It runs only from downShareImage, once the cover bitmap
     * is ready or known to be unavailable.
     */
    private void actualWxShareAfterDownloadImage(String type) {
        Platform.ShareParams sps = new Platform.ShareParams();
        // Share title and text fall back to the page title when no detail response supplied them.
        if (!TextUtils.isEmpty(shareTitle)) {
            sps.setTitle(shareTitle);
        } else {
            sps.setTitle(title);
        }
        if (!TextUtils.isEmpty(shareContent)) {
            sps.setText(shareContent);
        } else {
            sps.setText(title);
        }
        sps.setShareType(Platform.SHARE_WEBPAGE);
        // The shared link is webUrl as built in initView, so it includes the sessionKey and
        // sysType query parameters.
        sps.setUrl(webUrl);

        // Without a cached cover, the app icon is decoded on every share and used as the
        // thumbnail.
        if (null != shareBitmap) {
            sps.setImageData(shareBitmap);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gupo_app_icon);
            sps.setImageData(bitmap);
        }
        Platform wxPlatForm = ShareSDK.getPlatform(type);
        wxPlatForm.share(sps);
    }

    //分享 调用wx 分享网页
    private void doWxShare(String type) {
        if (EmptyUtils.isNotEmpty(mShareDialog)) {
            mShareDialog.dismissBottomView();
        }
        downShareImage(type);


    }

    private void initWebView() {
        WebSettings ws = mWebView.getSettings();
        // JavaScript must be enabled for JSBridgeInner and for the javascript: calls this class
        // sends after comments and bridge requests.
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setBuiltInZoomControls(false);
        ws.setDefaultTextEncodingName("UTF-8");
        ws.setAllowContentAccess(true);

        ws.setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据
        ws.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// >=5.0
            // On API 21 and above, http resources are allowed inside https pages; older versions
            // keep their platform default.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        ws.setDomStorageEnabled(true);// 开启本地DOM存储

        if (!TextUtils.isEmpty(webUrl)) {
            mWebView.loadUrl(webUrl);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if (EmptyUtils.isNotEmpty(mProgressBar)) {
                    if (newProgress == 100) {
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        if (mProgressBar.getVisibility() == View.GONE)
                            mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }

            // Both openFileChooser overloads and onShowFileChooser store the page's upload
            // callback in the WebCameraHelper singleton and let it show the picker.
            // onActivityResult later forwards the outcome to that same helper.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                WebCameraHelper.getInstance().mUploadMessage = uploadMsg;
                WebCameraHelper.getInstance().showOptions(DetailWebViewActivity.this);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {
                WebCameraHelper.getInstance().mUploadMessage = uploadMsg;
                WebCameraHelper.getInstance().showOptions(DetailWebViewActivity.this);
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the app will answer filePathCallback itself,
                // through WebCameraHelper.
                WebCameraHelper.getInstance().mUploadCallbackAboveL = filePathCallback;
                WebCameraHelper.getInstance().showOptions(DetailWebViewActivity.this);
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            String referer = "http://testmm.devstudio.example";

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (view == null || TextUtils.isEmpty(url)) {
                    return false;
                }
                Logger.v("call_http_success666:" + url);
                // A navigation with no hit-test type and no extra, meaning it did not come from a
                // tapped link, that targets webUrl itself stays in the WebView.
                WebView.HitTestResult result = view.getHitTestResult();
                if (!TextUtils.isEmpty(url) && result.getType() == WebView.HitTestResult.UNKNOWN_TYPE && result.getExtra() == null) {
                    if (url.equals(webUrl)) {
                        return false;
                    }
                }
                try {
                    // URLs that parseScheme accepts are parsed as intent URIs. The component is
                    // cleared and BROWSABLE is added, so only activities that accept browsable
                    // links can receive them.
                    if (parseScheme(url)) {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        if (intent != null) {
                            startActivity(intent);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    return false;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // This overload acts only on API 24 and above. Below that it returns false, so the
                // page loads in the WebView.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = request.getUrl();
                    Logger.v("call_http_success7777:" + "uri=" + uri + "\n" +
                            "uri.getPath=" + uri.getPath() + "\n" +
                            "uri.getScheme=" + uri.getScheme());
                    if (webView == null || TextUtils.isEmpty(request.getUrl().toString())) {
                        return false;
                    }
                    // A redirect back to webUrl returns true, so the WebView does not load it
                    // again.
                    if (request.isRedirect() && request.getUrl().toString().equals(webUrl)) {
                        return true;
                    }
                    String url = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        url = request.getUrl().toString();
                    } else {
                        url = request.toString();
                    }
                    try {
                        if (parseScheme(url)) {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            if (intent != null) {
                                startActivity(intent);
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(webView, request);
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // Cancels the request, so a page that fails certificate checks is not shown.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);


            }
        });

        // Downloads are not handled in-app; the URL is passed to downloadByBrowser.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> downloadByBrowser(url));

        // Page scripts reach JSBridgeInner through a global object named android, for example
        // android.getUserKey().
        mWebView.addJavascriptInterface(new JSBridgeInner(), "android");
    }

    /**
     * Any URL starting with http, which includes https, returns false through the inner check.
     * Every other scheme, such as intent: or tel:, returns true, and both callers then send it to
     * an external activity.
     */
    private boolean parseScheme(String url) {
        if (url.startsWith("http") || url.startsWith("https")) {
            if (url.startsWith("alipay") || url.startsWith("weixin")) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Hands the URL to whichever app handles VIEW for it. Failures such as a missing handler are
     * caught, and nothing else happens.
     */
    private void downloadByBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * The WebView calls bridge methods on a background thread. Methods that touch the WebView, the
     * UI or this activity's lifecycle post to runOnUiThread; editNewThings and addNewThings start
     * activities directly from the calling thread.
     */
    public class JSBridgeInner {
        @JavascriptInterface
        public void getUserKey() {
            Log.e("tag", "detailweb and getUserKey");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The key is sent only when SFGlobal.isAppWebPage accepts the page's current
                    // URL. It goes through the page's setUserKey function, embedded in a
                    // single-quoted string.
                    if (mWebView != null && SFGlobal.isAppWebPage(mWebView.getUrl())) {
                        mWebView.loadUrl("javascript:setUserKey('" + SharedPreferenceUtil.getUserCsrf() + "')");
                    }
                }
            });
        }

        @JavascriptInterface
        public void toLogin() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityUtils.startActivity(LoginActivity.class);
                }
            });
        }

        /**
         * 打开游记页
         */
        @JavascriptInterface
        public void openArticlePage(String url, String title, final int id) {
            // Opens a fresh instance of this activity as type 1, whose route is rebuilt from id
            // and domain. meirisheji is kept, and any other domain becomes gupowang.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(DetailWebViewActivity.this, DetailWebViewActivity.class);
                    intent.putExtra(ITEM_ID, id);
                    intent.putExtra(ITEM_TYPE, 1);
                    intent.putExtra(WEBVIEW_TITLE, title);
                    if ("meirisheji".equals(domain)) {
                        intent.putExtra("domain", "meirisheji");
                    } else {
                        intent.putExtra("domain", "gupowang");
                    }
                    startActivity(intent);
                }
            });
        }

        /**
         * 通过deep link打开页面
         */
        @JavascriptInterface
        public void openDefineDetailPage(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Deep-link handling is left entirely to ActivityOpenUtils, with this activity
                    // as the context.
                    ActivityOpenUtils.openDefineDetailPage(DetailWebViewActivity.this, url);
                }
            });
        }

        //获取客户端类型
        @JavascriptInterface
        public void getClientType() {
            Log.e("tag", "getClientType");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        // Answers with a fixed client type through the page's setClientType
                        // function.
                        mWebView.loadUrl("javascript:setClientType('1')");
                    }
                }
            });
        }

        //获取用户信息
        @JavascriptInterface
        public void getUserInfo() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {

                        // Sends uid and nickname from preferences with an empty avatar. The JSON
                        // text is embedded in single quotes inside the javascript: URL.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uid", SharedPreferenceUtil.getUserId());
                        jsonObject.put("nickname", SharedPreferenceUtil.getUserName());
                        jsonObject.put("avatar", "");
                        Log.d("webview", "jsonObject is : " + jsonObject.toJSONString());
                        mWebView.loadUrl("javascript:setUserInfo('" + jsonObject.toJSONString() + "')");
                    }
                }
            });
        }

        //关闭当前页面
        @JavascriptInterface
        public void finishCurPage() {
            Log.d("finishCurPage", "finishCurPage");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // finish() runs first and may itself open login or main for welcome-launched
                    // pages. After a type 100 submit, the success screen is opened with a changed
                    // title.
                    finish();
                    // 发布商品页面提交，回退
                    if(itemType == 100){
                        Intent intent = new Intent(context, RechargeSuccessActivity.class);
                        intent.putExtra("hide", true);
                        intent.putExtra("changeTitle", "提交成功");
                        startActivity(intent);
                    }

                }
            });
        }

        //打开vip页面
        @JavascriptInterface
        public void memberPurchase() {
            Log.e("tag", "memberPurchase");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String url = "";
                    // Release and debug builds open the vip route with different p parameters in
                    // ThemeWebViewActivity.
                    if (!SFGlobal.bIsDebug) {
                        url = "http://" + SFGlobal.env + "m.designhub.example/#/vip?p=66";
                        ThemeWebViewActivity.jump(DetailWebViewActivity.this,url);
                    } else {
                        url = "http://" + SFGlobal.env + "m.designhub.example/#/vip?p=57";
                        ThemeWebViewActivity.jump(DetailWebViewActivity.this, url);
                    }
                }
            });
        }

        @JavascriptInterface
        public void orderPayment(final String params) {
            Log.e("tag", "orderPayment");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("orderPayment", "orderPayment and params is: " + params);
                    // The whole parsed object is forwarded unchanged to createCommonOrder, which
                    // sends it as the order request body.
                    JSONObject jsonObject = JSON.parseObject(params);
                    int commodityId = jsonObject.getIntValue("commodityId");
                    int orderType = jsonObject.getIntValue("orderType");
                    int subOrderType = jsonObject.getIntValue("subOrderType");
                    int sourceType = jsonObject.getIntValue("sourceType");
                    createCommonOrder(jsonObject);
                }
            });
        }

        //跳转到新的事件编辑修改界面
        @JavascriptInterface
        public void editNewThings(final String id) {
            Log.e("tag", "DetailwebActivity editNewThings and id is: " + id);
            Intent it = new Intent(DetailWebViewActivity.this, NewThingEditActivity.class);
            // The id must be a decimal integer string; Integer.valueOf throws
            // NumberFormatException for anything else.
            it.putExtra("things_id", Integer.valueOf(id));
            ActivityUtils.startActivity(it);
        }

        //跳转到新的事件发布界面
        @JavascriptInterface
        public void addNewThings(final String circleId, String circleName) {
            Log.e("tag", "DetailwebActivity addNewThings and circleId is: " + circleId + " circleName is: " + circleName);
            Intent it = new Intent(DetailWebViewActivity.this, NewThingEditActivity.class);
            // circleId must parse as an integer for the same reason as in editNewThings.
            // circleName is passed through unchanged.
            it.putExtra("circle_id", Integer.valueOf(circleId));
            it.putExtra("circle_name", circleName);
            ActivityUtils.startActivity(it);
        }
    }

    /**
     * Acts only on the first back key-down, when the repeat count is 0. It goes back in WebView
     * history or finishes, and consumes the event in both cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The back key, both title-bar buttons and finishCurPage all close through here, so a page
     * opened from the welcome screen always continues to another screen.
     */
    @Override
    public void finish() {
        if (mFrom == FROM_WELCOME) {
            //从欢迎页跳转过来的，退出时跳转登录页或主页
            if (TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("login_from_to", "");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("IS_FROM_LOGIN", false);
                startActivity(intent);
            }
        }
        super.finish();
    }

    /**
     * Stops loading and detaches both clients before destroying the WebView. Nulling mWebView lets
     * the null checks in the bridge and paySuccess skip their work afterwards.
     */
    @Override
    public void onDestroy() {
        if (null != mWebView) {
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mWebView = null;
        }
        hideShareDialog();
        super.onDestroy();
    }


    /**
     * Reloads the page on the UI thread so it shows the paid state. For type 4, it also re-queries
     * the course so the buy button text updates, then opens the success screen.
     */
    @Override
    protected void paySuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        });
        if (itemType == 4) {
            courseDetail(itemId);
        }
        Intent intent = new Intent(context, RechargeSuccessActivity.class);
        intent.putExtra("hide", true);
        startActivity(intent);
    }

    /**
     * Distinct request codes for the two capture intents below. onActivityResult passes every
     * result to WebCameraHelper whatever its code.
     */
    private static int REQUEST_CODE_RECORDER_VIDEO = 0x1021;
    private static int REQUEST_CODE_RECORDER_IMAGE = 0x1022;

    /**
     * Records to a .mp4 file named by the current millisecond time, in the external cache dir, or
     * in the internal cache when external storage is not mounted. Returns true only when the
     * capture activity was actually started.
     */
    private boolean captureVideoFromCamera() {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = getExternalCacheDir();
        }
        if (dir == null) {
            dir = getCacheDir();
        }
        File mediaFile = new File(dir, System.currentTimeMillis() + ".mp4");
        Intent captureToFileIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".h5sdk.fileprovider", mediaFile);
            captureToFileIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            captureToFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            captureToFileIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaFile));
            captureToFileIntent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        // Without CAMERA permission this only shows a toast; it does not request the permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (captureToFileIntent.resolveActivity(this.getPackageManager()) != null) {
                try {
                    startActivityForResult(captureToFileIntent, REQUEST_CODE_RECORDER_VIDEO);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "请开启相机权限", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Holds the output URI of the latest captureImageFromCamera call, in FileProvider or file form
     * depending on the API level.
     */
    Uri imageUri;

    /**
     * Follows the same flow as captureVideoFromCamera, but uses a .jpg file and
     * ACTION_IMAGE_CAPTURE, and also stores the output URI in imageUri.
     */
    private boolean captureImageFromCamera() {

        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = getExternalCacheDir();
        }
        if (dir == null) {
            dir = getCacheDir();
        }
        File imageFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".h5sdk.fileprovider", imageFile);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageUri = uri;
        } else {
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            captureIntent.addCategory(Intent.CATEGORY_DEFAULT);
            imageUri = Uri.fromFile(imageFile);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (captureIntent.resolveActivity(getPackageManager()) != null) {
                try {
                    startActivityForResult(captureIntent, REQUEST_CODE_RECORDER_IMAGE);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "请开启相机权限", Toast.LENGTH_SHORT).show();
        }
        return false;

    }


    /**
     * Every result goes to WebCameraHelper, which holds the upload callbacks stored by the chrome
     * client. The page's file input waits until then.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WebCameraHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the csrf value, article id, app version name and full webUrl. On success it flips
     * hasFav and redraws the icon, leaving the button disabled either way; only an error
     * re-enables it.
     */
    private void articleFav() {
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("_csrf", SharedPreferenceUtil.getUserCsrf());
        jsonObject.put("articleId", itemId);
        jsonObject.put("versionCode", SystemTool.getVersionName(this));
        jsonObject.put("detailUrl", webUrl);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toJSONString());
        BaseCom.articleFavV1(body, new AppointSubscriber<Object>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Toaster.showToast(DetailWebViewActivity.this, "收藏失败，请稍候再试");
                favLayout.setEnabled(true);
            }

            @Override
            public void onNext(Object s) {
                super.onNext(s);
                Logger.v("call_http_success:" + new Gson().toJson(s));
                hasFav = !hasFav;
                if (hasFav) {
                    TipDialog.show(DetailWebViewActivity.this, "收藏成功", TipDialog.TYPE.SUCCESS);
                    favIv.setImageResource(R.drawable.new_fav_had);
                    favLayout.setEnabled(false);
                } else {
                    favIv.setImageResource(R.drawable.new_fav_un);
                    favLayout.setEnabled(false);
                }
            }
        });
    }

    //这个美日社记，需要额外的接口
    private void articleFavMeiri() {
        // Sends an empty JSON body with the item id as a separate argument, and only logs the
        // result.
        BaseCom.articleFavMeiri(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ""), itemId, new AppointSubscriber<Object>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(Object s) {
                super.onNext(s);
                Logger.v("call_http_success:" + new Gson().toJson(s));
            }
        });
    }

    /**
     * Unlike articleFav, a success re-enables the button, so a question can be favourited and
     * unfavourited repeatedly.
     */
    private void wenDaFav() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("_csrf", SharedPreferenceUtil.getUserCsrf());
        BaseCom.wendaFavNew(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toJSONString()),
                itemId, new AppointSubscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Toaster.showToast(DetailWebViewActivity.this, "收藏失败，请稍候再试");
                        favLayout.setEnabled(true);
                    }

                    @Override
                    public void onNext(Object s) {
                        super.onNext(s);
                        Logger.v("call_http_success:" + new Gson().toJson(s));
                        favLayout.setEnabled(true);
                        hasFav = !hasFav;
                        if (hasFav) {
                            TipDialog.show(DetailWebViewActivity.this, "收藏成功", TipDialog.TYPE.SUCCESS);
                            favIv.setImageResource(R.drawable.new_fav_had);
                        } else {
                            favIv.setImageResource(R.drawable.new_fav_un);
                        }
                    }
                });
    }


    /**
     * Form post naming the server-side uri alongside the id. A hasFav of 1 marks the article as
     * favourited and disables the button, so an article already favourited cannot be toggled from
     * this screen.
     */
    private void articleDetail() {
        FormBody body = new FormBody.Builder()
                .add("id", String.valueOf(itemId))
                .add("uri", "article/getUserArticle")
                .build();
        BaseCom.articleDetailAjaxPost(body, new AppointSubscriber<GuopArticleDetailInfoAjaxResBean>() {
            @Override
            public void onNext(GuopArticleDetailInfoAjaxResBean bean) {
                super.onNext(bean);
                if (bean != null) {
                    inputTv.setEnabled(true);
                    favLayout.setEnabled(true);
                }
                if (bean instanceof GuopArticleDetailInfoAjaxResBean) {
                    if (bean.getData().getResponse() != null) {
                        hasFav = bean.getData().getResponse().getHasFav() == 1;
                        if (hasFav) {
                            favIv.setImageResource(R.drawable.new_fav_had);
                            favLayout.setEnabled(false);
                        } else {
                            favIv.setImageResource(R.drawable.new_fav_un);
                            favLayout.setEnabled(true);
                        }
                        // Share text falls back to the title when the abstract is empty. The
                        // native title is replaced only when the Intent gave none.
                        shareTitle = bean.getData().getResponse().getTitle();
                        shareContent = bean.getData().getResponse().getAbstractX();
                        if (TextUtils.isEmpty(shareContent)) {
                            shareContent = shareTitle;
                        }
                        if (TextUtils.isEmpty(title)) {
                            title = shareTitle;
                            tvTitle.setText(title);
                        }
                        Log.e("tag", "shareTitle is: " + bean.getData().getResponse().getTitle() + " shareContent si: " + bean.getData().getResponse().getAbstractX());
                        shareCoverUrl = bean.getData().getResponse().getCover();

                    }
                }
            }
        });
    }

    /**
     * Has three paths. A cached shareBitmap shares at once. A cover URL is downloaded, compressed
     * with 30 passed to compressWxBitmap, cached and then shared. No cover shares with the app
     * icon. The progress dialog shown before the download is hidden in the compress callback.
     */
    private void downShareImage(final String type) {
        if (null != shareBitmap) {
            actualWxShareAfterDownloadImage(type);
        } else {
            if (!TextUtils.isEmpty(shareCoverUrl)) {
                showNetProgress();
                DownloadImageKit.INSTANCE.init(this);
                DownloadImageKit.INSTANCE.downloadImage(shareCoverUrl, new DownloadImageKit.ImageUrl2WatermarkedListener() {
                    @Override
                    public void processed(final String path, Bitmap bitmap) {
                        Log.e("tag", "get image and path is: " + path);
                        DownloadImageKit.INSTANCE.compressWxBitmap(bitmap, 30, new DownloadImageKit.BitmapComprossListener() {
                            @Override
                            public void onCompross(Bitmap bitmap) {
                                Log.e("tag", "get image and bitmap is: " + bitmap);
                                // A null compressed bitmap is not cached, so this share uses the
                                // app icon and the next share tries the download again.
                                if (null != bitmap) {
                                    Log.e("tag", "get image and bitmap is not null: ");

                                    shareBitmap = bitmap;
                                }
                                hideNetProgress();
                                actualWxShareAfterDownloadImage(type);
                            }
                        });
                    }
                });
            } else {
                actualWxShareAfterDownloadImage(type);
            }
        }
    }

    //获取文章或者问答的点赞的状态和分享所需要的信息
    private void articleDetailMeiri() {
        // Matches articleDetail, but reads the favourite flag as a boolean and takes the abstract
        // from getAbstracts.
        BaseCom.articleDetailMeiRiSheji(itemId, new AppointSubscriber<HomeArticleBean>() {
            @Override
            public void onNext(HomeArticleBean bean) {
                super.onNext(bean);
                if (bean != null) {
                    inputTv.setEnabled(true);
                    favLayout.setEnabled(true);
                }
                if (bean instanceof HomeArticleBean) {
                    hasFav = bean.isHasFav();
                    shareTitle = bean.getTitle();
                    shareContent = bean.getAbstracts();
                    if (TextUtils.isEmpty(shareContent)) {
                        shareContent = shareTitle;
                    }
                    if (TextUtils.isEmpty(title)) {
                        title = shareTitle;
                        tvTitle.setText(title);
                    }
                    if (hasFav) {
                        favIv.setImageResource(R.drawable.new_fav_had);
                        favLayout.setEnabled(false);
                    } else {
                        favIv.setImageResource(R.drawable.new_fav_un);
                        favLayout.setEnabled(true);
                    }
                    shareCoverUrl = bean.getCover();
                }
            }
        });
    }

    //获取文章或者问答的点赞的状态和分享所需要的信息
    private void wendaDetail() {
        // Sets only hasFav and the icon. The share fields keep their initial values, so question
        // shares fall back to the page title and the app icon.
        BaseCom.wendaDetail(itemId, new AppointSubscriber<HomeArticleBean>() {
            @Override
            public void onNext(HomeArticleBean bean) {
                super.onNext(bean);
                if (bean != null) {
                    inputTv.setEnabled(true);
                    favLayout.setEnabled(true);
                }
                if (bean instanceof HomeArticleBean) {
                    // The button stays enabled even when the question is already favourited, so
                    // wenDaFav can remove the favourite.
                    hasFav = bean.getIsShouch() == 1;
                    if (hasFav) {
                        favIv.setImageResource(R.drawable.new_fav_had);
                    } else {
                        favIv.setImageResource(R.drawable.new_fav_un);
                    }
                }
            }
        });
    }


    /**
     * Fills the share fields from the title, description and avatar. hasFav is not read here, so
     * it stays false and the first tap goes through favByType as a new favourite.
     */
    private void productDetail() {
        BaseCom.getProductDetail(new AppointSubscriber<GetProductShowDetailResp>() {
            @Override
            public void onNext(GetProductShowDetailResp getProductShowDetailResp) {
                super.onNext(getProductShowDetailResp);
                if (getProductShowDetailResp != null) {
                    GetProductShowDetailResp.GetProductDataResponse response = getProductShowDetailResp.getData().getResponse();
                    if (response != null) {
                        inputTv.setEnabled(true);
                        favLayout.setEnabled(true);
                        shareTitle = response.getTitle();
                        shareContent = response.getDesc();
                        if (TextUtils.isEmpty(shareContent)) {
                            shareContent = shareTitle;
                        }
                        shareCoverUrl = response.getAvatar();
                    }
                }
            }
        }, itemId);
    }

    private void channelShowDetail() {
        // Uses the channel's name, description and icon as share title, text and cover. The
        // description falls back to the name when empty.
        BaseCom.getChannelShowDetail(new AppointSubscriber<GetChannelShowDetailResp>() {
            @Override
            public void onNext(GetChannelShowDetailResp getChannelShowDetailResp) {
                super.onNext(getChannelShowDetailResp);
                if (getChannelShowDetailResp != null && getChannelShowDetailResp.getChannel() != null) {
                    inputTv.setEnabled(true);
                    favLayout.setEnabled(true);
                    shareTitle = getChannelShowDetailResp.getChannel().getName();
                    shareContent = getChannelShowDetailResp.getChannel().getDescript();
                    if (TextUtils.isEmpty(shareContent)) {
                        shareContent = shareTitle;
                    }
                    shareCoverUrl = getChannelShowDetailResp.getChannel().getIcon();
                }
            }
        }, itemId);
    }

    private void contactDetail() {
        // Enables only the comment button when the response arrives; the favourite button is
        // enabled after its state is known.
        BaseCom.contactsDetail(itemId, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<ContactsDetailReturn>() {
            @Override
            public void onNext(ContactsDetailReturn contactsDetailReturn) {
                super.onNext(contactsDetailReturn);
                if (contactsDetailReturn != null && contactsDetailReturn.getData() != null) {
                    inputTv.setEnabled(true);
                    ContactsDetailReturn.ContactDataItem item = contactsDetailReturn.getData().getResponse();
                    // Example: company A, position B and user C give the share title A-B-C的名片.
                    shareTitle = item.getCompany_name() + "-" + item.getPosition() + "-" + item.getUser_name() + "的名片";
                    shareContent = contactsDetailReturn.getData().getResponse().getProvide_source();
                    if (TextUtils.isEmpty(shareContent)) {
                        shareContent = "快来看看吧";
                    }
                    hasFav = contactsDetailReturn.getData().getResponse().getIsCollect() == 1;
                    if (hasFav) {
                        favIv.setImageResource(R.drawable.new_fav_had);
                    } else {
                        favIv.setImageResource(R.drawable.new_fav_un);
                    }
                    favLayout.setEnabled(true);
                }
            }
        });
    }

    private void newThingsDetail() {
        // The share text is built from the publisher and the first linked circle. Example:
        // publisher P in circle C gives P在[C]圈子的讨论. Without circles, it falls back to 快来看看吧.
        BaseCom.queryCircleNewThingsInfo(itemId, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<NewThingsDetailRes>() {
            @Override
            public void onNext(NewThingsDetailRes newThingsDetailRes) {
                super.onNext(newThingsDetailRes);
                if (newThingsDetailRes != null && newThingsDetailRes.getData() != null) {
                    if (newThingsDetailRes.getData() != null) {
                        inputTv.setEnabled(true);
                        NewThingsListRes.NewThingsBean bean = newThingsDetailRes.getData();
                        shareTitle = bean.getNewThingsContent();
                        List<NewThingsListRes.CircleTemp> circles = bean.getCircles();
                        if (circles != null && !circles.isEmpty()) {
                            NewThingsListRes.CircleTemp circle = circles.get(0);
                            shareContent = bean.getPublisherName() + "在[" + circle.getCircleName() + "]圈子的讨论";
                        }
                        if (TextUtils.isEmpty(shareContent)) {
                            shareContent = "快来看看吧";
                        }

                        hasFav = newThingsDetailRes.getData().isCollect();
                        if (hasFav) {
                            favIv.setImageResource(R.drawable.new_fav_had);
                        } else {
                            favIv.setImageResource(R.drawable.new_fav_un);
                        }
                        favLayout.setEnabled(true);
                        // The first picture, when there is one, becomes the share cover. Otherwise
                        // the share uses the app icon.
                        if (bean.getPicUrls() != null && !bean.getPicUrls().isEmpty()) {
                            shareCoverUrl = bean.getPicUrls().get(0);
                        }
                    }
                }
            }
        });
    }

    private void circleInfoDetail(){
        // The share text comes from the member count; for example, 12 members give 已有12人加入. The
        // circle image becomes the cover only when it is non-empty.
        BaseCom.queryCircleInfo(itemId, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<CircleInfoRes>() {
            @Override
            public void onNext(CircleInfoRes circleInfoRes    ) {
                super.onNext(circleInfoRes);
                if (circleInfoRes != null && circleInfoRes.getData() != null) {
                    if (circleInfoRes.getData() != null) {
                        inputTv.setEnabled(true);
                        CircleListRes.CircleBean bean = circleInfoRes.getData();
                        shareTitle =  bean.getName();
                        shareContent = "已有" + bean.getPersonNum() + "人加入";
                        if (TextUtils.isEmpty(shareContent)) {
                            shareContent = "快来看看吧";
                        }

                        hasFav = circleInfoRes.getData().isCollect();
                        if (hasFav) {
                            favIv.setImageResource(R.drawable.new_fav_had);
                        } else {
                            favIv.setImageResource(R.drawable.new_fav_un);
                        }
                        favLayout.setEnabled(true);
                        if (!TextUtils.isEmpty(bean.getImageUrl())) {
                            shareCoverUrl = bean.getImageUrl();
                        }
                    }
                }
            }
        });
    }



    //获取课程的详情
    private void courseDetail(final int id) {
        // Called from initView and again from paySuccess. It uses a plain Subscriber whose onError
        // is empty, so a failed request changes nothing on screen.
        BaseCom.courseInfo(id, SharedPreferenceUtil.getUserSessionKey(), new Subscriber<CourseInfoReturn>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(CourseInfoReturn courseInfoReturn) {
                Logger.v("call_http_success:" + new Gson().toJson(courseInfoReturn));
                if (courseInfoReturn == null || courseInfoReturn.getData() == null) {
                    return;
                }
                boolean isBuy = courseInfoReturn.getData().isBuy();
                if (TextUtils.isEmpty(title)) {
                    title = courseInfoReturn.getData().getName();
                    tvTitle.setText(title);
                }
                Intent intent = DetailWebViewActivity.this.getIntent();
                // The from_shequn extra, false by default, selects the shorter button labels.
                boolean fromShequn = intent.getBooleanExtra("from_shequn", false);//default 为 false

                // A bought course or a VIP user gets a disabled button that only labels the state.
                // Otherwise the button is enabled and shows the price, for example 立即观看 (支付¥9.9元)
                // for an actPrice of 9.9.
                if (isBuy || Constant.IS_VIP) {
                    inputTv.setEnabled(false);
                    if (fromShequn) {
                        inputTv.setText("已购买");
                    } else {
                        inputTv.setText("立即观看 (已购买)");
                    }
                } else {
                    inputTv.setEnabled(true);
                    if (fromShequn) {
                        inputTv.setText("支付" + "¥" + courseInfoReturn.getData().getActPrice() + "元");
                    } else {
                        inputTv.setText("立即观看 (支付" + "¥" + courseInfoReturn.getData().getActPrice() + "元)");
                    }
                }

                hasFav = courseInfoReturn.getData().isHasFav();
                if (hasFav) {
                    favIv.setImageResource(R.drawable.new_fav_had);
                    favLayout.setEnabled(false);
                } else {
                    favIv.setImageResource(R.drawable.new_fav_un);
                    favLayout.setEnabled(true);
                }
                // Saved for createOrder, which pays transId directly when status is 10.
                status = courseInfoReturn.getData().getStatus();
                transId = courseInfoReturn.getData().getTransId();
                shareCoverUrl = courseInfoReturn.getData().getCoverUrl();
            }
        });
    }

    /**
     * 收藏或取消收藏，type 表示收藏的内容的类型
     */
    private void favByType(int type) {
        // Shared by types 4, 9, 10, 11, 13 and 14, with the type forwarded to the server. After a
        // success the button stays disabled in either direction.
        BaseCom.favByType(type, itemId, SharedPreferenceUtil.getUserSessionKey(), new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toaster.showToast(DetailWebViewActivity.this, "收藏失败，请稍候再试");
                favLayout.setEnabled(true);
            }

            @Override
            public void onNext(Object o) {
                Logger.v("call_http_success:" + new Gson().toJson(o));
                favLayout.setEnabled(false);
                hasFav = !hasFav;
                if (hasFav) {
                    TipDialog.show(DetailWebViewActivity.this, "收藏成功", TipDialog.TYPE.SUCCESS);
                    favIv.setImageResource(R.drawable.new_fav_had);
                } else {
                    favIv.setImageResource(R.drawable.new_fav_un);
                }
            }
        });
    }

    private void contactsCollect() {
        // The server's collect value drives the result. A value of 1 flips hasFav and shows the
        // success tip when it becomes true. Any other value flips hasFav but always draws the
        // empty icon. The button is re-enabled on every outcome.
        BaseCom.contractsCollect(itemId, SharedPreferenceUtil.getUserSessionKey(), new Subscriber<ContactsCollectReturn>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // hasFav still holds the state from before the tap, so false means adding failed
                // and true means removing failed.
                if (!hasFav) {
                    Toaster.showToast(DetailWebViewActivity.this, "收藏失败，请稍候再试");
                } else {
                    Toaster.showToast(DetailWebViewActivity.this, "取消收藏失败，请稍候再试");
                }
                favLayout.setEnabled(true);
            }

            @Override
            public void onNext(ContactsCollectReturn collectReturn) {
                Logger.v("call_http_success:" + new Gson().toJson(collectReturn));
                if (collectReturn.getData().getResponse().getCollect() == 1) {
                    favLayout.setEnabled(true);
                    hasFav = !hasFav;
                    if (hasFav) {
                        TipDialog.show(DetailWebViewActivity.this, "收藏成功", TipDialog.TYPE.SUCCESS);
                        favIv.setImageResource(R.drawable.new_fav_had);
                    } else {
                        favIv.setImageResource(R.drawable.new_fav_un);
                    }
                } else {
                    favLayout.setEnabled(true);
                    hasFav = !hasFav;
                    favIv.setImageResource(R.drawable.new_fav_un);
                }
            }
        });
    }


    /**
     * 创建产品订单对象
     */
    private void createCommonOrder(JSONObject jsonObject) {
        int commodityId = jsonObject.getIntValue("commodityId");
        int orderType = jsonObject.getIntValue("orderType");
        int subOrderType = jsonObject.getIntValue("subOrderType");
        int sourceType = jsonObject.getIntValue("sourceType");
        // When the response carries an applyId, it is parsed as a long and applyType as an int,
        // and both are passed to payOnline from BasePayActivity. A response without applyId does
        // nothing.
        BaseCom.commonCreateOrder(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toJSONString()), new AppointSubscriber<CreateCourseOrderReturn>() {
            @Override
            public void onNext(CreateCourseOrderReturn ccor) {
                super.onNext(ccor);
                Logger.v("call_http_success:createCommonOrder and result is: " + new Gson().toJson(ccor));

                if (ccor != null && ccor.getData() != null) {
                    if (!TextUtils.isEmpty(ccor.getData().getApplyId())) {
                        payOnline(Long.valueOf(ccor.getData().getApplyId()), Integer.valueOf(ccor.getData().getApplyType()));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 创建课程订单对象
     *
     * @param id 课程的id
     */
    private void createOrder(final int id) {
        // status 10 with a nonzero transId reuses the stored transaction through doWeiXinPay.
        // Otherwise a course order is created with an empty JSON body, and its applyId is paid
        // through payOnline.
        if (itemType == 4) {
            if (status == 10 && transId != 0) {
                doWeiXinPay(transId);
            } else {
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "");
                BaseCom.createCourseOrder(id, SharedPreferenceUtil.getUserSessionKey(), body, new AppointSubscriber<CreateCourseOrderReturn>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(CreateCourseOrderReturn ccor) {
                        super.onNext(ccor);
                        Logger.v("call_http_success:" + new Gson().toJson(ccor));

                        if (ccor != null && ccor.getData() != null) {
                            if (!TextUtils.isEmpty(ccor.getData().getApplyId())) {
                                payOnline(Long.valueOf(ccor.getData().getApplyId()), Integer.valueOf(ccor.getData().getApplyType()));
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * 轻游记评论
     */
    private void articleCommentMeirisheji(String content) {
        // Sends aid and content serialized by Gson. On success the page refreshes its comment list
        // through getArtclePList, and a tip says the comment appears after review.
        ArticleDetailBean articleDetailBean = new ArticleDetailBean();
        articleDetailBean.setAid(itemId);
        articleDetailBean.setContent(content);
        BaseCom.articleComment(RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                new Gson().toJson(articleDetailBean)), new AppointSubscriber<Object>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(Object s) {
                super.onNext(s);
                DetailWebViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //文章回复
                        mWebView.loadUrl("javascript:getArtclePList()");
                        TipDialog.show(DetailWebViewActivity.this, "评论提交成功，审核成功之后显示", TipDialog.TYPE.SUCCESS);
                    }
                });
            }
        });
    }

    /**
     * 新的评论接口
     * @param type 评论内容的类型
     * @param content 评论内容
     */
    private void comment(int type, String content) {
        // Shared comment endpoint for types 9 to 13. The item type, the session key and a constant
        // 4 travel as separate parameters next to the JSON body.
        ArticleDetailBean articleDetailBean = new ArticleDetailBean();
        articleDetailBean.setAid(itemId);//评论的目标ID
        articleDetailBean.setContent(content);
        BaseCom.commentAdd(RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                new Gson().toJson(articleDetailBean)), type, SharedPreferenceUtil.getUserSessionKey(), 4, new AppointSubscriber<Object>() {
            @Override
            public void onNext(Object commentRes) {
                super.onNext(commentRes);
                Logger.v("call_http_success: homeWorkComment" + new Gson().toJson(commentRes));
                TipDialog.show(DetailWebViewActivity.this, "评论提交成功", TipDialog.TYPE.SUCCESS);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger.v("call_http_error: homeWorkComment");
            }
        });
    }

    //名片的评论
    private void addContractsComment(String content) {
        // Builds the body with parentId "0" and puts the session key both in the body's csrf field
        // and in a separate parameter.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("contactsId", itemId);
        jsonObject.put("content", content);
        jsonObject.put("parentId", "0");
        jsonObject.put("csrf", SharedPreferenceUtil.getUserSessionKey());
        BaseCom.addContractsComment(RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                JSON.toJSONString(jsonObject)), SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<Object>() {
            @Override
            public void onNext(Object commentRes) {
                super.onNext(commentRes);
                Logger.v("call_http_success: addContractsComment" + new Gson().toJson(commentRes));
                TipDialog.show(DetailWebViewActivity.this, "评论提交成功", TipDialog.TYPE.SUCCESS);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger.v("call_http_error: addContractsComment");
            }
        });
    }

    /**
     * 游记评论
     */
    private void articleCommentNew(String content) {
        // Puts the csrf value and content in the body and passes the article id separately. On
        // success it refreshes the page's comment list, as articleCommentMeirisheji does.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("_csrf", SharedPreferenceUtil.getUserCsrf());
        jsonObject.put("content", content);
        BaseCom.articleCommentNew(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toJSONString()),
                itemId,
                new AppointSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Object s) {
                        super.onNext(s);
                        DetailWebViewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //文章回复
                                mWebView.loadUrl("javascript:getArtclePList()");
                                TipDialog.show(DetailWebViewActivity.this, "评论提交成功，审核成功之后显示", TipDialog.TYPE.SUCCESS);
                            }
                        });
                    }
                });
    }

    private void wendaADD(String content) {
        // Form post with replyId set to itemId. The progress dialog shown before the call is
        // hidden in onNext, onError and onCompleted, so a success hides it twice.
        FormBody body = new FormBody.Builder()
                .add("content", content)
                .add("replyId", String.valueOf(itemId))
                .add("uri", "gpWenda/addGpWenda")
                .build();
        showNetProgress();
        BaseCom.wenDaAdd(body, new AppointSubscriber<Object>() {
            @Override
            public void onCompleted() {
                DetailWebViewActivity.this.hideNetProgress();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                try {
                    hideNetProgress();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onNext(Object s) {
                hideNetProgress();
                Logger.v("call_http_success:" + new Gson().toJson(s));
                //问答回复
                mWebView.loadUrl("javascript:getWDPList()");
                TipDialog.show(DetailWebViewActivity.this, "评论提交成功，审核成功之后显示", TipDialog.TYPE.SUCCESS);
            }
        });
    }

    private void wendaReply(String content) {
        // JSON variant of the question reply. It posts aid and content, then refreshes the answer
        // list through getWDPList.
        ArticleDetailBean articleDetailBean = new ArticleDetailBean();
        articleDetailBean.setAid(itemId);
        articleDetailBean.setContent(content);
        BaseCom.wendaReply(RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                new Gson().toJson(articleDetailBean)), new AppointSubscriber<Object>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(Object s) {
                super.onNext(s);
                DetailWebViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //问答回复
                        mWebView.loadUrl("javascript:getWDPList()");
                        TipDialog.show(DetailWebViewActivity.this, "评论提交成功，审核成功之后显示", TipDialog.TYPE.SUCCESS);
                    }
                });
            }
        });
    }

    @Subscribe
    public void onEvent(EventLogin eventLogin) {
        // Reloads the current page after a login event. webUrl is not rebuilt, so the reload uses
        // the URL built in initView.
        if (!TextUtils.isEmpty(webUrl)) {
            mWebView.reload();
        }
    }

    @Subscribe
    public void onEventNewThingsSubmitSuccess(EventNewThingsSubmitSuccess success) {
        // Reloads after a new-things submission so the page shows the edited or added entry.
        if (!TextUtils.isEmpty(webUrl)) {
            mWebView.reload();
        }
    }

    //长按网页图片弹出actionsheet
    private void initWebLongClick() {
        // Long presses act only when the hit-test result is an image with a non-empty URL.
        mWebView.getView().setOnLongClickListener(v -> {
            final WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
            //只想给长按图片时添加事件，其他不想要的过滤掉
            if (hitTestResult != null && hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                //获取图片url
                String url = hitTestResult.getExtra();
                if (!TextUtils.isEmpty(url)) {
                    CustomActionSheetView sheetView = CustomActionSheetView.newInstance(
                            new ActionSheetModel[] {
                                    new ActionSheetModel("保存图片", false, "#191919")});
                    sheetView.show(getFragmentManager(), "save_img");

                    sheetView.setOnSimpleActionSheetListener(new CustomActionSheetView.OnSimpleActionSheetListener() {
                        @Override
                        public void onItemClick(int position, boolean isCancel) {
                            // Position 0 is the only sheet item. Choosing it copies the image URL,
                            // not the image data, to the clipboard under the label 长按网页图片.
                            if (position == 0) {
                                String label = "长按网页图片";
                                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText(label, url);
                                clipboardManager.setPrimaryClip(clipData);
                                Toast.makeText(DetailWebViewActivity.this, "已复制", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
            // Returning false leaves the long press unconsumed, so the WebView's own long-press
            // handling still runs.
            return false;
        });
    }

}
