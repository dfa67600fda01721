/*
 * String tags for EventBus events. Each value spells out its own constant name, so the tags stay
 * distinct as long as the names do. Fields in an interface are implicitly public static final.
 */
package com.calletro.gupoapp.entity.event;

/**
 * EventBus的TAG
 */

public interface EventTag {

    public static final String TAG_NOTIFY_SWITCH = "TAG_NOTIFY_SWITCH";//通知首页切换页签
    public static final String TAG_NOTIFY_SEARCH = "TAG_NOTIFY_SEARCH";//通知搜索页
    public static final String TAG_NOTIFY_PANGOLIN_INIT_SUCCESS = "TAG_NOTIFY_PANGOLIN_INIT_SUCCESS";//穿山甲SDK初始化成功
    public static final String TAG_BIND_SUCCESS                  = "TAG_BIND_SUCCESS";//绑定成功
    public static final String TAG_REFRESH_USERINFO              = "TAG_REFRESH_USERINFO";//刷新用户信息
    public static final String TAG_DRAG_UPDATE                   = "TAG_DRAG_UPDATE"; //拖动进度更新


}
