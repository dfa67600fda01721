/*
 * Outer class with no members of its own that groups BookClassList, a per-item record of ids, a
 * class type, name, cover, creation time and video URL. id, bookId, name, cover and createTime
 * have getters and setters; classType and videoUrl can only be set through this class.
 */
package com.calletro.gupoapp.entity;

/**
 * 图书视频
 */
public class BookInfoReturn {
    public static class BookClassList {
        private int id;
        private int bookId;
        private int classType;
        private String name;
        private String cover;
        /**
         * Kept as a String, so any date parsing is left to the caller.
         */
        private String createTime;
        private String videoUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getBookId() {
            return bookId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public void setClassType(int classType) {
            this.classType = classType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
