/*
 * Reply carrying a state string and a token string, nothing else.
 */
package com.telradex.sdk.entities;

public class RegResponse {
    public String state;
    public String token;
}
