/*
 * Requests a transfer of the amount to Alipay, with an auth code and the stored session key,
 * through getMRApi().aliTransfer. forNet handles the reply with no typed result.
 */
package com.calletro.gupoapp.utils;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.net.retrofit.BaseNextNetUtils;

import rx.Observable;

/**
 * 提现到支付宝
 */
public class WithdrawMoneyToAliUtils extends BaseNextNetUtils {

    public WithdrawMoneyToAliUtils(Object _context) {
        super(_context);
    }

    public void withdrawMoney(String amount, String authCode) {
        Observable observable = getMRApi().aliTransfer(SharedPreferenceUtil.getUserSessionKey(), amount, authCode);
        forNet(observable, Object.class);
    }
}
