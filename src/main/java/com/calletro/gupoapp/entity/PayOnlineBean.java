/*
 * Holds one payment order id as a long, which reads 0 until set.
 */
package com.calletro.gupoapp.entity;

public class PayOnlineBean {
    /**
     * 支付订单号
     */
    private long transId;

    public long getTransId() {
        return transId;
    }

    public void setTransId(long transId) {
        this.transId = transId;
    }
}
