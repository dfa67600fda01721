/*
 * Models an image set as data holding an OpenEyeInfoData. That holds a title, cover, detailUrl,
 * favorite flag and a list of EyeImgInfo entries, each with its own cover, title and description.
 * Both inner types keep a getter and a setter for every field, so the whole object can be written
 * out and read back by a bean-based JSON tool.
 */
package com.calletro.gupoapp.entity;

import java.util.List;

/**
 * 开眼图集
 */
public class OpenEyeInfoReturn {
    private OpenEyeInfoData data;

    public OpenEyeInfoData getData() {
        return data;
    }

    /**
     * fastjson 传给 GalleryActivity (detailinfo)，需要 getter 和 setter
     */
    public static class OpenEyeInfoData {
        private int eyeItemId;
        private String detailUrl;
        private String title;
        private String cover;
        /**
         * Spelled descripition here but description in EyeImgInfo. The spelling is the property
         * name, so a bean-based serializer writes and reads it under that exact name, and renaming
         * it on only the writing or the reading side loses the value.
         */
        private String descripition;
        private boolean hasFav;
        /**
         * Null when absent, and getEyeImgInfos hands back the stored list itself, not a copy.
         */
        private List<EyeImgInfo> eyeImgInfos;

        public int getEyeItemId() {
            return eyeItemId;
        }

        public void setEyeItemId(int eyeItemId) {
            this.eyeItemId = eyeItemId;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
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

        public String getDescripition() {
            return descripition;
        }

        public void setDescripition(String descripition) {
            this.descripition = descripition;
        }

        public boolean isHasFav() {
            return hasFav;
        }

        public void setHasFav(boolean hasFav) {
            this.hasFav = hasFav;
        }

        public List<EyeImgInfo> getEyeImgInfos() {
            return eyeImgInfos;
        }

        public void setEyeImgInfos(List<EyeImgInfo> eyeImgInfos) {
            this.eyeImgInfos = eyeImgInfos;
        }
    }

    public static class EyeImgInfo {
        private String cover;
        private String title;
        private String description;

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
