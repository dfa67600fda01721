package com.calletro.gupoapp.entity.model;

import com.calletro.gupoapp.net.retrofit.ErrorInfoBean;

/**
 * 绑卡返回结果，失败时带 error
 */
public class RegisterReturn extends ErrorInfoBean {
}
