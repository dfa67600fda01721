package com.calletro.gupoapp.entity;

/**
 * 添加反馈返回结果
 */
public class AddFeedbackReturn extends BaseReturn {

}
