/*
 * Holds one article or question entry as a flat bean with camelCase fields, combining display
 * data, prices, counters and flags. Most fields have setters so code can fill entries directly.
 * price, vipPrice, abstracts, isShouch and hasFav have getters only, so their values come only
 * from parsing.
 */
package com.calletro.gupoapp.entity;

/**
 * 文章/问答
 */
public class HomeArticleBean {
    private int id;
    private String title;
    private String authorName;
    private String cover;
    private String linkUrl;
    /**
     * "Y" 为姑婆网文章
     */
    private String gupoFlag;
    /**
     * Both prices are Strings, so show or parse them as given.
     */
    private String price;
    private String vipPrice;
    private String abstracts;
    private int favCount;
    private int commentCount;
    private int viewCount;
    /**
     * 1 站内详情
     */
    private int isSelfDetail;
    /**
     * 1 已收藏
     */
    private int isShouch;
    /**
     * A boolean kept alongside the int isShouch; the two are separate fields, and nothing here
     * keeps them in step.
     */
    private boolean hasFav;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Compare with the literal first, as in "Y".equals(getGupoFlag()), so that a null flag yields
     * false instead of throwing.
     */
    public String getGupoFlag() {
        return gupoFlag;
    }

    public void setGupoFlag(String gupoFlag) {
        this.gupoFlag = gupoFlag;
    }

    public String getPrice() {
        return price;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public String getAbstracts() {
        return abstracts;
    }

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * Compare to 1; the value is 0 when absent.
     */
    public int getIsSelfDetail() {
        return isSelfDetail;
    }

    public void setIsSelfDetail(int isSelfDetail) {
        this.isSelfDetail = isSelfDetail;
    }

    public int getIsShouch() {
        return isShouch;
    }

    public boolean isHasFav() {
        return hasFav;
    }
}
