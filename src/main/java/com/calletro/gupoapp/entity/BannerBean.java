/*
 * Advertisement list holder. The outer class exposes only getAdList, which stays null until the
 * list is assigned. Each AdListBean entry carries a title, image URL, link parameter and two
 * integer type codes.
 */
package com.calletro.gupoapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 广告
 */
public class BannerBean {
    private List<AdListBean> adList;

    public List<AdListBean> getAdList() {
        return adList;
    }

    /**
     * SaveAndReadObj 序列化保存
     */
    public static class AdListBean implements Serializable {
        /**
         * These fields have getters only; nothing in this class assigns them, so they keep null or
         * 0 until they are filled from outside.
         */
        private String title;
        private String imgUrl;
        private String linkParam;
        /**
         * 1 网页
         */
        private int linkType;
        /**
         * 开屏/信息流广告类型 1/2/3
         */
        private int splash_screen_type;

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLinkParam() {
            return linkParam;
        }

        public int getLinkType() {
            return linkType;
        }

        public int getSplash_screen_type() {
            return splash_screen_type;
        }
    }
}
