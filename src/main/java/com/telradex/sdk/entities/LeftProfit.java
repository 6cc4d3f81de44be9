/*
 * Holds a remaining profit amount as a single float value.
 */
package com.telradex.sdk.entities;

public class LeftProfit {
    public float left_profit;
}
