/*
 * Fetches the friend-invitation details for the current session through getMainApi. getShareInfo
 * passes the Observable to forNet with ShareInfoBean as the expected reply class.
 */
package com.calletro.gupoapp.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.entity.ShareInfoBean;
import com.calletro.gupoapp.net.retrofit.BaseNextNetUtils;

import rx.Observable;

/**
 * 获取推荐朋友的相关信息
 */

public class GetShareInfoUtils extends BaseNextNetUtils {
    public GetShareInfoUtils(Object _context) {
        super(_context);
    }

    public void getShareInfo(){
        Observable observable = getMainApi().getShareInfo(SharedPreferenceUtil.getUserSessionKey());
        forNet(observable,ShareInfoBean.class);
    }
}
