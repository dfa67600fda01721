package com.calletro.gupoapp.entity;

/**
 * 文章详情
 */
public class GuopArticleDetailInfoResBean extends BaseReturn {
}
