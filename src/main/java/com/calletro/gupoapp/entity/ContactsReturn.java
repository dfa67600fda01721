/*
 * Models a contact list as data, then response, then ContactDataItem items. ContactDataItem is the
 * base type for the detail and favorite contact items, so any field added here shows up in both.
 * Its snake_case names stand for the keys they are read from. With reflective parsing and default
 * naming, renaming a field changes which key fills it.
 */
package com.calletro.gupoapp.entity;

import java.util.List;

/**
 * 人脉列表
 */
public class ContactsReturn {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ContactDataItem> response;

        public List<ContactDataItem> getResponse() {
            return response;
        }
    }

    /**
     * Non-final with public setters, so subclasses extend it and code can build items directly.
     * sort, vip and sourceVip have getters only, so their values come only from parsing.
     */
    public static class ContactDataItem {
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
        /**
         * nickname and user_name are separate Strings and either may be null, so choosing a
         * display name needs a null check on each.
         */
        private String nickname;
        private String user_name;
        private String company_name;
        private String brand_name;
        private String position;
        private String province_name;
        private String city_name;
        private String provide_source;
        /**
         * The three counters default to 0 and carry setters, so a local change such as collectNum
         * going from 5 to 6 is just setCollectNum(6); nothing here sends that change back to the
         * server.
         */
        private int viewCount;
        private int collectNum;
        private int commentNum;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSort() {
            return sort;
        }

        /**
         * Compare this to 1 for the personal member flag, and getSourceVip to 1 for the merchant
         * flag; both are 0 when absent.
         */
        public int getVip() {
            return vip;
        }

        public int getSourceVip() {
            return sourceVip;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getProvince_name() {
            return province_name;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getProvide_source() {
            return provide_source;
        }

        public void setProvide_source(String provide_source) {
            this.provide_source = provide_source;
        }

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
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
    }
}
