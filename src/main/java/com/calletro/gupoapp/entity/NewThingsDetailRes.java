/*
 * Wraps one NewThingsListRes.NewThingsBean under data, using the list item shape.
 */
package com.calletro.gupoapp.entity;

/**
 * 新鲜事详情
 */
public class NewThingsDetailRes {
    private NewThingsListRes.NewThingsBean data;

    public NewThingsListRes.NewThingsBean getData() {
        return data;
    }
}
