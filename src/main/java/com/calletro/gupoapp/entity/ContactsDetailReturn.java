/*
 * Carries one contact's details through data and response. The item extends
 * ContactsReturn.ContactDataItem with an extra isCollect flag, so the detail view gets every list
 * field plus the collect state.
 */
package com.calletro.gupoapp.entity;

/**
 * 人脉详情
 */
public class ContactsDetailReturn {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ContactDataItem response;

        public ContactDataItem getResponse() {
            return response;
        }
    }

    public static class ContactDataItem extends ContactsReturn.ContactDataItem {
        /**
         * 1 已收藏
         */
        private int isCollect;

        public int getIsCollect() {
            return isCollect;
        }
    }
}
