/*
 * Models an article list as data, then response, then rows, where each GupoArticleRow has getters
 * only. Snake_case names such as author_name and fav_count stand for the keys they are read from.
 * HomeArticleBean holds the same kinds of values under camelCase names, so moving data between
 * them means copying each field by hand.
 */
package com.calletro.gupoapp.entity;

import java.util.List;

/**
 * 姑婆网文章列表
 */
public class GupoHomeArticleResBean {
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
        private List<GupoArticleRow> rows;

        public List<GupoArticleRow> getRows() {
            return rows;
        }
    }

    public static class GupoArticleRow {
        private int id;
        private String title;
        private String author_name;
        private String cover;
        /**
         * The three counts are ints and default to 0 when missing.
         */
        private int fav_count;
        private int comment_count;
        private int view_count;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor_name() {
            return author_name;
        }

        public String getCover() {
            return cover;
        }

        public int getFav_count() {
            return fav_count;
        }

        public int getComment_count() {
            return comment_count;
        }

        public int getView_count() {
            return view_count;
        }
    }
}
