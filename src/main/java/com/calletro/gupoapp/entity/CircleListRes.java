/*
 * Models a circle list response as data, then circles, then CircleBean items, so callers go
 * through getData and getCircles, and either may return null when that key was absent. CircleBean
 * is also used by CircleInfoRes and CircleMoreListRes. Unlike the wrappers, it has setters, so
 * code can build entries directly as well as parse them.
 */
package com.calletro.gupoapp.entity;

import java.util.List;

/**
 * 圈子列表
 */
public class CircleListRes {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CircleBean> circles;

        public List<CircleBean> getCircles() {
            return circles;
        }
    }

    public static class CircleBean {
        private int id;
        private String name;
        private String imageUrl;
        /**
         * content and label have setters but no getters in this class.
         */
        private String content;
        private String label;
        /**
         * 参加人数
         */
        private int personNum;
        /**
         * Can be set here, but no getter exposes it.
         */
        private int sort;
        /**
         * 是否已收藏
         */
        private boolean collect;
        /**
         * 本地图标资源 (“发现更多”)
         */
        private int imageResId;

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

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getPersonNum() {
            return personNum;
        }

        public void setPersonNum(int personNum) {
            this.personNum = personNum;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        /**
         * Has no setter, so this flag comes only from the parsed response; it is false when
         * absent.
         */
        public boolean isCollect() {
            return collect;
        }

        public int getImageResId() {
            return imageResId;
        }

        /**
         * Stays 0, the int default, unless it is set.
         */
        public void setImageResId(int imageResId) {
            this.imageResId = imageResId;
        }
    }
}
