/*
 * Holds a single success flag for a withdrawal result; it reads false until set.
 */
package com.calletro.gupoapp.entity;

/**
 * 提现结果
 */
public class AddWithdrawalDTO {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
