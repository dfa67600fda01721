/*
 * Both flags default to false, so new EventLogin() requests neither page.
 */
package com.calletro.gupoapp.entity.event;

public class EventLogin {
    public EventLogin() {
    }
    public boolean isOpenAccount = false;//登录成功后 是否进入开通贩账户页面
    public boolean isApply = false;//是否进入A面申请
}
