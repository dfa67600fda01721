/*
 * Requests an Alipay app-payment order for one transaction: doAlipay sends the stored session key
 * and the transaction id through getMainApi, then hands the Observable to forNet, which is told to
 * expect an AliPayBean.
 */
package com.calletro.gupoapp.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.entity.AliPayBean;
import com.calletro.gupoapp.net.retrofit.BaseNextNetUtils;

import rx.Observable;

/**
 * 支付宝支付
 */

public class AliPayUtils extends BaseNextNetUtils {
    public AliPayUtils(Object _context) {
        super(_context);
    }

    public void doAlipay(long transId) {
        Observable observable = getMainApi().toAlipay(SharedPreferenceUtil.getUserSessionKey(), transId);
        forNet(observable, AliPayBean.class);
    }
}
