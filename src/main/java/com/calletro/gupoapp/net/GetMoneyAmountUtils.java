/*
 * Fetches the user's bonus account summary: getMoneyAmount sends the stored session key through
 * getMRApi and hands the Observable to forNet, which expects a MoneyAmountBean.
 */
package com.calletro.gupoapp.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.entity.MoneyAmountBean;
import com.calletro.gupoapp.net.retrofit.BaseNextNetUtils;

import rx.Observable;

/**
 * 我的钱包信息获取工具类
 */

public class GetMoneyAmountUtils extends BaseNextNetUtils {
    public GetMoneyAmountUtils(Object _context) {
        super(_context);
    }

    public void getMoneyAmount() {
        Observable observable = getMRApi().getMoneyAmount(SharedPreferenceUtil.getUserSessionKey());
        forNet(observable, MoneyAmountBean.class);
    }
}
