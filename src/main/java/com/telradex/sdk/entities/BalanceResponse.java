/*
 * Reply wrapping a Balance object together with the request's message id.
 */
package com.telradex.sdk.entities;

public class BalanceResponse {
    public Balance balance;
    public String msgId;
}
