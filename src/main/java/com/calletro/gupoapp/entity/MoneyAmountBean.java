/*
 * Holds the user's coin totals together with VIP and withdrawal settings. Both the class and its
 * nested totals type are Serializable, which Java serialization needs because the outer object
 * keeps a reference to the nested one. Fields that are never set stay null for strings and the
 * DTO, and 0 for numbers.
 */
package com.calletro.gupoapp.entity;

import java.io.Serializable;

public class MoneyAmountBean implements Serializable {

    /**
     * 我的金币信息
     */
    private MyMoneyAmountDTOBean myMoneyAmountDTO;
    /**
     * vip注册链接
     */
    private String vipRegLink;
    /**
     * vip金币加成
     */
    private String vipAddRatio;
    /**
     * 提现额度
     */
    private double withdrawalLimit;
    /**
     * 兑换比例
     */
    private double exchangeRatio;

    /**
     * The accessor pair is named linkUrl but reads and writes the vipRegLink field.
     */
    public String getLinkUrl() {
        return vipRegLink;
    }

    public void setLinkUrl(String vipRegLink) {
        this.vipRegLink = vipRegLink;
    }

    public String getVipAddRatio() {
        return vipAddRatio;
    }

    public void setVipAddRatio(String vipAddRatio) {
        this.vipAddRatio = vipAddRatio;
    }

    /**
     * The limit and the ratio are doubles, while the coin counts in the nested type are ints.
     */
    public double getWithdrawalLimit() {
        return withdrawalLimit;
    }

    public void setWithdrawalLimit(double withdrawalLimit) {
        this.withdrawalLimit = withdrawalLimit;
    }

    public double getExchangeRatio() {
        return exchangeRatio;
    }

    public void setExchangeRatio(double exchangeRatio) {
        this.exchangeRatio = exchangeRatio;
    }

    /**
     * Returns null until setMyMoneyAmountDTO is called, so callers must check before reading the
     * totals.
     */
    public MyMoneyAmountDTOBean getMyMoneyAmountDTO() {
        return myMoneyAmountDTO;
    }

    public void setMyMoneyAmountDTO(MyMoneyAmountDTOBean myMoneyAmountDTO) {
        this.myMoneyAmountDTO = myMoneyAmountDTO;
    }


    /**
     * Holds two coin counts as ints; both read 0 until set.
     */
    public static class MyMoneyAmountDTOBean implements Serializable {
        /**
         * 未提现
         */
        private int moneyAmount;
        /**
         * 累计金币
         */
        private int totalMoneyAmount;

        public int getMoneyAmount() {
            return moneyAmount;
        }

        public void setMoneyAmount(int moneyAmount) {
            this.moneyAmount = moneyAmount;
        }

        public int getTotalMoneyAmount() {
            return totalMoneyAmount;
        }

        public void setTotalMoneyAmount(int totalMoneyAmount) {
            this.totalMoneyAmount = totalMoneyAmount;
        }
    }
}
