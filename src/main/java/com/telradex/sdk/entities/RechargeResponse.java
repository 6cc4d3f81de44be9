/*
 * Recharge reply carrying an order parameter string and the message id.
 */
package com.telradex.sdk.entities;

public class RechargeResponse {
    public String alipay_param;
    public String msgId;
}
