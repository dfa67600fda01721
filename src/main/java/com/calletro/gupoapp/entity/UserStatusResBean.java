/*
 * Carries the login status as three Strings (csrf, nickname and uid), each null when the response
 * left it out.
 */
package com.calletro.gupoapp.entity;

/**
 * 用户登录状态
 */
public class UserStatusResBean {
    private String csrf;
    private String nickname;
    private String uid;

    public String getCsrf() {
        return csrf;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUid() {
        return uid;
    }
}
