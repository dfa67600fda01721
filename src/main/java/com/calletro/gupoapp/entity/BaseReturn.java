/*
 * Common result holder with an integer code and a message, both with getters and setters; code
 * reads 0 and msg null until set.
 */
package com.calletro.gupoapp.entity;

/**
 * 返回结果基类
 */
public class BaseReturn {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
