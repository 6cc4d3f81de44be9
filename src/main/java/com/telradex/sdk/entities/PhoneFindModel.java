/*
 * Phone lookup reply holding a state string and a token string.
 */
package com.telradex.sdk.entities;

public class PhoneFindModel {
    public String state;
    public String token;
}
