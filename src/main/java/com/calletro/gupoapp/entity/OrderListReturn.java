/*
 * Holds one course order entry as the nested CourseOrderBean; the outer class has no members of
 * its own. Course id and status are int codes and the transaction number is a long, while the
 * price is kept as a String.
 */
package com.calletro.gupoapp.entity;

/**
 * 课程订单
 */
public class OrderListReturn {
    /**
     * Getters only, so every value here is set by reflection-based binding and reads 0 or null
     * when absent.
     */
    public static class CourseOrderBean {
        private int courseId;
        /**
         * 10 待付款, 20 已付款
         */
        private int status;
        private long transId;
        private String couseName;
        private String coverImgUrl;
        private String price;

        public int getCourseId() {
            return courseId;
        }

        public int getStatus() {
            return status;
        }

        public long getTransId() {
            return transId;
        }

        public String getCouseName() {
            return couseName;
        }

        public String getCoverImgUrl() {
            return coverImgUrl;
        }

        public String getPrice() {
            return price;
        }
    }
}
