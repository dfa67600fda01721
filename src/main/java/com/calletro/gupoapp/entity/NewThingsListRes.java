/*
 * Models a new-things feed as data, then circleNewThings, then NewThingsBean items. Each post
 * carries publisher details, picture URLs, counters, member flags and the circles it belongs to,
 * given as CircleTemp id and name pairs. NewThingsDetailRes reuses the same bean for a single
 * post. Most fields have both accessors, but publisherId, publisherBrand and publisherPhone only
 * have setters, and circles and collect only have getters.
 */
package com.calletro.gupoapp.entity;

import java.util.List;

/**
 * 新鲜事列表
 */
public class NewThingsListRes {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<NewThingsBean> circleNewThings;

        public List<NewThingsBean> getCircleNewThings() {
            return circleNewThings;
        }
    }

    public static class NewThingsBean {
        private int id;
        /**
         * 置顶
         */
        private int sort;
        /**
         * 1 个人大会员
         */
        private int vip;
        /**
         * 1 商家会员
         */
        private int sourceVip;
        private String newThingsContent;
        /**
         * Holds the id as a String, unlike the int post id.
         */
        private String publisherId;
        private String publisherName;
        private String publisherBrand;
        private String publisherCompany;
        private String publisherPhone;
        /**
         * 发布者头像
         */
        private String publisherUrl;
        /**
         * May be null or empty. getPicUrls returns the same list object that setPicUrls stored, so
         * changes made through either reference are shared.
         */
        private List<String> picUrls;
        /**
         * The counters start at 0 and have setters, so code can update one in place; for example,
         * setCommentNum(getCommentNum() + 1) turns 3 into 4 without reparsing.
         */
        private int viewNum;
        private int collectNum;
        private int commentNum;
        /**
         * Null when the post has no circles key, so check it for null before iterating.
         */
        private List<CircleTemp> circles;
        /**
         * 是否已收藏
         */
        private boolean collect;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        /**
         * Compare this to 1 for the personal member mark, and getSourceVip to 1 for the merchant
         * mark; both are 0 when absent.
         */
        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public int getSourceVip() {
            return sourceVip;
        }

        public void setSourceVip(int sourceVip) {
            this.sourceVip = sourceVip;
        }

        public String getNewThingsContent() {
            return newThingsContent;
        }

        public void setNewThingsContent(String newThingsContent) {
            this.newThingsContent = newThingsContent;
        }

        public void setPublisherId(String publisherId) {
            this.publisherId = publisherId;
        }

        public String getPublisherName() {
            return publisherName;
        }

        public void setPublisherName(String publisherName) {
            this.publisherName = publisherName;
        }

        public void setPublisherBrand(String publisherBrand) {
            this.publisherBrand = publisherBrand;
        }

        public String getPublisherCompany() {
            return publisherCompany;
        }

        public void setPublisherCompany(String publisherCompany) {
            this.publisherCompany = publisherCompany;
        }

        public void setPublisherPhone(String publisherPhone) {
            this.publisherPhone = publisherPhone;
        }

        public String getPublisherUrl() {
            return publisherUrl;
        }

        public void setPublisherUrl(String publisherUrl) {
            this.publisherUrl = publisherUrl;
        }

        public List<String> getPicUrls() {
            return picUrls;
        }

        public void setPicUrls(List<String> picUrls) {
            this.picUrls = picUrls;
        }

        public int getViewNum() {
            return viewNum;
        }

        public void setViewNum(int viewNum) {
            this.viewNum = viewNum;
        }

        public int getCollectNum() {
            return collectNum;
        }

        public void setCollectNum(int collectNum) {
            this.collectNum = collectNum;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public List<CircleTemp> getCircles() {
            return circles;
        }

        /**
         * Has no setter, so changing the collected state locally needs a new bean or a reparse.
         */
        public boolean isCollect() {
            return collect;
        }
    }

    /**
     * Holds only the id and name of each linked circle, not a full CircleListRes.CircleBean, and
     * has getters only.
     */
    public static class CircleTemp {
        private int circleId;
        private String circleName;

        public int getCircleId() {
            return circleId;
        }

        public String getCircleName() {
            return circleName;
        }
    }
}
