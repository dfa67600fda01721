/*
 * Holds process-wide settings as public statics: the session key and user id, service base URLs,
 * preference and parameter constants, and the list of the app's own web hosts. isAppWebPage checks
 * a URL's host against that list, adding the env prefix. The mutable fields have no
 * synchronization, and every caller shares them.
 */
package com.calletro.gupoapp.utils;

import android.net.Uri;

public class SFGlobal
{

    public static String SESSION_KEY = "";
    public static String WX_NAME;
    public static long USER_ID = 0;
    public static String BASE_URL = "http://mainsite.example/";
    public static String AD_BASE_URL = "http://api.adsvc.example/";
    public static String TOKEN_BASE_URL = "http://token.upload.example/";
    public static String OHTER_BASE_URL = "http://api.adsvc.example/";
    public static String CAPTCHA_URL = "http://captcha.example/captcha.html";
    public static String QINIU_UP_HOST = null; // Qiniu upload host (host:port, http) in place of Qiniu's zones; null = AutoZone
    public static String QINIU_PIC_URL = "https://pic.upload.example/";
    private static String testUrl = "http://sit.mainsite.example";
    private static String url_pro = "http://mainsite.example/";
    private static String tokenTestUrl = "http://token.upload.example/";
    private static String othertestUrl = "http://sit.api.adsvc.example";
    private static String adtestUrl = "http://sit.api.adsvc.example";
    private static String adurl_pro = "http://api.adsvc.example/";
    private static String token_url_pro = "http://token.upload.example/";
    private static String other_url_pro = "http://api.adsvc.example/";
    public static boolean bIsDebug = false;
    public static boolean bIsOpenLog = true;
    public static final String SP_NAME = "sp_lingqi_card";
    public static final String CARD_PARAM = "?type=4";
    public static final String MERI_CARD_PARAM = "?type=3";
    public static final String OTHER_PARAM = "?sysType=4";
    public static final String SYSTYPE_PHP = "4";
    public static final String ACTION_WX_PAY = "action_wx_pay";

     /**
      * The condition is the constant false, so env is "". If it were true, every page URL below
      * and every host check would get the sit. prefix.
      */
     public static String env = false ? "sit." : "";

     /**
      * These URLs are built once, when the class loads, so a later change to env does not update
      * them.
      */
     public static String ACCOUNT_QUESTION_URL = "http://"+env+"m.mainsite.example/#/comQuestion";
     public static String ACCOUNT_ABOUT_URL = "http://"+env+"m.mainsite.example/#/about";
     public static String ACCOUNT_BUSINESS_URL = "http://"+env+"m.mainsite.example/#/cooperate";
     public static String USER_PRIVACY_URL = "http://"+env+"m.mainsite.example/#/secret";
     public static String USER_PROTOCOL_URL = "http://"+env+"m.mainsite.example/#/rule";

     // 应用自己的网页所在的域名，网页里只有这些页面能拿到用户的 key
     public static final String[] WEB_HOSTS = {"m.mainsite.example", "m.designhub.example", "m.webapp.example",
             "m.portal.example", "m.shop.example", "m.appsite.example", "m.community.example", "m.learnapp.example",
             "m.studio.example", "m.articles.example", "m.newsportal.example", "m.mobile-site.example", "m.shop-site.example", "m.app-site.example"};

     /**
      * Matches whole hosts only: a subdomain of a listed host returns false. A null URL, or one
      * that parses without a host, also returns false, because a null host never equals the joined
      * string.
      */
     public static boolean isAppWebPage(String url) {
         String host = url == null ? null : Uri.parse(url).getHost();
         for (String webHost : WEB_HOSTS) {
             if ((env + webHost).equals(host)) {
                 return true;
             }
         }
         return false;
     }

}
