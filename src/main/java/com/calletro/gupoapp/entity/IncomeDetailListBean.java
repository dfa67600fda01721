/*
 * Holds one page of coin transactions plus page info, with no data wrapper. totalPage tells a
 * caller when to stop requesting further pages.
 */
package com.calletro.gupoapp.entity;

import java.util.List;

/**
 * 金币明细
 */
public class IncomeDetailListBean {
    private List<MoneyAmountTransDetailDTODTOListBean> moneyAmountTransDetailDTODTOList;
    private PageBean page;

    public List<MoneyAmountTransDetailDTODTOListBean> getMoneyAmountTransDetailDTODTOList() {
        return moneyAmountTransDetailDTODTOList;
    }

    public PageBean getPage() {
        return page;
    }

    public static class PageBean {
        private int totalPage;

        /**
         * Is 0 when page info is absent, so a loop such as page < totalPage runs zero times.
         */
        public int getTotalPage() {
            return totalPage;
        }
    }

    public static class MoneyAmountTransDetailDTODTOListBean {
        /**
         * 1 收入
         */
        private int signType;
        /**
         * 3 提现
         */
        private int type;
        /**
         * 提现状态 10/20/30/40/50
         */
        private int withdrawalStatus;
        private String orderTime;
        private String transName;
        /**
         * A double, unlike the int coin totals in GetUserInfoReturn, so amounts can be fractional
         * and sums can show binary rounding; for example, 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double transAmount;

        public int getSignType() {
            return signType;
        }

        public int getType() {
            return type;
        }

        public int getWithdrawalStatus() {
            return withdrawalStatus;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getTransName() {
            return transName;
        }

        public double getTransAmount() {
            return transAmount;
        }
    }
}
