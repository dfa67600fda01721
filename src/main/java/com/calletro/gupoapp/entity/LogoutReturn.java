package com.calletro.gupoapp.entity;

/**
 * 退出登录返回结果
 */
public class LogoutReturn extends BaseReturn {
}
