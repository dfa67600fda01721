/*
 * Exposes methods that pages in the given WebView can call from JavaScript. They can close the
 * host activity, open an item detail page in an external app, and get the stored session key back.
 * The key is returned by calling the page's setUserKey function.
 */
package com.calletro.gupoapp.biz.base

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.JavascriptInterface

import androidx.fragment.app.FragmentActivity

import com.calletro.baselibrary.utils.SharedPreferenceUtil
import com.calletro.gupoapp.utils.SFGlobal
import com.tencent.smtt.sdk.WebView

/**
 * 定义javascript的接口
 */
class JsBridge(var context: FragmentActivity, var webview: WebView) {

    @JavascriptInterface
    fun finish() {
        context?.finish()
    }

    @JavascriptInterface
    fun openTBCoupon(url: String) {

    }

    /**
     * 打淘宝单品详情
     */
    @JavascriptInterface
    fun openTBDetail(id: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // The id goes into the query string, so id 123 yields TAO?id=123.
        val content_url = Uri.parse("$TAO?id=$id")
        intent.data = content_url
        // Setting the package and class names explicitly sends the intent only to that detail
        // activity.
        intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity")
        context?.startActivity(intent)
    }

    companion object {
        const val TAO = "https://detail.tmall.com/item.htm"
    }

    @JavascriptInterface
    fun getUserKey() {
        Log.e("tag", "调用我 获取key")
        // JavaScript interface calls arrive off the UI thread, and WebView methods must run on it.
        context?.runOnUiThread {
            // The key is injected only when the current URL passes isAppWebPage.
            if (SFGlobal.isAppWebPage(webview?.url)) {
                webview?.loadUrl("javascript:setUserKey(\'${SharedPreferenceUtil.getUserSessionKey()}\')")
            }
        }
    }
}
