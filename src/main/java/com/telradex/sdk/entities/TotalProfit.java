/*
 * Holds a total profit amount as a single float value.
 */
package com.telradex.sdk.entities;

public class TotalProfit {
    public float total_profit;
}
