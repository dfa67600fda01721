/*
 * Requests an online payment for the given id and type, sending the stored user session key and
 * expecting a PayOnlineBean through the inherited forNet pipeline.
 */
package com.calletro.gupoapp.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.entity.PayOnlineBean;
import com.calletro.gupoapp.net.retrofit.BaseNextNetUtils;

public class PayOnlineUtils extends BaseNextNetUtils {
    public PayOnlineUtils(Object baseView) {
        super(baseView);
    }


    public void payOnline(long id, int type) {
        forNet(getMRApi().payOnline(SharedPreferenceUtil.getUserSessionKey(), id, type), PayOnlineBean.class);
    }
}
