/*
 * Turns a JSONObject into a request body with a UTF-8 JSON content type. The object's toString
 * text becomes the whole body unchanged.
 */
package com.calletro.gupoapp.net.retrofit;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HttpParamsUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody getSignRequestBody(JSONObject params) {
        return RequestBody.create(JSON, params.toString());
    }
}
