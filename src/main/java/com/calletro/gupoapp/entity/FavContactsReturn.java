/*
 * Lists favorite contacts through data, response and collect. Each FavContactDataItem adds nothing
 * to ContactsReturn.ContactDataItem, so it reads exactly like a list contact.
 */
package com.calletro.gupoapp.entity;

import java.util.List;

/**
 * 收藏的人脉
 */
public class FavContactsReturn {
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
        private List<FavContactDataItem> collect;

        public List<FavContactDataItem> getCollect() {
            return collect;
        }
    }

    public static class FavContactDataItem extends ContactsReturn.ContactDataItem {
    }
}
