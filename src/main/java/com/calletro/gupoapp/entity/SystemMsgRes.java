/*
 * Holds a message list in which each Data entry gives a name, who acted, their image, when it
 * happened, and an action code. The list field is public and read directly, while the entries
 * expose getters only.
 */
package com.calletro.gupoapp.entity;

import java.util.List;

/**
 * 消息列表
 */
public class SystemMsgRes {

    public List<Data> data;

    public static class Data {
        private String name;
        /**
         * createTime is kept as a String, so any ordering or date formatting is left to the
         * reader.
         */
        private String createTime;
        private String actionUserName;
        private String actionImgUrl;
        /**
         * 0 点赞, 1 回复
         */
        private int action;

        public String getName() {
            return name;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getActionUserName() {
            return actionUserName;
        }

        public String getActionImgUrl() {
            return actionImgUrl;
        }

        public int getAction() {
            return action;
        }
    }
}
