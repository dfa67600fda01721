package com.calletro.gupoapp.entity;

/**
 * 微信提现返回结果，与支付宝提现同为 {result: AddWithdrawalDTO}
 */
public class WithdrawBean extends AliTransferResponse {
}
