/*
 * Holds the invite sharing settings inside one nested InviteConfBean. The outer class does not
 * implement Serializable while the nested one does, so only the nested settings can be passed
 * where a Serializable is needed. The nested fields are plain values with getters and setters. Its
 * strings start as null and its two gold amounts start as 0.
 */
package com.calletro.gupoapp.entity;

import java.io.Serializable;

public class ShareInfoBean  {
    /**
     * 分享配置
     */
    private InviteConfBean inviteConf;

    /**
     * Returns null until setInviteConf is called, so check it before reading the nested fields.
     */
    public InviteConfBean getInviteConf() {
        return inviteConf;
    }

    public void setInviteConf(InviteConfBean inviteConf) {
        this.inviteConf = inviteConf;
    }

    public static class InviteConfBean implements Serializable {
        private String imgUrl;
        private int inviteGold;
        private int vipInviteGold;
        private String inviteTitle;
        private String inviteDes;
        private String inviteLink;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        /**
         * Gold amounts are whole ints, kept in two separate fields with no rule linking them.
         */
        public int getInviteGold() {
            return inviteGold;
        }

        public void setInviteGold(int inviteGold) {
            this.inviteGold = inviteGold;
        }

        public int getVipInviteGold() {
            return vipInviteGold;
        }

        public void setVipInviteGold(int vipInviteGold) {
            this.vipInviteGold = vipInviteGold;
        }

        public String getInviteTitle() {
            return inviteTitle;
        }

        public void setInviteTitle(String inviteTitle) {
            this.inviteTitle = inviteTitle;
        }

        public String getInviteDes() {
            return inviteDes;
        }

        public void setInviteDes(String inviteDes) {
            this.inviteDes = inviteDes;
        }

        public String getInviteLink() {
            return inviteLink;
        }

        public void setInviteLink(String inviteLink) {
            this.inviteLink = inviteLink;
        }
    }
}
