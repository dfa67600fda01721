/*
 * Carries code, msg, uid and two places for a csrf value: csrf, and data, which holds the one
 * newlogin returns. Which field is filled depends on the call that produced the object.
 */
package com.calletro.gupoapp.entity;

/**
 * 注册/登录返回结果
 */
public class RegisterReturnBean {
    private int code;
    private String msg;
    private String uid;
    private String csrf;
    /**
     * newlogin 返回的 csrf
     */
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUid() {
        return uid;
    }

    public String getCsrf() {
        return csrf;
    }

    public String getData() {
        return data;
    }
}
