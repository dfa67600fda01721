/*
 * Carries the client version check reply on top of BaseReturn. The text fields from isChange on
 * start as empty strings and mustUpdate starts false, so a reply that leaves them out reads as ""
 * or false. The six fields before them start as null.
 */
package com.calletro.gupoapp.entity;

/**
 * 获取版本信息返回结果
 */
public class GetClientVersionReturn extends BaseReturn {


    /**
     * 更新说明
     *
     */
    private String updateDes;
    /**
     * 下载连接
     *
     */
    private String downloadUrl;

    /**
     * 启动页图片链接
     *
     */
    private String adImageUrl;

    /**
     * 客户端版本号
     *
     */
    private String clientVersion ;

    /**
     * 图片链接
     *
     */
    private String adImageLink;

    /**
     *类型
     */
    private String target;

    /**
     *是否替换banner图
     */
    private String isChange = "";


    /**
     *电话
     */
    private String tel = "";

    /**
     *默认黑卡链接
     */
    private String blackCardUrl = "";
    /**
     *商城按钮
     */
    private String showMarket = "";

    /**
     *检测版本号
     */
    private String checkVersion = "";

    /**
     *是否强制更新
     */
    private boolean mustUpdate = false;

    /**
     * Reads mustUpdate, which stays false unless setMustUpdate is called; that setter sits at the
     * end of the class.
     */
    public boolean isMustUpdate() {
        return mustUpdate;
    }

    public String getUpdateDes() {
        return updateDes;
    }

    public void setUpdateDes(String updateDes) {
        this.updateDes = updateDes;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    /**
     * Returns the version as text; nothing here parses or compares it.
     */
    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getAdImageLink() {
        return adImageLink;
    }

    public void setAdImageLink(String adImageLink) {
        this.adImageLink = adImageLink;
    }
    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * isChange holds a string, not a boolean, so its getter is getIsChange rather than isChange.
     */
    public String getIsChange() {
        return isChange;
    }

    public void setIsChange(String isChange) {
        this.isChange = isChange;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * Starts empty rather than null, so a caller can test its length without a null check.
     */
    public String getBlackCardUrl() {
        return blackCardUrl;
    }

    public void setBlackCardUrl(String blackCardUrl) {
        this.blackCardUrl = blackCardUrl;
    }

    public String getShowMarket() {
        return showMarket;
    }

    public void setShowMarket(String showMarket) {
        this.showMarket = showMarket;
    }

    /**
     * Starts as an empty string, unlike clientVersion, which starts as null.
     */
    public String getCheckVersion() {
        return checkVersion;
    }

    public void setCheckVersion(String checkVersion) {
        this.checkVersion = checkVersion;
    }

    /**
     * This is the only writer of mustUpdate, since the field is private.
     */
    public void setMustUpdate(boolean mustUpdate) {
        this.mustUpdate = mustUpdate;
    }
}
