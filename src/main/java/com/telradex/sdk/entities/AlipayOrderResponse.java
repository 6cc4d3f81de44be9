/*
 * Reply carrying an order parameter string together with its message id.
 */
package com.telradex.sdk.entities;

public class AlipayOrderResponse {
    public String alipay_param;
    public String msgId;
}
