/*
 * Holds a single account string, nested as the accounts field of a reply.
 */
package com.telradex.sdk.entities;

public class Alipay {
    public String alipay_account;
}
