/*
 * Response model carrying a state string and a token string.
 */
package com.telradex.im.nim.model;

public class RegResponse {
    public String state;
    public String token;
}
