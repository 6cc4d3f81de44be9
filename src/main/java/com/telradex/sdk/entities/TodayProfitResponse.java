/*
 * Reply wrapping a TodayProfit object together with the request's message id.
 */
package com.telradex.sdk.entities;

public class TodayProfitResponse {
    public TodayProfit today_profit;
    public String msgId;
}
