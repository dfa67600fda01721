/*
 * Holds app-wide constants: preference keys, identifiers for ad and payment services, and request
 * codes for permission and contacts requests.
 */
package com.calletro.baselibrary.utils;

public class Constant {
    /**
     * Not final, so it can be changed at run time and every reader sees the current value.
     */
    public static boolean IS_VIP = false;
    public static final String SP_ADD_CALENDAR_HINT = "sp_add_calendar_hint";
    public static final String CALENDAR_HINT_TITLE = "灵麒星卡签到";

    public static final String LINGQI_ALIPAY_APPID="YOUR_ALIPAY_APP_ID";
    public static final String PUSH_TAG_SUCCESS = "push_tag_success";

    /**
     * Not final and never set here, so it is null until assigned elsewhere.
     */
    public static  String BLACK_CARD_URL;
    /**
     * Unlike most identifiers here, this one and the key below are not final and can be
     * reassigned.
     */
    public static String MD_APPID="YOUR_MD_APP_ID";
    public static String MD_APPKEY="YOUR_MD_APP_KEY";

    public static final String QQ_AD_APPID="YOUR_QQ_AD_APP_ID";
    public static final String QQ_SPLASH_AD="YOUR_QQ_SPLASH_AD_ID";
    public static final String QQ_FEED_AD="YOUR_QQ_FEED_AD_ID";
    public static final String QQ_REWARD_AD="YOUR_QQ_REWARD_AD_ID";
    public static final String QQ_BANNER_AD="YOUR_QQ_BANNER_AD_ID";


    public static final String SPLASH_AD_BEAN = "splash_ad_bean";


    /**
     * 4097 is 0x1001, which keeps it distinct from the 0x1002 and 0x1003 codes below, so each
     * result can be told apart.
     */
    public static final int REQUEST_CALL_PERMISSION=4097;
    public static final String TEL_NUMBER = "tel_number";
    public static final String TOUTIAO_SPLASH_AD="YOUR_TOUTIAO_SPLASH_AD_ID";
    public static final int REQUEST_CALENDAR=0x1002;
    public static final int REQUEST_READ_CONTACTS = 0x1003;
    public static final String BAIDU_SPLASH_AD="YOUR_BAIDU_SPLASH_AD_ID";
    public static final String BAIDU_MAKE_TAB_REWARD_AD="YOUR_BAIDU_REWARD_AD_ID";

    public static final String TOUTIAO_MISSION_AD="YOUR_TOUTIAO_MISSION_AD_ID";

    public static final String TOUTIAO_CLICK_AD="YOUR_TOUTIAO_CLICK_AD_ID";

    /**
     * Holds the same value as TOUTIAO_MISSION_AD.
     */
    public static final String TOUTIAO_MISSION_AD_DEBUG="YOUR_TOUTIAO_MISSION_AD_ID";

    public static final String TOUTIAO_SIGN_AD="YOUR_TOUTIAO_SIGN_AD_ID";

}
