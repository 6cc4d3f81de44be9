package com.telradex.model;

/**
 * Reply with a state string and a token string.
 */
public class PhoneFindModel {
    public String state;
    public String token;
}
