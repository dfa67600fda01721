/*
 * Models a question-and-answer list as data, then response, then rows. Each row holds a title, the
 * replyNum, viewNum and zanNum counts, and a nested UserBean with the poster's avatar and
 * nickname.
 */
package com.calletro.gupoapp.entity;

import java.util.List;

/**
 * 问答列表
 */
public class GupoWendaResBean {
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
        private List<GupoWendaRow> rows;

        public List<GupoWendaRow> getRows() {
            return rows;
        }
    }

    public static class GupoWendaRow {
        private int id;
        private String title;
        private int replyNum;
        private int viewNum;
        private int zanNum;
        /**
         * May be null if the row has no user object, so check it before reading the avatar or
         * nickname.
         */
        private UserBean user;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getReplyNum() {
            return replyNum;
        }

        public int getViewNum() {
            return viewNum;
        }

        public int getZanNum() {
            return zanNum;
        }

        public UserBean getUser() {
            return user;
        }
    }

    /**
     * Reads only avatar and nickname from the user object; other keys there are not mapped.
     */
    public static class UserBean {
        private String avatar;
        private String nickname;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
