/*
 * Reply carrying one integer number alongside the request's message id.
 */
package com.telradex.sdk.entities;

public class ExpandResponse {
    public String msgId;
    public int number;
}
