/*
 * Reply wrapping a TotalProfit object together with the request's message id.
 */
package com.telradex.sdk.entities;

public class TotalProfitResponse {
    public TotalProfit total_profit;
    public String msgId;
}
