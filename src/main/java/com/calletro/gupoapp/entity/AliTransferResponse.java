/*
 * Wraps one AddWithdrawalDTO; the field is public, so the accessors are optional.
 */
package com.calletro.gupoapp.entity;

public class AliTransferResponse {

    public AddWithdrawalDTO result;

    public AddWithdrawalDTO getResult() {
        return result;
    }

    public void setResult(AddWithdrawalDTO result) {
        this.result = result;
    }

}
