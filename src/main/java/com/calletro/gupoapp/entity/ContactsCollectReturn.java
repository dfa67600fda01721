/*
 * Carries the outcome of a contact collect call as an int flag, reached through data, response and
 * collect; it is 0 when the key is missing.
 */
package com.calletro.gupoapp.entity;

/**
 * 人脉收藏返回结果
 */
public class ContactsCollectReturn {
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
        /**
         * 1 已收藏
         */
        private int collect;

        public int getCollect() {
            return collect;
        }
    }
}
