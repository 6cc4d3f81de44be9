package com.telradex.model;

/**
 * Reply holding only a state string, for responses that need no other field.
 */
public class BaseResponse {
    public String state;
}
