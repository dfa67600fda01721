/*
 * No constructor or setter assigns these private fields, so they stay null unless something fills
 * them by reflection, as a JSON parser does.
 */
package com.calletro.gupoapp.entity;

/**
 * 微信支付参数
 */
public class WeiXinPayBean {
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
