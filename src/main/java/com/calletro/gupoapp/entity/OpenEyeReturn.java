/*
 * Models a response whose data object wraps a list of OpenEyeBean items, each with an id, title,
 * cover, detail link and description text. Reading goes through getData().getOpenEyeDatas().
 * Either step returns null when that part was never set, so callers check both before iterating.
 */
package com.calletro.gupoapp.entity;

import java.util.List;

/**
 * 开眼列表
 */
public class OpenEyeReturn {
    /**
     * There is only a getter, so from outside this field can be set only by reflection, as a JSON
     * parser does.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<OpenEyeBean> openEyeDatas;

        public List<OpenEyeBean> getOpenEyeDatas() {
            return openEyeDatas;
        }
    }

    public static class OpenEyeBean {
        private int id;
        private String title;
        private String cover;
        private String detailUrl;
        private String descripition;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public String getDescripition() {
            return descripition;
        }

        public void setDescripition(String descripition) {
            this.descripition = descripition;
        }
    }
}
