/*
 * Wraps the error object of a failed call. ErrorBean adds nothing to BaseReturn, so its fields are
 * exactly those BaseReturn declares.
 */
package com.calletro.gupoapp.net.retrofit;

import com.calletro.gupoapp.entity.BaseReturn;

/**
 * 接口出错时的返回：{"error":{"code":403,"msg":"..."}}
 */
public class ErrorInfoBean {

    private ErrorBean error;

    public ErrorBean getError() {
        return error;
    }

    public static class ErrorBean extends BaseReturn {
    }
}
