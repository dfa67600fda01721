/*
 * Holds a numeric code and a token from the password reset call.
 */
package com.calletro.gupoapp.entity;

/**
 * 找回密码返回结果
 */
public class FindPwdResp {
    private int code;
    private String token;

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
