/*
 * Sends a sign-in request carrying the stored user session key; forNet handles the network check,
 * threading and error toasts, and expects a SignResultBean.
 */
package com.calletro.gupoapp.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.entity.SignResultBean;
import com.calletro.gupoapp.net.retrofit.BaseNextNetUtils;

public class SignInUtils extends BaseNextNetUtils {
    public SignInUtils(Object baseView) {
        super(baseView);
    }

    public void signIn() {
        forNet(getMRApi().signIn(SharedPreferenceUtil.getUserSessionKey()), SignResultBean.class);
    }

}
