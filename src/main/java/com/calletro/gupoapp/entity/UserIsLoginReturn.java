package com.calletro.gupoapp.entity;

/**
 * 是否登录返回结果
 */
public class UserIsLoginReturn extends BaseReturn {
}
