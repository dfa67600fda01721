/*
 * Returns more circles as a flat list directly under data, with no inner wrapper.
 */
package com.calletro.gupoapp.entity;

import java.util.List;

/**
 * 更多圈子
 */
public class CircleMoreListRes {
    private List<CircleListRes.CircleBean> data;

    public List<CircleListRes.CircleBean> getData() {
        return data;
    }
}
