/*
 * Pairs a captcha string with a mobile number; cxcaptcha is a public field, so it can be set
 * without its setter.
 */
package com.calletro.gupoapp.entity;

public class PicSmsCodeBean {
    public String cxcaptcha;
    private String mobile;

    public String getCxcaptcha() {
        return cxcaptcha;
    }

    public void setCxcaptcha(String cxcaptcha) {
        this.cxcaptcha = cxcaptcha;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
