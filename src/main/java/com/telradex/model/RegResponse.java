package com.telradex.model;

/**
 * Registration reply holding a state string and a token.
 */
public class RegResponse {
    public String state;
    public String token;
}
