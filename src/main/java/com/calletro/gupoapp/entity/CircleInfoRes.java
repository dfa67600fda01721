/*
 * Wraps a single CircleListRes.CircleBean under data, reusing the list item shape.
 */
package com.calletro.gupoapp.entity;

/**
 * 圈子详情
 */
public class CircleInfoRes {
    private CircleListRes.CircleBean data;

    public CircleListRes.CircleBean getData() {
        return data;
    }
}
