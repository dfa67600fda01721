/*
 * Wraps a check-in result whose counts live in the nested ResultBean. Each count is an int exposed
 * by a getter only, so a missing one reads 0.
 */
package com.calletro.gupoapp.entity;

/**
 * 签到结果
 */
public class SignResultBean {
    /**
     * Null when the response lacks a result, so check it before reading days or coin amounts.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * 连续签到天数
         */
        private int days;
        /**
         * 获得金币
         */
        private int payAmount;
        /**
         * VIP多得金币
         */
        private int vipMore;

        public int getDays() {
            return days;
        }

        public int getPayAmount() {
            return payAmount;
        }

        public int getVipMore() {
            return vipMore;
        }
    }
}
