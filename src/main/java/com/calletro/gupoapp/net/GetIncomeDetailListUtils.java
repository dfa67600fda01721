/*
 * Loads one page of the user's bonus transaction details, filtered by signType and sent with the
 * stored session key, and passes the request to forNet, which expects an IncomeDetailListBean.
 */
package com.calletro.gupoapp.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.entity.IncomeDetailListBean;
import com.calletro.gupoapp.net.retrofit.BaseNextNetUtils;

import rx.Observable;

/**
 * 收益明细工具类
 */

public class GetIncomeDetailListUtils extends BaseNextNetUtils {
    public GetIncomeDetailListUtils(Object _context) {
        super(_context);
    }

    public void getIncomeDetailList(int signType, int pageNo) {
        // The page size is fixed at 10, so pageNo is the only paging value a caller sets.
        Observable observable = getMRApi().getIncomeDetailList(SharedPreferenceUtil.getUserSessionKey(),
                signType,pageNo,10);
        forNet(observable, IncomeDetailListBean.class);
    }
}
