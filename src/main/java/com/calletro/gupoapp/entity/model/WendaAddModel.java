package com.calletro.gupoapp.entity.model;

/**
 * 问答发布成功事件
 */
public class WendaAddModel {
}
