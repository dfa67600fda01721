package com.calletro.gupoapp.entity.model;

/**
 * 绑卡返回结果，失败时带 error
 */
public class RegisterReturn {
    private ErrorBean error;

    public ErrorBean getError() {
        return error;
    }

    public static class ErrorBean {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
