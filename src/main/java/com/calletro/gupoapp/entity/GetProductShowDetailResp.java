/*
 * Wraps one item through data and response. The subclass adds nothing to
 * ResourceGetProductRes.DataRow, so it has exactly that row's shape.
 */
package com.calletro.gupoapp.entity;

/**
 * 找人发布/求渠道详情
 */
public class GetProductShowDetailResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private GetProductDataResponse response;

        public GetProductDataResponse getResponse() {
            return response;
        }
    }

    public static class GetProductDataResponse extends ResourceGetProductRes.DataRow {
    }
}
