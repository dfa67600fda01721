/*
 * Collects login parameters as strings. Every field starts as null, unlike FeedbackAddModel's
 * empty-string defaults, so any value a caller never sets reads as null. The setters store values
 * unchanged, with no checks.
 */
package com.calletro.gupoapp.entity.model;

/**
 *
 * 登录参数
 */

public class LoginModel {

    private String appVersion;
    private String cityId;
    private String devKey;
    private String devType;
    private String devUKey;
    private String inviteCode;
    private String mobile;
    private String mobileCode;
    private String p;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * cityId is a String, not a number, so it is stored exactly as given.
     */
    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDevKey() {
        return devKey;
    }

    public void setDevKey(String devKey) {
        this.devKey = devKey;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getDevUKey() {
        return devUKey;
    }

    public void setDevUKey(String devUKey) {
        this.devUKey = devUKey;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    /**
     * inviteCode may be left null when the caller has none; nothing here requires it.
     */
    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileCode() {
        return mobileCode;
    }

    /**
     * mobileCode is kept apart from mobile; the two are set and read independently.
     */
    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }
}
