/*
 * Shared String key constants, implicitly public static final as interface fields. The code that
 * stores a value and the code that reads it must use the same constant for the lookup to match.
 */
package com.calletro.gupoapp.utils;

public interface WanFuExtras {
    /** 登录注册类型 */
    String EXTRA_REGISTER_TYPE = "EXTRA_REGISTER_TYPE";

    /** 充值结果 */
    String EXTRA_RECHARGE_RESULT = "extra_recharge_result";
    /** 微信回调结果 */
    String EXTRA_WEXIN_PAY_RESULT = "extra_wexin_pay_type";
    /** 传递实体bean */
    String EXTRA_BEAN = "extra_bean";
    /** viewpager位置 */
    String EXTRA_VIEWPAGER_INDEX = "extra_viewpager_index";

    String EXTRA_WITHDRAW_MONEY = "extra_withdraw_money";

    String EXTRA_EDIT_TYPE = "extra_edit_type";

    String EXTRA_EDIT_VALUE = "extra_edit_value";

    String EXTRA_EXCHANGE_RATIO = "extra_exchange_ratio";

    String EXTRA_EXCHANGE_LIMIT = "extra_exchange_limit";
}
