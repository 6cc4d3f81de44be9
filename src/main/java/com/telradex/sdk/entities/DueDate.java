/*
 * Pairs a state string with a log text string, both set directly.
 */
package com.telradex.sdk.entities;

public class DueDate {
    public String state;
    public String log;
}
