/*
 * Wraps the single key-value store from StoreManager.getMMKVInstance() behind one process-wide
 * object, so any caller reads and writes the same store. Each typed get and put passes the key
 * straight through, and the getters supply a fixed default. KEY collects shared key names. The
 * resource helpers build keys by adding a prefix or a suffix to a file name, so each file's
 * version and its content live in two separate entries.
 */
package com.calletro.baselibrary.storage

import com.eltator.ivwen.storage.IStore
import com.eltator.ivwen.storage.StoreManager

object MMKVUtils {

    /**
     * The store is fetched once, when MMKVUtils is first used, and every method shares it. If this
     * call throws, the object fails to initialise and that first use fails.
     */
    private val mmkvStore: IStore<*> = StoreManager.getMMKVInstance()

    fun putString(key: String, value: String?) {
        mmkvStore.putString(key, value)
    }

    @JvmOverloads
    fun getString(key: String, defaultValue: String? = ""): String? {
        return mmkvStore.getString(key, defaultValue)
    }

    fun putInt(key: String, value: Int) {
        mmkvStore.putInt(key, value)
    }

    @JvmOverloads
    fun getInt(key: String, defaultValue: Int = 0): Int {
        return mmkvStore.getInt(key, defaultValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        mmkvStore.putBoolean(key, value)
    }

    @JvmOverloads
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return mmkvStore.getBoolean(key, defaultValue)
    }

    @JvmOverloads
    fun getLong(key: String, defaultValue: Long = 0): Long {
        return mmkvStore.getLong(key, defaultValue)
    }

    fun putLong(key: String, value: Long) {
        mmkvStore.putLong(key, value)
    }

    fun containsKey(key: String): Boolean {
        return mmkvStore.contains(key)
    }

    /**
     * Removes every entry in the shared store, including the ui_ and _content resource entries,
     * not only the names in KEY.
     */
    fun clear() {
        mmkvStore.clear()
    }

    /**
     * Removes only the given key. The typed getters then return their defaults for it.
     */
    fun clearValue(key: String) {
        mmkvStore.remove(key)
    }

    /**
     * The names are compile-time constants and are inlined into callers. Changing a value makes
     * callers read a different entry and leaves the data under the old name in place.
     */
    class KEY {
        companion object {
            const val IS_FRISTRUN: String = "is_first_run"
            const val MAINTAB_CREATE_BTNS: String = "MAINTAB_CREATE_BTNS"

            const val TOPIC_SELECT_ID: String = "topic_select_id"
            const val TOPIC_SELECT_NAME: String = "topic_select_name"
            const val ICON_FESTIVAL: String = "icon_festival"
            const val VE_LICENSE_KEY: String = "ve_license"

            const val TRY_PRO_TITLE = "TRY_PRO_TITLE"
            const val KUGOU_APP_ID = "kugou_id"
            const val KUGOU_APP_KEY = "kugou_key"

            const val AB_TEST_TYPE1 = "AB_TEST_TYPE1"
            const val AB_TEST_TYPE2 = "AB_TEST_TYPE2"
            const val AB_TEST_TYPE3 = "AB_TEST_TYPE3"
            const val GUIDE_SUBJECT_EDIT = "GUIDE_SUBJECT_EDIT"
            const val ONLINE_CUSTOMER_SERVICE = "online_customer_service"
            const val EDITOR_PRIVACY_PAID_DOT: String = "EDITOR_PRIVACY_PAID_DOT"
            const val EDITOR_PRIVACY_DOT: String = "EDITOR_PRIVACY_DOT"
            const val ARTICLE_EDIT_TEMP = "ARTICLE_EDIT_TEMP"
            const val ARTICLE_EDIT_TEMP_TIME = "ARTICLE_EDIT_TEMP_TIME"
            const val ARTICLE_EDIT_TEMP_TEMP = "ARTICLE_EDIT_TEMP_TEMP"
            const val ARTICLE_EDIT_TEMP_DBID = "ARTICLE_EDIT_TEMP_DBID"
            const val MEMBER_CENTER_HALF_SCREEN_URL = "MEMBER_CENTER_HALF_SCREEN_URL"
            const val MEMBER_CENTER_URL = "MEMBER_CENTER_URL"
            const val MEMBER_PAY_RESULT = "MEMBER_PAY_RESULT"
            const val ADVER_TPOPUPRESP = "AdvertPopupResp"  // 文章底部广告
            const val ADVER_TPOPUPRESP_IMAGE = "adver_tpopupresp_image"
            const val ADVER_TPOPUPRESP_VIDEO = "adver_tpopupresp_video"

            const val ARTICLE_CONTRIBUTE_TIPS_RESP = "ARTICLE_CONTRIBUTE_TIPS_RESP"  // 投稿规则 key
            const val ENABLE_SUPPORT_KEY = "ENABLE_SUPPORT_KEY"  // 是否支持分成
            const val SUPPORT_URI_FOR_GUEST = "SUPPORT_URI_FOR_GUEST"  // 分成封面 uri
            const val SUPPORT_URI_FOR_USER = "SUPPORT_URI_FOR_USER"  // 分成公告封面 uri

            const val NET_ARTICLE_COUNT = "NET_ARTICLE_COUNT"  // 文章数量
            const val MINE_MEIPIAN_ICONS = "MINE_MEIPIAN_ICONS"
            const val SERVER_CREDIT_TIPS = "SERVER_CREDIT_TIPS"
            const val UPDATE_CLOSE = "update_close"
            const val MALL_ENTRIES = "MALL_ENTRIES"
            const val INTEREST_USER_SWITCH = "INTEREST_USER_SWITCH"  // 智能引流
            const val SHORT_CONTENT_MARK_NEW = "short_content_mark_new"  // 动态 New 标签标记
            const val SHORT_CONTENT_MARK_NEW_TIME = "short_content_mark_new_time"  // 动态标记动画起始时间

            const val ARTICLE_IS_PUBLISHIMG = "ARTICLE_IS_PUBLISHIMG"
            const val CLICK_EDIT_IMAGE_TIPS = "CLICK_EDIT_IMAGE_TIPS"  // 手动点击调用编辑器图片，是否显示图片被损坏的tips
            const val MUSIC_FAVORITE_TAB_OPEN = "MUSIC_FAVORITE_TAB_OPEN"  // 音乐收藏指引

            const val CURRENT_VERSION_FIRST_PUBLISH_ARTICLE =
                "CURRENT_VERSION_FIRST_PUBLISH_ARTICLE"  // 当前版本首次发文
            const val URI_INTERCEPTORS = "uri_interceptors"
            const val DISPLAY_RULE = "DISPLAY_RULE"

            const val MEIPIAN_RECOMMEND_FEED = "MEIPIAN_RECOMMEND_FEED"
        }
    }

    /**
     * The key is "ui_" plus the file name, so "home.json" is read from "ui_home.json". It returns
     * 0 when no version was ever stored.
     */
    fun getResourceVersion(filename: String): Int =
        mmkvStore.getInt("ui_$filename", 0)

    fun setResourceVersion(filename: String, version: Int) {
        mmkvStore.putInt("ui_$filename", version)
    }

    /**
     * The key is the file name plus "_content", which keeps it apart from the version key. A null
     * from the store becomes "", so callers never receive null.
     */
    fun getResourceContent(filename: String): String {
        return mmkvStore.getString("${filename}_content", "") ?: ""
    }

    /**
     * This writes independently of setResourceVersion. Nothing here makes the two updates happen
     * together.
     */
    fun setResourceContent(filename: String, content: String) {
        mmkvStore.putString("${filename}_content", content)
    }
}
