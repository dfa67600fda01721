/*
 * Exposes only the int code returned by the SMS code request.
 */
package com.calletro.gupoapp.entity;

/**
 * 发送短信验证码返回结果
 */
public class GetSmsCodeReturnBean {
    private int code;

    public int getCode() {
        return code;
    }
}
