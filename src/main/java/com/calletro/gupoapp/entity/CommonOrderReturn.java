/*
 * Models an order list response as data, then commonOrders, then CommonOrderBean items. Each bean
 * has only getters, so its values come solely from the parsed response.
 */
package com.calletro.gupoapp.entity;

import java.util.List;

/**
 * 订单列表
 */
public class CommonOrderReturn {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CommonOrderBean> commonOrders;

        public List<CommonOrderBean> getCommonOrders() {
            return commonOrders;
        }
    }

    public static class CommonOrderBean {
        private int id;
        private int commodityId;
        private int orderType;
        /**
         * 10 待付款, 20 已付款
         */
        private int orderStatus;
        /**
         * Held as a long, unlike the int ids above, so values beyond the int range fit.
         */
        private long transId;
        private String name;
        private String imgUrl;
        /**
         * Kept as a String, so callers must parse it before any arithmetic.
         */
        private String price;

        public int getId() {
            return id;
        }

        public int getCommodityId() {
            return commodityId;
        }

        public int getOrderType() {
            return orderType;
        }

        /**
         * Returns 0 when the key is absent, and 0 matches neither documented status.
         */
        public int getOrderStatus() {
            return orderStatus;
        }

        public long getTransId() {
            return transId;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getPrice() {
            return price;
        }
    }
}
