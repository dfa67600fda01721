/*
 * Wraps a single boolean data flag, which reads false when the field was never set.
 */
package com.calletro.gupoapp.entity;

/**
 * 是否已填写人脉
 */
public class QueryUserContactsResp {
    private boolean data;

    public boolean isData() {
        return data;
    }
}
