/*
 * Reply wrapping one account holder object together with its message id.
 */
package com.telradex.sdk.entities;

public class AlipayResponse {
    public Alipay accounts;
    public String  msgId;
}
