/*
 * Describes one favorite item through getters only: aid, a numeric type that selects the kind of
 * item, a title, a cover and two URLs.
 */
package com.calletro.gupoapp.entity;

/**
 * 收藏
 */
public class FavBean {
    private int aid;
    /**
     * 收藏类型 3 开眼, 4 课程, 9/10 资源 ...
     */
    private int type;
    private String title;
    private String cover;
    private String detailUrl;
    private String linkUrl;

    public int getAid() {
        return aid;
    }

    /**
     * Several codes can share one kind, so match against a set of values rather than a single one.
     */
    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
