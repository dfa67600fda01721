package com.calletro.gupoapp.entity;

/**
 * 支付宝支付信息
 */
public class AliPayBean extends BaseReturn {
}
