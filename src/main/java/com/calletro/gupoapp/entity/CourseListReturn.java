/*
 * Models a course list as data, then courses, then CourseListItemBean items. Items carry both
 * price and actPrice as Strings and, unlike the course detail response, have setters for every
 * field.
 */
package com.calletro.gupoapp.entity;

import java.util.List;

/**
 * 课程列表
 */
public class CourseListReturn {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CourseListItemBean> courses;

        public List<CourseListItemBean> getCourses() {
            return courses;
        }
    }

    /**
     * Every field has both a getter and a setter, so items can be built or changed in code as well
     * as parsed.
     */
    public static class CourseListItemBean {
        private int id;
        private String name;
        private String coverUrl;
        /**
         * price and actPrice are separate Strings; which one to show is left to the caller.
         */
        private String price;
        private String actPrice;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getActPrice() {
            return actPrice;
        }

        public void setActPrice(String actPrice) {
            this.actPrice = actPrice;
        }
    }
}
