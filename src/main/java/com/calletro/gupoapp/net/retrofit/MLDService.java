/*
 * Hands service creation to RetrofitClient.createService, so services made here share its client,
 * cookies and timeouts. Unlike getApiServiceOther, they are not cached.
 */
package com.calletro.gupoapp.net.retrofit;

import com.calletro.gupoapp.net.RetrofitClient;

/**
 * net/*Utils 的接口服务，与 RetrofitClient 共用同一个客户端
 */
public class MLDService {

    public static <T> T createRetrofitService(Class<T> clazz, String baseUrl) {
        return RetrofitClient.createService(clazz, baseUrl);
    }
}
