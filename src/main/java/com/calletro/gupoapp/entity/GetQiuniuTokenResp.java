/*
 * Reads an upload key and token under response, with no data wrapper; either one is null if
 * absent.
 */
package com.calletro.gupoapp.entity;

/**
 * 七牛上传token
 */
public class GetQiuniuTokenResp {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private String key;
        private String token;

        public String getKey() {
            return key;
        }

        public String getToken() {
            return token;
        }
    }
}
