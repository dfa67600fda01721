/*
 * Holds the data list of SearchTypeListReturn.SearchTypeBean items; it stays null until
 * deserialization sets it.
 */
package com.calletro.gupoapp.entity;

import java.util.List;

/**
 * 渠道展示分类 [{idx, value}]
 */
public class ChannelShowClassifyResp {
    private List<SearchTypeListReturn.SearchTypeBean> data;

    public List<SearchTypeListReturn.SearchTypeBean> getData() {
        return data;
    }
}
