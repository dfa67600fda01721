/*
 * Models a product list nested three deep: data, then response, then rows of DataRow. A reader
 * walks res.data.getResponse().getRows(), and each step may yield null. Each row carries display
 * text (title, desc, nickname, avatar, type, payment and settle names), int counters, and the two
 * int codes productType and sort described in their field comments.
 */
package com.calletro.gupoapp.entity;

import java.util.List;

/**
 * 找人发布/求渠道列表
 */
public class ResourceGetProductRes {
    /**
     * Public and without a getter, unlike the nested fields, so callers read it directly as a
     * field.
     */
    public DataBean data;

    /**
     * Getter only, so response is set by reflection-based binding and is null when absent.
     */
    public static class DataBean {
        private ResponseBean response;

        public ResponseBean getResponse() {
            return response;
        }
    }

    /**
     * rows is returned as stored, so an absent list comes back as null rather than empty.
     */
    public static class ResponseBean {
        private List<DataRow> rows;

        public List<DataRow> getRows() {
            return rows;
        }
    }

    /**
     * id and the text fields have setters, while the counters and the two codes have getters only.
     * Code can therefore change what a row shows but not its counts, type or pin order.
     */
    public static class DataRow {
        private int id;
        /**
         * 2 求渠道
         */
        private int productType;
        /**
         * 置顶
         */
        private int sort;
        /**
         * The counters are ints, so a missing value reads 0 and cannot be told apart from a real
         * zero.
         */
        private int favCount;
        private int viewCount;
        private int commentNum;
        private String title;
        private String desc;
        private String avatar;
        private String nickname;
        private String typeName;
        private String paymentName;
        private String settleName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getProductType() {
            return productType;
        }

        public int getSort() {
            return sort;
        }

        public int getFavCount() {
            return favCount;
        }

        public int getViewCount() {
            return viewCount;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getPaymentName() {
            return paymentName;
        }

        public void setPaymentName(String paymentName) {
            this.paymentName = paymentName;
        }

        public String getSettleName() {
            return settleName;
        }

        public void setSettleName(String settleName) {
            this.settleName = settleName;
        }
    }
}
