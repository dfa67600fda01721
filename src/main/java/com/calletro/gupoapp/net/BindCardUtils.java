/*
 * Sends a card-binding request for the user whose session key is stored, using getMRApi and
 * forNet.
 */
package com.calletro.gupoapp.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.net.retrofit.BaseNextNetUtils;

import rx.Observable;

public class BindCardUtils extends BaseNextNetUtils {
    public BindCardUtils(Object _context) {
        super(_context);
    }

    public void bindCard(String cardNo, String pass) {
        // The card number and password go in the JSON body built by getNetJson, and the session
        // key goes in the query string.
        Observable observable = getMRApi().bindCard(SharedPreferenceUtil.getUserSessionKey(), getNetJson().set_cardNo(cardNo).set_pass(pass).builder());
        forNet(observable, null);
    }
}
