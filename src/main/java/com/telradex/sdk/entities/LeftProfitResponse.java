/*
 * Reply wrapping a LeftProfit object together with the request's message id.
 */
package com.telradex.sdk.entities;

public class LeftProfitResponse {
    public LeftProfit left_profit;
    public String msgId;
}
