/*
 * Reply wrapping a VipTime value together with the request's message id.
 */
package com.telradex.sdk.entities;

public class DeadLineResponse {
    public VipTime vip;
    public String msgId;
}
