/*
 * Reports through data.newFlag whether new messages exist; the flag is false when the key is
 * absent.
 */
package com.calletro.gupoapp.entity;

/**
 * 是否有新消息
 */
public class MsgFlagRes {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean newFlag;

        public boolean isNewFlag() {
            return newFlag;
        }
    }
}
