/*
 * Holds the current user's profile under usrInfo through getters only: identity, contact details,
 * level and two coin totals.
 */
package com.calletro.gupoapp.entity;

/**
 * 用户信息
 */
public class GetUserInfoReturn {
    private UserInfoBean usrInfo;

    public UserInfoBean getUsrInfo() {
        return usrInfo;
    }

    public static class UserInfoBean {
        /**
         * A long, so ids past the int range fit.
         */
        private long userId;
        private String name;
        private String image;
        private String phone;
        private String wechatNumber;
        /**
         * 1 VIP
         */
        private int level;
        /**
         * 未提现金币
         */
        private int moneyAmount;
        /**
         * 累计金币
         */
        private int totalMoneyAmount;

        public long getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getPhone() {
            return phone;
        }

        public String getWechatNumber() {
            return wechatNumber;
        }

        /**
         * Compare to 1 for VIP; the value is 0 when absent.
         */
        public int getLevel() {
            return level;
        }

        /**
         * Both coin amounts are ints, so there are no fractional coins, and each is 0 when absent.
         */
        public int getMoneyAmount() {
            return moneyAmount;
        }

        public int getTotalMoneyAmount() {
            return totalMoneyAmount;
        }
    }
}
