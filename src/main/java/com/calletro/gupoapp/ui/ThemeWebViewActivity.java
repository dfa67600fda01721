/*
 * Shows a web page in the X5 WebView (com.tencent.smtt). The page is opened through jump(), and
 * initView reads the URL, title and from-flag out of the launching Intent, normalizes the URL and
 * then calls initWebView to configure and load it. The page calls back into the app through
 * BridgeNew, which is registered under the JavaScript name "android"; most bridge methods post to
 * the UI thread before they touch mWebView or start activities. The two shouldOverrideUrlLoading
 * overloads use parseScheme to hand non-http links to other apps, and downloads are opened in an
 * external browser. File-chooser callbacks and every activity result go to the WebCameraHelper
 * singleton, while back navigation walks WebView history before finish(), which can route to login
 * or main when the screen was opened from the welcome flow.
 */
package com.calletro.gupoapp.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.blankj.utilcode.util.ActivityUtils;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.widget.BottomView;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.utils.Logger;
import com.calletro.gupoapp.utils.SFGlobal;
import com.calletro.gupoapp.utils.WebCameraHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

/**
 * 文章打开webview
 *
 */
public class ThemeWebViewActivity extends BaseActivity implements View.OnClickListener {
    public static final String WEBVIEW_TITLE = "WEB_VIEW_TITLE";
    public static final String WEBVIEW_URL = "WEB_VIEW_URL";
    public static final String WEBVIEW_SHARE_COVER = "WEBVIEW_SHARE_COVER";      //webview分享封面
    public static final String WEBVIEW_SHARE_CONTENT = "WEBVIEW_SHARE_CONTENT";  //webview分享的内容
    public static final String WEBVIEW_NEED_COLLECTION = "WEBVIEW_NEED_COLLECTION";//是否需要收藏功能
    public static final String WEBVIEW_FAV_TYPE = "WEBVIEW_FAV_TYPE";//这个界面的内容对应的type 用于收藏接口
    public static final String WEBVIEW_FAV_ID = "WEBVIEW_FAV_ID";//这个界面的内容对应的id 用于收藏接口
    /**
     * Intent extra read into mFrom; neither jump overload puts it, so mFrom stays 0 unless a
     * caller adds this extra itself.
     */
    public static final String WEBVIEW_FROM = "WEBVIEW_FROM";
    /**
     * Value of mFrom that makes finish() start the login or main screen before closing.
     */
    public static final int FROM_WELCOME = 1;
    private WebView mWebView;
    private ImageView ibBack;
    private ImageView ibCloseRight;
    private ImageView mIvShare;
    private BottomView mShareDialog;
    /**
     * Normalized in initView to start with "http", then used as the share link and compared
     * against navigations in shouldOverrideUrlLoading.
     */
    private String webUrl;
    /**
     * Share title for doWxShare; on pages whose URL contains "vip" initView replaces it with a
     * fixed string.
     */
    private String title;
    private String shareContent;
    private TextView tvTitle;
    private ProgressBar mProgressBar;
    /**
     * Request codes passed to startActivityForResult by the capture methods; onActivityResult
     * forwards them, with every other result, to WebCameraHelper.
     */
    private static int REQUEST_CODE_RECORDER_VIDEO = 0x1021;
    private static int REQUEST_CODE_RECORDER_IMAGE = 0x1022;
    /**
     * Set by captureImageFromCamera to the Uri the camera writes into, so it still points at that
     * photo after the camera returns.
     */
    Uri imageUri;
    private int mFrom;

    /**
     * @param webUrl  webview加载的url
     */
    public static void jump(Context context, String webUrl) {
        // Puts an empty title, so the header stays blank until the page reports its own title.
        Intent intent = new Intent(context, ThemeWebViewActivity.class);
        intent.putExtra(WEBVIEW_TITLE, "");
        intent.putExtra(WEBVIEW_URL, webUrl);
        context.startActivity(intent);
    }

    /**
     * @param webUrl         webview加载的url
     * @param webTitle       webview 标题
     * @param shareCover     webview分享的封面
     * @param needCollection 是否需要收藏功能
     * @param favType        这个界面的内容对应的type 用于收藏接口
     * @param favId          这个界面的内容对应的id 用于收藏接口
     */
    public static void jump(Context context, String webUrl, String webTitle, String shareCover, boolean needCollection, int favType, int favId) {
        Intent intent = new Intent(context, ThemeWebViewActivity.class);
        intent.putExtra(WEBVIEW_TITLE, webTitle);
        intent.putExtra(WEBVIEW_URL, webUrl);
        intent.putExtra(WEBVIEW_SHARE_COVER, shareCover);
        intent.putExtra(WEBVIEW_NEED_COLLECTION, needCollection);
        intent.putExtra(WEBVIEW_FAV_TYPE, favType);
        intent.putExtra(WEBVIEW_FAV_ID, favId);
        context.startActivity(intent);
    }

    @Override
    protected void initId() {
        // initView and initListener dereference these views, so this lookup has to happen before
        // either of them runs.
        ibBack = findViewById(R.id.ib_back);
        ibCloseRight = findViewById(R.id.ib_close_right);
        mIvShare = findViewById(R.id.iv_share);
        tvTitle = findViewById(R.id.tv_title);
        mProgressBar = findViewById(R.id.progress);
        mWebView = findViewById(R.id.wv_theme);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_webview_theme);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        webUrl = getIntent().getStringExtra(WEBVIEW_URL);
        title = getIntent().getStringExtra(WEBVIEW_TITLE);
        mFrom = getIntent().getIntExtra(WEBVIEW_FROM, 0);
        // A missing or empty URL closes the screen at once, and the return keeps initWebView from
        // loading nothing; finish() still applies its FROM_WELCOME redirect here.
        if (EmptyUtils.isEmpty(webUrl)) {
            finish();
            return;
        }
        if (!webUrl.startsWith("http")) {
            webUrl = "http://" + webUrl;
        }
        // Plain substring test over the whole URL, query included, so any URL containing "vip"
        // gets the share icon and a fixed title and text that override the passed title.
        if (webUrl.contains("vip")) {
            mIvShare.setVisibility(View.VISIBLE);
            title = "\u59d1\u5a46\u90a3\u4e9b\u4e8b\u513f\u5168\u7ad9VIP";
            shareContent = "专属权益：免费进资源对接群，专题课程视频免费观看......";
            mIvShare.setOnClickListener(this);
        }
        tvTitle.setText(title);
        // The close button is shown for every page and always finishes, unlike back, which first
        // tries WebView history.
        ibCloseRight.setVisibility(View.VISIBLE);
        initWebView();
    }

    @Override
    public void onClick(View v) {
        // One listener serves the share icon and the three buttons inside the share dialog that
        // doShare wires up.
        switch (v.getId()) {
            case R.id.tv_cancel:
                hideShareDialog();
                break;
            case R.id.ll_share_weixin:
                doWxShare(Wechat.NAME);
                break;
            case R.id.ll_share_circle:
                doWxShare(WechatMoments.NAME);
                break;
            case R.id.iv_share:
                doShare();
            default:
                break;
        }
    }

    /**
     * Null check because the dialog is created lazily on the first share; onDestroy calls this
     * even if sharing never happened.
     */
    private void hideShareDialog() {
        if (EmptyUtils.isNotEmpty(mShareDialog)) {
            mShareDialog.dismissBottomView();
        }
    }

    @Override
    public void initListener() {
        ibCloseRight.setOnClickListener(view -> finish());
        // Back steps through the page history first and closes the screen only when no earlier
        // page is left.
        ibBack.setOnClickListener(view -> {
            if (EmptyUtils.isNotEmpty(mWebView) && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
        mIvShare.setOnClickListener(this);
    }

    //分享
    public void doShare() {
        // Builds the dialog and wires its buttons only once; later share taps reuse the same
        // instance.
        if (mShareDialog == null) {
            mShareDialog = new BottomView(context, R.style.loadingDialogStyle, R.layout.dialog_share_invite_friend);
            mShareDialog.setAnimation(R.style.BottomToTopAnim);
            View view = mShareDialog.getView();
            ViewGroup parent = ((ViewGroup) view.getParent());
            if (EmptyUtils.isNotEmpty(parent)) {
                parent.removeAllViews();
            }
            view.findViewById(R.id.tv_cancel).setOnClickListener(this);
            view.findViewById(R.id.ll_share_weixin).setOnClickListener(this);
            view.findViewById(R.id.ll_share_circle).setOnClickListener(this);
        }
        mShareDialog.showBottomView(true, 217);
    }

    /**
     * Dismisses the dialog first, then shares webUrl as a web page to the platform named by
     * target, which is Wechat.NAME or WechatMoments.NAME.
     */
    private void doWxShare(String target) {
        if (EmptyUtils.isNotEmpty(mShareDialog)) {
            mShareDialog.dismissBottomView();
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        // Title and text come from the first source that exists: the title field (with
        // shareContent or a default line as text), then the header text, then webUrl for both. For
        // a vip page, title is always set, so the first branch is taken.
        if (!TextUtils.isEmpty(title)) {
            sp.setTitle(title);
            if (!TextUtils.isEmpty(shareContent)) {
                sp.setText(shareContent);
            } else {
                sp.setText("快来看看吧");
            }
        } else {
            // The header may hold a title from onReceivedTitle or onPageFinished by now, so a page
            // opened with an empty title can still share its loaded title.
            if (EmptyUtils.isEmpty(tvTitle.getText().toString())) {
                sp.setTitle(webUrl);
                sp.setText(webUrl);
            } else {
                sp.setTitle(tvTitle.getText().toString());
                sp.setText(tvTitle.getText().toString());
            }
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(webUrl);
        // The thumbnail is always the app icon decoded from resources.
        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.gupo_app_icon));
        Platform plat = ShareSDK.getPlatform(target);
        plat.share(sp);
    }

    /**
     * Methods called by page script as window.android.*; those that touch views or start screens
     * wrap their work in runOnUiThread.
     */
    public class BridgeNew {
        @JavascriptInterface
        public void finish() {
            // Goes through the overridden finish(), so the welcome-flow redirect applies here as
            // well.
            ThemeWebViewActivity.this.finish();
        }

        /**
         * 淘宝商品详情
         *
         * @param itemId
         */
        @JavascriptInterface
        public void openTBDetail(final String itemId) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The item id is appended unencoded to the query, and the Intent is pinned to an
            // explicit package and class of another app.
            intent.setData(Uri.parse("https://detail.tmall.com/item.htm?id=" + itemId));
            intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
            context.startActivity(intent);
        }

        /**
         * h5传usersession给app
         */
        @JavascriptInterface
        public void getUserKey() {
            ThemeWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Answers the page by calling its setUserKey function, and only when
                    // SFGlobal.isAppWebPage accepts the current URL; the key is placed inside
                    // single quotes in the script.
                    if (mWebView != null && SFGlobal.isAppWebPage(mWebView.getUrl())) {
                        mWebView.loadUrl("javascript:setUserKey('" + SharedPreferenceUtil.getUserSessionKey() + "')");
                    }
                }
            });
        }

        /**
         * 去登录
         */
        @JavascriptInterface
        public void toLogin() {
            ThemeWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityUtils.startActivity(LoginActivity.class);
                }
            });
        }

        @JavascriptInterface
        public void openArticlePage(final String pageUrl, final String title, final int id) {
            ThemeWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The detail screen gets the id, a fixed ITEM_TYPE of 1 and the title as
                    // extras.
                    Intent intent = new Intent(ThemeWebViewActivity.this, DetailWebViewActivity.class);
                    intent.putExtra("ITEM_ID", id);
                    intent.putExtra("ITEM_TYPE", 1);
                    intent.putExtra("WEB_VIEW_TITLE", title);
                    ThemeWebViewActivity.this.startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void openTBCoupon(final String couponId) {

        }

        /**
         * h5传client_type给app
         *
         */
        @JavascriptInterface
        public void getClientType() {
            Log.e("tag", "getClientType");
            ThemeWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        // Replies by calling the page's setClientType function with the fixed
                        // value '1'.
                        mWebView.loadUrl("javascript:setClientType('1')");
                    }
                }
            });
        }

        @JavascriptInterface
        public void memberPurchase() {
            Log.e("tag", "memberPurchase");
            ThemeWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //跳转到会员页面
                    if (!SFGlobal.bIsDebug) {
                        String url = "http://" + SFGlobal.env + "m.webapp.example/#/vip?p=" + 66;
                        ThemeWebViewActivity.jump(ThemeWebViewActivity.this, url);
                    } else {
                        String url = "http://" + SFGlobal.env + "m.webapp.example/#/vip?p=" + 57;
                        ThemeWebViewActivity.jump(ThemeWebViewActivity.this, url);
                    }
                }
            });
        }
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        //首先启用 WebView 的 JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        // Every load goes to the network and bypasses the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许http和https混合加载
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //注意启用
        webSettings.setDomStorageEnabled(true);
        if (!TextUtils.isEmpty(webUrl)) {
            mWebView.loadUrl(webUrl);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any later progress below 100, such as a new navigation,
                // makes it visible again before it updates.
                if (EmptyUtils.isNotEmpty(mProgressBar)) {
                    if (newProgress == 100) {
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        if (mProgressBar.getVisibility() == View.GONE) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                        mProgressBar.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title that is a substring of webUrl, such as the URL itself, is ignored, so
                // the header keeps the passed title.
                if (!webUrl.contains(pageTitle)) {
                    if (EmptyUtils.isNotEmpty(tvTitle)) {
                        tvTitle.setText(pageTitle);
                    }
                }
                super.onReceivedTitle(view, pageTitle);
            }

            // Older file-input callbacks: the single-Uri callback is stored on WebCameraHelper,
            // and the helper shows the pick options.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                WebCameraHelper.getInstance().mUploadMessage = uploadMsg;
                WebCameraHelper.getInstance().showOptions(ThemeWebViewActivity.this);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                WebCameraHelper.getInstance().mUploadMessage = uploadMsg;
                WebCameraHelper.getInstance().showOptions(ThemeWebViewActivity.this);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the app owns filePathCallback; the
                // callback is parked on WebCameraHelper until a result comes back.
                WebCameraHelper.getInstance().mUploadCallbackAboveL = filePathCallback;
                WebCameraHelper.getInstance().showOptions(ThemeWebViewActivity.this);
                return true;
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {
            String referer = "http://test.webhost.example";

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // False lets the WebView load the URL itself.
                if (webView == null || TextUtils.isEmpty(url)) {
                    return false;
                }
                Logger.v("call_http_success666:" + url);
                // A hit test of UNKNOWN_TYPE with no extra means the navigation did not come from
                // a tapped link, for example a redirect or a script load; such a navigation to the
                // starting URL stays in place.
                WebView.HitTestResult result = webView.getHitTestResult();
                boolean hasUrl = !TextUtils.isEmpty(url) && result.getType() == WebView.HitTestResult.UNKNOWN_TYPE && result.getExtra() == null;
                if (hasUrl && url.equals(webUrl)) {
                    return false;
                }
                try {
                    // Non-http URLs are parsed as intent URIs and started outside the WebView.
                    // Clearing the component and selector leaves the Intent to resolve only by its
                    // action, data and BROWSABLE category. A parse or start failure returns false
                    // here.
                    if (parseScheme(url)) {
                        final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        if (intent != null) {
                            startActivity(intent);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    return false;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This request overload acts only on Android N and above; on older versions it
                // returns false and the WebView loads the request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = request.getUrl();
                    Logger.v("call_http_success7777:uri=" + uri + "\nuri.getPath=" + uri.getPath() + "\nuri.getScheme=" + uri.getScheme());
                    if (view == null || TextUtils.isEmpty(request.getUrl().toString())) {
                        return false;
                    }
                    // A redirect back to the starting URL returns true, so the WebView does not
                    // follow it.
                    if (request.isRedirect() && request.getUrl().toString().equals(webUrl)) {
                        return true;
                    }
                    String url;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        url = request.getUrl().toString();
                    } else {
                        url = request.toString();
                    }
                    try {
                        // Same hand-off as the String overload, except that a failure here returns
                        // true, so the WebView drops the navigation instead of loading it.
                        if (parseScheme(url)) {
                            final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            if (intent != null) {
                                startActivity(intent);
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    return false;
                }
            }

            /**
             * 证书错误时按默认处理，不继续加载
             */
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Overwrites the header with the page's own title after each load, including the
                // fixed vip title; the share title in the title field is not touched.
                super.onPageFinished(webView, url);
                if (EmptyUtils.isNotEmpty(tvTitle)) {
                    tvTitle.setText(webView.getTitle());
                }
            }
        });

        // Downloads are not handled here; the URL is handed to an external viewer through
        // downloadByBrowser.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            downloadByBrowser(url);
        });
        // Exposes BridgeNew to page script as window.android.
        mWebView.addJavascriptInterface(new BridgeNew(), "android");
    }

    /**
     * 判断url
     *
     * @param url
     * @return true 表示拦截
     */
    private boolean parseScheme(String url) {
        if (url.startsWith("http") || url.startsWith("https")) {
            if (url.startsWith("alipay")) {
                return true;
            }
            if (url.startsWith("weixin")) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Opens the URL with any BROWSABLE handler; if none can be started, the exception is swallowed
     * and nothing happens.
     */
    private void downloadByBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, not auto-repeats of a held key; both branches
        // return true, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void finish() {
        // Every exit path runs through here (close button, back, bridge finish, empty URL). From
        // the welcome flow it opens login when there is no session key, or main otherwise, before
        // closing.
        if (mFrom == FROM_WELCOME) {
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

    @Override
    public void onDestroy() {
        // The clients are detached and the view destroyed, then the field is nulled so the null
        // checks on mWebView elsewhere see it as gone.
        if (mWebView != null) {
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
     * Records into a timestamped .mp4 file, in the external cache when storage is mounted and
     * otherwise in the internal cache. Returns true only when the camera permission is already
     * granted, a camera app resolves and the start succeeds; a missing permission shows a toast
     * and does not request it.
     */
    private boolean captureVideoFromCamera() {
        //调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Uri uri = null;
        File cameraFile = null;
        File externalCacheDir = null;
        if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {//判断sd卡是否存在
            externalCacheDir = getExternalCacheDir();//获取sd卡缓存路径
        }
        if (externalCacheDir == null) {
            cameraFile = new File(getCacheDir(), System.currentTimeMillis() + ".mp4");
        } else {
            cameraFile = new File(externalCacheDir, System.currentTimeMillis() + ".mp4");
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {//兼容android 7.0
            uri = FileProvider.getUriForFile(ThemeWebViewActivity.this, getPackageName() + ".h5sdk.fileprovider", cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        if (ContextCompat.checkSelfPermission(ThemeWebViewActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (intent.resolveActivity(getPackageManager()) != null) {
                try {
                    startActivityForResult(intent, REQUEST_CODE_RECORDER_VIDEO);
                    return true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "请开启相机权限", Toast.LENGTH_SHORT).show();
        }
        return false;
    }


    //调用相机
    private boolean captureImageFromCamera() {
        //调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Same flow as captureVideoFromCamera but with a .jpg file and
        // REQUEST_CODE_RECORDER_IMAGE, and the output Uri is kept in imageUri rather than in a
        // local variable.
        File cameraFile = null;
        File externalCacheDir = null;
        if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {//判断sd卡是否存在
            externalCacheDir = getExternalCacheDir();//获取sd卡缓存路径
        }
        if (externalCacheDir == null) {
            cameraFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
        } else {
            cameraFile = new File(externalCacheDir, System.currentTimeMillis() + ".jpg");
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {//兼容android 7.0
            imageUri = FileProvider.getUriForFile(ThemeWebViewActivity.this, getPackageName() + ".h5sdk.fileprovider", cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        if (ContextCompat.checkSelfPermission(ThemeWebViewActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (intent.resolveActivity(getPackageManager()) != null) {
                try {
                    startActivityForResult(intent, REQUEST_CODE_RECORDER_IMAGE);
                    return true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "请开启相机权限", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards every result, whatever its request code, to WebCameraHelper, the singleton that
        // also holds the file-chooser callbacks set above.
        WebCameraHelper.getInstance().onActivityResult(requestCode, resultCode, intent);
    }
}
