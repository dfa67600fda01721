/*
 * Reads an article's detail through data and response: the title, summary, cover and an int
 * favorite flag.
 */
package com.calletro.gupoapp.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 姑婆网文章详情
 */
public class GuopArticleDetailInfoAjaxResBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ResponseBean response;

        public ResponseBean getResponse() {
            return response;
        }
    }

    public static class ResponseBean {
        private String title;
        /**
         * 摘要 (JSON 键 abstract)
         */
        @SerializedName("abstract")
        private String abstractX;
        private String cover;
        /**
         * 1 已收藏
         */
        private int hasFav;

        public String getTitle() {
            return title;
        }

        /**
         * The field is named abstractX because abstract is a Java keyword, and the annotation maps
         * the key onto it.
         */
        public String getAbstractX() {
            return abstractX;
        }

        public String getCover() {
            return cover;
        }

        /**
         * An int here, unlike the boolean hasFav in other responses, so test it against 1.
         */
        public int getHasFav() {
            return hasFav;
        }
    }
}
