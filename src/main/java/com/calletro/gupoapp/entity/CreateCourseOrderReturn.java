/*
 * Returns a created order's applyId and applyType under data; both are Strings with getters only
 * and are null when absent.
 */
package com.calletro.gupoapp.entity;

/**
 * 创建订单返回结果
 */
public class CreateCourseOrderReturn {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String applyId;
        private String applyType;

        public String getApplyId() {
            return applyId;
        }

        public String getApplyType() {
            return applyType;
        }
    }
}
