/*
 * Holds today's profit amount as a single float value.
 */
package com.telradex.sdk.entities;

public class TodayProfit {
    public float today_profit;
}
