/*
 * Reply with a state string and a token string.
 */
package com.telradex.module.model;


public class PhoneFindModel {
    public String state;
    public String token;
}
