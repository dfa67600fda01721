/*
 * Fetches the banner ad list for one ad type through getAdApi and hands it to forNet, which
 * expects a BannerBean. Unlike the other helpers, it sends no session key.
 */
package com.calletro.gupoapp.net;

import com.calletro.gupoapp.entity.BannerBean;
import com.calletro.gupoapp.net.retrofit.BaseNextNetUtils;

import rx.Observable;

/**
 * 获取首页运营商图工具类
 */

public class GetBannerUtils extends BaseNextNetUtils {
    public GetBannerUtils(Object _context) {
        super(_context);
    }

    public void getAdList(int adType) {
        Observable observable = getAdApi().getAdList(adType);
        forNet(observable, BannerBean.class);
    }

}
