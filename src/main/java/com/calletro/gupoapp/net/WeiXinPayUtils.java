/*
 * Asks the server's toWeiXinPay endpoint for payment data for the given id, passing the stored
 * session key and expecting a WeiXinPayBean through forNet.
 */
package com.calletro.gupoapp.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.entity.WeiXinPayBean;
import com.calletro.gupoapp.net.retrofit.BaseNextNetUtils;

public class WeiXinPayUtils extends BaseNextNetUtils {
    public WeiXinPayUtils(Object baseView) {
        super(baseView);
    }

    public void doWxPay(long id) {
        forNet(getMRApi().toWeiXinPay(SharedPreferenceUtil.getUserSessionKey(), id), WeiXinPayBean.class);
    }

}
