/*
 * Posts a withdrawal request built from the stored session key, the amount and the given nickname,
 * headimgurl, openid and alipayId through getMRApi().withdrawMoney. forNet parses the reply as a
 * WithdrawBean.
 */
package com.calletro.gupoapp.utils;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.entity.WithdrawBean;
import com.calletro.gupoapp.net.retrofit.BaseNextNetUtils;

import rx.Observable;

/**
 * 提现到微信
 */
public class WithdrawMoneyUtils extends BaseNextNetUtils {

    public WithdrawMoneyUtils(Object _context) {
        super(_context);
    }

    public void withdrawMoney(String amount, String nickname, String headimgurl, String openid, String alipayId) {
        Observable observable = getMRApi().withdrawMoney(SharedPreferenceUtil.getUserSessionKey(),
                amount, nickname, headimgurl, openid, alipayId);
        forNet(observable, WithdrawBean.class);
    }
}
