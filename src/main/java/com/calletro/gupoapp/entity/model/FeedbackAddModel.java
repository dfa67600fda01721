/*
 * Collects feedback fields as strings for one submission. Every field starts as an empty string,
 * so a getter returns "" rather than null for anything not set, unless a setter is handed null.
 * The setters store values as given, with no trimming, length or format checks.
 */
package com.calletro.gupoapp.entity.model;

public class FeedbackAddModel {
    private String content = "";
    private String mobile = "";
    private String dev_resolution = "";
    private String dev_net = "";
    private String dev_city = "";
    private String qd_name = "";
    private String app_version = "";
    private String sessionKey = "";
    private String img_url = "";


    public String getContent() {
        return content;
    }

    /**
     * No check for empty content is made here.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDev_resolution() {
        return dev_resolution;
    }

    public void setDev_resolution(String dev_resolution) {
        this.dev_resolution = dev_resolution;
    }

    public String getDev_net() {
        return dev_net;
    }

    public void setDev_net(String dev_net) {
        this.dev_net = dev_net;
    }

    public String getDev_city() {
        return dev_city;
    }

    public void setDev_city(String dev_city) {
        this.dev_city = dev_city;
    }

    public String getQd_name() {
        return qd_name;
    }

    public void setQd_name(String qd_name) {
        this.qd_name = qd_name;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    /**
     * sessionKey is stored like any other field and stays "" if the caller never sets it.
     */
    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getImg_url() {
        return img_url;
    }

    /**
     * img_url is a single string; it stays "" when no image link is given.
     */
    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
