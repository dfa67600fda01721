/*
 * Carries system settings on top of BaseReturn: a download link, a phone number and a version
 * string. All three start as null until set, unlike the empty-string defaults in
 * GetClientVersionReturn.
 */
package com.calletro.gupoapp.entity;

/**
 * 系统设置
 */
public class GetSystemSettingReturn extends BaseReturn {

    /**
     * 更新连接
     *
     */
    private String downloadUrl;
    /**
     * 电话
     *
     */
    private String tel;

    /**
     * 版本
     */
    private String clientVersion;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }
}
