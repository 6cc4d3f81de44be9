/*
 * Reply wrapping one EmgModel of two contacts together with a state string.
 */
package com.telradex.sdk.entities;

public class EmgResponse {
    public EmgModel contacts;
    public String state;
}
