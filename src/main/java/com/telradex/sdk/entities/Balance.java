/*
 * Holds a money amount as a float, so decimal values are approximate.
 */
package com.telradex.sdk.entities;

public class Balance {
    public float money;
}
