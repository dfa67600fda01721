/*
 * Holds one course's details under data, all through getters only: display fields, the order
 * status, the payment transId, and the buy and hasFav flags.
 */
package com.calletro.gupoapp.entity;

/**
 * 课程详情
 */
public class CourseInfoReturn {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String coverUrl;
        /**
         * A String, like the prices elsewhere, so the caller shows or parses it.
         */
        private String actPrice;
        /**
         * 订单状态 10 待付款
         */
        private int status;
        /**
         * 支付id
         */
        private long transId;
        private boolean buy;
        private boolean hasFav;

        public String getName() {
            return name;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getActPrice() {
            return actPrice;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Returns 0 when no payment id was sent, since long fields default to 0.
         */
        public long getTransId() {
            return transId;
        }

        public boolean isBuy() {
            return buy;
        }

        public boolean isHasFav() {
            return hasFav;
        }
    }
}
