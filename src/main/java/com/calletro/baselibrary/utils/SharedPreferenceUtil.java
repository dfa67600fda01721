/*
 * Reads and writes app values through SPUtils. Main-tab and home-navigation values each live in a
 * preference file named after their own key. The session key, csrf, account, nickname, id,
 * protocol confirmation and logged-in flag all share the file named by SP_USER_NAME. Each call
 * fetches the SPUtils instance by name, so nothing is held between calls.
 */
package com.calletro.baselibrary.utils;

import com.blankj.utilcode.util.SPUtils;

/**
 * SharedPreferenceUtil 简化SharedPreference的读取与写入
 *
 */
public class SharedPreferenceUtil {

    /**
     * Name of the preference file that holds every user field below.
     */
    private static final String SP_USER_NAME = "gupo_base_sp_user";
    /**
     * Serves as both the preference file name and the key inside that file; HOME_NAVI_VALUE works
     * the same way.
     */
    public static final String MAIN_TAB_VALUE = "main_tab_value";
    //key
    public static final String HOME_NAVI_VALUE = "home_navi_value";

    public static final String USER_SESSION_KEY = "gupo_user_session_key";
    //存放用户的 csrf
    public static final String USER_CSRF = "gupo_user_csrf";
    public static final String USER_NICKNAME = "user_nickname";
    public static final String USER_ACCOUNT = "user_account";
    public static final String USER_ID = "user_id";
    //协议确认
    public static final String USER_PROTCOL_CONFIRM = "protocal_confirmed";
    //是否登录过
    public static final String USER_HAD_LOGINED = "user_has_login";


    /**
     * Kept in its own file rather than the user file, so it does not share storage with session or
     * account data.
     */
    public static void setMainTabValue(String createTime) {
        SPUtils.getInstance(MAIN_TAB_VALUE).put(MAIN_TAB_VALUE, createTime);
    }

    public static String getMainTabValue() {
        return SPUtils.getInstance(MAIN_TAB_VALUE).getString(MAIN_TAB_VALUE);
    }

    public static void setHomeNaviValue(String createTime) {
        SPUtils.getInstance(HOME_NAVI_VALUE).put(HOME_NAVI_VALUE, createTime);
    }

    public static String getHomeNaviValue() {
        return SPUtils.getInstance(HOME_NAVI_VALUE).getString(HOME_NAVI_VALUE);
    }


    /**
     * 获取用户是否已经确认协议
     *
     * @return
     */
    public static boolean getOrotocolConfim() {
        return SPUtils.getInstance(SP_USER_NAME).getBoolean(USER_PROTCOL_CONFIRM);
    }

    /**
     * 设置协议确认完毕
     */
    public static void setUserProtcolConfirm(boolean confirmed) {
        SPUtils.getInstance(SP_USER_NAME).put(USER_PROTCOL_CONFIRM, confirmed);
    }

    /**
     * 获取session key
     *
     * @return
     */
    public static String getUserSessionKey() {
        return SPUtils.getInstance(SP_USER_NAME).getString(USER_SESSION_KEY);
    }

    /**
     * 设置session key
     *
     * @param userSessionKey
     */
    public static void setUserSessionKey(String userSessionKey) {
        SPUtils.getInstance(SP_USER_NAME).put(USER_SESSION_KEY, userSessionKey);

    }

    /**
     * 获取登录用户的 csrf
     *
     * @return
     */
    public static String getUserCsrf() {
        return SPUtils.getInstance(SP_USER_NAME).getString(USER_CSRF);
    }

    /**
     * 设置登录用户的 csrf
     *
     * @param userCsrf
     */
    public static void setUserCsrf(String userCsrf) {
        SPUtils.getInstance(SP_USER_NAME).put(USER_CSRF, userCsrf);
    }

    public static String getUserAccount() {
        return SPUtils.getInstance(SP_USER_NAME).getString(USER_ACCOUNT);
    }

    public static void setUserAccount(String account) {
        // Stored lowercased, so getUserAccount returns the lowercase form. A null account throws
        // NullPointerException before anything is written.
        SPUtils.getInstance(SP_USER_NAME).put(USER_ACCOUNT, account.toLowerCase());
    }

    /**
     * The nickname is stored under USER_NICKNAME, so setUserName and getUserName both use that
     * key.
     */
    public static void setUserName(String nickname) {
        SPUtils.getInstance(SP_USER_NAME).put(USER_NICKNAME, nickname);
    }

    public static String getUserName() {
        return SPUtils.getInstance(SP_USER_NAME).getString(USER_NICKNAME);
    }

    /**
     * 保存用户 id
     *
     * @param userId
     */
    public static void setUserId(String userId) {
        SPUtils.getInstance(SP_USER_NAME).put(USER_ID, userId);
    }

    public static String getUserId() {
        return SPUtils.getInstance(SP_USER_NAME).getString(USER_ID);
    }

    public static void setUserHadLogined(boolean hadLogined) {
        SPUtils.getInstance(SP_USER_NAME).put(USER_HAD_LOGINED, hadLogined);
    }

    /**
     * Falls back to false when the flag was never written.
     */
    public static boolean getUserHadLogined() {
        return SPUtils.getInstance(SP_USER_NAME).getBoolean(USER_HAD_LOGINED, false);
    }

}
